/*
 * Robolectric tests that seed a fake phone with apps, a contact and media rows, launch
 * MainActivity, press M, A and R on the keypad, then long-press items in the results to open
 * Main2Activity detail sheets. The shared setup keeps the results list and its first row in
 * fields. sheet() turns a long press into the started intent, checks its currentItem kind and
 * opens the sheet from it. Each test then checks the sheet's text and drives one action row,
 * reading back toasts, started intents, dialogs, the media store or the files on disk.
 */
package com.bj.quickfinder;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.quickfinder.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each detail sheet, opened by a long press in the results, and one of its rows. */
@RunWith(RobolectricTestRunner.class)
public class DetailSheetsTest {

    /**
     * The row under test: setup points it at row 0, and the rename test moves it to row 1, where
     * the Marco files are.
     */
    private View row;
    private RecyclerView results;
    /**
     * The seeded data, kept so a test can read what the fake provider recorded, such as the URI a
     * delete went to.
     */
    private Phone.Data phone;
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void searchMar() {
        Phone.directTasks();
        Phone.grantAll();
        Phone.notFirstLaunch();
        Phone.settings("41", false);
        // The contact's phone row has account_type com.whatsapp and this app is installed; the
        // contact test relies on both to find the WhatsApp send row shown.
        Phone.installApp("com.whatsapp", "WhatsApp");
        phone = Phone.marItems()
                .row("phones", "display_name", "Mark Twain", "data1", "+15550101", "contact_id", 7,
                        "account_type", "com.whatsapp");
        phone.row("audio", "_display_name", "Marco.mp3", "_data", new File(storage, "Marco.mp3").getPath(),
                        "_size", 1000, "duration", 1000)
                .row("video", "_display_name", "Marco.mp4", "_data", new File(storage, "Marco.mp4").getPath(),
                        "_size", 1000, "duration", 1000)
                .row("images", "_display_name", "Marco.jpg", "_data", new File(storage, "Marco.jpg").getPath(),
                        "_size", 1000, "mime_type", "image/jpeg");
        MainActivity main = Phone.launch().get();
        // M, A and R sit on keys 6, 2 and 7, so names starting with Mar, such as Market and
        // Marco.mp3, answer the search.
        SearchTest.press(main, R.id.buttonIdM, R.id.buttonIdA, R.id.buttonIdR);
        results = main.findViewById(R.id.my_recycler_view_qw);
        row = Phone.row(results, 0);
        // Intents started during launch are dropped, so the first one a test reads is the one its
        // own action started.
        Phone.clearStarted();
    }

    /**
     * The kind check fails fast when a long press on the wrong view opens a sheet for another
     * item.
     */
    private Main2Activity sheet(int longPressed, String kind) {
        row.findViewById(longPressed).performLongClick();
        Phone.idle(); // on the interstitial's turn the sheet opens once the ad closes
        Intent intent = Phone.nextStarted();
        assertEquals(kind, intent.getStringExtra("currentItem"));
        return Phone.open(Main2Activity.class, intent);
    }

    private static String text(Main2Activity sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    @Test
    public void appSheetPinsTheApp() {
        Main2Activity sheet = sheet(R.id.itemsId, "app");
        assertEquals("Market", text(sheet, R.id.appNameId));
        sheet.findViewById(R.id.pinAppsRowId).performClick();
        assertEquals("App is pinned in next page", ShadowToast.getTextOfLatestToast());
        // Pinning is checked through AppSettings rather than by the toast alone, using the package
        // behind the label Market.
        assertTrue(new AppSettings(sheet).isPinned("com.example.market", true));
    }

    @Test
    public void contactSheetListsNumbersAndWhatsAppAndSendsAnSms() {
        Main2Activity sheet = sheet(R.id.contactsImageId, "contact");
        assertEquals("Mark Twain", text(sheet, R.id.contactNameId));
        assertEquals("Call +15550101", text(sheet, R.id.number1Id));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.sendWhatsappRow1Id).getVisibility());
        Phone.assertShown(sheet.findViewById(R.id.addFavoriteId));
        Phone.assertShown(sheet.findViewById(R.id.pinContactsTextId));
        sheet.findViewById(R.id.sendSmsRow1Id).performClick();
        Intent sms = Phone.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The sheet shows +15550101, but the SMS URI drops the plus: sms:15550101.
        assertEquals("sms:15550101", sms.getDataString());

        // Removed as an app, so the account's sync learns of it.
        sheet.findViewById(R.id.removeContactRowId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("Contact removed", ShadowToast.getTextOfLatestToast());
        // The delete went to RawContacts, not to the phones table the contact was read from.
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, phone.deleted);
    }

    @Test
    public void musicSheetShowsItsDetailsAndProperties() {
        Main2Activity sheet = sheet(R.id.mediaImageId, "music");
        assertEquals("Marimba.mp3", text(sheet, R.id.musicNameId));
        assertEquals("Artist : Ann", text(sheet, R.id.musicSingerId));
        assertEquals("Year : 2019", text(sheet, R.id.musicYearId));
        assertEquals("Duration : 3:35", text(sheet, R.id.musicDurationId));
        sheet.findViewById(R.id.musicPropertiesRowId).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        // 3,145,728 bytes is 3 × 1024 × 1024, so the MB figure uses 1024-based units and two
        // decimals.
        assertEquals("3.00 MB (3,145,728.00 bytes)",
                ((TextView) properties.findViewById(R.id.propSizeId)).getText().toString());
        assertEquals("/sdcard/Music/Marimba.mp3",
                ((TextView) properties.findViewById(R.id.propPathId)).getText().toString());

        // As ringtone the song keeps its store row (whose removal deletes the file), now flagged.
        shadowOf((AppOpsManager) sheet.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), sheet.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The write-settings app op is allowed just above. The click opens a confirm dialog, and
        // both its positive button and an idle pass run before the row is read.
        sheet.findViewById(R.id.setRingtoneRowId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        try (Cursor song = sheet.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"is_ringtone"}, "_data = ?", new String[]{"/sdcard/Music/Marimba.mp3"}, null)) {
            assertTrue(song.moveToFirst());
            // is_ringtone reads 1 for the same path, so the row was updated in place rather than
            // removed.
            assertEquals(1, song.getInt(0));
        }
    }

    @Test
    public void videoSheetShowsItsDetailsAndPlays() {
        Main2Activity sheet = sheet(R.id.videoImageId, "video");
        assertEquals("Artist : NASA", text(sheet, R.id.videoArtistId));
        // The expected text is 1:5, with no zero padding on the field after the colon, unlike 3:35
        // on the music sheet.
        assertEquals("Duration : 1:5", text(sheet, R.id.videoDurationId));
        // No thumbnail can be made of the video here, so the play row without a preview shows.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.playVideoRowId2).getVisibility());
        sheet.findViewById(R.id.playVideoRowId2).performClick();
        Intent play = Phone.nextStarted();
        // The path /sdcard/Movies/Mars landing.mp4 goes under the provider's root segment, with
        // the space encoded as %20.
        assertEquals("content://com.bj.quickfinder.provider/root/sdcard/Movies/Mars%20landing.mp4", play.getDataString());
    }

    /** Renames the file on its sheet twice, typing no extension, then shares it. */
    private void renameTwiceAndShare(int longPressed, String kind, int renameRow, int shareRow, String extension) {
        Main2Activity sheet = sheet(longPressed, kind);
        String shown = "Marco" + extension;
        // For .mp3, round one shows Marco.mp3, and typing Polo gives Polo.mp3. Round two must then
        // show Polo.mp3, which proves the sheet follows the renamed file, and typing Sun gives
        // Sun.mp3.
        for (String name : new String[]{"Polo", "Sun"}) {
            sheet.findViewById(renameRow).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText box = (EditText) shadowOf(dialog).getView();
            assertEquals(shown, box.getText().toString());
            box.setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Phone.idle();
            shown = name + extension;
            assertTrue(shown, new File(storage, shown).exists());
        }
        sheet.findViewById(shareRow).performClick();
        // The started intent is a chooser, and the share intent itself sits in its EXTRA_INTENT.
        Intent share = Phone.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String stream = share.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(stream, stream.startsWith("content://com.bj.quickfinder.provider/") && stream.endsWith("/Sun" + extension));
    }

    @Test
    public void eachMediaSheetRenamesTwiceKeepingTheExtensionAndSharesTheFile() throws Exception {
        // createNewFile returns false for a file that already exists, so the assert also fails
        // when a file is left over.
        for (String extension : new String[]{".mp3", ".mp4", ".jpg"}) {
            assertTrue(new File(storage, "Marco" + extension).createNewFile());
        }
        // Row 1 holds the Marco items. The same row serves all three kinds, and each sheet is
        // reached through its own long-press view.
        row = Phone.row(results, 1);
        renameTwiceAndShare(R.id.mediaImageId, "music", R.id.renameMusicRowId, R.id.shareMusicRowId, ".mp3");
        renameTwiceAndShare(R.id.videoImageId, "video", R.id.renameVideoRowId, R.id.shareVideoRowId, ".mp4");
        renameTwiceAndShare(R.id.picsImageId, "image", R.id.renameImageRowId, R.id.shareImageRowId, ".jpg");
    }

    @Test
    public void imageSheetShowsItsTypeInTheProperties() {
        Main2Activity sheet = sheet(R.id.picsImageId, "image");
        assertEquals("Mar beach.jpg", text(sheet, R.id.imageNameId));
        sheet.findViewById(R.id.imagePropertiesRowId).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("Image Type", ((TextView) properties.findViewById(R.id.propArtistHeaderId)).getText().toString());
        // The image sheet reuses the artist slot of the properties dialog for the MIME type, with
        // the header changed to Image Type.
        assertEquals("image/jpeg", ((TextView) properties.findViewById(R.id.propArtistId)).getText().toString());
    }
}

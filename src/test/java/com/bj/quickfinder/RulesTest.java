/*
 * Checks the rules behind the app's jobs by calling its settings, launcher, media, contact,
 * signature and database classes directly. Each test uses a bare Robolectric activity as context
 * and the package-named preferences file. The setup only grants permissions and builds the
 * activity, settings and prefs; each test seeds its own apps, provider rows or records through
 * Phone before asserting. Covered rules are the pin limit, the last-launch list, the feature-flag
 * strings, version tracking, keypad pattern searches, repeated-contact filtering, the signature
 * result codes and usage ordering.
 */
package com.bj.quickfinder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.apps.MediaManager;
import com.bj.quickfinder.apps.SignatureChecker;
import com.bj.quickfinder.settings.AppSettings;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.AppGroups;
import com.quickfinder.bean.ContactInfo;
import com.quickfinder.bean.FeatureFlags;
import com.quickfinder.bean.MediaFile;
import com.quickfinder.bean.RakshakJnr;
import com.quickfinder.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Activity activity;
    private AppSettings settings;
    private SharedPreferences prefs;

    @Before
    public void activity() {
        Phone.grantAll();
        // A plain Activity is enough as context; none of the app's screens are created.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        settings = new AppSettings(activity);
        // The same file the app's pins live in, so pinItem and getPinnedItems read what the other
        // calls write.
        prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
    }

    @Test
    public void atMostFifteenItemsArePinnedAndAnyCanStillBeUnpinned() {
        for (int i = 1; i <= 15; i++) {
            // Each of the fifteen pins returns 2 and stores a new entry.
            assertEquals(2, settings.pinItem(prefs, "com.example.app" + i, false, true));
        }
        // The sixteenth pin goes through AppLauncher, which shows the limit toast and leaves the
        // count at 15.
        new AppLauncher(activity).setPinned("com.example.app16", false);
        assertEquals("Only 15 items can be pinned.", ShadowToast.getTextOfLatestToast());
        assertEquals(15, settings.getPinnedItems(prefs).size());
        assertFalse(settings.isPinned("com.example.app16", true));
        // A third argument of true unpins. It still returns 2 and works while the list is full,
        // for both the last and the first entry.
        assertEquals(2, settings.pinItem(prefs, "com.example.app15", true, true));
        assertFalse(settings.isPinned("com.example.app15", true));
        assertEquals(2, settings.pinItem(prefs, "com.example.app1", true, true));
        assertFalse(settings.isPinned("com.example.app1", true));
        assertTrue("app10 keeps its pin", settings.isPinned("com.example.app10", true));
        assertEquals(13, settings.getPinnedItems(prefs).size());
        // With 13 pins left, the sixteenth app can now be pinned.
        assertEquals(2, settings.pinItem(prefs, "com.example.app16", false, true));
    }

    @Test
    public void theLastLaunchListKeepsFiveNewestFirstWithoutRepeats() {
        for (int i = 1; i <= 6; i++) {
            settings.saveLastLaunchItem(activity, "app" + i, true);
        }
        // Entries saved with true get an "a_" prefix, newest first, capped at five, so app1 is
        // dropped after six saves.
        assertEquals("a_app6,a_app5,a_app4,a_app3,a_app2", settings.getLastLaunchItems());
        // Saving app4 with false adds "p_app4" at the front and removes the older "a_app4" as a
        // repeat of the same name despite its prefix. The expected list then holds four entries.
        settings.saveLastLaunchItem(activity, "app4", false);
        assertEquals("p_app4,a_app6,a_app5,a_app3", settings.getLastLaunchItems());
    }

    @Test
    public void featureFlagsAreOnUnlessTheirPairDisablesThem() {
        // Pairs are key-value and split by "|"; a value of 0 turns its flag off, while flags with
        // no pair stay on. The second string shows key 2 is the app flag.
        settings.setAdClickFlag("2-0|4-0|7-0");
        FeatureFlags click = settings.getAdClickFlags();
        assertFalse(click.isAppAdEnabled());
        assertFalse(click.isImageAdEnabled());
        assertTrue(click.isContactAdEnabled());
        assertTrue(click.isMusicAdEnabled());
        settings.setAdMiddleFlag("2-0|1-1");
        assertFalse(settings.getAdMiddleFlags().isAppAdEnabled());
        assertTrue(settings.getAdMiddleFlags().isContactAdEnabled());
    }

    @Test
    public void theVersionCountsAsChangedUntilItIsStored() {
        // Any version counts as changed until it is stored, and storing one does not cover a
        // different one.
        assertTrue(settings.isVersionChanged("1.0"));
        settings.setLastVersion("1.0");
        assertFalse(settings.isVersionChanged("1.0"));
        assertTrue(settings.isVersionChanged("1.1"));
    }

    @Test
    public void appsAreGroupedByKeypadKeyAndSearchedInTheirGroup() {
        // The store package and six "App n" apps give the groups labels under several keypad keys.
        Phone.installApp("com.android.vending", "Google Play Store");
        for (int i = 1; i <= 6; i++) {
            Phone.installApp("com.example.a" + i, "App " + i);
        }
        AppLauncher launcher = new AppLauncher(activity);
        AppGroups groups = launcher.groupAppsByLetter();
        // The grouped label is the lowercased, shortened form "play store", not the installed
        // label.
        assertEquals("play store", groups.getPqrsApps().get(0).getAppLabel());
        // Keys 7 then 5 match "pl" at the start of "play store", so the match ends at index 2.
        AppEntry play = launcher.searchInGroups("^[7pqrs][5jkl]", groups).get(0);
        assertEquals("com.android.vending", play.getPackageName());
        assertEquals(2, play.getMatchEnd());
        // Six labels start with "app", yet both the key-2 search and the text filter return five.
        assertEquals(5, launcher.searchInGroups("^[2abc]", groups).size());
        // An empty pattern returns null rather than an empty list.
        assertNull(launcher.searchInGroups("", groups));
        assertEquals(5, launcher.filterAppGroups("app", groups).size());
    }

    @Test
    public void theKeypadMatchIsHighlightedOnTheNameWithItsSpaces() {
        // The pattern for keys 7 then 6 matches "So" in "The Song" at indices 4 to 6, counting the
        // space, so a word other than the first can match. With no artist column set, the artist
        // reads "NA".
        Phone.data().media().row("audio", "_display_name", "The Song.mp3", "_data", "/sdcard/The Song.mp3");
        MediaFile song = new MediaManager(activity).searchAudio("^[7pqrs][6mno]").get(0);
        assertEquals(4, song.getMatchStart());
        assertEquals(6, song.getMatchEnd());
        assertEquals("NA", song.getArtist());
    }

    @Test
    public void typedMediaSearchesIgnoreCaseAndSpaces() {
        // One file in each media table; the typed text matches in all three despite its capital
        // letters and space.
        Phone.data().media().row("audio", "_display_name", "Blue Moon.mp3", "_data", "/sdcard/Blue Moon.mp3")
                .row("video", "_display_name", "Blue Moon.mp4", "_data", "/sdcard/Blue Moon.mp4")
                .row("images", "_display_name", "Blue Moon.jpg", "_data", "/sdcard/Blue Moon.jpg");
        MediaManager media = new MediaManager(activity);
        assertEquals(1, media.searchAudioContaining("Blue M").size());
        assertEquals(1, media.searchVideoContaining("Blue M").size());
        assertEquals(1, media.searchImagesContaining("Blue M").size());
    }

    @Test
    public void contactSearchDropsRepeatedNamesAndNumbersAndStopsAtFive() {
        // Contact 1 has two numbers but one name, so it appears once. Contact 3's "+3 00" equals
        // Anna's "+300" once spaces go, so Ansel is dropped and the names read [Andy, Anna].
        Phone.Data data = Phone.data().contact(1, "Andy", "+100", false).contact(1, "Andy", "+200", false)
                .contact(2, "Anna", "+300", false).contact(3, "Ansel", "+3 00", false);
        List<String> names = new ArrayList<>();
        for (ContactInfo contact : new ContactManager(activity).searchContactsByPrefix("an")) {
            names.add(contact.getName());
        }
        assertEquals("[Andy, Anna]", names.toString());
        // Six more "Ann n" contacts give more than five matches for keys 2 then 6; the search
        // returns five.
        for (int i = 4; i <= 9; i++) {
            data.contact(i, "Ann " + i, "+40" + i, false);
        }
        assertEquals(5, new ContactManager(activity).searchContacts("^[2abc][6mno]").size());
    }

    @Test
    public void theSignatureAndThePackageAreChecked() throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The installed signature is the bytes 1, 2, 3, 4, so the checker compares the record
        // against that signature.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(activity.getPackageManager()).installPackage(info);
        RakshakJnr record = new RakshakJnr();
        record.setPacker("com.bj.quickfinder");
        record.setCert("jA1PPhKPqjKa7Jy58KBx8/s72IU=");
        assertEquals(1, new SignatureChecker().verify(activity, record));
        // The Base64 form of the SHA-1 digest of those bytes yields 0, while the earlier cert
        // string yielded 1.
        record.setCert(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2, 3, 4}),
                Base64.DEFAULT));
        assertEquals(0, new SignatureChecker().verify(activity, record));
        record.setPacker("com.other.app");
        // A packer other than this package yields 3 even though the cert matches.
        assertEquals(3, new SignatureChecker().verify(activity, record));
    }

    @Test
    public void appsUsedMoreComeFirst() {
        // Both arguments are the activity, one used as the context.
        DatabaseHelper database = new DatabaseHelper(activity, activity);
        for (String label : new String[]{"Mail", "Maps"}) {
            AppEntry app = new AppEntry();
            app.setPackageName("com.example." + label.toLowerCase());
            app.setAppLabel(label);
            database.insertApp(app);
        }
        // A single recorded use puts Maps ahead of Mail in both the prefix search, which ignores
        // case, and the keypad search.
        database.incrementUsage("com.example.maps");
        assertEquals("Maps", database.searchByPrefix("MA").get(0).getAppLabel());
        assertEquals("Maps", database.searchApps(activity, "^[6mno][2abc]").get(0).getAppLabel());
        // A prefix of one space finds nothing.
        assertTrue(database.searchByPrefix(" ").isEmpty());
    }
}

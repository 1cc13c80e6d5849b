/*
 * Robolectric tests of the main pager's favourites page. The setup installs one app, seeds the
 * fake contacts provider with three phone rows (two starred, one carrying a photo uri), launches
 * the activity, pins the app and the unstarred contact, and moves the pager to its second page.
 * Each test then finds a laid-out row through Phone.row and taps or long-presses its picture. It
 * reads the intents those clicks start from the shadow application's queue, which the setup
 * empties first. One test draws a loaded contact picture with native graphics to check its shape
 * and colour.
 */
package com.bj.quickfinder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.quickfinder.adapter.PinnedPageAdapter;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.settings.AppSettings;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites page with starred contacts, pinned apps and pinned contacts. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private MainActivity main;

    @Before
    public void favouritesPage() {
        // Background tasks must run inline before launch, so the lists' loads finish inside the
        // idle that launch performs.
        Phone.directTasks();
        Phone.grantAll();
        Phone.notFirstLaunch();
        // Stores the keyboard value "41", all five search contents and history turned off before
        // launch, because the activity reads them when it starts.
        Phone.settings("41", false);
        Phone.installApp("com.example.market", "Market");
        // Contact 7 is starred and contact 8 is not, so only 8 can show up through pinning. The
        // raw row adds starred contact 9, whose photo uri carries a file parameter that
        // Data.openFile opens; the picture test expects it at position 1 of the favourites list.
        Phone.data().contact(7, "Mark Twain", "+15550101", true).contact(8, "Ann Lee", "+15550202", false)
                .row("phones", "display_name", "Zoe Photo", "data1", "+15550303", "contact_id", 9, "starred", 1,
                        "photo_uri", "content://com.android.contacts/photo?file=" + redPhoto());
        // Launch runs the activity's whole setup and then idles, so the first page is built before
        // anything is pinned.
        main = Phone.launch().get();
        AppSettings settings = new AppSettings(main);
        // The last argument is true for an app package and false for a contact id, as the next
        // call with contact id 8 shows. A third argument of true would unpin instead, as RulesTest
        // shows.
        settings.pinItem(main.getSharedPreferences(main.getPackageName(), 0), "com.example.market", false, true);
        settings.pinItem(main.getSharedPreferences(main.getPackageName(), 0), "8", false, false);
        ((ViewPager) main.findViewById(R.id.viewpagerId)).setCurrentItem(1);
        // Lets the page change and the loads it posts run. The tests later find both pins on the
        // page, so they are read after this point rather than at launch.
        Phone.idle();
        // The page change listener styles the page's titles in the keys colour.
        assertEquals(ContextCompat.getColor(main, R.color.keysColor),
                ((TextView) main.findViewById(R.id.my_recycler_viewPinnedTextId)).getCurrentTextColor());
        // Drops every intent started during launch and page setup, so nextStarted in a test
        // returns the first intent caused by that test's own click.
        Phone.clearStarted();
    }

    /**
     * Writes a 40 x 40 all-red PNG to a temporary file and returns its path for the photo uri. PNG
     * is lossless, so the quality value of 100 has no effect on the pixels.
     */
    private static String redPhoto() {
        try {
            java.io.File file = java.io.File.createTempFile("photo", ".png");
            android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
            photo.eraseColor(android.graphics.Color.RED);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (java.io.IOException e) {
            // Turning the checked IOException into an AssertionError lets the helper be called
            // from the setup's field expressions and still fail the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the view at position 0 of the given list after Phone.row lays it out at 1080 x 1920;
     * the result is null when the list has no row there.
     */
    private View first(int listId) {
        return Phone.row((RecyclerView) main.findViewById(listId), 0);
    }

    @Test
    public void starredContactOpensByTapAndLongPress() {
        View favourite = first(R.id.my_recycler_viewFavoritesId);
        assertTrue(Phone.texts(favourite).contains("Mark Twain"));
        // A tap on the picture starts a call whose data is the tel: uri of the stored number.
        favourite.findViewById(R.id.favP2ImageViewId).performClick();
        assertEquals("tel:+15550101", Phone.nextStarted().getDataString());
        // A long press starts the detail sheet instead; its extras name the item kind and the
        // contact.
        favourite.findViewById(R.id.favP2ImageViewId).performLongClick();
        Intent sheet = Phone.nextStarted();
        assertEquals("contact", sheet.getStringExtra("currentItem"));
        assertEquals("Mark Twain", sheet.getStringExtra("contactName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactPicturesComeOutRound() throws Exception {
        RecyclerView list = main.findViewById(R.id.my_recycler_viewFavoritesId);
        ImageView picture = Phone.row(list, 1).findViewById(R.id.favP2ImageViewId);
        // Polls at most 100 times. Each pass sleeps 50 ms of real time so the loader's worker
        // thread can progress, then advances the main looper by 50 ms so posted results are
        // applied. The loop stops early once a drawable is set.
        for (int wait = 0; wait < 100 && picture.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A loader that fades the image in sets a TransitionDrawable; layer 1 is the incoming
        // picture, the other is its placeholder.
        Drawable drawable = picture.getDrawable() instanceof TransitionDrawable
                ? ((TransitionDrawable) picture.getDrawable()).getDrawable(1) : picture.getDrawable();
        // Drawing into a fresh transparent 40 x 40 bitmap gives two checks. The corner (0, 0) must
        // stay at alpha 0, showing the picture is clipped round. The centre (20, 20) must be pure
        // red, showing it is the photo file itself.
        Bitmap round = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new android.graphics.Canvas(round));
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));
    }

    @Test
    public void pinnedAppOpensByTapAndItsSheetByLongPress() {
        View pinned = first(R.id.my_recycler_viewPinnedId);
        assertTrue(Phone.texts(pinned).contains("Market"));
        // A single adapter item holds both the pinned app and the pinned contact, so the count is
        // 1, not 2.
        assertEquals("one row holds the pinned app and the pinned contact", 1,
                ((RecyclerView) main.findViewById(R.id.my_recycler_viewPinnedId)).getAdapter().getItemCount());
        pinned.findViewById(R.id.pinnedAppsP2Id).performClick();
        // The launch intent targets the pinned package, so the tap opens that app.
        assertEquals("com.example.market", Phone.nextStarted().getComponent().getPackageName());
        pinned.findViewById(R.id.pinnedAppsP2Id).performLongClick();
        Intent sheet = Phone.nextStarted();
        assertEquals("app", sheet.getStringExtra("currentItem"));
        // The long-press sheet is told the app is already pinned; the extra's default of false
        // would make the check fail if it were absent.
        assertTrue(sheet.getBooleanExtra("isPinned", false));
    }

    @Test
    public void aPinnedListThatWasEmptyShowsWhatIsPinnedWhenRefreshed() {
        RecyclerView list = main.findViewById(R.id.my_recycler_viewPinnedId);
        ArrayList<AppEntry> apps = new ArrayList<>();
        // A fresh adapter over two empty lists shows a single placeholder row with the empty-state
        // text.
        list.setAdapter(new PinnedPageAdapter(main, apps, new ArrayList<ContactInfo>()));
        assertTrue(Phone.texts(Phone.row(list, 0)).contains("Nothing pinned"));
        // The loaded entry is added to the same list object the adapter was given, and then the
        // adapter is notified. The rebound row must show only the app's label, so the placeholder
        // text is gone.
        apps.addAll(new AppLauncher(main).loadAppInfos(new ArrayList<>(Arrays.asList("com.example.market")), true));
        list.getAdapter().notifyDataSetChanged();
        assertEquals(Arrays.asList("Market"), Phone.texts(Phone.row(list, 0)));
    }

    @Test
    public void pinnedContactTapCallsItsNumberAndLongPressListsItsNumbers() {
        View pinned = first(R.id.my_recycler_viewPinnedId);
        // The pinned contact row shows the stored number, not only the name.
        assertTrue(Phone.texts(pinned).contains("+15550202"));
        pinned.findViewById(R.id.pinnedContactP2Id).performClick();
        assertEquals("tel:+15550202", Phone.nextStarted().getDataString());
        pinned.findViewById(R.id.pinnedContactP2Id).performLongClick();
        // The long-press intent is opened as a real Main2Activity so the sheet's rendered name and
        // call line can be read.
        Main2Activity sheet = Phone.open(Main2Activity.class, Phone.nextStarted());
        assertEquals("Ann Lee", ((TextView) sheet.findViewById(R.id.contactNameId)).getText().toString());
        assertEquals("Call +15550202", ((TextView) sheet.findViewById(R.id.number1Id)).getText().toString());
    }
}

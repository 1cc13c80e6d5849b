/*
 * Robolectric tests of startup and the main screen's controls, each starting from one installed
 * app and all permissions. They cover the first launch (pager, changelog and setup screen, app
 * database), the access value stored after installer and record checks in three situations, the
 * page transitions during a drag, and the upgrade button with the ad code consumed on resume.
 * Phone.started is used where a launch may start several screens, since it skips intents until the
 * wanted screen appears.
 */
package com.bj.quickfinder;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bj.quickfinder.settings.AppSettings;
import com.quickfinder.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Launch and first login, changelog, store check, transitions, ad codes and the upgrade button. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Shared baseline for every test; nothing launches here, so each test chooses whether this
     * counts as a first launch.
     */
    @Before
    public void phone() {
        Phone.directTasks();
        Phone.grantAll();
        Phone.installApp("com.example.market", "Market");
    }

    /**
     * Searches only the root's touchable views for a Button whose text matches ignoring case, so a
     * label shown in capitals still matches "Close". The test fails when no such button is found.
     */
    private static View button(View root, String text) {
        for (View view : root.getTouchables()) {
            if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text)) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void firstLaunchShowsThePagerAndSetsUpTheDatabaseWithTheChangelog() {
        // No notFirstLaunch call here, so this is the first launch and the setup screen is started
        // with the changelog flag.
        MainActivity main = Phone.launch().get();
        ViewPager pager = main.findViewById(R.id.viewpagerId);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.mainActivityId).getBackground());
        Intent setup = Phone.started(Main1Activity.class);
        assertTrue(setup.getBooleanExtra("mapping_a_a_a", false));
        assertTrue(setup.getBooleanExtra("showChangeLog", false));

        Main1Activity changelog = Phone.open(Main1Activity.class, setup);
        // A new helper reads back what the setup screen stored, so these lookups check the stored
        // rows rather than anything the screen holds.
        DatabaseHelper database = new DatabaseHelper(Phone.app(), null);
        assertEquals("Market", database.searchByPrefix("ma").get(0).getAppLabel());
        assertEquals("Phone", database.searchByPrefix("phone").get(0).getAppLabel());

        // Closing the changelog after first login reopens the settings.
        button(changelog.getWindow().getDecorView(), "Close").performClick();
        // The Close button must both finish the changelog and start the screen again, this time
        // without the changelog flag.
        assertTrue(changelog.isFinishing());
        Intent settings = Phone.started(Main1Activity.class);
        assertFalse(settings.getBooleanExtra("showChangeLog", false));
        Main1Activity again = Phone.open(Main1Activity.class, settings);
        // The second start must host the settings fragment in its container.
        assertNotNull(again.getFragmentManager().findFragmentById(R.id.activitySettingsId));
    }

    @Test
    public void offlineAnAppNotFromTheStoreIsStoppedOnTheNextStart() {
        // With no active network the launch runs its check offline. The second launch reads the
        // stored value 2 and leads to Main3Activity with the store error text.
        Phone.offline();
        Phone.launch();
        assertEquals(2, new AppSettings(Phone.launch().get()).getAccessCache());
        Main3Activity screen = Phone.open(Main3Activity.class, Phone.started(Main3Activity.class));
        assertEquals("Error !! Please install Application from play store.",
                ((TextView) screen.findViewById(R.id.main3TextId)).getText().toString());
    }

    @Test
    public void aStoreInstallWithTheRecordsPackageShowsTheHomePage() {
        // Naming the app store as this package's installer makes both launches keep access value 0
        // and leaves the home page showing.
        Phone.app().getPackageManager().setInstallerPackageName("com.bj.quickfinder", "com.android.vending");
        Phone.launch();
        MainActivity next = Phone.launch().get();
        assertEquals(0, new AppSettings(next).getAccessCache());
        assertFalse(next.isFinishing());
        assertNotNull(((ViewPager) next.findViewById(R.id.viewpagerId)).getAdapter());
    }

    @Test
    public void theDatabaseRecordIsApplied() throws Exception {
        // Writes a record whose packer names another package and points the system property at it.
        // The launch then stores 3, which is also what SignatureChecker.verify returns in
        // RulesTest when the packer differs.
        File record = File.createTempFile("firebase", ".json");
        Files.write(record.toPath(), ("{\"apps\":{\"quickfinder\":{\"installer\":\"com.android.vending\","
                + "\"packer\":\"com.other.app\",\"cert\":\"x\"}}}").getBytes("UTF-8"));
        System.setProperty("quickfinder.firebase.file", record.getPath());
        try {
            Phone.app().getPackageManager().setInstallerPackageName("com.bj.quickfinder", "com.android.vending");
            assertEquals(3, new AppSettings(Phone.launch().get()).getAccessCache());
        } finally {
            // System properties are JVM-wide, so clearing it in finally keeps later tests from
            // reading this record.
            System.clearProperty("quickfinder.firebase.file");
        }
    }

    @Test
    public void eachTransitionMovesThePages() {
        // Skipping first launch keeps setup screens out, so the pager's two child views are the
        // home and favourites pages.
        Phone.notFirstLaunch();
        MainActivity main = Phone.launch().get();
        ViewPager pager = main.findViewById(R.id.viewpagerId);
        View home = pager.getChildAt(0);
        View favourites = pager.getChildAt(1);
        // Each transition code is stored before the drag and is read while the pages scroll. The
        // properties are reset first because the previous transition leaves them changed. At least
        // one of the four must move during a half-page drag.
        for (String transition : new String[]{"31", "32", "33", "34", "35"}) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
                    .putString("transitionKey", transition).commit();
            home.setAlpha(1f);
            home.setRotationY(0f);
            home.setScaleX(1f);
            favourites.setScaleX(1f);
            pager.beginFakeDrag();
            // A negative drag of half the width, for example -540 on a 1080-pixel pager, scrolls
            // halfway towards the favourites page.
            pager.fakeDragBy(-pager.getWidth() / 2f);
            boolean moved = home.getAlpha() < 1f || home.getRotationY() != 0f || home.getScaleX() < 1f
                    || favourites.getScaleX() < 1f;
            assertTrue("transition " + transition, moved);
            // Dragging back the same distance returns the pager to the home page before ending, so
            // the next code starts from the same position.
            pager.fakeDragBy(pager.getWidth() / 2f);
            pager.endFakeDrag();
        }
    }

    @Test
    public void upgradeOpensTheProStorePageAndResumeConsumesTheAdCode() {
        Phone.notFirstLaunch();
        // The controller is kept so the same activity can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Phone.launch();
        MainActivity main = controller.get();
        button(main.getWindow().getDecorView(), "Upgrade").performClick();
        assertEquals("market://details?id=com.bj.quickfinderpro", Phone.nextStarted().getDataString());

        // Stores ad code 2; a pause and resume must consume it, leaving -1 behind.
        new AppSettings(main).setAdIdentifyShow(2);
        controller.pause().resume();
        assertEquals(-1, new AppSettings(main).getAdIdentifyShow());
    }
}

/*
 * Drives MainActivity under Robolectric against the fixture that Phone.marItems returns, where the
 * prefix "mar" matches an app, a contact, a song, a video and a picture. Each test picks a page
 * with Phone.settings, launches, types with press and reads the first list row through firstRow
 * and Phone.texts. In these tests "41" goes with the keyboard buttons and my_recycler_view_qw, and
 * "42" with the keypad buttons and my_recycler_view. Intents started by taps are read back one per
 * tap with Phone.nextStarted, after Phone.clearStarted.
 */
package com.bj.quickfinder;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyboard search, keypad search, opening results and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;
    /**
     * Fixture returned by Phone.marItems during setup; the keypad test adds an audio row to it
     * before calling Phone.launch.
     */
    private Phone.Data phone;

    /**
     * Runs before every test, ahead of that test's own Phone.settings call and launch.
     */
    @Before
    public void phone() {
        Phone.directTasks();
        Phone.grantAll();
        Phone.notFirstLaunch();
        phone = Phone.marItems();
    }

    /**
     * Clicks the views in the order given, so the ids M, A, R type "mar"; an id that is not in the
     * current layout gives null from findViewById and a NullPointerException here.
     */
    static void press(MainActivity main, int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
        }
    }

    /**
     * Row at adapter position 0 of the given list; the tests read both the results and the "No
     * results" placeholder from it.
     */
    static View firstRow(MainActivity main, int listId) {
        return Phone.row((RecyclerView) main.findViewById(listId), 0);
    }

    /**
     * Passes only if one row holds all five names, one per kind (app, contact, song, video,
     * picture); on failure the message lists the texts found.
     */
    static void assertAllKinds(View row) {
        List<String> texts = Phone.texts(row);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "Market", "Mark Twain", "Marimba.mp3", "Mars landing.mp4", "Mar beach.jpg")));
    }

    @Test
    public void keyboardFindsEveryKindWithTheMatchHighlightedAndItsKeysEdit() {
        Phone.settings("41", false);
        main = Phone.launch().get();
        press(main, R.id.buttonIdM, R.id.buttonIdA, R.id.buttonIdR);
        assertTrue("keys ripple", main.findViewById(R.id.buttonIdM).getParent()
                instanceof com.balysv.materialripple.MaterialRippleLayout);
        TextView keyword = main.findViewById(R.id.keywordTextId);
        assertEquals("mar", keyword.getText().toString());
        View row = firstRow(main, R.id.my_recycler_view_qw);
        assertAllKinds(row);
        assertEquals("one row holds one of each kind", 1,
                ((RecyclerView) main.findViewById(R.id.my_recycler_view_qw)).getAdapter().getItemCount());
        Spanned label = (Spanned) ((TextView) row.findViewById(R.id.itemsTextId)).getText();
        // The first highlight span in the label must end at 3, the length of "mar", so the marked
        // part is the typed prefix.
        BackgroundColorSpan span = label.getSpans(0, label.length(), BackgroundColorSpan.class)[0];
        assertEquals(3, label.getSpanEnd(span));

        // Backspace drops one letter, turning "mar" into "ma"; a long press on the same key
        // empties the keyword.
        press(main, R.id.buttonIdBS);
        assertEquals("ma", keyword.getText().toString());
        main.findViewById(R.id.buttonIdBS).performLongClick();
        assertEquals("", keyword.getText().toString());
        // Clear after a single letter also empties the keyword, and the list then shows the "No
        // results" placeholder in its first row.
        press(main, R.id.buttonIdM, R.id.buttonIdClear);
        assertEquals("", keyword.getText().toString());
        assertEquals("No results", Phone.texts(firstRow(main, R.id.my_recycler_view_qw)).get(0));
    }

    @Test
    public void keypadFindsEveryKindAndClearEmptiesIt() {
        Phone.settings("42", false);
        // The extra audio row is a ringtone flagged is_music 0 whose name also starts with "mar".
        phone.row("audio", "_display_name", "Marimba ring.ogg", "_data", "/sdcard/Ringtones/Marimba ring.ogg",
                "is_music", 0);
        main = Phone.launch().get();
        // On a phone keypad the keys 6, 2 and 7 carry m, a and r, so this is the same "mar" query
        // as in the keyboard test.
        press(main, R.id.buttonKeyboard6, R.id.buttonKeyboard2, R.id.buttonKeyboard7);
        assertAllKinds(firstRow(main, R.id.my_recycler_view));
        // The count is still 1, so the ringtone adds no second music result.
        assertEquals("the ringtone is no music", 1,
                ((RecyclerView) main.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        press(main, R.id.buttonKeyboardClear);
        assertEquals("No results", Phone.texts(firstRow(main, R.id.my_recycler_view)).get(0));
    }

    @Test
    public void bothPagesFallBackToTheInstalledAppsBeforeTheDatabaseIsReady() {
        Phone.settings("41", false);
        // Built directly and given only 100 ms of main-looper time instead of going through
        // Phone.launch, so the results checked are the ones available before the database is
        // ready; "ma" is enough to match Market.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        press(main, R.id.buttonIdM, R.id.buttonIdA);
        assertTrue(Phone.texts(firstRow(main, R.id.my_recycler_view_qw)).contains("Market"));

        Phone.settings("42", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The same check on the keypad page, where 6 then 2 spells "ma".
        press(main, R.id.buttonKeyboard6, R.id.buttonKeyboard2);
        assertTrue(Phone.texts(firstRow(main, R.id.my_recycler_view)).contains("Market"));
    }

    @Test
    public void tappingAResultOpensItAndCountsTheAppLaunch() {
        // The second argument is true only in this test, which is also the only one that expects
        // history after a clear.
        Phone.settings("41", true);
        main = Phone.launch().get();
        press(main, R.id.buttonIdM, R.id.buttonIdA, R.id.buttonIdR);
        View row = firstRow(main, R.id.my_recycler_view_qw);
        // Drops the intents started by the launch and the typing, so the next read returns the
        // intent from this click.
        Phone.clearStarted();
        row.findViewById(R.id.itemsId).performClick();
        // Tapping the label opens the app's package and records it in AppSettings as "a_" followed
        // by the package name.
        assertEquals("com.example.market", Phone.nextStarted().getComponent().getPackageName());
        assertEquals("a_com.example.market", new com.bj.quickfinder.settings.AppSettings(main).getLastLaunchItems());

        // Each icon in the same row opens its own kind; the contact icon dials the number with
        // ACTION_CALL.
        row.findViewById(R.id.contactsImageId).performClick();
        Intent call = Phone.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550101", call.getDataString());

        row.findViewById(R.id.mediaImageId).performClick();
        Intent music = Phone.nextStarted();
        assertEquals("audio/*", music.getType());
        // Files are shared through the app's provider with the absolute path after /root:
        // /sdcard/Music/Marimba.mp3 here, and in the video URI the space in "Mars landing.mp4"
        // appears as %20.
        assertEquals("content://com.bj.quickfinder.provider/root/sdcard/Music/Marimba.mp3", music.getDataString());

        row.findViewById(R.id.videoImageId).performClick();
        Intent video = Phone.nextStarted();
        assertEquals("video/*", video.getType());
        assertEquals("content://com.bj.quickfinder.provider/root/sdcard/Movies/Mars%20landing.mp4", video.getDataString());

        row.findViewById(R.id.picsImageId).performClick();
        // For the picture, only the MIME type is checked.
        assertEquals("image/*", Phone.nextStarted().getType());

        // History on: an empty keyboard search lists the last launched app and contact.
        press(main, R.id.buttonIdClear);
        // After Clear, the first row is expected to hold history that includes the contact dialled
        // above.
        List<String> history = Phone.texts(firstRow(main, R.id.my_recycler_view_qw));
        assertTrue(history.toString(), history.contains("Mark Twain"));
    }

    @Test
    public void everyFourthTapShowsTheInterstitialThenOpensTheItem() {
        Phone.settings("41", false);
        main = Phone.launch().get();
        press(main, R.id.buttonIdM, R.id.buttonIdA, R.id.buttonIdR);
        View contact = firstRow(main, R.id.my_recycler_view_qw).findViewById(R.id.contactsImageId);
        Phone.clearStarted();
        // Taps one to three each place the call at once.
        for (int tap = 1; tap <= 3; tap++) {
            contact.performClick();
            assertEquals(Intent.ACTION_CALL, Phone.nextStarted().getAction());
        }
        // The fourth tap starts nothing while the interstitial shows. The InterstitialAd stub
        // posts its close to the main looper, idling runs that close, and the call follows.
        contact.performClick();
        assertNull("the ad is showing", Phone.nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CALL, Phone.nextStarted().getAction());
    }
}

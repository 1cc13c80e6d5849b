package com.bj.quickfinder;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bj.quickfinder.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: the favourites page with starred contacts, pinned apps and pinned contacts. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private MainActivity main;

    @Before
    public void favouritesPage() {
        Phone.directTasks();
        Phone.grantAll();
        Phone.notFirstLaunch();
        Phone.settings("41", false);
        Phone.installApp("com.example.market", "Market");
        Phone.data().contact(7, "Mark Twain", "+15550101", true).contact(8, "Ann Lee", "+15550202", false);
        main = Phone.launch().get();
        AppSettings settings = new AppSettings(main);
        settings.pinItem(main.getSharedPreferences(main.getPackageName(), 0), "com.example.market", false, true);
        settings.pinItem(main.getSharedPreferences(main.getPackageName(), 0), "8", false, false);
        ((ViewPager) main.findViewById(R.id.viewpagerId)).setCurrentItem(1);
        Phone.idle();
        Phone.clearStarted();
    }

    private View first(int listId) {
        return Phone.row((RecyclerView) main.findViewById(listId), 0);
    }

    @Test
    public void starredContactOpensByTapAndLongPress() {
        View favourite = first(R.id.my_recycler_viewFavoritesId);
        assertTrue(Phone.texts(favourite).contains("Mark Twain"));
        favourite.findViewById(R.id.favP2ImageViewId).performClick();
        assertEquals("tel:+15550101", Phone.nextStarted().getDataString());
        favourite.findViewById(R.id.favP2ImageViewId).performLongClick();
        Intent sheet = Phone.nextStarted();
        assertEquals("contact", sheet.getStringExtra("currentItem"));
        assertEquals("Mark Twain", sheet.getStringExtra("contactName"));
    }

    @Test
    public void pinnedAppOpensByTapAndItsSheetByLongPress() {
        View pinned = first(R.id.my_recycler_viewPinnedId);
        assertTrue(Phone.texts(pinned).contains("Market"));
        pinned.findViewById(R.id.pinnedAppsP2Id).performClick();
        assertEquals("com.example.market", Phone.nextStarted().getComponent().getPackageName());
        pinned.findViewById(R.id.pinnedAppsP2Id).performLongClick();
        Intent sheet = Phone.nextStarted();
        assertEquals("app", sheet.getStringExtra("currentItem"));
        assertTrue(sheet.getBooleanExtra("isPinned", false));
    }

    @Test
    public void pinnedContactTapCallsItsNumberAndLongPressListsItsNumbers() {
        View pinned = first(R.id.my_recycler_viewPinnedId);
        assertTrue(Phone.texts(pinned).contains("+15550202"));
        pinned.findViewById(R.id.pinnedContactP2Id).performClick();
        assertEquals("tel:+15550202", Phone.nextStarted().getDataString());
        pinned.findViewById(R.id.pinnedContactP2Id).performLongClick();
        Main2Activity sheet = Phone.open(Main2Activity.class, Phone.nextStarted());
        assertEquals("Ann Lee", ((TextView) sheet.findViewById(R.id.contactNameId)).getText().toString());
        assertEquals("Call +15550202", ((TextView) sheet.findViewById(R.id.number1Id)).getText().toString());
    }
}

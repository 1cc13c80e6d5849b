/*
 * Shows the detail screen for a long-pressed item: the "currentItem" extra picks which fragment
 * fills the container, which sits on the themed background.
 */
package com.bj.quickfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.bj.quickfinder.fragments.AppLongClickFragment;
import com.bj.quickfinder.fragments.ContactLongClickFragment;
import com.bj.quickfinder.fragments.ImageLongClickFragment;
import com.bj.quickfinder.fragments.MusicLongClickFragment;
import com.bj.quickfinder.fragments.VideoDetailFragment;
import com.bj.quickfinder.settings.ThemeStyler;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.mainActivity2Id);
        // The background comes from ThemeStyler rather than from a fixed drawable.
        ThemeStyler.setMoreInfoBackground(frameLayout, this);
        String currentItem = getIntent().getStringExtra("currentItem");
        // A fragment is added only on a fresh start; after a restore the fragment manager brings
        // back the one it already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = null;
            FragmentTransaction ft = fm.beginTransaction();
            // Maps the item kind to its fragment: for example "music" yields
            // MusicLongClickFragment, and any other string leaves fragment null.
            switch (currentItem) {
                case "app":
                    fragment = new AppLongClickFragment();
                    break;
                case "contact":
                    fragment = new ContactLongClickFragment();
                    break;
                case "video":
                    fragment = new VideoDetailFragment();
                    break;
                case "music":
                    fragment = new MusicLongClickFragment();
                    break;
                case "image":
                    fragment = new ImageLongClickFragment();
                    break;
            }
            // With no matching kind nothing is committed, and the container stays empty.
            if (fragment != null) {
                ft.replace(R.id.mainActivity2Id, fragment).commit();
            }
        }
    }
}

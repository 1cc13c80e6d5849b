/*
 * Shows the changelog screen by inflating the activity_changelog layout into the fragment's view,
 * with no further logic.
 */
package com.bj.quickfinder.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj.quickfinder.R;

public class ChangelogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_changelog, container, false);
        return rootView;
    }

}

/*
 * Shows one video file's details and actions on a screen whose input arrives as extras on the
 * hosting activity's intent: path, title, size, artist and duration. onCreateView reads those
 * extras and tries to make a thumbnail to decide which of two play rows to show. It themes the
 * labels through ThemeStyler and attaches one click listener to each of the play, share, rename,
 * delete and properties rows. All handlers share the MediaManager field and the on-screen title
 * view, and each rebuilds the file path at click time as folderPath plus "/" plus the title's
 * current text, so the name a rename leaves in the title is the one the other rows act on.
 */
package com.bj.quickfinder.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.MediaManager;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.ThemeStyler;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Fragment for registering file long click operations
 *
 */
public class VideoDetailFragment extends Fragment {

    /**
     * Set in onCreateView and then used by every row's click handler; it stays null until the view
     * has been created.
     */
    private MediaManager fileOperations = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // machinery adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_video_long_click,
                container, false);

        // The banner in the layout is loaded with a plain AdRequest as soon as the view is
        // inflated; nothing is set on the request builder.
        AdView mAdView = (AdView) rootView.findViewById(R.id.videoGoat);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A new MediaManager is built on the hosting activity each time the view is created.
        fileOperations = new MediaManager(getActivity());

        Intent intent = getActivity().getIntent();
        String mainTag, titleName, fileSize, artist, durationId;
        // Each extra is looked up under a key held in a string resource, so sender and receiver
        // must use the same resources; getStringExtra yields null for any key that is not present.
        mainTag = intent.getStringExtra(getActivity().getResources().getString(R.string.mainTag));
        titleName = intent.getStringExtra(getActivity().getResources().getString(R.string.titleName));
        fileSize = intent.getStringExtra(getActivity().getResources().getString(R.string.fileSize));
        artist = intent.getStringExtra(getActivity().getResources().getString(R.string.artist));
        durationId = intent.getStringExtra(getActivity().getResources().getString(R.string.durationId));
        // folderPath is mainTag up to, but not including, its last slash: /storage/Movies/trip.mp4
        // gives /storage/Movies, so mainTag must be a non-null path that contains a slash.
        String folderPath = mainTag.substring(0, mainTag.lastIndexOf("/"));

        boolean thumbnailOk = true;

        // The thumbnail is made only as a probe and then discarded. A null result or a thrown
        // exception counts as failure.
        try {
            // MICRO_KIND asks the platform for its smallest video thumbnail size.
            thumbnailOk = ThumbnailUtils.createVideoThumbnail(mainTag, MediaStore.Video.Thumbnails.MICRO_KIND) != null;
        } catch (Exception e) {
            thumbnailOk = false;
        }

        TextView videoName = (TextView) rootView.findViewById(R.id.videoNameId);
        TextView playVideo = (TextView) rootView.findViewById(R.id.playVideoId);
        TextView videoArtist = (TextView) rootView.findViewById(R.id.videoArtistId);
        TextView videoDuration = (TextView) rootView.findViewById(R.id.videoDurationId);
        TextView share = (TextView) rootView.findViewById(R.id.shareVideoId);
        TextView rename = (TextView) rootView.findViewById(R.id.renameVideoId);
        TextView delete = (TextView) rootView.findViewById(R.id.deleteVideoId);
        TextView properties = (TextView) rootView.findViewById(R.id.videoPropertiesId);

        videoName.setText(titleName);
        videoName.setSelected(true);
        videoName.setSingleLine();

        // getKeysColor returns a colour resource id, not a colour value, so it is resolved through
        // ContextCompat.getColor before it is applied.
        int keysColor = ThemeStyler.getKeysColor(getActivity());
        videoName.setTextColor(ContextCompat.getColor(getActivity(), keysColor));

        // Any value that Utils.isBlank reports as blank is shown as "NA"; otherwise the extra is
        // shown as received, so a duration extra "03:12" reads "Duration : 03:12".
        videoArtist.setText("Artist : " + (Utils.isBlank(artist) ? "NA" : artist));
        videoDuration.setText("Duration : " + (Utils.isBlank(durationId) ? "NA" : durationId));

        ThemeStyler.setTextColorForTheme(videoArtist, getActivity());
        ThemeStyler.setTextColorForTheme(videoDuration, getActivity());

        // applyTextTheme only sets each action label's text colour, white or black by theme, and
        // leaves its background as it is.
        ThemeStyler.applyTextTheme(playVideo, getActivity());
        ThemeStyler.applyTextTheme(rename, getActivity());
        ThemeStyler.applyTextTheme(delete, getActivity());
        ThemeStyler.applyTextTheme(share, getActivity());
        ThemeStyler.applyTextTheme(properties, getActivity());

        // Only one of the two play rows is made visible. The first shows a Glide preview scaled to
        // 200 by 200, and the second is used when the probe failed.
        if (thumbnailOk) {
            ImageView video = (ImageView) rootView.findViewById(R.id.playVideoImageId);
            // Glide decodes a frame from the local file Uri and is asked for a 200 by 200 pixel
            // image before it is set on the preview.
            Glide
                    .with(getActivity())
                    .load(Uri.fromFile(new File(mainTag)))
                    .override(200, 200)
                    .into(video);
            TableRow playVideoButton = (TableRow) rootView.findViewById(R.id.playVideoRowId);
            playVideoButton.setVisibility(View.VISIBLE);
            setupPlayRow(playVideoButton, folderPath);
        } else {
            // Both branches attach the same play handler; only the visible row differs.
            TableRow playVideoButton = (TableRow) rootView.findViewById(R.id.playVideoRowId2);
            playVideoButton.setVisibility(View.VISIBLE);
            setupPlayRow(playVideoButton, folderPath);
        }

        TableRow renameRow = (TableRow) rootView.findViewById(R.id.renameVideoRowId);
        // Rename receives the title view itself: it renames from the text shown and a successful
        // rename updates the text that the other rows later read.
        setupRenameRow(renameRow, folderPath, titleName, videoName);

        TableRow deleteRow = (TableRow) rootView.findViewById(R.id.deleteVideoRowId);
        setupDeleteRow(deleteRow, folderPath);

        TableRow shareRow = (TableRow) rootView.findViewById(R.id.shareVideoRowId);
        setupShareRow(shareRow, folderPath);

        TableRow propertiesRow = (TableRow) rootView.findViewById(R.id.videoPropertiesRowId);
        // Size and artist reach the properties row as read from the intent at view creation; only
        // the path and name are read again when the row is clicked.
        setupPropertiesRow(propertiesRow, folderPath, fileSize, artist);

        return rootView;
    }

    private void setupShareRow(TableRow shareRow, final String folderPath) {
        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The title is looked up through the activity's views rather than rootView,
                    // and its current text is joined to folderPath, e.g. /storage/Movies plus
                    // trip.mp4 gives /storage/Movies/trip.mp4.
                    TextView videoName = (TextView) (getActivity().findViewById(R.id.videoNameId));
                    String file = folderPath + "/" + videoName.getText();
                    // The path and the string "video" go to MediaManager.shareFile; any exception
                    // is logged through Utils.logException and does not leave the click handler.
                    fileOperations.shareFile(file, "video");
                } catch (Exception e) {
                    Utils.logException(e, true);
                }
            }
        });
    }

    /**
     * The rename dialog is prefilled with the current title, and the rename starts from it, so a
     * second rename starts from the name the first one gave.
     */
    private void setupRenameRow(TableRow renameRow, final String folderPath, final String name, final TextView videoName) {
        renameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new dialog and EditText are built on every click, so nothing typed into an
                    // earlier rename dialog carries over.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Rename");
                    final EditText editText = new EditText(getActivity());
                    alert.setView(editText);

                    editText.setText(videoName.getText());
                    // The whole prefilled name is selected so typing replaces it at once.
                    editText.selectAll();

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String newName = editText.getEditableText().toString();

                            // A blank entry closes the dialog without touching the file.
                            if (!Utils.isBlank(newName)) {
                                // The extension is the current name's from its last "." on (none
                                // without a dot); a new name typed without it gets it appended.
                                String oldName = videoName.getText().toString();
                                String extension = oldName.contains(".") ? oldName.substring(oldName.lastIndexOf(".")) : "";
                                // For example, "clip.mp4" renamed to "trip" becomes "trip.mp4",
                                // and "trip.mp4" stays as typed; with no dot the extension is "",
                                // endsWith("") is true, and nothing is appended.
                                if (!newName.endsWith(extension)) {
                                    newName = newName.concat(extension);
                                }

                                // renameFile receives the folder, the old name and the new name
                                // separately. The title changes only when it returns true, so
                                // after a failed rename every row still points at the old file.
                                if (fileOperations.renameFile(folderPath, oldName, newName)) {
                                    videoName.setText(newName);
                                }
                            }
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel only dismisses the dialog; no file is touched.
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = alert.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // The keyboard request is made from onShow, once the dialog window
                            // holding the EditText is on screen.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });

                    dialog.show();

                } catch (Exception e) {
                    // Failures while building or showing the dialog are logged instead of being
                    // thrown from the click.
                    Utils.logException(e, true);
                }
            }
        });
    }

    private void setupDeleteRow(TableRow deleteRow, final String folderPath) {
        deleteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TextView videoName = (TextView) (getActivity().findViewById(R.id.videoNameId));
                    // The path is rebuilt from the title at click time, so after a rename the
                    // renamed file is the one passed on.
                    String file = folderPath + "/" + videoName.getText();
                    // The path goes straight to MediaManager.deleteFile; this handler asks for no
                    // confirmation.
                    fileOperations.deleteFile(file);
                } catch (Exception e) {
                    Utils.logException(e, true);
                }
            }
        });
    }

    private void setupPlayRow(TableRow playRow, final String folderPath) {
        playRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TextView videoName = (TextView) (getActivity().findViewById(R.id.videoNameId));
                    // playVideo gets the same folderPath-plus-title path that the share and delete
                    // rows build.
                    String path = folderPath + "/" + videoName.getText();
                    fileOperations.playVideo(path);
                } catch (Exception e) {
                    Utils.logException(e, true);
                }
            }
        });
    }

    private void setupPropertiesRow(TableRow propertiesRow, final String folderPath, final String fileSize, final String artist) {
        propertiesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView videoName = (TextView) (getActivity().findViewById(R.id.videoNameId));
                String path = folderPath + "/" + videoName.getText();
                // The path and the name both come from the title's current text, while fileSize
                // and artist are the values captured when the listener was set.
                String name = videoName.getText().toString();

                fileOperations.showProperties(path, name, fileSize, artist);
            }
        });
    }

}

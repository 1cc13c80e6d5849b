/*
 * Builds the menu page shown after a long press on an image. It loads an ad, reads the image's
 * full path, name, size and MIME type from the hosting activity's intent, shows a preview, and
 * wires each action row to a shared MediaManager. The folder is cut from the path once and
 * captured by every row handler. The file name is re-read from the on-screen name view at click
 * time, so after a successful rename the other rows act on the new name. onCreateView must run
 * before any row is clicked, because it creates fileOps.
 */
package com.bj.quickfinder.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
 * Menu page shown after a long press on an image. It reads the image path, name, size and MIME
 * type from the hosting activity's intent and binds one row per action.
 */
public class ImageLongClickFragment extends Fragment {

    /**
     * Set in onCreateView and used by every row handler; it is null until the view has been built.
     */
    private MediaManager fileOps = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_image_long_click, container, false);

        AdView mAdView = (AdView) v.findViewById(R.id.imageGoat);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        fileOps = new MediaManager(getActivity());

        // The values come from the activity's intent, not from fragment arguments, so every
        // fragment hosted by that activity sees the same extras.
        Intent myI = getActivity().getIntent();

        String source = myI.getStringExtra(getActivity().getResources().getString(R.string.mainTag));
        String name = myI.getStringExtra(getActivity().getResources().getString(R.string.titleName));
        String fSize = myI.getStringExtra(getActivity().getResources().getString(R.string.fileSize));
        // The MIME type is read under the key whose resource is named artist;
        // MusicLongClickFragment reads the artist under that same key.
        String mimeType = myI.getStringExtra(getActivity().getResources().getString(R.string.artist));

        // For "/sdcard/DCIM/cat.jpg" this gives "/sdcard/DCIM". A path with no slash makes
        // lastIndexOf return -1 and substring throw, and a null source throws before any view is
        // filled in.
        String imageFolder = source.substring(0, source.lastIndexOf("/"));

        TextView imageNameText = (TextView) v.findViewById(R.id.imageNameId);

        TextView rename = (TextView) v.findViewById(R.id.renameImageId);
        TextView delete = (TextView) v.findViewById(R.id.deleteImageId);
        TextView setAsWallPaper = (TextView) v.findViewById(R.id.wallpaperImageId);
        TextView shareImage = (TextView) v.findViewById(R.id.shareImageId);
        TextView properties = (TextView) v.findViewById(R.id.imagePropertiesId);

        imageNameText.setText(name);
        imageNameText.setSelected(true);
        imageNameText.setSingleLine();

        int text_color = ThemeStyler.getKeysColor(getActivity());
        // getKeysColor yields a color resource id, which ContextCompat.getColor resolves to the
        // color value for the current theme.
        imageNameText.setTextColor(ContextCompat.getColor(getActivity(), text_color));

        ThemeStyler.applyTextTheme(rename, getActivity());
        ThemeStyler.applyTextTheme(delete, getActivity());
        ThemeStyler.applyTextTheme(setAsWallPaper, getActivity());
        ThemeStyler.applyTextTheme(shareImage, getActivity());
        ThemeStyler.applyTextTheme(properties, getActivity());

        ImageView imageView = (ImageView) v.findViewById(R.id.viewImageId);

        // The preview is loaded from a file URI built from the full path; Glide fetches it in the
        // background and sets it into the view when ready.
        Glide.with(getActivity())
                .load(Uri.fromFile(new File(source)))
                .into(imageView);

        // itemView - View the image
        TableRow viewButton = (TableRow) v.findViewById(R.id.viewImageRowId);
        // Each setup method receives only the folder; the file name is taken from the name view
        // each time the row is clicked.
        setupView(viewButton, imageFolder);

        // itemRename - Rename File
        TableRow itemRename = (TableRow) v.findViewById(R.id.renameImageRowId);
        // The name view is passed in so a successful rename can update it, and that update also
        // changes the path every other row builds.
        setupRename(itemRename, imageFolder, name, imageNameText);

        // itemDelete - Delete File
        TableRow itemDelete = (TableRow) v.findViewById(R.id.deleteImageRowId);
        setupDelete(itemDelete, imageFolder);

        // itemWallpaper - Set selected Image As Wallpaper
        TableRow itemWallpaper = (TableRow) v.findViewById(R.id.wallpaperImageRowId);
        setupWallpaper(itemWallpaper, imageFolder);

        // Setup ShareImage - Share the image
        TableRow shareImageRow = (TableRow) v.findViewById(R.id.shareImageRowId);
        setupShare(shareImageRow, imageFolder);

        // Setup Properties - Open Properties Page
        TableRow propertiesRow = (TableRow) v.findViewById(R.id.imagePropertiesRowId);
        // Size and MIME type are captured once here and are not refreshed after a rename.
        setupProperties(propertiesRow, imageFolder, fSize, mimeType);

        return v;
    }

    /**
     * Shows a rename dialog pre-filled with the name textView shows. On Ok with non-blank text, the
     * file in fileSource is renamed and textView is updated.
     */
    private void setupRename(TableRow itemRename, final String fileSource, final String fileName, final TextView textView) {
        itemRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A new dialog is built on every click, so each time it opens it shows the
                    // name displayed at that moment.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Rename");

                    final EditText alertTextBox = new EditText(getActivity());
                    alert.setView(alertTextBox);

                    // The name shown now, which a successful rename has updated.
                    alertTextBox.setText(textView.getText());
                    // All the text starts selected, so typing replaces the whole name at once.
                    alertTextBox.selectAll();

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String newName = alertTextBox.getEditableText().toString();

                            // When Utils.isBlank reports the input blank, nothing is renamed and
                            // the dialog simply closes.
                            if (!Utils.isBlank(newName)) {
                                // A new name typed without the extension keeps the current one.
                                String oldName = textView.getText().toString();
                                // Old "cat.jpg" with input "dog" gives ".jpg", so the new name is
                                // "dog.jpg"; input "dog.jpg" is kept as typed. Input "dog.png"
                                // does not end with ".jpg" and becomes "dog.png.jpg". An old name
                                // with no dot gives an empty extension, and every string ends with
                                // "", so the input is used unchanged.
                                String extension = oldName.contains(".") ? oldName.substring(oldName.lastIndexOf(".")) : "";
                                if (!newName.endsWith(extension)) {
                                    newName = newName.concat(extension);
                                }
                                // The name view changes only when renameFile returns true, so
                                // after a failed rename every row still points at the old file.
                                boolean success = fileOps.renameFile(fileSource, oldName, newName);
                                if (success) {
                                    textView.setText(newName);
                                }
                            }
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = alert.create();
                    // The keyboard is requested only once the dialog is on screen, when the text
                    // box can take focus.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.showSoftInput(alertTextBox, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });

                    dialog.show();

                } catch (Exception ex) {
                    // This try covers only building and showing the dialog; the Ok callback runs
                    // later, outside it.
                    Utils.logException(ex, true);
                }
            }
        });
    }

    private void setupDelete(TableRow itemDelete, final String fileSource) {
        itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The current name is read from the screen, so a rename made earlier is taken
                    // into account: folder "/sdcard/DCIM" and shown name "dog.jpg" give
                    // "/sdcard/DCIM/dog.jpg".
                    TextView imageNameText = (TextView) getActivity().findViewById(R.id.imageNameId);
                    String imageName = imageNameText.getText().toString();
                    String imageSource = fileSource + "/" + imageName;

                    // Nothing on this page changes after deleteFile returns; the name stays on
                    // screen.
                    fileOps.deleteFile(imageSource);

                } catch (Exception ex) {
                    Utils.logException(ex, true);
                }
            }
        });
    }


    private void setupView(TableRow itemView, final String fileSource) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TextView imageNameText = (TextView) getActivity().findViewById(R.id.imageNameId);
                    String imageName = imageNameText.getText().toString();
                    String imageSource = fileSource + "/" + imageName;

                    // The path is built the same way as for delete and then handed to viewImage.
                    fileOps.viewImage(imageSource);

                } catch (Exception ex) {
                    Utils.logException(ex, true);
                }
            }
        });
    }

    private void setupShare(TableRow itemShare, final String fileSource) {
        itemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    TextView imageNameText = (TextView) getActivity().findViewById(R.id.imageNameId);
                    String imageName = imageNameText.getText().toString();
                    String imageSource = fileSource + "/" + imageName;
                    // The second argument tells shareFile the content is an image; the music page
                    // passes "music" in this position.
                    fileOps.shareFile(imageSource, "image");
                } catch (Exception ex) {
                    Utils.logException(ex, true);
                }

            }
        });
    }

    private void setupWallpaper(TableRow itemWallpaper, final String fileSource) {
        itemWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the properties handler have no try block, so an exception
                // thrown here is not passed to Utils.logException.
                TextView imageNameText = (TextView) getActivity().findViewById(R.id.imageNameId);
                String imageName = imageNameText.getText().toString();
                String imageSource = fileSource + "/" + imageName;

                fileOps.setAsWallpaper(imageSource);
            }
        });
    }

    private void setupProperties(TableRow itemProperties, final String fileSource, final String fileSize,
                                 final String mimeType) {
        itemProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView imageNameText = (TextView) getActivity().findViewById(R.id.imageNameId);
                String imageName = imageNameText.getText().toString();
                String imageSource = fileSource + "/" + imageName;
                // This is the same displayed text as imageName, since the shown name already
                // includes its extension.
                String imageNameWithExt = imageNameText.getText().toString();

                // The MIME type is passed with a fixed prefix in the argument position where the
                // music page passes the artist.
                fileOps.showProperties(imageSource, imageNameWithExt, fileSize, "TOK@#_" + mimeType);
            }
        });
    }


}

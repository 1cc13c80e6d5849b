/*
 * Builds the menu page shown after a long press on an audio file. It loads an ad and reads the
 * path, name, size, artist, album id, year and duration from the hosting activity's intent. It
 * then probes whether album art exists and fills in the header and the action rows. The probe
 * result decides whether the art is loaded and which of two play rows is shown. Each row handler
 * captures the folder once and re-reads the file name from the on-screen name view when clicked,
 * so actions after a rename use the new name. fileOps is created here, before any handler can run.
 */
package com.bj.quickfinder.fragments;

import android.app.AlertDialog;
import android.content.ContentUris;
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

/**
 * Long-press menu for a single audio file; its only state is the MediaManager created when the
 * view is built.
 */
public class MusicLongClickFragment extends Fragment {

    /**
     * Shared by all row handlers and set in onCreateView, so it is null until then.
     */
    private MediaManager fileOps = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_music_long_click, container, false);

        AdView mAdView = (AdView) v.findViewById(R.id.musicGoat);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        fileOps = new MediaManager(getActivity());

        // The values come from the activity's intent, so this page depends on the activity having
        // been started with these extras.
        Intent myI = getActivity().getIntent();

        String source = myI.getStringExtra(getActivity().getResources().getString(R.string.mainTag));
        String name = myI.getStringExtra(getActivity().getResources().getString(R.string.titleName));
        String fSize = myI.getStringExtra(getActivity().getResources().getString(R.string.fileSize));
        // The artist is read under the key that the image page uses for its MIME type.
        String artist = myI.getStringExtra(getActivity().getResources().getString(R.string.artist));
        String albumId = myI.getStringExtra(getActivity().getResources().getString(R.string.albumId));
        String year = myI.getStringExtra(getActivity().getResources().getString(R.string.yearId));
        String duration = myI.getStringExtra(getActivity().getResources().getString(R.string.durationId));

        // For "/sdcard/Music/song.mp3" this gives "/sdcard/Music". A path with no slash makes
        // substring throw, and so does a null path.
        String musicFolder = source.substring(0, source.lastIndexOf("/"));
        // Album art counts as available only if its descriptor can be opened
        boolean albumArtAvailable = true;
        // The descriptor is opened only as a probe and closed at once. A null or non-numeric
        // albumId makes Long.valueOf throw, which also counts as no art.
        try {
            // The art URI is the album-art base with the numeric id appended, so id 42 gives
            // ".../albumart/42". A provider with no art for that id makes openFileDescriptor
            // throw, which lands in the catch.
            Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    Long.valueOf(albumId));
            getActivity().getContentResolver().openFileDescriptor(albumArtUri, "r").close();
        } catch (Exception ex) {
            albumArtAvailable = false;
        }

        TextView playText = (TextView) v.findViewById(R.id.playMusicId);
        TextView nameText = (TextView) v.findViewById(R.id.musicNameId);
        TextView singerText = (TextView) v.findViewById(R.id.musicSingerId);
        TextView yearText = (TextView) v.findViewById(R.id.musicYearId);
        TextView durationText = (TextView) v.findViewById(R.id.musicDurationId);

        TextView rename = (TextView) v.findViewById(R.id.renameMusicId);
        TextView delete = (TextView) v.findViewById(R.id.deleteMusicId);
        TextView setAsRingtone = (TextView) v.findViewById(R.id.setRingtoneId);
        TextView setAsAlarm = (TextView) v.findViewById(R.id.setAlarmId);
        TextView shareMusic = (TextView) v.findViewById(R.id.shareMusicId);
        TextView properties = (TextView) v.findViewById(R.id.musicPropertiesId);

        nameText.setText(name);
        nameText.setSelected(true);
        nameText.setSingleLine();

        int text_color = ThemeStyler.getKeysColor(getActivity());
        // The theme gives a color resource id, which ContextCompat.getColor turns into the color
        // value.
        nameText.setTextColor(ContextCompat.getColor(getActivity(), text_color));

        // Blank or missing values show as "NA": a blank year gives "Year : NA", and artist "Foo"
        // gives "Artist : Foo".
        singerText.setText("Artist : ".concat(Utils.isBlank(artist) ? "NA" : artist));
        yearText.setText("Year : ".concat(Utils.isBlank(year) ? "NA" : year));
        durationText.setText("Duration : ".concat(Utils.isBlank(duration) ? "NA" : duration));

        ThemeStyler.setTextColorForTheme(singerText, getActivity());
        ThemeStyler.setTextColorForTheme(yearText, getActivity());
        ThemeStyler.setTextColorForTheme(durationText, getActivity());

        ThemeStyler.applyTextTheme(playText, getActivity());
        ThemeStyler.applyTextTheme(rename, getActivity());
        ThemeStyler.applyTextTheme(delete, getActivity());
        ThemeStyler.applyTextTheme(setAsRingtone, getActivity());
        ThemeStyler.applyTextTheme(setAsAlarm, getActivity());
        ThemeStyler.applyTextTheme(shareMusic, getActivity());
        ThemeStyler.applyTextTheme(properties, getActivity());

        // Only a successful probe leads here, so the second Long.valueOf below parses the same
        // albumId that already parsed once.
        if (albumArtAvailable) {

            ImageView musicImageView = (ImageView) v.findViewById(R.id.playMusicImageId);

            Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    Long.valueOf(albumId));

            // override(200, 200) asks Glide to load the art at 200 by 200 pixels instead of the
            // image view's own size.
            Glide.with(getActivity())
                    .load(albumArtUri)
                    .override(200, 200)
                    .into(musicImageView);

            // itemPlay - Play the selected music
            TableRow itemPlay = (TableRow) v.findViewById(R.id.playMusicRowId);
            // This play row sits with the art image and is made visible here; the other play row
            // is left untouched.
            itemPlay.setVisibility(View.VISIBLE);
            setupPlay(itemPlay, musicFolder);
        } else {

            // itemPlay - Play the selected music
            TableRow itemPlay2 = (TableRow) v.findViewById(R.id.playMusicRowId2);
            // Without art the second play row is made visible instead, and the art image view is
            // left as the layout defines it.
            itemPlay2.setVisibility(View.VISIBLE);
            setupPlay(itemPlay2, musicFolder);
        }

        // itemRename - Rename File
        TableRow itemRename = (TableRow) v.findViewById(R.id.renameMusicRowId);
        // nameText is passed so a successful rename updates the shown name, and with it the path
        // every other row builds.
        setupRename(itemRename, musicFolder, name, nameText);

        // itemDelete - Delete File
        TableRow itemDelete = (TableRow) v.findViewById(R.id.deleteMusicRowId);
        setupDelete(itemDelete, musicFolder);

        // Setup SetAsRingtone - Set the music as a ringtone
        TableRow setAsRingtoneRow = (TableRow) v.findViewById(R.id.setRingtoneRowId);
        // One handler serves both the ringtone and the alarm row. The flag passed on to
        // setRingtone chooses between them: false here, true for the alarm row.
        setupRingtoneOrAlarm(setAsRingtoneRow, musicFolder, false);

        // Setup SetAsAlarm - Set the music as an alarm tone
        TableRow setAsAlarmRow = (TableRow) v.findViewById(R.id.setAlarmRowId);
        setupRingtoneOrAlarm(setAsAlarmRow, musicFolder, true);

        // Setup ShareMusic - Share the music file
        TableRow shareMusicRow = (TableRow) v.findViewById(R.id.shareMusicRowId);
        setupShare(shareMusicRow, musicFolder);

        // Setup Properties - Open Properties Page
        TableRow propertiesRow = (TableRow) v.findViewById(R.id.musicPropertiesRowId);
        // The artist goes in the last argument of showProperties, where the image page passes its
        // prefixed MIME type; size and artist are captured once here.
        setupProperties(propertiesRow, musicFolder, fSize, artist);

        return v;
    }

    private void setupRename(TableRow itemRename, final String fileSource, final String fileName, final TextView textView) {
        itemRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A new dialog is built on every click, so it always starts from the name
                    // shown at that moment.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("Rename");

                    final EditText alertTextBox = new EditText(getActivity());
                    alert.setView(alertTextBox);

                    // The name shown now, which a successful rename has updated.
                    alertTextBox.setText(textView.getText());
                    // Selecting everything lets the user type a new name over the old one straight
                    // away.
                    alertTextBox.selectAll();

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String newName = alertTextBox.getEditableText().toString();

                            // When Utils.isBlank reports the input blank, the dialog closes
                            // without renaming anything.
                            if (!Utils.isBlank(newName)) {
                                // A new name typed without the extension keeps the current one.
                                String oldName = textView.getText().toString();
                                // Old "song.mp3" with input "tune" gives extension ".mp3" and the
                                // new name "tune.mp3"; "tune.mp3" is kept as typed. An old name
                                // with no dot yields "", which every string ends with, so the
                                // input is used unchanged.
                                String extension = oldName.contains(".") ? oldName.substring(oldName.lastIndexOf(".")) : "";
                                if (!newName.endsWith(extension)) {
                                    newName = newName.concat(extension);
                                }
                                // The shown name changes only if renameFile returns true, so after
                                // a failed rename the rows keep using the old file.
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
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Requested from the show listener so the keyboard opens only after
                            // the text box is on screen.
                            mgr.showSoftInput(alertTextBox, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });

                    dialog.show();

                } catch (Exception ex) {
                    // Only building and showing the dialog are inside this try; the Ok callback
                    // runs later, outside it.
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
                    // The name comes from the screen, so folder "/sdcard/Music" and shown name
                    // "tune.mp3" give "/sdcard/Music/tune.mp3".
                    TextView musicNameText = (TextView) getActivity().findViewById(R.id.musicNameId);
                    String musicName = musicNameText.getText().toString();
                    String musicSource = fileSource + "/" + musicName;

                    // The page is not updated after deleteFile returns; the name stays on screen.
                    fileOps.deleteFile(musicSource);

                } catch (Exception ex) {
                    Utils.logException(ex, true);
                }
            }
        });
    }

    private void setupPlay(TableRow itemPlay, final String fileSource) {
        itemPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TextView musicNameText = (TextView) getActivity().findViewById(R.id.musicNameId);
                    String musicName = musicNameText.getText().toString();
                    String musicSource = fileSource + "/" + musicName;

                    // The path is rebuilt from the current name, as for delete, and handed to
                    // playAudio.
                    fileOps.playAudio(musicSource);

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
                    TextView musicNameText = (TextView) getActivity().findViewById(R.id.musicNameId);
                    String musicName = musicNameText.getText().toString();
                    String musicSource = fileSource + "/" + musicName;
                    // "music" tells shareFile the content is audio, where the image page passes
                    // "image".
                    fileOps.shareFile(musicSource, "music");
                } catch (Exception ex) {
                    Utils.logException(ex, true);
                }

            }
        });
    }

    private void setupRingtoneOrAlarm(TableRow itemRingtone, final String fileSource, final boolean isAlarm) {
        itemRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This handler and the properties handler have no try block, so an exception here
                // is not passed to Utils.logException.
                TextView musicNameText = (TextView) getActivity().findViewById(R.id.musicNameId);
                String musicName = musicNameText.getText().toString();
                String musicSource = fileSource + "/" + musicName;

                fileOps.setRingtone(musicSource, isAlarm);
            }
        });
    }

    private void setupProperties(TableRow itemProperties, final String fileSource, final String fileSize,
                                 final String artist) {
        itemProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView musicNameText = (TextView) getActivity().findViewById(R.id.musicNameId);
                String musicName = musicNameText.getText().toString();
                String musicSource = fileSource + "/" + musicName;
                // This is the same displayed text as musicName, which already includes the
                // extension.
                String musicNameWithExt = musicNameText.getText().toString();

                fileOps.showProperties(musicSource, musicNameWithExt, fileSize, artist);
            }
        });
    }


}

/*
 * Searches the device media store for audio, video and image files by display name and runs
 * actions on a chosen file, all through the Activity held from construction. Each search narrows
 * rows with a SQL LIKE filter, runs a Java regex on the lowercased, space-free name, keeps at most
 * five matches as MediaFile objects and maps the match back to offsets in the original name.
 * Keypad searches take a bracket-class pattern, while the Containing searches turn typed text into
 * a regex with toLazyRegex. The other methods open or share a path in other apps, rename or delete
 * the file, make it a ringtone or alarm, or show its properties.
 */
package com.bj.quickfinder.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.quickfinder.R;
import com.quickfinder.bean.MediaFile;
import com.bj.quickfinder.f.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaManager {

    /**
     * The Context for every content resolver query, intent, dialog and toast in this class.
     * deleteFile also finishes it after a confirmed delete.
     */
    private Activity activity;

    public MediaManager(Activity activity){
        this.activity = activity;
    }

    /**
     * Takes a pattern with one bracket class per typed key, such as "^[4ghi][6mno]", and returns
     * up to five music files whose names match. A blank pattern gives an empty list. Any failure
     * is logged and the list built so far is returned.
     */
    public List<MediaFile> searchAudio(String matcher){
        List<MediaFile> mediaFiles = new ArrayList<>();
        Cursor cur = null;
        try{
            // The limit counts raw pattern characters, not keys. "^[4ghi][6mno]" has 13
            // characters, so it passes, while 9 or fewer returns at once.
            if(Utils.isBlank(matcher) || matcher.length() <= 9) return mediaFiles;
            String query = null;
            if(matcher.startsWith("^")){
                // replace swaps every literal ^, not only the first, for .*. A leading greedy .*
                // makes the regex match start at index 0, and the classes bind to the last place
                // in the name where they fit.
                query = matcher.replace("^",".*");
            }else{
                query = matcher;
            }
            // The lazy .*? matches nothing at the end, so the match ends right after the last
            // class character. The check keeps it from being appended twice.
            if(!query.endsWith(".*?")) query += ".*?";
            int selCnt = 0;
            String selection = null;
            // There are five slots for the five LIKE placeholders. Keys with three letters repeat
            // their last letter so that every slot gets a value. If the pattern starts with none
            // of the listed prefixes, the slots stay null.
            String[] selections = new String[5];
            // Pre-filter by the digit and the letters of the first keypad key in the pattern
            if(query.startsWith(".*[2")){
                // Example: a pattern starting ".*[2" binds %2%, %a%, %b%, %c%, %c%, so only names
                // holding a 2, a, b or c reach the regex.
                selections[selCnt++] = "%2%";
                selections[selCnt++] = "%a%";
                selections[selCnt++] = "%b%";
                selections[selCnt++] = "%c%";
                selections[selCnt++] = "%c%";
            }else if(query.startsWith(".*[3")){
                selections[selCnt++] = "%3%";
                selections[selCnt++] = "%d%";
                selections[selCnt++] = "%e%";
                selections[selCnt++] = "%f%";
                selections[selCnt++] = "%f%";
            }else if(query.startsWith(".*[4")){
                selections[selCnt++] = "%4%";
                selections[selCnt++] = "%g%";
                selections[selCnt++] = "%h%";
                selections[selCnt++] = "%i%";
                selections[selCnt++] = "%i%";
            }else if(query.startsWith(".*[5")){
                selections[selCnt++] = "%5%";
                selections[selCnt++] = "%j%";
                selections[selCnt++] = "%k%";
                selections[selCnt++] = "%l%";
                selections[selCnt++] = "%l%";
            }else if(query.startsWith(".*[6")){
                selections[selCnt++] = "%6%";
                selections[selCnt++] = "%m%";
                selections[selCnt++] = "%n%";
                selections[selCnt++] = "%o%";
                selections[selCnt++] = "%o%";
            }else if(query.startsWith(".*[7")){
                selections[selCnt++] = "%7%";
                selections[selCnt++] = "%p%";
                selections[selCnt++] = "%q%";
                selections[selCnt++] = "%r%";
                selections[selCnt++] = "%s%";
            }else if(query.startsWith(".*[8")){
                selections[selCnt++] = "%8%";
                selections[selCnt++] = "%t%";
                selections[selCnt++] = "%u%";
                selections[selCnt++] = "%v%";
                selections[selCnt++] = "%v%";
            }else if(query.startsWith(".*[9")){
                selections[selCnt++] = "%9%";
                selections[selCnt++] = "%w%";
                selections[selCnt++] = "%x%";
                selections[selCnt++] = "%y%";
                selections[selCnt++] = "%z%";
            }
            // Names are lowercased and spaces removed in Java before the regex runs, so the SQL
            // LIKE only narrows the rows and the regex decides the final matches. The music
            // condition holds for all five name filters.
            selection  = MediaStore.Audio.Media.IS_MUSIC + " != 0 and (" + MediaStore.Audio.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Audio.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Audio.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Audio.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Audio.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? )";
            // The getColumnIndex lookups below read only these columns, so a column used there
            // must be listed here.
            String[] projection = new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST,
            };

            // No sort order is given, so which five matches are kept follows the row order the
            // provider returns.
            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selections,
                    null
            );
            String patternString = query;
            // cur is set right after the query so that the finally block closes the cursor even
            // when a later step throws.
            cur=cursor;

            // Counts the [ characters, one per bracket class, which is how many name characters
            // the classes consume. "^[4ghi][6mno]" gives 2. The ^ rewrite does not change this
            // count.
            int matcheNeeded=matcher.length()-matcher.replaceAll("\\[","").length();
            if(cursor!=null){
                int cnt = 0;
                while(cursor.moveToNext()){
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String id = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    String aid = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String year = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.YEAR));
                    String duration = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Rows without a name or id are skipped and do not count toward the limit of
                    // five.
                    if(Utils.isBlank(displayName) || Utils.isBlank(id)) continue;
                    // The regex sees the name lowercased with spaces removed, so a pattern can
                    // match across a word break. Offsets from this string are shifted back onto
                    // the real name below.
                    String matchFile=displayName.toLowerCase().replaceAll(" ","");
                    // The pattern is the same for every row. A pattern that fails to compile
                    // throws on the first row that gets here, before anything is added, so the
                    // outer catch returns an empty list.
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher patternMatcher = pattern.matcher(matchFile);
                    if (patternMatcher.find()) {
                        // cnt is tested before it increments, so the first five matches are added
                        // and the sixth ends the loop.
                        if(cnt++ >= 5) break;
                        // With a leading .*, st is 0 and en falls just after the last class
                        // character. Both are stored first and then replaced below when the term
                        // is found in the original name.
                        int st = patternMatcher.start();
                        int en = patternMatcher.end();
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setSize(size);
                        mediaFile.setArtist(Utils.isBlank(artist) ? "NA" : artist);
                        mediaFile.setYear(Utils.isBlank(year) ? "NA" : year);
                        mediaFile.setTitle(displayName);
                        mediaFile.setPath(data);
                        // Blank album id, artist and year fall back to "-1" and "NA", so these
                        // fields always hold a non-blank value.
                        mediaFile.setAlbumId(Utils.isBlank(aid) ? "-1" : aid);
                        mediaFile.setMatchStart(st);
                        mediaFile.setMatchEnd(en);
                        try{
                            // Duration is in milliseconds and is formatted as minutes:seconds
                            // without zero padding. 215000 gives "3:35" and 65000 gives "1:5". A
                            // null or non-numeric duration leaves it unset.
                            long time = Long.valueOf(duration) / 1000;
                            long minute = time/60;
                            long sec = time % 60;
                            mediaFile.setDuration(minute + ":" + sec);
                        }catch (Exception ex){
                            ex.getMessage();
                        }

                        try {
                            // Map the matched part back onto the original (spaced) display name
                            String term = null;
                            // When the match is longer than the class count, as it is with a
                            // leading .*, the term is the last matcheNeeded characters before en,
                            // which are the characters the classes matched. Example:
                            // ".*[4ghi][6mno].*?" on "myhome.mp3" gives st 0 and en 4, so the term
                            // is "ho". In "my home.mp3" that term sits at 3, so the offsets become
                            // 3 and 5.
                            if((en-st)!=matcheNeeded && matcheNeeded > 0) {
                                term = matchFile.substring((en - matcheNeeded), en);
                            } else {
                                // When the match length equals the class count, or the pattern has
                                // no classes, the whole matched span is the term.
                                term = matchFile.substring(st, en);
                            }
                            // indexOf finds the first occurrence of the term in the lowercased
                            // original name.
                            int startIdx = displayName.toLowerCase().indexOf(term);
                            int endIdx = startIdx + term.length();
                            // indexOf returns -1 when the term spans a removed space, and then the
                            // regex offsets from the spaceless name are kept, start and end alike.
                            // At 0 the stored start is the same either way.
                            if(startIdx > 0){
                                mediaFile.setMatchStart(startIdx);
                            }
                            if(startIdx >= 0 && endIdx > 0){
                                mediaFile.setMatchEnd(endIdx);
                            }

                        }catch(Exception ex){
                            // Any failure in the mapping keeps the regex offsets set above, and
                            // the file is still added.
                            ex.getMessage();
                        }
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }catch (Exception ex){
            // Failures from the query, the cursor or the regex are logged here. The list collected
            // up to that point is returned.
            Utils.logException(ex, true);
        }finally {
            // cur is still null after an early return or when the query gave no cursor.
            if(cur!=null){
                cur.close();
            }

        }

        return mediaFiles;
    }

    /**
     * Returns up to five music files whose names contain the typed text. The regex step ignores
     * spaces and case. Text shorter than 3 characters gives an empty list.
     */
    public List<MediaFile> searchAudioContaining(String matcher){
        List<MediaFile> mediaFiles = new ArrayList<>();
        Cursor cur = null;
        try{
            // The length check runs before trim, so surrounding spaces count toward the 3
            // characters.
            if(Utils.isBlank(matcher) || matcher.length() < 3) return mediaFiles;
            matcher=matcher.trim();
            String query = matcher;
            // The regex runs on lowercased names without spaces, so it is built the same way.
            String patternString = toLazyRegex(query.toLowerCase().replaceAll(" ",""));
            // SQLite LIKE ignores ASCII case by default, so "%home%" also keeps "My Home.mp3". The
            // toLowerCase call changes only the column name in the SQL text, not the stored
            // values. The music condition and the LIKE must both hold.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 and " + MediaStore.Audio.Media.DISPLAY_NAME.toLowerCase() + " LIKE ?";
            String[] projection = new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST,
            };
            String[] selections = new String[1];
            // The trimmed text is used both as the LIKE substring and, lowercased and without
            // spaces, through toLazyRegex as a regex. Regex metacharacters in it keep their regex
            // meaning.
            selections[0] = "%" + matcher + "%";
            // The LIKE argument keeps inner spaces, so text such as "my ho" reaches the regex only
            // for names whose stored text contains "my ho" with its space.
            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selections,
                    null
            );
            cur=cursor;
            // For plain text without [ this is 0, so the term below is the whole regex match.
            // Example: "home" on "myhome.mp3" gives st 2 and en 6, so the term is "home". It is
            // found at 3 in "my home.mp3", so the offsets become 3 and 7.
            int matcheNeeded = matcher.length()-matcher.replaceAll("\\[","").length();
            if(cursor!=null){
                int cnt = 0;
                while(cursor.moveToNext()){
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String id = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID));
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    String aid = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String year = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.YEAR));
                    String duration = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if(Utils.isBlank(displayName) || Utils.isBlank(id)) continue;
                    String matchFile = displayName.toLowerCase().replaceAll(" ","");
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher patternMatcher = pattern.matcher(matchFile);
                    if (patternMatcher.find()) {
                        // As in searchAudio, the sixth match stops the loop, so at most five files
                        // come back.
                        if(cnt++ >= 5) break;
                        int st = patternMatcher.start();
                        int en = patternMatcher.end();
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setSize(size);
                        mediaFile.setArtist(Utils.isBlank(artist) ? "NA" : artist);
                        mediaFile.setYear(Utils.isBlank(year) ? "NA" : year);
                        mediaFile.setTitle(displayName);
                        mediaFile.setPath(data);
                        mediaFile.setAlbumId(Utils.isBlank(aid) ? "-1" : aid);
                        mediaFile.setMatchStart(st);
                        mediaFile.setMatchEnd(en);
                        try{
                            // Duration is read as milliseconds and shown as minutes:seconds
                            // without padding. When it is null or not a number, the file is kept
                            // without a duration.
                            long time = Long.valueOf(duration) / 1000;
                            long minute = time/60;
                            long sec = time % 60;
                            mediaFile.setDuration(minute + ":" + sec);
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                        try {
                            String term = null;
                            // With no classes in the text, matcheNeeded is 0 and this branch is
                            // skipped, so the term is the span from st to en.
                            if((en-st)!=matcheNeeded && matcheNeeded > 0) {
                                term = matchFile.substring((en - matcheNeeded), en);
                            } else {
                                term = matchFile.substring(st, en);
                            }
                            int startIdx = displayName.toLowerCase().indexOf(term);
                            int endIdx = startIdx + term.length();
                            if(startIdx > 0){
                                mediaFile.setMatchStart(startIdx);
                            }
                            if(startIdx >= 0 && endIdx > 0){
                                mediaFile.setMatchEnd(endIdx);
                            }

                        }catch(Exception ex){
                            ex.getMessage();
                        }
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }catch (Exception ex){
            Utils.logException(ex, true);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }

        return mediaFiles;
    }

    /**
     * A keypad search over the video store. It takes the same steps as searchAudio, with three
     * differences: the pattern must be longer than 13 characters, the filter has no music flag,
     * and rows are skipped when the name or the file path is blank.
     */
    public List<MediaFile> searchVideo(String matchStmt){
        List<MediaFile> mediaFiles = new ArrayList<>();
        Cursor cur = null;
        try {
            if(Utils.isBlank(matchStmt) || matchStmt.length() <= 13) return mediaFiles;
            String matcher = null;
            if(matchStmt.startsWith("^")){
                matcher = matchStmt.replace("^",".*");
            }else{
                matcher = matchStmt;
            }
            // The lazy tail keeps the match end right after the last class character, which the
            // offset mapping below relies on.
            if(!matcher.endsWith(".*?")) matcher += ".*?";
            int selCnt = 0;
            String selection = null;
            String[] selections = new String[5];
            // Pre-filter by the digit and the letters of the first keypad key in the pattern
            if(matcher.startsWith(".*[2")){
                selections[selCnt++] = "%2%";
                selections[selCnt++] = "%a%";
                selections[selCnt++] = "%b%";
                selections[selCnt++] = "%c%";
                selections[selCnt++] = "%c%";
            }else if(matcher.startsWith(".*[3")){
                selections[selCnt++] = "%3%";
                selections[selCnt++] = "%d%";
                selections[selCnt++] = "%e%";
                selections[selCnt++] = "%f%";
                selections[selCnt++] = "%f%";
            }else if(matcher.startsWith(".*[4")){
                selections[selCnt++] = "%4%";
                selections[selCnt++] = "%g%";
                selections[selCnt++] = "%h%";
                selections[selCnt++] = "%i%";
                selections[selCnt++] = "%i%";
            }else if(matcher.startsWith(".*[5")){
                selections[selCnt++] = "%5%";
                selections[selCnt++] = "%j%";
                selections[selCnt++] = "%k%";
                selections[selCnt++] = "%l%";
                selections[selCnt++] = "%l%";
            }else if(matcher.startsWith(".*[6")){
                selections[selCnt++] = "%6%";
                selections[selCnt++] = "%m%";
                selections[selCnt++] = "%n%";
                selections[selCnt++] = "%o%";
                selections[selCnt++] = "%o%";
            }else if(matcher.startsWith(".*[7")){
                selections[selCnt++] = "%7%";
                selections[selCnt++] = "%p%";
                selections[selCnt++] = "%q%";
                selections[selCnt++] = "%r%";
                selections[selCnt++] = "%s%";
            }else if(matcher.startsWith(".*[8")){
                selections[selCnt++] = "%8%";
                selections[selCnt++] = "%t%";
                selections[selCnt++] = "%u%";
                selections[selCnt++] = "%v%";
                selections[selCnt++] = "%v%";
            }else if(matcher.startsWith(".*[9")){
                selections[selCnt++] = "%9%";
                selections[selCnt++] = "%w%";
                selections[selCnt++] = "%x%";
                selections[selCnt++] = "%y%";
                selections[selCnt++] = "%z%";
            }
            String patternString = matcher;
            // The five clauses are only ORed, so a video row passes when its name contains any of
            // the five bound values.
            selection  = MediaStore.Video.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Video.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Video.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Video.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Video.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? ";
            // No _ID or album column is read for videos. The file path in DATA is what identifies
            // a result.
            String[] projection = new String[] {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.ARTIST,
            };
            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selections,
                    null
            );
            cur=cursor;
            // Counts the [ characters of the rewritten pattern. Only ^ was changed, so this equals
            // the count in the caller's pattern.
            int matcheNeeded=matcher.length()-matcher.replaceAll("\\[","").length();
            if(cursor!=null){
                int cnt = 0;
                while(cursor.moveToNext()){
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
                    String artist = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.ARTIST));
                    String duration = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Here a blank file path, rather than a blank id, is what skips a row.
                    if(Utils.isBlank(displayName) || Utils.isBlank(data)) continue;
                    String matchFile=displayName.toLowerCase().replaceAll(" ","");
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher patternMatcher = pattern.matcher(matchFile);
                    if (patternMatcher.find()) {
                        // Matches after the fifth end the loop, so at most five videos come back.
                        if(cnt++ >= 5) break;
                        int st = patternMatcher.start();
                        int en = patternMatcher.end();
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setTitle(displayName);
                        mediaFile.setPath(data);
                        // A blank size is stored as "0" for videos, and a blank artist as "NA".
                        mediaFile.setSize(Utils.isBlank(size) ? "0" : size);
                        mediaFile.setArtist(Utils.isBlank(artist) ? "NA" : artist);
                        mediaFile.setMatchStart(st);
                        mediaFile.setMatchEnd(en);
                        try{
                            long time = Long.valueOf(duration) / 1000;
                            long minute = time/60;
                            long sec = time % 60;
                            mediaFile.setDuration(minute + ":" + sec);
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                        try {
                            String term = null;
                            // The term is the class-matched tail when a leading .* makes the match
                            // longer, and otherwise the whole span. It is then located in the
                            // spaced, lowercased name.
                            if((en-st)!=matcheNeeded && matcheNeeded > 0) {
                                term = matchFile.substring((en - matcheNeeded), en);
                            } else {
                                term = matchFile.substring(st, en);
                            }
                            int startIdx = displayName.toLowerCase().indexOf(term);
                            int endIdx = startIdx + term.length();
                            if(startIdx > 0){
                                mediaFile.setMatchStart(startIdx);
                            }
                            if(startIdx >= 0 && endIdx > 0){
                                mediaFile.setMatchEnd(endIdx);
                            }

                        }catch(Exception ex){
                            ex.getMessage();
                        }
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }catch (Exception ex){
            Utils.logException(ex, true);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return mediaFiles;
    }

    /**
     * Returns up to five videos whose names contain the typed text, with spaces and case ignored
     * by the regex. Text shorter than 3 characters, counted before trim, gives an empty list.
     */
    public List<MediaFile> searchVideoContaining(String matchStmt){
        List<MediaFile> mediaFiles = new ArrayList<>();
        Cursor cur = null;
        try {
            if(Utils.isBlank(matchStmt) || matchStmt.length() < 3) return mediaFiles;
            String matcher = matchStmt.trim();
            // The regex runs on lowercased names without spaces, so it is built the same way.
            String patternString = toLazyRegex(matcher.toLowerCase().replaceAll(" ",""));
            // There is no music flag for videos, so the single LIKE is the whole filter.
            String selection = MediaStore.Video.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? ";
            String[] selections = new String[1];
            selections[0] = "%" + matcher + "%";
            String[] projection = new String[] {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.ARTIST,
            };
            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selections,
                    null
            );
            cur=cursor;
            // Trims the caller's text again, so this counts [ in the same string as matcher. Plain
            // text gives 0.
            int matcheNeeded=matchStmt.trim().length()-matchStmt.trim().replaceAll("\\[","").length();
            if(cursor!=null){
                int cnt = 0;
                while(cursor.moveToNext()){
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
                    String artist = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.ARTIST));
                    String duration = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
                    if(Utils.isBlank(displayName) || Utils.isBlank(data)) continue;
                    String matchFile=displayName.toLowerCase().replaceAll(" ","");
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher patternMatcher = pattern.matcher(matchFile);
                    if (patternMatcher.find()) {
                        // At most five videos are returned. The sixth match breaks the loop.
                        if(cnt++ >= 5) break;
                        int st = patternMatcher.start();
                        int en = patternMatcher.end();
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setTitle(displayName);
                        mediaFile.setPath(data);
                        // A blank size becomes "0" and a blank artist becomes "NA", as in
                        // searchVideo.
                        mediaFile.setSize(Utils.isBlank(size) ? "0" : size);
                        mediaFile.setArtist(Utils.isBlank(artist) ? "NA" : artist);
                        mediaFile.setMatchStart(st);
                        mediaFile.setMatchEnd(en);
                        try{
                            long time = Long.valueOf(duration) / 1000;
                            long minute = time/60;
                            long sec = time % 60;
                            mediaFile.setDuration(minute + ":" + sec);
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                        try {
                            String term = null;
                            // For plain text the term is the full match. A term that spans a
                            // removed space is not found, and the regex offsets stay.
                            if((en-st)!=matcheNeeded && matcheNeeded > 0) {
                                term = matchFile.substring((en - matcheNeeded), en);
                            } else {
                                term = matchFile.substring(st, en);
                            }
                            int startIdx = displayName.toLowerCase().indexOf(term);
                            int endIdx = startIdx + term.length();
                            if(startIdx > 0){
                                mediaFile.setMatchStart(startIdx);
                            }
                            if(startIdx >= 0 && endIdx > 0){
                                mediaFile.setMatchEnd(endIdx);
                            }

                        }catch(Exception ex){
                            ex.getMessage();
                        }
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }catch (Exception ex){
            Utils.logException(ex, true);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }

        return mediaFiles;
    }

    /**
     * A keypad search over the image store, with the same 13-character limit and LIKE pre-filter
     * as searchVideo. It returns up to five images, with the MIME type in place of an artist and
     * no duration.
     */
    public List<MediaFile> searchImages(String matchStmt){
        List<MediaFile> mediaFiles = new ArrayList<>();
        Cursor cur = null;
        try {
            if(Utils.isBlank(matchStmt) || matchStmt.length() <= 13) return mediaFiles;
            String matcher = null;
            if(matchStmt.startsWith("^")){
                matcher = matchStmt.replace("^",".*");
            }else{
                matcher = matchStmt;
            }
            // The lazy tail is appended once, so the match end marks the last class character.
            if(!matcher.endsWith(".*?")) matcher += ".*?";
            int selCnt = 0;
            String selection = null;
            String[] selections = new String[5];
            // Pre-filter by the digit and the letters of the first keypad key in the pattern
            if(matcher.startsWith(".*[2")){
                selections[selCnt++] = "%2%";
                selections[selCnt++] = "%a%";
                selections[selCnt++] = "%b%";
                selections[selCnt++] = "%c%";
                selections[selCnt++] = "%c%";
            }else if(matcher.startsWith(".*[3")){
                selections[selCnt++] = "%3%";
                selections[selCnt++] = "%d%";
                selections[selCnt++] = "%e%";
                selections[selCnt++] = "%f%";
                selections[selCnt++] = "%f%";
            }else if(matcher.startsWith(".*[4")){
                selections[selCnt++] = "%4%";
                selections[selCnt++] = "%g%";
                selections[selCnt++] = "%h%";
                selections[selCnt++] = "%i%";
                selections[selCnt++] = "%i%";
            }else if(matcher.startsWith(".*[5")){
                selections[selCnt++] = "%5%";
                selections[selCnt++] = "%j%";
                selections[selCnt++] = "%k%";
                selections[selCnt++] = "%l%";
                selections[selCnt++] = "%l%";
            }else if(matcher.startsWith(".*[6")){
                selections[selCnt++] = "%6%";
                selections[selCnt++] = "%m%";
                selections[selCnt++] = "%n%";
                selections[selCnt++] = "%o%";
                selections[selCnt++] = "%o%";
            }else if(matcher.startsWith(".*[7")){
                selections[selCnt++] = "%7%";
                selections[selCnt++] = "%p%";
                selections[selCnt++] = "%q%";
                selections[selCnt++] = "%r%";
                selections[selCnt++] = "%s%";
            }else if(matcher.startsWith(".*[8")){
                selections[selCnt++] = "%8%";
                selections[selCnt++] = "%t%";
                selections[selCnt++] = "%u%";
                selections[selCnt++] = "%v%";
                selections[selCnt++] = "%v%";
            }else if(matcher.startsWith(".*[9")){
                selections[selCnt++] = "%9%";
                selections[selCnt++] = "%w%";
                selections[selCnt++] = "%x%";
                selections[selCnt++] = "%y%";
                selections[selCnt++] = "%z%";
            }
            String patternString = matcher;
            // Images need a name containing one of the five bound values. There is no other
            // condition.
            selection  = MediaStore.Images.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Images.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Images.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Images.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? or " +
                    MediaStore.Images.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? ";
            // The MIME_TYPE column is read so that it can fill the artist field below.
            String[] projection = new String[] {
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
            };
            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selections,
                    null
            );
            cur=cursor;
            // This is the number of bracket classes, which equals the number of name characters
            // they match.
            int matcheNeeded=matcher.length()-matcher.replaceAll("\\[","").length();
            if(cursor!=null){
                int cnt = 0;
                while(cursor.moveToNext()){
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String type = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    // Rows with a blank name or path are skipped and do not count toward five.
                    if(Utils.isBlank(displayName) || Utils.isBlank(data)) continue;
                    String matchFile = displayName.toLowerCase().replaceAll(" ","");
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher patternMatcher = pattern.matcher(matchFile);
                    if (patternMatcher.find()) {
                        // At most five images are kept.
                        if(cnt++ >= 5) break;
                        int st = patternMatcher.start();
                        int en = patternMatcher.end();
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setTitle(displayName);
                        mediaFile.setPath(data);
                        // The size is stored as read, which can be null, unlike the "0" default in
                        // the video searches.
                        mediaFile.setSize(size);
                        // For images the artist field holds the MIME type.
                        mediaFile.setArtist(type);
                        mediaFile.setMatchStart(st);
                        mediaFile.setMatchEnd(en);
                        try {
                            String term = null;
                            // As in the other searches, a match longer than the class count uses
                            // the last matcheNeeded characters as the term.
                            if((en-st)!=matcheNeeded && matcheNeeded > 0) {
                                term = matchFile.substring((en - matcheNeeded), en);
                            } else {
                                term = matchFile.substring(st, en);
                            }
                            int startIdx = displayName.toLowerCase().indexOf(term);
                            int endIdx = startIdx + term.length();
                            if(startIdx > 0){
                                mediaFile.setMatchStart(startIdx);
                            }
                            if(startIdx >= 0 && endIdx > 0){
                                mediaFile.setMatchEnd(endIdx);
                            }

                        }catch(Exception ex){
                            ex.getMessage();
                        }
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }catch (Exception ex){
            Utils.logException(ex, true);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return mediaFiles;
    }

    /**
     * Returns up to five images whose names contain the typed text. The regex ignores spaces and
     * case. Text shorter than 3 characters, counted before trim, gives an empty list.
     */
    public List<MediaFile> searchImagesContaining(String matchStmt){
        List<MediaFile> mediaFiles = new ArrayList<>();
        Cursor cur = null;
        try {
            if(Utils.isBlank(matchStmt) || matchStmt.length() < 3) return mediaFiles;
            matchStmt=matchStmt.trim();
            String matcher = matchStmt;
            // The regex runs on lowercased names without spaces, so it is built the same way.
            String patternString = toLazyRegex(matcher.toLowerCase().replaceAll(" ",""));
            // This single LIKE is the only SQL filter. Case is left to LIKE's default ASCII
            // folding.
            String selection = MediaStore.Images.Media.DISPLAY_NAME.toLowerCase() + " LIKE ? ";
            String[] selections = new String[1];
            selections[0] = "%" + matcher + "%";
            String[] projection = new String[] {
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
            };
            Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selections,
                    null
            );
            cur=cursor;
            // matchStmt is already trimmed here, so the second trim changes nothing. Plain text
            // yields 0.
            int matcheNeeded=matchStmt.trim().length()-matchStmt.trim().replaceAll("\\[","").length();
            if(cursor!=null){
                int cnt = 0;
                while(cursor.moveToNext()){
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String data = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    String size = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String type = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    if(Utils.isBlank(displayName) || Utils.isBlank(data)) continue;
                    String matchFile=displayName.toLowerCase().replaceAll(" ","");
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher patternMatcher = pattern.matcher(matchFile);
                    if (patternMatcher.find()) {
                        // The sixth matching image ends the loop.
                        if(cnt++ >= 5) break;
                        int st = patternMatcher.start();
                        int en = patternMatcher.end();
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setTitle(displayName);
                        mediaFile.setPath(data);
                        mediaFile.setSize(size);
                        // The MIME type goes into the artist field, as in searchImages.
                        mediaFile.setArtist(type);
                        mediaFile.setMatchStart(st);
                        mediaFile.setMatchEnd(en);
                        try {
                            String term = null;
                            // A class count of 0 skips this branch, and the term is the whole
                            // match.
                            if((en-st)!=matcheNeeded && matcheNeeded > 0) {
                                term = matchFile.substring((en - matcheNeeded), en);
                            } else {
                                term = matchFile.substring(st, en);
                            }
                            int startIdx = displayName.toLowerCase().indexOf(term);
                            int endIdx = startIdx + term.length();
                            if(startIdx > 0){
                                mediaFile.setMatchStart(startIdx);
                            }
                            if(startIdx >= 0 && endIdx > 0){
                                mediaFile.setMatchEnd(endIdx);
                            }

                        }catch(Exception ex){
                            ex.getMessage();
                        }
                        mediaFiles.add(mediaFile);
                    }
                }
            }
        }catch (Exception ex){
            Utils.logException(ex, true);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }

        return mediaFiles;
    }


    /**
     * Apart from the lazy tail, the text is used as a regex unchanged, so a dot in "song.mp3"
     * matches any character and brackets form classes. Example: "home" becomes "home.*?".
     */
    private String toLazyRegex(String matcher){
        if(!matcher.endsWith(".*?")) matcher += ".*?";
        return matcher;
    }

    /**
     * A content Uri through the FileProvider from Android 7 on, where a file:// Uri may not leave
     * the app, and the plain file Uri before.
     */
    private Uri fileUri(File file) {
        // The authority string has to match a FileProvider the app declares. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths, and the
        // callers catch and log that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.bj.quickfinder.provider", file) : Uri.fromFile(file);
    }

    public void playAudio(String path) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File mediaFile = new File(path);
            Uri contentUri = fileUri(mediaFile);
            intent.setDataAndType(contentUri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This call runs before startActivity, so it happens even when no player is found.
            ActionLauncher.markMusicOpened(activity);
            activity.startActivity(intent);
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    public void playVideo(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Same read grant for the player as playAudio.
            File mediaFile = new File(path);
            Uri contentUri = fileUri(mediaFile);
            intent.setDataAndType(contentUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Called before startActivity, so it runs even if the launch then throws.
            ActionLauncher.markVideoOpened(activity);
            activity.startActivity(intent);
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }


    public void viewImage(String path) {
        try {
            File file = new File(path);
            Uri uri = fileUri(file);
            Intent intent = new Intent();
            // setFlags replaces the flags of the new intent, which leaves only the read grant set.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            // This runs before startActivity and is not undone if the launch fails.
            ActionLauncher.markImageOpened(activity);
            activity.startActivity(intent);
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    /**
     * Offers the image through a chooser titled "Set as:" to apps that accept ACTION_ATTACH_DATA
     * for images. If no app accepts it, the exception is logged.
     */
    public void setAsWallpaper(String path) {
        try {
            File file = new File(path);

            Uri uri = fileUri(file);

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            activity.startActivity(Intent.createChooser(intent, "Set as:"));
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    /**
     * Renames path/oldName to path/newName when the write-storage check passes and external
     * storage exists, and returns whether renameTo succeeded. The finally block shows a toast for
     * the outcome in every case, including a failed check or an exception.
     */
    public boolean renameFile(String path, String oldName, String newName) {
        boolean isRenamed = false;
        try {
            PermissionHelper permissionHelper = new PermissionHelper(activity);
            if(permissionHelper.checkWriteStoragePermission()) {
                File sd = Environment.getExternalStorageDirectory();
                if(sd.exists()) {
                    File from = new File(path, oldName);
                    File to = new File(path, newName);
                    if (from.exists()) {
                        // renameTo returns false rather than throwing on most failures, and that
                        // false leads to the failure toast.
                        isRenamed = from.renameTo(to);

                        // Both scan broadcasts go out whenever the old file existed, even when
                        // renameTo returned false. They ask the media scanner to look at the old
                        // path and the new path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(from));
                        activity.sendBroadcast(intent);

                        Intent newIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to));
                        activity.sendBroadcast(newIntent);
                    }
                }
            }
        } catch(Exception ex) {
            Utils.logException(ex, true);
        } finally {
            if(isRenamed){
                Toast.makeText(activity, "The File is renamed", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, "Sorry we are not able to perform this action", Toast.LENGTH_SHORT).show();
            }
        }
        return isRenamed;
    }

    /**
     * Asks for confirmation and, on yes, deletes the file when the write-storage check passes and
     * external storage exists. The outer try covers only building and showing the dialog. The
     * click handler runs later, outside it.
     */
    public void deleteFile(final String path) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Delete")
                    .setMessage("Do you really want to remove?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PermissionHelper permissionHelper = new PermissionHelper(activity);
                            if(permissionHelper.checkWriteStoragePermission()){
                                File sd = Environment.getExternalStorageDirectory();
                                if(sd.exists()) {
                                    File file = new File(path);
                                    // File.delete reports failure as false, which leads to the
                                    // failure toast.
                                    if (file.delete()) {
                                        // After a successful delete, the scan request for the old
                                        // path lets the scanner see that the file is gone.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.fromFile(file));
                                        activity.sendBroadcast(intent);
                                        Toast.makeText(activity, "Deleted the file", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(activity, "Sorry we are not able to perform this action", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            // The Activity is finished after every yes, whether the delete
                            // succeeded, failed or was skipped by the checks. Choosing no leaves
                            // it open.
                            activity.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    /**
     * Sends the file through a share chooser when it exists. A missing file does nothing, with no
     * toast or log.
     */
    public void shareFile(String path, String mediaType) {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            File file = new File(path);
            if(file.exists()) {
                // Any other mediaType leaves the type unset. A null one makes the string switch
                // throw NullPointerException, which is logged.
                switch (mediaType){
                    case "image":
                        share.setType("image/*");
                        break;
                    case "music":
                        share.setType("audio/*");
                        break;
                    case "video":
                        share.setType("video/*");
                        break;
                }
                // A file:// Uri may not leave the app from Android 7 on, so it is shared through the
                // FileProvider there, with the read grant for the receiving app.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.bj.quickfinder.provider", file) : Uri.parse( "file://" + file.getAbsolutePath() );
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the receiving app. The read grant flag goes with
                // the chosen intent.
                activity.startActivity(Intent.createChooser(share, "Share audio File"));
            }
        } catch(Exception ex) {
            Utils.logException(ex, true);
        }
    }

    /**
     * Makes the file the default alarm when setFor is true, and otherwise the default ringtone,
     * once the write-settings check passes and the user confirms. If the check fails, nothing is
     * shown.
     */
    public void setRingtone(String path, final boolean setFor) {
        try {
            PermissionHelper permissionHelper = new PermissionHelper(activity);
            if (permissionHelper.checkWriteSettingsPermission()) {
                new AlertDialog.Builder(activity)
                        .setTitle((setFor ? "Set us Alarm" : "Set us Ringtone"))
                        .setMessage((setFor ? "Do you really want to change your alarm?" : "Do you really want to change your ringtone?"))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                File file = new File(path);
                                // The scan request is only sent. The lookup below does not wait
                                // for it, so a file not yet in the store gets a row inserted here.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                                activity.sendBroadcast(intent);
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                if(setFor) {
                                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                } else {
                                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                }
                                // Clearing the music flag keeps the row out of searchAudio and
                                // searchAudioContaining, whose filters require IS_MUSIC != 0.
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                                // Chooses the internal or external audio table from the file's
                                // path.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                                // An existing store row for this path is updated in place to carry
                                // the alarm or ringtone flags (deleting it would delete the file
                                // too); only a file the store does not hold yet gets a new row.
                                // That row's Uri is what becomes the system default below.
                                Uri newUri;
                                // Finds an existing row by exact absolute path. Only its _ID is
                                // read, to build the row's Uri.
                                Cursor row = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
                                if (row != null && row.moveToFirst()) {
                                    newUri = ContentUris.withAppendedId(uri, row.getLong(0));
                                    activity.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
                                } else {
                                    newUri = activity.getContentResolver().insert(uri, values);
                                }
                                if (row != null) {
                                    row.close();
                                }
                                if(setFor) {
                                    // The alarm or ringtone type follows setFor, matching the flag
                                    // set in the values above.
                                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, newUri);
                                    Toast.makeText(activity, "Your Alarm is changed", Toast.LENGTH_SHORT).show();
                                } else {
                                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri);
                                    Toast.makeText(activity, "Your Ringtone is changed", Toast.LENGTH_SHORT).show();
                                }

                            }

                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

    /**
     * Shows a dialog with the name, path and size, plus a fourth value passed as duration, which
     * is either an artist or a prefixed image type. Any failure, such as a null duration, is
     * logged and no dialog appears.
     */
    public void showProperties(String path, String name, String size, String duration) {

        try {
            double sizeInByte = 0;
            String sizeString = null;
            try{
                // Example: "5242880" gives 5.00 MB and shows "5.00 MB (5,242,880.00 bytes)".
                // "524288" gives ".50 MB" because the pattern has no required integer digit.
                // Separators follow the default locale.
                sizeInByte = Double.valueOf(size);
                DecimalFormat df = new DecimalFormat("#,###.00");
                double sizeInMb = (sizeInByte/1024)/1024;
                sizeString = df.format(sizeInMb) + " MB (" + df.format(sizeInByte) + " bytes)";
            }catch (Exception ex){
                Utils.logException(ex, false);
                // A null or non-numeric size shows "0 bytes" instead of stopping the dialog.
                sizeString = "0 bytes";
            }

            final Dialog dialog = new Dialog(activity);
            // The layout must hold the views looked up below. A missing one gives null, setText
            // then throws, and the exception is logged.
            dialog.setContentView(R.layout.properties);

            TextView nameTView = (TextView)dialog.findViewById(R.id.propNameId);
            nameTView.setText(name);

            // Each value goes to the view its id names: the duration argument fills the artist
            // view, the path fills the path view and the size text fills the size view.
            TextView pathTView = (TextView)dialog.findViewById(R.id.propArtistId);
            // A prefixed value carries the image type instead of an artist
            if(duration.startsWith("TOK@#_")){
                TextView propHeader = (TextView)dialog.findViewById(R.id.propArtistHeaderId);
                propHeader.setText("Image Type");
                // substring(6) drops the six-character prefix and keeps only the type text.
                pathTView.setText(duration.substring(6));
            }else{
                pathTView.setText(duration);
            }

            TextView locTView = (TextView)dialog.findViewById(R.id.propPathId);
            locTView.setText(path);

            TextView timeTView = (TextView)dialog.findViewById(R.id.propSizeId);
            timeTView.setText(sizeString);

            dialog.show();
        } catch (Exception ex) {
            Utils.logException(ex, true);
        }
    }

}

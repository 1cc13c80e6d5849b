/*
 * Shows combined search results in a RecyclerView: row N holds item N of each of five lists (apps,
 * contacts, music, videos, images), each in its own slot of one shared layout. The lists come from
 * the UserSettings given to the constructor. getItemCount records their sizes and the empty flag,
 * and bindHolder relies on those values, so counting must precede binding, as RecyclerView
 * ensures. Binding copies each item's data into tags on its image view. Taps read the tags back to
 * launch, call, play or open the item, and long presses build a Main2Activity intent and hand it
 * to ActionLauncher. The bind and every handler log exceptions rather than letting them propagate.
 */
package com.bj.quickfinder.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.quickfinder.Main2Activity;
import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.ActionLauncher;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.apps.MediaManager;
import com.bj.quickfinder.f.TextDrawable;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.settings.ThemeStyler;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.ContactInfo;
import com.quickfinder.bean.MediaFile;
import com.quickfinder.bean.UserSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter {
    /**
     * Sizes of the five lists as last read by getItemCount; bindHolder uses them to choose which
     * slots a row shows.
     */
    private int appCount = 0, contactCount = 0, musicCount = 0, videoCount = 0, imageCount = 0;
    /**
     * Set by getItemCount when all five lists are null or empty; then bindHolder shows only the
     * no-result text.
     */
    private boolean empty = false;
    private List<AppEntry> appItems = null;
    private List<ContactInfo> contactItems;
    /**
     * contactActions, pinStore and mediaActions are created once per adapter and shared by the
     * handlers of every row.
     */
    private ContactManager contactActions = null;
    private AppSettings pinStore = null;
    private List<MediaFile> musicItems, videoItems, imageItems;
    private MediaManager mediaActions = null;
    private Activity activity;

    public SearchResultsAdapter(Activity activity, UserSettings userSettings) {
        super();
        this.activity = activity;
        this.mediaActions = new MediaManager(activity);
        this.contactActions = new ContactManager(activity);
        this.pinStore = new AppSettings(activity);

        // A null userSettings leaves all five lists null, which getItemCount counts as zero.
        // FavoritesAdapter builds one this way only to reach openContactDetail, which uses the
        // managers and none of the lists.
        if(userSettings != null) {
            this.appItems = userSettings.getApps();
            this.contactItems = userSettings.getContacts();

            this.musicItems = userSettings.getMusic();
            this.videoItems = userSettings.getVideos();
            this.imageItems = userSettings.getImages();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResultHolder) holder, position);
    }

    public ResultHolder createHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        LayoutInflater li = LayoutInflater.from(context);
        // Every row uses adapter_all_items whatever the viewType; it is inflated unattached since
        // RecyclerView attaches it.
        View view = li.inflate(R.layout.adapter_all_items, parent, false);
        return new ResultHolder(view);
    }
//********************************************
public void bindHolder(ResultHolder holder, final int position) {
    // One try covers the whole row. An exception in one slot, such as a non-numeric album id,
    // skips every slot after it in that row; it is logged and the row stays partly bound.
    try {
        // Holders are recycled, so all eleven views are hidden first, and each slot below shows
        // its own pair again only when its list has an item at this position.
        holder.noResultText.setVisibility(View.GONE);
        holder.appIcon.setVisibility(View.GONE);
        holder.appLabel.setVisibility(View.GONE);
        holder.contactImage.setVisibility(View.GONE);
        holder.contactName.setVisibility(View.GONE);
        holder.musicImage.setVisibility(View.GONE);
        holder.musicTitle.setVisibility(View.GONE);
        holder.videoImage.setVisibility(View.GONE);
        holder.videoTitle.setVisibility(View.GONE);
        holder.imageThumb.setVisibility(View.GONE);
        holder.imageTitle.setVisibility(View.GONE);

        if (empty) {
            holder.noResultText.setVisibility(View.VISIBLE);
            int keysColor = ThemeStyler.getKeysColor(activity);
            holder.noResultText.setTextColor(ContextCompat.getColor(activity, keysColor));
        } else {
            // The slot depends only on this position: with 2 apps, rows 2 to 4 leave the app slot
            // hidden while other slots may still fill.
            if (appCount > 0 && position < appCount) {
                holder.appIcon.setVisibility(View.VISIBLE);
                holder.appLabel.setVisibility(View.VISIBLE);
                String appPackage = appItems.get(position).getPackageName();
                String appName = appItems.get(position).getAppLabel();
                Drawable appDrawable = appItems.get(position).getIcon();
                // The match range is passed with the full label to ThemeStyler.highlightText,
                // which styles that part of the text.
                int startIndex = appItems.get(position).getMatchStart();
                int endIndex = appItems.get(position).getMatchEnd();
                holder.appIcon.setImageDrawable(appDrawable);
                // Only the package name is tagged; launchApp and openAppDetail both read it back
                // from mainTag.
                holder.appIcon.setTag(R.string.mainTag, appPackage);
                ThemeStyler.highlightText(holder.appLabel, activity, startIndex, endIndex, appName);
                // Selecting the label lets a marquee-ellipsized TextView scroll; it has no visible
                // effect unless the layout sets marquee.
                holder.appLabel.setSelected(true);

                holder.appIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchApp(v);
                    }
                });
                holder.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openAppDetail(v);
                        return true; //Consume long click
                    }
                });
            }

            //Check if contact available
            if (contactCount > 0 && position < contactCount) {
                holder.contactImage.setVisibility(View.VISIBLE);
                holder.contactName.setVisibility(View.VISIBLE);
                String contactDisplay = contactItems.get(position).getName();
                String contactImagePath = contactItems.get(position).getPhotoUri();
                String contactPhoneNumber = contactItems.get(position).getNumber();
                long contactId = contactItems.get(position).getContactId();
                boolean isFavorite = contactItems.get(position).isFavorite();
                String contactLookUp = contactItems.get(position).getLookupKey();
                int startIndex = contactItems.get(position).getMatchStart();
                int endIndex = contactItems.get(position).getMatchEnd();

                if (!Utils.isBlank(contactImagePath)) {
                    ImageView image = holder.contactImage;

                    Glide.with(activity)
                    .load(Uri.parse(contactImagePath))
                    .override(80, 80)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(activity)})
                    .into(image);
                } else {
                    // A contact with neither a photo nor a name shows no avatar, not the one the
                    // recycled image view showed for an earlier row.
                    if (!Utils.isBlank(contactDisplay)) {
                        // Up to two leading characters of the name as placeholder avatar
                        String alpha = contactDisplay.substring(0, Math.min(2, contactDisplay.length()));
                        TextDrawable drawable = new TextDrawable(activity.getResources(), alpha);
                        holder.contactImage.setImageDrawable(drawable);
                    } else {
                        holder.contactImage.setImageDrawable(null);
                    }
                }
                ThemeStyler.highlightText(holder.contactName, activity, startIndex, endIndex, contactDisplay);
                holder.contactName.setSelected(true);

                // These tags feed callContact and openContactDetail. contactId is stored as a
                // boxed long and read back through toString. imagePath may be null here, which
                // openContactDetail tolerates.
                holder.contactImage.setTag(R.string.mainTag, contactPhoneNumber);
                holder.contactImage.setTag(R.string.contactName, contactDisplay);
                holder.contactImage.setTag(R.string.contactId, contactId);
                holder.contactImage.setTag(R.string.isFavorite, isFavorite);
                holder.contactImage.setTag(R.string.lookupId, contactLookUp);
                holder.contactImage.setTag(R.string.imagePath, contactImagePath);

                holder.contactImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callContact(v);
                    }
                });

                holder.contactImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openContactDetail(v);
                        return true; //Consume long click
                    }
                });
            }

            if (musicCount > 0 && position < musicCount) {
                holder.musicImage.setVisibility(View.VISIBLE);
                holder.musicTitle.setVisibility(View.VISIBLE);
                String music_title = this.musicItems.get(position).getTitle();
                ThemeStyler.highlightText(holder.musicTitle, activity, this.musicItems.get(position).getMatchStart(), this.musicItems.get(position).getMatchEnd(), music_title);
                holder.musicTitle.setSelected(true);

                // Path, title, size, artist, album id, year and duration are tagged for
                // openMusicDetail, which turns each into a string extra; playMusic needs only the
                // path.
                holder.musicImage.setTag(R.string.mainTag, this.musicItems.get(position).getPath());
                holder.musicImage.setTag(R.string.titleName, music_title);
                holder.musicImage.setTag(R.string.fileSize, this.musicItems.get(position).getSize());
                holder.musicImage.setTag(R.string.artist, this.musicItems.get(position).getArtist());
                holder.musicImage.setTag(R.string.albumId, this.musicItems.get(position).getAlbumId());
                holder.musicImage.setTag(R.string.yearId, this.musicItems.get(position).getYear());
                holder.musicImage.setTag(R.string.durationId, this.musicItems.get(position).getDuration());

                String albumId = this.musicItems.get(position).getAlbumId();
                Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
                Uri albumArt = ContentUris.withAppendedId(albumArtUri, Long.valueOf(albumId));

                ImageView image = holder.musicImage;

                // centerCrop fills the 80 by 80 target by trimming the art instead of letterboxing
                // it.
                Glide.with(activity)
                .load(albumArt)
                .override(80, 80)
                .centerCrop()
                .into(image);

                holder.musicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playMusic(v);
                    }
                });

                holder.musicImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openMusicDetail(v);
                        return true; //Consume long click
                    }
                });
            }

            if (videoCount > 0 && position < videoCount) {
                holder.videoImage.setVisibility(View.VISIBLE);
                holder.videoTitle.setVisibility(View.VISIBLE);
                String video_title = this.videoItems.get(position).getTitle();
                ThemeStyler.highlightText(holder.videoTitle, activity, this.videoItems.get(position).getMatchStart(), this.videoItems.get(position).getMatchEnd(), video_title);
                holder.videoTitle.setSelected(true);

                // Video tags match the music ones minus album id and year, the same set
                // openVideoDetail reads back.
                holder.videoImage.setTag(R.string.mainTag, this.videoItems.get(position).getPath());
                holder.videoImage.setTag(R.string.titleName, video_title);
                holder.videoImage.setTag(R.string.fileSize, this.videoItems.get(position).getSize());
                holder.videoImage.setTag(R.string.artist, this.videoItems.get(position).getArtist());
                holder.videoImage.setTag(R.string.durationId, this.videoItems.get(position).getDuration());

                String videoPath = this.videoItems.get(position).getPath();

                ImageView image = holder.videoImage;

                // Loaded through Glide from the file path as a file URI, with only the right-hand
                // corners rounded (radius 150, margin 0).
                Glide.with(activity)
                .load(Uri.fromFile(new File(videoPath)))
                .override(80, 80)
                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(activity, 150, 0, RoundedCornersTransformation.CornerType.RIGHT)})
                .into(image);

                holder.videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(v);
                    }
                });

                holder.videoImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openVideoDetail(v);
                        return true; //Consume long click
                    }
                });
            }

            if (imageCount > 0 && position < imageCount) {
                holder.imageThumb.setVisibility(View.VISIBLE);
                holder.imageTitle.setVisibility(View.VISIBLE);
                String pic_title = imageItems.get(position).getTitle();
                String pic_path = imageItems.get(position).getPath();
                String pic_size = imageItems.get(position).getSize();
                // The item's artist value is carried under the artist tag and forwarded unchanged
                // by openImageDetail.
                String pic_type = imageItems.get(position).getArtist();
                int startIndex = imageItems.get(position).getMatchStart();
                int endIndex = imageItems.get(position).getMatchEnd();

                 ImageView image = holder.imageThumb;

                // Same 80 by 80 target as the other slots, but all four corners are rounded with
                // radius 70.
                Glide.with(activity)
                .load(Uri.fromFile(new File(pic_path)))
                .override(80, 80)
                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(activity, 70, 0, RoundedCornersTransformation.CornerType.ALL)})
                .into(image);

                ThemeStyler.highlightText(holder.imageTitle, activity, startIndex, endIndex, pic_title);
                holder.imageTitle.setSelected(true);

                holder.imageThumb.setTag(R.string.mainTag, pic_path);
                holder.imageThumb.setTag(R.string.titleName, pic_title);
                holder.imageThumb.setTag(R.string.fileSize, pic_size);
                holder.imageThumb.setTag(R.string.artist, pic_type);

                holder.imageThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImage(v);
                    }
                });

                holder.imageThumb.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openImageDetail(v);
                        return true; //Consume long click
                    }
                });
            }
        }
    } catch (Exception e) {
        Utils.logException(e, true);
    }
}
//*************************************
    @Override
    public int getItemCount() {
        // Recomputed on every call, so bindHolder sees the lists' present sizes rather than those
        // seen at construction.
        appCount = (appItems != null) ? appItems.size() : 0;
        contactCount = (contactItems != null) ? contactItems.size() : 0;
        musicCount = (musicItems != null) ? musicItems.size() : 0;
        videoCount = (videoItems != null) ? videoItems.size() : 0;
        imageCount = (imageItems != null) ? imageItems.size() : 0;
        // Each row shows item N of every list, so the row count is the size of the longest list,
        // capped at 5: with apps 2 and contacts 7 it gives 5 rows, while contacts 5 through 6 are
        // never shown. An all-empty result still yields one row for the no-result message.
        int temp = Math.max(Math.max(appCount, contactCount), Math.max(musicCount, Math.max(videoCount, imageCount)));

        if (temp == 0) {
            empty = true;
            temp = 1;
        }
        // The cap comes after the empty check, so the no-result case still returns 1; a longest
        // list of 9 gives 5.
        return (temp >= 5) ? 5 : temp;
    }
//****************************************
    private void launchApp(View view) {
        try {
            // A missing tag throws on toString and is logged, so nothing is launched.
            String app_packageName = view.getTag(R.string.mainTag).toString();
            AppLauncher launcher = new AppLauncher(activity);
            launcher.launchApp(app_packageName);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Builds a Main2Activity intent with currentItem "app", the package name and its pinned state
     * from pinStore. The second argument to isPinned is true here and false for contacts, then
     * ActionLauncher starts it.
     */
    void openAppDetail(View view) {
        try {
            String app_packageName = view.getTag(R.string.mainTag).toString();
            Intent intent = new Intent(activity.getApplicationContext(), Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentItem", "app");
            intent.putExtra("appPackageName", app_packageName);
            intent.putExtra("isPinned", pinStore.isPinned(app_packageName, true));
            ActionLauncher.startAppDetail(activity, intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

//********************************************************************************
//Contact functions
//********************************************************************************
private void callContact(View view) {
    try {
        String contact_phoneNumber = view.getTag(R.string.mainTag).toString();
        String contact_Id = view.getTag(R.string.contactId).toString();
        //Call contact here
        this.contactActions.callNumber(contact_phoneNumber, contact_Id);
    } catch (Exception e) {
        Utils.logException(e, true);
    }
}

    /**
     * Reached both from this adapter's contact slot and from FavoritesAdapter, so it depends only
     * on the view's tags and the shared managers. Starred state, pinned state and email are looked
     * up fresh by contact id rather than read from tags. Extras use literal keys except the image
     * path, whose key is the imagePath resource string.
     */
    void openContactDetail(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentItem", "contact");
            intent.putExtra("mobileNumber", view.getTag(R.string.mainTag).toString());
            intent.putExtra("contactName", view.getTag(R.string.contactName).toString());
            // When the image path tag is null, as on FavoritesAdapter icons or for a contact
            // without a photo, toString throws. This inner catch lets the launch go on without
            // that extra instead of abandoning it.
            try {
                intent.putExtra(activity.getString(R.string.imagePath), view.getTag(R.string.imagePath).toString());
            } catch (Exception e) {
                // The image path is optional
            }
            String contact_id = view.getTag(R.string.contactId).toString();
            intent.putExtra("contactId", contact_id);
            intent.putExtra("isFavorite", this.contactActions.isStarred(contact_id));
            intent.putExtra("isPinned", pinStore.isPinned(contact_id, false));
            intent.putExtra("contactEmail", this.contactActions.getEmailForContact(contact_id));
            intent.putExtra("lookupKey", view.getTag(R.string.lookupId).toString());
            ActionLauncher.startContactDetail(activity, intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }
//**************************************************************************
//Music functions
//**************************************************************************
private void playMusic(View view) {
    try {
        String path = view.getTag(R.string.mainTag).toString();
        // The path is the one tagged under mainTag on the music image in bindHolder.
        this.mediaActions.playAudio(path);
    } catch (Exception e) {
        Utils.logException(e, true);
    }
}

    private void openMusicDetail(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentItem", "music");
            // Music, video and image detail extras are keyed by the text of the same string
            // resources used as tag keys, so the receiver must read them with those strings. Any
            // absent tag throws on toString and cancels the launch.
            intent.putExtra(activity.getString(R.string.mainTag), view.getTag(R.string.mainTag).toString());
            intent.putExtra(activity.getString(R.string.titleName), view.getTag(R.string.titleName).toString());
            intent.putExtra(activity.getString(R.string.fileSize), view.getTag(R.string.fileSize).toString());
            intent.putExtra(activity.getString(R.string.artist), view.getTag(R.string.artist).toString());
            intent.putExtra(activity.getString(R.string.albumId), view.getTag(R.string.albumId).toString());
            intent.putExtra(activity.getString(R.string.durationId), view.getTag(R.string.durationId).toString());
            intent.putExtra(activity.getString(R.string.yearId), view.getTag(R.string.yearId).toString());
            ActionLauncher.startMusicDetail(activity, intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

//*************************************************************************
//Video functions
//*************************************************************************
private void playVideo(View view) {
    try {
        String path = view.getTag(R.string.mainTag).toString();
        this.mediaActions.playVideo(path);
    } catch (Exception e) {
        Utils.logException(e, true);
    }
}

    private void openVideoDetail(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentItem", "video");
            // Same scheme as openMusicDetail, without the album id and year extras.
            intent.putExtra(activity.getString(R.string.mainTag), view.getTag(R.string.mainTag).toString());
            intent.putExtra(activity.getString(R.string.titleName), view.getTag(R.string.titleName).toString());
            intent.putExtra(activity.getString(R.string.fileSize), view.getTag(R.string.fileSize).toString());
            intent.putExtra(activity.getString(R.string.artist), view.getTag(R.string.artist).toString());
            intent.putExtra(activity.getString(R.string.durationId), view.getTag(R.string.durationId).toString());
            ActionLauncher.startVideoDetail(activity, intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }
//*******************************************************************************************
//Image functions
//*******************************************************************************************
private void openImage(View view) {
    try {
        String path = view.getTag(R.string.mainTag).toString();
        // The path is the one tagged under mainTag on the thumbnail in bindHolder.
        this.mediaActions.viewImage(path);
    } catch (Exception e) {
        Utils.logException(e, true);
    }
}

    private void openImageDetail(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentItem", "image");
            // Only path, title, size and artist exist as tags on the thumbnail, so these four are
            // all the extras this detail can carry.
            intent.putExtra(activity.getString(R.string.mainTag), view.getTag(R.string.mainTag).toString());
            intent.putExtra(activity.getString(R.string.titleName), view.getTag(R.string.titleName).toString());
            intent.putExtra(activity.getString(R.string.fileSize), view.getTag(R.string.fileSize).toString());
            intent.putExtra(activity.getString(R.string.artist), view.getTag(R.string.artist).toString());
            ActionLauncher.startImageDetail(activity, intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

//******************************************************************************
//The holder containing the views
//******************************************************************************
class ResultHolder extends RecyclerView.ViewHolder {
private TextView noResultText;
private ImageView appIcon;
private TextView appLabel;
private ImageView contactImage;
private TextView contactName;
private ImageView musicImage;
private TextView musicTitle;
private ImageView videoImage;
private TextView videoTitle;
private ImageView imageThumb;
private TextView imageTitle;

private ResultHolder(View view) {
    super(view);
    // Each slot's view pair is looked up once per inflated row, and the five titles get the theme
    // text color here, so bindHolder only toggles visibility and content.
    this.noResultText = (TextView) view.findViewById(R.id.noResultTextId);

    this.appIcon = (ImageView) view.findViewById(R.id.itemsId);
    this.appLabel = (TextView) view.findViewById(R.id.itemsTextId);

    this.contactImage = (ImageView) view.findViewById(R.id.contactsImageId);
    this.contactName = (TextView) view.findViewById(R.id.contactsTextId);

    this.musicImage = (ImageView) view.findViewById(R.id.mediaImageId);
    this.musicTitle = (TextView) view.findViewById(R.id.mediaTextId);

    this.videoImage = (ImageView) view.findViewById(R.id.videoImageId);
    this.videoTitle = (TextView) view.findViewById(R.id.videoTextId);

    this.imageThumb = (ImageView) view.findViewById(R.id.picsImageId);
    this.imageTitle = (TextView) view.findViewById(R.id.picsTextId);

    ThemeStyler.setTextColorForTheme(this.appLabel, activity);
    ThemeStyler.setTextColorForTheme(this.contactName, activity);
    ThemeStyler.setTextColorForTheme(this.musicTitle, activity);
    ThemeStyler.setTextColorForTheme(this.videoTitle, activity);
    ThemeStyler.setTextColorForTheme(this.imageTitle, activity);
}
}
}

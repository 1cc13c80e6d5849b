/*
 * Shows favorite contacts in a RecyclerView, one avatar and name per row, or a single message row
 * when the list is null or empty. getItemCount decides the empty case and sets the flag that
 * bindHolder reads, so counting must come before binding, as RecyclerView does it. Binding stores
 * the contact's data as tags on the icon. A tap reads those tags back to place a call, and a long
 * press passes the icon to SearchResultsAdapter to open the contact detail screen.
 */
package com.bj.quickfinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.f.TextDrawable;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.ThemeStyler;
import com.quickfinder.bean.ContactInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter {
    /**
     * Set by getItemCount when there are no contacts; while it is true, bindHolder shows only the
     * no-result text and never touches favoriteItems.
     */
    private boolean empty = false;
    /**
     * Held as given; a null list is counted as empty by getItemCount.
     */
    private List<ContactInfo> favoriteItems = null;
    private Activity activity;

    public FavoritesAdapter(Activity activity, List<ContactInfo> favoriteItems) {
        this.activity = activity;
        this.favoriteItems = favoriteItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FavoriteHolder)holder, position);
    }

    /**
     * viewType is ignored, so every row uses adapter_fav_page2; it is inflated unattached because
     * RecyclerView attaches rows itself.
     */
    public FavoriteHolder createHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.adapter_fav_page2, parent, false);
        return new FavoriteHolder(view);
    }

    public void bindHolder(FavoriteHolder holder, final int position){
        try {
            // Holders are recycled, so every view is hidden first and only the ones for this case
            // are shown again; favNumber is never made visible here.
            holder.noResultText.setVisibility(View.GONE);
            holder.favIcon.setVisibility(View.GONE);
            holder.favName.setVisibility(View.GONE);
            holder.favNumber.setVisibility(View.GONE);

            if (empty) {
                holder.noResultText.setVisibility(View.VISIBLE);
                int keysColor = ThemeStyler.getKeysColor(activity);
                holder.noResultText.setTextColor(ContextCompat.getColor(activity, keysColor));
            } else {
                holder.favIcon.setVisibility(View.VISIBLE);
                holder.favName.setVisibility(View.VISIBLE);
                String contactDisplay = favoriteItems.get(position).getName();
                String contactImagePath = favoriteItems.get(position).getPhotoUri();
                String contactPhoneNumber = favoriteItems.get(position).getNumber();
                long contactId = favoriteItems.get(position).getContactId();
                boolean isFavorite = favoriteItems.get(position).isFavorite();
                String contactLookUp = favoriteItems.get(position).getLookupKey();

                if(!Utils.isBlank(contactImagePath)) {
                    Glide.with(activity)
                    .load(Uri.parse(contactImagePath))
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(activity)})
                    .override(80, 80)
                    .into(holder.favIcon);
                } else {
                    // When a contact has neither a photo nor a name, the recycled icon is emptied
                    // rather than keeping whatever drawable it showed before.
                    if (!Utils.isBlank(contactDisplay)) {
                        // Up to two leading characters of the name as placeholder avatar
                        String alpha = contactDisplay.substring(0, Math.min(2, contactDisplay.length()));
                        // For "Alice" the avatar text is "Al"; for "J" it is just "J", because the
                        // end index is capped at the name length.
                        TextDrawable drawable = new TextDrawable(activity.getResources(), alpha);
                        holder.favIcon.setImageDrawable(drawable);
                    } else {
                        holder.favIcon.setImageDrawable(null);
                    }
                }
                holder.favName.setText(contactDisplay);
                holder.favName.setSelected(true);

                // These tags are the only link from a click to its contact: callContact reads
                // mainTag and contactId, and SearchResultsAdapter.openContactDetail also reads
                // contactName and lookupId. contactId goes in as a boxed long and comes back
                // through toString, and no imagePath tag is set here.
                holder.favIcon.setTag(R.string.mainTag, contactPhoneNumber);
                holder.favIcon.setTag(R.string.contactName, contactDisplay);
                holder.favIcon.setTag(R.string.contactId, contactId);
                holder.favIcon.setTag(R.string.isFavorite, isFavorite);
                holder.favIcon.setTag(R.string.lookupId, contactLookUp);

                holder.favIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callContact(v);
                    }
                });

                holder.favIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        openContactDetail(v);
                        return true; //Consume long click
                    }
                });
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 contacts this returns 3; with a null or empty list it sets empty and returns 1,
        // so the message row still appears.
        int temp = (favoriteItems != null) ? favoriteItems.size() : 0 ;

        if (temp == 0) {
            empty = true;
            temp = 1;
        }

        return temp;
    }

    private void callContact(View view) {
        try {
            // A null number or id tag throws on toString; the exception is only logged, so no call
            // is made.
            String contact_phoneNumber = view.getTag(R.string.mainTag).toString();
            String contact_Id = view.getTag(R.string.contactId).toString();
            //Call contact here
            ContactManager contactActions = new ContactManager(activity);
            contactActions.callNumber(contact_phoneNumber, contact_Id);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    private void openContactDetail(View view) {
        try {
            // The null settings leave that adapter's lists unset, which its openContactDetail does
            // not need. With no imagePath tag on this icon, that method's inner catch drops the
            // image path extra.
            SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(activity, null);
            searchResultsAdapter.openContactDetail(view);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    class FavoriteHolder extends RecyclerView.ViewHolder {
        private TextView noResultText;
        private ImageView favIcon;
        private TextView favName;
        private TextView favNumber;

        private FavoriteHolder(View view) {
            // Views are looked up and themed once per inflated row, so a bind only has to change
            // visibility and content.
            super(view);
            this.noResultText = (TextView) view.findViewById(R.id.noFavP2TextId);
            this.favIcon = (ImageView) view.findViewById(R.id.favP2ImageViewId);
            this.favName = (TextView) view.findViewById(R.id.favP2TextViewId);
            this.favNumber = (TextView) view.findViewById(R.id.favMobP2TextViewId);

            ThemeStyler.setTextColorForTheme(this.favName, activity);
            ThemeStyler.setTextColorForTheme(this.favNumber, activity);
        }
    }
}

/*
 * Shows pinned apps and pinned contacts in one RecyclerView list, pairing them by index so that
 * row i holds app i beside contact i. getItemCount recomputes both counts and the empty flag, and
 * bindViewHolder reads those fields, so binding depends on the latest count call. Each row first
 * hides all five views, then reveals the app half, the contact half or the empty message. Taps and
 * long presses read back the data stored as view tags during binding and hand it to AppLauncher,
 * ContactManager or a temporary SearchResultsAdapter.
 */
package com.bj.quickfinder.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.AppLauncher;
import com.bj.quickfinder.apps.ContactManager;
import com.quickfinder.bean.AppEntry;
import com.quickfinder.bean.ContactInfo;
import com.bj.quickfinder.settings.ThemeStyler;
import com.bj.quickfinder.f.TextDrawable;
import com.bj.quickfinder.f.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;

public class PinnedPageAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * These counts are refreshed only by getItemCount, and bindViewHolder uses them to decide
     * which half of a row exists.
     */
    private int appCount = 0, contactCount = 0;
    private boolean empty = false;
    private ArrayList<AppEntry> apps = null;
    /**
     * Both lists are held by reference, so changes the caller makes to them show up at the next
     * getItemCount.
     */
    private ArrayList<ContactInfo> contacts;

    public PinnedPageAdapter(Activity activity, ArrayList<AppEntry> apps, ArrayList<ContactInfo> contacts) {
        this.activity = activity;
        this.apps = apps;
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout whatever the viewType; which parts show is decided at bind
     * time.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pinned_page2, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Fills one paired row. Holders are recycled, so every view is hidden first and nothing from a
     * previous row shows through. The position then selects app i when i < appCount and contact i
     * when i < contactCount. Any exception is logged, and the row keeps whatever was set before it
     * was thrown.
     */
    public void bindViewHolder(ViewHolder hv, int position) {

        try {
            hv.emptyText.setVisibility(View.GONE);

            hv.appIcon.setVisibility(View.GONE);
            hv.appLabel.setVisibility(View.GONE);

            hv.contactIcon.setVisibility(View.GONE);
            hv.contactLabel.setVisibility(View.GONE);

            if (empty) {
                hv.emptyText.setVisibility(View.VISIBLE);
                // getKeysColor must return a color resource id, because the value is resolved
                // through ContextCompat.getColor before it colours the message text.
                int keysColor = ThemeStyler.getKeysColor(activity);

                hv.emptyText.setTextColor(ContextCompat.getColor(activity, keysColor));
            } else {
                // Example: with 3 apps and 5 contacts, rows 0 to 2 show both halves and rows 3 and
                // 4 show only the contact half.
                if (appCount > 0 && (position < appCount)) {
                    hv.appIcon.setVisibility(View.VISIBLE);
                    hv.appLabel.setVisibility(View.VISIBLE);

                    String packageName = apps.get(position).getPackageName();
                    String label = apps.get(position).getAppLabel();
                    Drawable icon = apps.get(position).getIcon();

                    hv.appIcon.setImageDrawable(icon);
                    // openApp reads this package name tag back on tap, so the click handler needs
                    // no list position.
                    hv.appIcon.setTag(R.string.mainTag, packageName);
                    hv.appLabel.setText(label);
                    hv.appLabel.setSelected(true);

                    hv.appIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openApp(v);
                        }
                    });

                    hv.appIcon.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            togglePin(v);

                            return true;
                        }
                    });

                }

                if (contactCount > 0 && (position < contactCount)) {
                    hv.contactIcon.setVisibility(View.VISIBLE);
                    hv.contactLabel.setVisibility(View.VISIBLE);

                    String contact_No = contacts.get(position).getNumber();
                    String photoUri = contacts.get(position).getPhotoUri();

                    String label = contacts.get(position).getName();
                    long contactId = contacts.get(position).getContactId();
                    boolean isFavorite = contacts.get(position).isFavorite();
                    String lookupId = contacts.get(position).getLookupKey();

                    // set the contact icon
                    if (!Utils.isBlank(photoUri)) {
                        // Loads the image at 80 by 80 with the circle-crop transformation into the
                        // contact icon.
                        Glide.with(activity).
                                load(Uri.parse(photoUri)).
                                bitmapTransform(new Transformation[]{
                                        new CropCircleTransformation(activity)}).
                                override(80, 80).
                                into(hv.contactIcon);

                    } else if (!Utils.isBlank(contact_No)) {
                        // get the char from the contact no
                        String c = contact_No.substring(0, Math.min(2, contact_No.length()));
                        // The fallback icon is drawn from at most the first two characters of the
                        // number: "+1 555 0100" gives "+1", and a one-digit number gives that
                        // single digit.
                        TextDrawable mImageDrawable =
                                new TextDrawable(activity.getResources(), c);
                        hv.contactIcon.setImageDrawable(mImageDrawable);
                    }

                    // The label shows the number, not the contact name; the name travels only as a
                    // tag.
                    hv.contactLabel.setText(contact_No);
                    hv.contactLabel.setSelected(true);

                    // openContact reads mainTag as the number to call, and the detail sheet reads
                    // contactName as the name, as in SearchResultsAdapter and FavoritesAdapter.
                    hv.contactIcon.setTag(R.string.mainTag, contact_No);
                    hv.contactIcon.setTag(R.string.contactName, label);
                    // The id is stored as a long, and openContact reads it back as its decimal
                    // string.
                    hv.contactIcon.setTag(R.string.contactId, contactId);
                    hv.contactIcon.setTag(R.string.isFavorite, isFavorite);
                    hv.contactIcon.setTag(R.string.lookupId, lookupId);

                    hv.contactIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openContact(v);
                        }
                    });

                    hv.contactIcon.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            toggleContactPin(v);

                            return true;
                        }
                    });

                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    @Override
    public int getItemCount() {

        int total;
        // Counts and the empty flag are recomputed on every call, and a null list counts as zero.
        appCount = apps != null ? apps.size() : 0;
        contactCount = contacts != null ? contacts.size() : 0;

        // Rows pair apps and contacts by index, so the row count is the size of the longer list.
        // When both lists are empty, one row is still reported so it can hold the empty message.
        total = Math.max(appCount, contactCount);
        empty = total == 0;

        if (empty) {
            total = 1;
        }

        return total;
    }

    /**
     * The holder is an inner class, not a static one, because it reads the outer activity to theme
     * its labels once at creation rather than on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;
        private ImageView appIcon;
        private TextView appLabel;
        private ImageView contactIcon;
        private TextView contactLabel;

        private ViewHolder(View vi) {
            super(vi);
            emptyText = (TextView) vi.findViewById(R.id.noPinP2TextId);

            appIcon = (ImageView) vi.findViewById(R.id.pinnedAppsP2Id);
            appLabel = (TextView) vi.findViewById(R.id.pinnedAppsP2TextId);

            contactIcon = (ImageView) vi.findViewById(R.id.pinnedContactP2Id);
            contactLabel = (TextView) vi.findViewById(R.id.pinnedContactP2TextId);

            // set the text labels and icon colors
            ThemeStyler.setTextColorForTheme(appLabel, activity);
            ThemeStyler.setTextColorForTheme(contactLabel, activity);

        }
    }

    private void openApp(View v) {
        try {
            // A missing tag makes toString throw; the catch logs it and nothing launches.
            String packageName = v.getTag(R.string.mainTag).toString();

            new AppLauncher(activity).launchApp(packageName);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    private void togglePin(View v) {
        try {
            // A SearchResultsAdapter with no data is built only to reuse its openAppDetail handler
            // on the tapped view, whose tags were set during binding.
            new SearchResultsAdapter(activity, null).openAppDetail(v);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    private void openContact(View v) {
        try {
            String phone_No = v.getTag(R.string.mainTag).toString();
            // The contact id tag was stored as a long and is passed on as its decimal string
            // together with the number.
            String contactId = v.getTag(R.string.contactId).toString();

            new ContactManager(activity).callNumber(phone_No, contactId);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    private void toggleContactPin(View v) {
        try {
            // The contact view goes to openContactDetail on a data-less SearchResultsAdapter,
            // which receives every tag set in bindViewHolder.
            new SearchResultsAdapter(activity, null).openContactDetail(v);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }
}

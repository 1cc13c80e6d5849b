/*
 * Builds the action sheet shown after a long press on a contact. onCreateView reads the contact's
 * name, id, lookup key, email, favorite and pin flags and image path from the host activity's
 * intent. It asks ContactManager for the numbers stored under that name and fills up to five call
 * rows, five SMS rows and three WhatsApp rows from them. Each filled text view keeps its bare
 * number in its tag, and the click helpers read that tag to decide whether a row gets a listener
 * at all. The other rows delegate to the ContactManager in contactActions; removing, pinning or
 * unpinning, and removing a favorite also set a page refresh alert through AppSettings.
 */
package com.bj.quickfinder.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.apps.ContactManager;
import com.bj.quickfinder.f.Utils;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.settings.ThemeStyler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class for ContactLongClick layout. Manages view on onCreateView method
 * Performs various functions on contacts by using ContactManager
 */

public class ContactLongClickFragment extends Fragment{
    /**
     * Created in onCreateView and used by the WhatsApp checks and by every row listener. A second
     * instance, contactManager, is made only for the number lookup.
     */
    private ContactManager contactActions = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_long_click, container, false);


        // The ad row is made visible and an ad is requested only when Utils reports a network.
        // Otherwise the row keeps its layout visibility and no request is sent.
        if (Utils.isNetworkAvailable(getContext())){
            TableRow adContainer = (TableRow) rootView.findViewById(R.id.goatContainer);
            adContainer.setVisibility(View.VISIBLE);
            AdView adView = (AdView) rootView.findViewById(R.id.contactGoat);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }



        // Must exist before the number loop below, because the WhatsApp checks in that loop call
        // it.
        contactActions = new ContactManager(getActivity());

        //Get data passed from activity intent
        Intent intent = getActivity().getIntent();
        // String extras come back null when the sender omitted them; only the two booleans have
        // defaults, both false.
        String contactName = intent.getStringExtra("contactName");
        String contactId = intent.getStringExtra("contactId");
        String lookupkey = intent.getStringExtra("lookupKey");
        String contactEmail = intent.getStringExtra("contactEmail");
        boolean isFavorite = intent.getBooleanExtra("isFavorite", false);
        boolean isPinned = intent.getBooleanExtra("isPinned", false);
        // The key for the image path extra is itself a string resource, so the sender has to use
        // the same resource value as its key.
        String contactImagePath = intent.getStringExtra(getActivity().getResources().getString(R.string.imagePath));

        final ContactManager contactManager = new ContactManager(getActivity());
        // The numbers come from a lookup by contact name rather than by contactId.
        List<String> numbers = contactManager.findNumbersByName(contactName);
        // Collects, in lookup order, the numbers that pass the WhatsApp check; only the first
        // three get a row further down.
        ArrayList<String> whatsappNumbers = new ArrayList<>();

        //Set different views & theme colors to elements
        TextView number1 = (TextView) rootView.findViewById(R.id.number1Id);
        TextView number2 = (TextView) rootView.findViewById(R.id.number2Id);
        TextView number3 = (TextView) rootView.findViewById(R.id.number3Id);
        TextView number4 = (TextView) rootView.findViewById(R.id.number4Id);
        TextView number5 = (TextView) rootView.findViewById(R.id.number5Id);
        TableRow numberRow1 = (TableRow) rootView.findViewById(R.id.numberRow1Id);
        TableRow numberRow2 = (TableRow) rootView.findViewById(R.id.numberRow2Id);
        TableRow numberRow3 = (TableRow) rootView.findViewById(R.id.numberRow3Id);
        TableRow numberRow4 = (TableRow) rootView.findViewById(R.id.numberRow4Id);
        TableRow numberRow5 = (TableRow) rootView.findViewById(R.id.numberRow5Id);

        TextView sms1 = (TextView) rootView.findViewById(R.id.sendSMS1Id);
        TextView sms2 = (TextView) rootView.findViewById(R.id.sendSMS2Id);
        TextView sms3 = (TextView) rootView.findViewById(R.id.sendSMS3Id);
        TextView sms4 = (TextView) rootView.findViewById(R.id.sendSMS4Id);
        TextView sms5 = (TextView) rootView.findViewById(R.id.sendSMS5Id);
        TableRow smsRow1 = (TableRow) rootView.findViewById(R.id.sendSmsRow1Id);
        TableRow smsRow2 = (TableRow) rootView.findViewById(R.id.sendSmsRow2Id);
        TableRow smsRow3 = (TableRow) rootView.findViewById(R.id.sendSmsRow3Id);
        TableRow smsRow4 = (TableRow) rootView.findViewById(R.id.sendSmsRow4Id);
        TableRow smsRow5 = (TableRow) rootView.findViewById(R.id.sendSmsRow5Id);

        // With no numbers, no call, SMS or WhatsApp row is filled, so their tags stay unset and
        // the click helpers attach no listeners to them.
        if(numbers.size() > 0) {
            int serialNo = 0;

            // Checked once before the loop; when the package is missing, the per-number account
            // checks are skipped entirely.
            boolean whatsappInstalled = contactActions.isPackageInstalled("com.whatsapp");

            // serialNo counts from 1, and numbers past the fifth fall to default and are dropped,
            // which keeps them out of the WhatsApp check too. For example, seven numbers fill rows
            // 1 to 5 and the last two are ignored.
            for(String number : numbers){
                serialNo++;
                switch(serialNo){
                    case 1:
                        numberRow1.setVisibility(View.VISIBLE);
                        // The label keeps its layout text and gets the number appended after a
                        // space. The tag holds the bare number, which the listeners use.
                        number1.setText(number1.getText() + " " + number);
                        number1.setTag(number);

                        smsRow1.setVisibility(View.VISIBLE);
                        sms1.setText(sms1.getText() + " " + number);
                        sms1.setTag(number);
                        //add numbers to whatsapp array
                        if(whatsappInstalled && contactActions.hasWhatsAppAccount(number)){
                                whatsappNumbers.add(number);
                        }
                        break;
                    case 2:
                        numberRow2.setVisibility(View.VISIBLE);
                        number2.setText(number2.getText() + " " + number);
                        number2.setTag(number);

                        smsRow2.setVisibility(View.VISIBLE);
                        sms2.setText(sms2.getText() + " " + number);
                        sms2.setTag(number);

                        //add numbers to whatsapp array
                        if(whatsappInstalled && contactActions.hasWhatsAppAccount(number)){
                            whatsappNumbers.add(number);
                        }
                        break;
                    case 3:
                        numberRow3.setVisibility(View.VISIBLE);
                        number3.setText(number3.getText() + " " + number);
                        number3.setTag(number);

                        smsRow3.setVisibility(View.VISIBLE);
                        sms3.setText(sms3.getText() + " " + number);
                        sms3.setTag(number);

                        //add numbers to whatsapp array
                        if(whatsappInstalled && contactActions.hasWhatsAppAccount(number)){
                            whatsappNumbers.add(number);
                        }
                        break;
                    case 4:
                        numberRow4.setVisibility(View.VISIBLE);
                        number4.setText(number4.getText() + " " + number);
                        number4.setTag(number);

                        smsRow4.setVisibility(View.VISIBLE);
                        sms4.setText(sms4.getText() + " " + number);
                        sms4.setTag(number);

                        //add numbers to whatsapp array
                        if(whatsappInstalled && contactActions.hasWhatsAppAccount(number)){
                            whatsappNumbers.add(number);
                        }
                        break;
                    case 5:
                        numberRow5.setVisibility(View.VISIBLE);
                        number5.setText(number5.getText() + " " + number);
                        number5.setTag(number);

                        smsRow5.setVisibility(View.VISIBLE);
                        sms5.setText(sms5.getText() + " " + number);
                        sms5.setTag(number);

                        //add numbers to whatsapp array
                        if(whatsappInstalled && contactActions.hasWhatsAppAccount(number)){
                            whatsappNumbers.add(number);
                        }
                        break;
                    default:
                        break;
                }
            } // end for
        }

        TextView sendWhatsapp1 = (TextView) rootView.findViewById(R.id.sendWhatsapp1Id);
        TextView sendWhatsapp2 = (TextView) rootView.findViewById(R.id.sendWhatsapp2Id);
        TextView sendWhatsapp3 = (TextView) rootView.findViewById(R.id.sendWhatsapp3Id);
        TableRow sendWhatsappRow1 = (TableRow) rootView.findViewById(R.id.sendWhatsappRow1Id);
        TableRow sendWhatsappRow2 = (TableRow) rootView.findViewById(R.id.sendWhatsappRow2Id);
        TableRow sendWhatsappRow3 = (TableRow) rootView.findViewById(R.id.sendWhatsappRow3Id);
        // Add whatsapp numbers to their respective textviews
        if(whatsappNumbers.size() > 0){
            int serialNo = 0;
            for(String whatsappNumber : whatsappNumbers){
                serialNo++;
                switch(serialNo){
                    case 1:
                        sendWhatsappRow1.setVisibility(View.VISIBLE);
                        sendWhatsapp1.setText(sendWhatsapp1.getText() + " " + whatsappNumber);
                        sendWhatsapp1.setTag(whatsappNumber);
                        break;
                    case 2:
                        sendWhatsappRow2.setVisibility(View.VISIBLE);
                        sendWhatsapp2.setText(sendWhatsapp2.getText() + " " + whatsappNumber);
                        sendWhatsapp2.setTag(whatsappNumber);
                        break;
                    case 3:
                        sendWhatsappRow3.setVisibility(View.VISIBLE);
                        sendWhatsapp3.setText(sendWhatsapp3.getText() + " " + whatsappNumber);
                        sendWhatsapp3.setTag(whatsappNumber);
                        break;
                    default:
                        break;
                }
            }
        }

        TextView contactNameView = (TextView) rootView.findViewById(R.id.contactNameId);
        TextView sendEmail = (TextView) rootView.findViewById(R.id.sendEmailId);

        TextView editContact = (TextView) rootView.findViewById(R.id.editContactId);
        TextView removeContact = (TextView) rootView.findViewById(R.id.removeContactId);
        TextView contactInfo = (TextView) rootView.findViewById(R.id.contactInfoId);
        TextView addContactToHome = (TextView) rootView.findViewById(R.id.addContactToHomeId);
        TextView addFavorite = (TextView) rootView.findViewById(R.id.addFavoriteId);
        TextView shareContact = (TextView) rootView.findViewById(R.id.shareContactId);
        TextView pinContactText = (TextView) rootView.findViewById(R.id.pinContactsTextId);


        contactNameView.setText(contactName);

        // Apply theme colors to fragment
        int colorResId = ThemeStyler.getKeysColor(getActivity());
        contactNameView.setTextColor(ContextCompat.getColor(getActivity(), colorResId));


        // Theming runs after the fill loops, on every number, SMS and WhatsApp view, including
        // those whose rows stay hidden.
        ThemeStyler.applyTextTheme(number1, getActivity());
        ThemeStyler.applyTextTheme(number2, getActivity());
        ThemeStyler.applyTextTheme(number3, getActivity());
        ThemeStyler.applyTextTheme(number4, getActivity());
        ThemeStyler.applyTextTheme(number5, getActivity());

        ThemeStyler.applyTextTheme(sms1, getActivity());
        ThemeStyler.applyTextTheme(sms2, getActivity());
        ThemeStyler.applyTextTheme(sms3, getActivity());
        ThemeStyler.applyTextTheme(sms4, getActivity());
        ThemeStyler.applyTextTheme(sms5, getActivity());

        ThemeStyler.applyTextTheme(sendWhatsapp1, getActivity());
        ThemeStyler.applyTextTheme(sendWhatsapp2, getActivity());
        ThemeStyler.applyTextTheme(sendWhatsapp3, getActivity());

        ThemeStyler.applyTextTheme(sendEmail, getActivity());
        ThemeStyler.applyTextTheme(editContact, getActivity());
        ThemeStyler.applyTextTheme(removeContact, getActivity());
        ThemeStyler.applyTextTheme(contactInfo, getActivity());
        ThemeStyler.applyTextTheme(addContactToHome, getActivity());
        ThemeStyler.applyTextTheme(shareContact, getActivity());

        ImageView pinContactsImageView = (ImageView) rootView.findViewById(R.id.pinContactsImageId);
        // Like the favorite row below, the pin row shows the action opposite to the current state:
        // a pinned contact shows the unpin image and UnPin Contact.
        if(isPinned){
            pinContactsImageView.setImageResource(R.drawable.image_unpin);
            pinContactText.setText("UnPin Contact");
        }else {
            pinContactsImageView.setImageResource(R.drawable.image_pin);
            pinContactText.setText("Pin Contact");
        }
        ThemeStyler.applyTextTheme(pinContactText, getActivity());


        // Add different images and texts to favorite textview
        ImageView addFavoriteImageView = (ImageView) rootView.findViewById(R.id.addFavoriteImageId);
        if(isFavorite) {
            addFavoriteImageView.setImageResource(R.drawable.image_favrem);
            addFavorite.setText("Remove from Favorites");
        }else {
            addFavoriteImageView.setImageResource(R.drawable.image_favadd);
            addFavorite.setText("Add to Favorites");
        }
        ThemeStyler.applyTextTheme(addFavorite, getActivity());


        // With a non-blank email, the whole email row is shown and wired. Otherwise only the email
        // text view is hidden, and the row gets no listener.
        if(!Utils.isBlank(contactEmail)) {
            TableRow sendEmailRow = (TableRow) rootView.findViewById(R.id.sendEmailRowId);
            sendEmailRow.setVisibility(View.VISIBLE);
            setEmailClick(sendEmailRow, contactEmail);
        }else {
            sendEmail.setVisibility(View.GONE);
        }

        //Add onclick events to buttons
        setWhatsappClick(sendWhatsappRow1, sendWhatsapp1);
        setWhatsappClick(sendWhatsappRow2, sendWhatsapp2);
        setWhatsappClick(sendWhatsappRow3, sendWhatsapp3);

        // Each call row passes its own number together with the shared contactId to callNumber.
        setNumberClick(numberRow1, number1, contactId);
        setNumberClick(numberRow2, number2, contactId);
        setNumberClick(numberRow3, number3, contactId);
        setNumberClick(numberRow4, number4, contactId);
        setNumberClick(numberRow5, number5, contactId);

        setSmsClick(smsRow1, sms1);
        setSmsClick(smsRow2,sms2);
        setSmsClick(smsRow3, sms3);
        setSmsClick(smsRow4, sms4);
        setSmsClick(smsRow5, sms5);

        TableRow editRow = (TableRow) rootView.findViewById(R.id.editContactRowId);
        setEditClick(editRow, contactId);

        TableRow contactInfoRow = (TableRow) rootView.findViewById(R.id.contactInfoRowId);
        setInfoClick(contactInfoRow, contactId);

        TableRow contactRemoveRow = (TableRow) rootView.findViewById(R.id.removeContactRowId);
        setRemoveClick(contactRemoveRow, contactId);

        TableRow addContactToHomeRow = (TableRow) rootView.findViewById(R.id.addContactToHomeRowId);
        setAddToHomeClick(addContactToHomeRow, contactId, contactName, contactImagePath);

        TableRow addFavoriteRow = (TableRow) rootView.findViewById(R.id.addFavoriteRowId);
        // Favorite toggling is keyed on the contact name, while pin, edit, info and remove use
        // contactId and sharing uses the lookup key.
        setFavoriteClick(addFavoriteRow, contactName, isFavorite);

        TableRow pinContactAppRow = (TableRow) rootView.findViewById(R.id.pinContactRowId);
        setPinClick(pinContactAppRow, contactId, isPinned);

        TableRow shareContactRow = (TableRow) rootView.findViewById(R.id.shareContactRowId);
        setShareClick(shareContactRow, lookupkey, contactName);

        return rootView;
    }

    /**
     * to send whatsapp message to particular number
     * @param row   Table Row object
     * @param numberView  TextView object
     */
    private void setWhatsappClick(TableRow row, TextView numberView){
        // A row is wired only when its tag is set and not blank. The number is read once here and
        // captured, so later tag changes do not reach the listener.
        if(numberView.getTag() != null && !Utils.isBlank(numberView.getTag().toString())) {
            final String number = numberView.getTag().toString();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactActions.openWhatsAppChat(number);
                }
            });
        }
    }

    /**
     * to call number
     * @param row   Table row object
     * @param numberView  TextView object
     * @param contactId   String id of contact of which we are going to call
     */
    private void setNumberClick(TableRow row, TextView numberView, final String contactId){
        if(numberView.getTag() != null && !Utils.isBlank(numberView.getTag().toString())) {
            final String number = numberView.getTag().toString();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)  {
                    contactActions.callNumber(number, contactId);
                }
            });
        }
    }

    /**
     * to send sms to number
     * @param row   Table row object
     * @param numberView    TextView object
     */
    private void setSmsClick(TableRow row, TextView numberView){
        if(numberView.getTag() != null && !Utils.isBlank(numberView.getTag().toString())) {
            // Every plus sign and space is stripped before the SMS number is captured; for
            // example, a tag of +1 555 0100 becomes 15550100. Call and WhatsApp rows use the tag
            // unchanged.
            final String number = numberView.getTag().toString().replace("+","").replace(" ","");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactActions.sendSms(number);
                }
            });
        }
    }

    /**
     * to edit contact from here
     * @param row   Table row object
     * @param contactId String id of contact
     */
    private void setEditClick(TableRow row, final String contactId){
        // The id is parsed when the listener is set up during onCreateView, not on click, so
        // contactId must hold a decimal number by then.
        final long id = Long.valueOf(contactId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactActions.editContact(id);
            }
        });
    }

    /**
     * to get information of particular contact
     * @param row   Table Row obnject
     * @param contactId String id of contact
     */
    private void setInfoClick(TableRow row, String contactId){
        // Parsed up front in the same way as in setEditClick, and captured as a long for
        // viewContact.
        final long id = Long.valueOf(contactId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactActions.viewContact(id);
            }
        });
    }

    /**
     * To remove contact
     * @param row   Table row object
     * @param contactId String id of contact
     */
    private void setRemoveClick(TableRow row, final String contactId){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteContact takes the id as a string, unlike edit and info, which parse it
                // first. The refresh alert is recorded after the delete request.
                contactActions.deleteContact(contactId);
                AppSettings appSettings = new AppSettings(getActivity());
                appSettings.setPageRefreshAlert();
            }
        });
    }

    /**
     * To add current contact to home
     * @param row   Table row object
     * @param contactId String id of contact
     * @param name  String name of contact
     * @param image String image of contact
     */
    private void setAddToHomeClick(TableRow row, final String contactId, final String name, final String image){
        // Parsed at setup time, like the edit and info rows, and captured as a long for both
        // createShortcut calls.
        final long id = Long.valueOf(contactId);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an image path, or when the image fails to load, the shortcut is added without icon
                boolean addWithoutIcon = false;
                // The image path is parsed as a Uri and decoded to a Bitmap through MediaStore. An
                // exception from that decode or from the first createShortcut is logged and leads
                // to a retry without an icon.
                try{
                    if(image != null) {
                        Uri imageUri = Uri.parse(image);
                        Bitmap icon = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                        contactActions.createShortcut(id, name, icon);
                    } else {
                        addWithoutIcon = true;
                    }
                }catch(Exception e){
                    Utils.logException(e, true);
                    addWithoutIcon = true;
                }finally {
                    // When the icon path succeeded, addWithoutIcon stays false, so only one
                    // shortcut is made. In every case the activity is finished afterwards.
                    if(addWithoutIcon){
                        contactActions.createShortcut(id, name, null);
                    }
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * to Add or remove current contact to/from favorites
     * @param row   Table row object
     * @param contactName    String name of contact
     * @param isFavorite    boolean favorite of current contact is true/false
     */
    private void setFavoriteClick(TableRow row, final String contactName, final boolean isFavorite){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleFavorite gets the name and the favorite state from when the sheet opened.
                // The refresh alert is set only when the contact was a favorite, which is the case
                // the row labels Remove from Favorites.
                contactActions.toggleFavorite(contactName, isFavorite);
                if(isFavorite) {
                    AppSettings appSettings = new AppSettings(getActivity());
                    appSettings.setPageRefreshAlert();
                }
            }
        });
    }

    /**
     * to Pin/UnPin current contact
     * @param row   TableRow Object
     * @param contactId String Id of current contact
     * @param isPinned  boolean of current contact (ture/false)
     */
    private void setPinClick(TableRow row, final String contactId, final boolean isPinned){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the favorite row and the app sheet's pin row, this sets the refresh alert
                // for both pinning and unpinning.
                contactActions.pinContact(contactId, isPinned);

                AppSettings appSettings = new AppSettings(getActivity());
                appSettings.setPageRefreshAlert();
            }
        });
    }

    /**
     * to share current contact
     * @param row   TableRow object
     * @param lookupkey String of Lookup key for contact
     * @param contactName   String name of contact
     */
    private void setShareClick(TableRow row, final String lookupkey, final String contactName) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing passes the lookup key from the intent and the display name, not
                // contactId.
                contactActions.shareVcard(lookupkey, contactName);
            }
        });
    }

    /**
     * To send email to current Email
     * @param row       TableRow Object
     * @param contactEmail  Email of current contact
     */
    private void setEmailClick(TableRow row, final String contactEmail) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the contact's address to sendFeedbackEmail. This listener exists only when
                // onCreateView found a non-blank email.
                contactActions.sendFeedbackEmail(contactEmail);
            }
        });
    }
}

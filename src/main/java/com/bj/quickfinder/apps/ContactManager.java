/*
 * Wraps the Android contacts provider and contact-related intents for one Activity. It searches
 * phone rows by a keypad-style regex or a name prefix, lists starred contacts, and looks up
 * numbers, email and star state. It also launches call, SMS, WhatsApp, edit, view, share and
 * shortcut actions. Each query goes through the Activity's ContentResolver, closes its cursor in a
 * finally block, and logs failures instead of throwing, returning what it has so far, null or
 * false. deleteContact (after its confirmation), toggleFavorite and pinContact each show a toast
 * and finish the Activity, so they should be the last call made on it.
 */
package com.bj.quickfinder.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.bj.quickfinder.R;
import com.quickfinder.bean.ContactInfo;
import com.quickfinder.database.DatabaseHelper;
import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless apart from the Activity, so one instance can serve any number of calls; each method
 * opens and closes its own cursor and keeps no results between calls.
 */
public class ContactManager {

    /**
     * Supplies the ContentResolver, PackageManager, shared preferences and the context for
     * dialogs, toasts and startActivity; some methods also finish it.
     */
    private Activity activity;

    public ContactManager(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns at most 5 contacts whose display name matches numberOrName used as a regular
     * expression, or cached recent contacts when the input is blank or 9 characters or shorter. A
     * SQL LIKE prefilter narrows the phone rows by first character, then the regex decides. Rows
     * are deduplicated by number and by name, and match offsets are stored for highlighting.
     */
    public List<ContactInfo> searchContacts(String numberOrName)
    {
        List<ContactInfo> list = new ArrayList<>();
        Cursor phones = null;
        List<String> numbers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            // Inputs of 9 characters or fewer take the cache branch below, so a short pattern
            // never reaches the provider.
            if (!Utils.isBlank(numberOrName) && numberOrName.length() > 9) {

                String name = null;
                // The pattern is made lazy-open-ended so find() can stop at the shortest match
                // after the given prefix; an input that already ends this way is used as is.
                if (!numberOrName.endsWith(".*?"))
                    name = numberOrName + ".*?";
                else
                    name = numberOrName;

                // Five ORed LIKE clauses on the display name, one for each slot of args; SQLite's
                // LIKE ignores ASCII case, so "a%" also admits names starting with "A".
                String selection = ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" LIKE ? or "+
                        ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" LIKE ? or "+
                        ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" LIKE ? or "+
                        ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" LIKE ? or "+
                        ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" LIKE ? ";
                // Maps the first keypad digit of the pattern to that digit plus its letters as
                // name prefixes. Keys with three letters repeat the last one so that all five
                // placeholders are bound; for example "^[2..." yields 2%, a%, b%, c%, c%.
                String args[]=new String[5];
                if(name.startsWith("^[2"))
                {
                    //2,a,b,c
                    args=new String[]{"2%","a%","b%","c%","c%"};
                }
                else if(name.startsWith("^[3"))
                {
                    //3,d,e,f
                    args=new String[]{"3%","d%","e%","f%","f%"};
                }
                else if(name.startsWith("^[4"))
                {
                    //4,g,h,i
                    args=new String[]{"4%","g%","h%","i%","i%"};
                }
                else if(name.startsWith("^[5"))
                {
                    //5,j,k,l
                    args=new String[]{"5%","j%","k%","l%","l%"};
                }
                else if(name.startsWith("^[6"))
                {
                    //m,n,o
                    args=new String[]{"6%","m%","n%","o%","o%"};
                }
                else if(name.startsWith("^[7"))
                {
                    //p,q,r,s
                    args=new String[]{"7%","p%","q%","r%","s%"};
                }
                else if(name.startsWith("^[8"))
                {
                    //t,u,v
                    args=new String[]{"8%","t%","u%","v%","v%"};
                }
                else if(name.startsWith("^[9"))
                {
                    //w,x,y,z
                    args=new String[]{"9%","w%","x%","y%","z%"};
                }
                String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.LOOKUP_KEY};
                final ContentResolver contentResolver = activity.getContentResolver();
                // No sort order is given, so which five rows win depends on the provider's default
                // order.
                phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, args, null);
                int phoneContacts = 0;
                if (phones != null) {
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        String contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String lookupkey = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                        String favString = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.STARRED));
                        // STARRED comes back as text, so only the exact string "1" counts as a
                        // favorite; null or any other value means not starred.
                        boolean favorite = favString != null && favString.equals("1");

                        if (!Utils.isBlank(phoneName) && !Utils.isBlank(phoneNumber))
                        {
                            // Spaces are removed before deduplication, so "98765 43210" and
                            // "9876543210" count as the same number.
                            phoneNumber=phoneNumber.replaceAll(" ","");
                            // A row is skipped if either its number or its name has already been
                            // taken, so a contact with several numbers appears once, under its
                            // first listed number.
                            if(!numbers.contains(phoneNumber) && !names.contains(phoneName))
                            {
                                // The regex runs on the lowercased name with spaces removed. The
                                // stored start and end offsets therefore index that compacted
                                // string, not the original display name; for "Jo Ann", a match at
                                // "ann" gives start 2, end 5.
                                Matcher m = Pattern.compile(name).matcher(phoneName.toLowerCase().replaceAll(" ",""));
                                if (m.find())
                                {
                                    // Once 5 contacts are collected, the next row that passes the
                                    // regex ends the loop; rows that do not match never trigger
                                    // the break.
                                    if (phoneContacts < 5)
                                    {
                                        ContactInfo c = new ContactInfo();
                                        c.setName(phoneName);
                                        c.setContactId(Long.valueOf(contactId));
                                        c.setNumber(phoneNumber);
                                        c.setFavorite(favorite);
                                        c.setPhotoUri(photoUri);
                                        c.setLookupKey(lookupkey);
                                        c.setMatchStart(m.start());
                                        c.setMatchEnd(m.end());
                                        list.add(c);
                                        numbers.add(phoneNumber);

                                        names.add(phoneName);
                                        phoneContacts = phoneContacts + 1;
                                    }
                                    else
                                        break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                //search for contacts from cache
                AppSettings appSettings=new AppSettings(activity);
                // With history enabled, DatabaseHelper loads ContactInfo entries for the ids held
                // in getLastLaunchItems; otherwise the list stays empty.
                if(appSettings.isHistoryEnabled(activity)) {
                    List<ContactInfo> cList = DatabaseHelper.loadContacts(activity, appSettings.getLastLaunchItems());
                    list.addAll(cList);
                }
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric CONTACT_ID in Long.valueOf, stops the scan;
            // the contacts already added are still returned.
            Utils.logException(e, true);

        } finally {
            try {
                if (phones != null)
                    phones.close();

                numbers.clear();
                names.clear();
            } catch (Exception e) {
                Utils.logException(e, false);
            }
        }
        return list;
    }

    /**
     * Returns at most 5 contacts whose display name starts with prefix, using only SQL LIKE and no
     * regex; inputs shorter than 2 characters fall back to the same cached recent contacts as
     * searchContacts.
     */
    public List<ContactInfo> searchContactsByPrefix(String prefix)
    {
        List<ContactInfo> list = new ArrayList<>();
        Cursor phones = null;
        List<String> numbers = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            // The length check runs before trimming, so " a" passes with length 2 and is then
            // searched as "a".
            if(!Utils.isBlank(prefix) && prefix.length()>=2) {
                
                prefix = prefix.trim();
                String selection = ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" LIKE ?";
                // A single prefix pattern; "jo" becomes "jo%" and, through LIKE's ASCII case
                // folding, matches "John" and "joel".
                String[] args={prefix+"%"};
                
                String[] projection = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.LOOKUP_KEY};
                final ContentResolver contentResolver = activity.getContentResolver();
                phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, args, null);
                int phoneContacts = 0;
                if (phones != null) {
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        String contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String lookupkey = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                        String favString = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.STARRED));
                        boolean favorite = favString != null && favString.equals("1");

                        if (!Utils.isBlank(phoneName) && !Utils.isBlank(phoneNumber))
                        {
                            phoneNumber=phoneNumber.replaceAll(" ","");
                            if(!numbers.contains(phoneNumber) && !names.contains(phoneName))
                            {
                                    // Same cap, deduplication and break behaviour as
                                    // searchContacts, but every row the provider returns is
                                    // accepted without a second check.
                                    if (phoneContacts < 5)
                                    {
                                        ContactInfo c = new ContactInfo();
                                        c.setName(phoneName);
                                        c.setContactId(Long.valueOf(contactId));
                                        c.setNumber(phoneNumber);
                                        c.setFavorite(favorite);
                                        c.setPhotoUri(photoUri);
                                        c.setLookupKey(lookupkey);

                                        try {
                                            // Offsets come from indexOf on the lowercased name;
                                            // for prefix "jo" and "John", start is 0 and end is 2.
                                            // If indexOf finds nothing, start is -1 and end is
                                            // prefix length minus one.
                                            int starti = phoneName.toLowerCase().indexOf(prefix.toLowerCase());
                                            c.setMatchStart(starti);
                                            c.setMatchEnd(starti+prefix.length());
                                        }catch (Exception ex)
                                        {
                                            // Falls back to an empty highlight range so one bad
                                            // row does not abort the whole scan.
                                            c.setMatchStart(0);
                                            c.setMatchEnd(0);
                                        }

                                        list.add(c);
                                        numbers.add(phoneNumber);

                                        names.add(phoneName);
                                        phoneContacts = phoneContacts + 1;
                                    }
                                    else
                                        break;
                                }
                            }
                        }
                    }
            }
            else
            {
                //search for contacts from cache
                AppSettings appSettings=new AppSettings(activity);
                if(appSettings.isHistoryEnabled(activity)) {
                    List<ContactInfo> cList = DatabaseHelper.loadContacts(activity, appSettings.getLastLaunchItems());
                    list.addAll(cList);
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);

        } finally {
            try {
                if (phones != null)
                    phones.close();

                numbers.clear();
                names.clear();
            } catch (Exception e) {
                Utils.logException(e, false);
            }
        }
        return list;
    }
    
    /**
     * Returns up to 15 starred contacts, one per distinct number and name, in the provider's
     * default row order.
     */
    public List<ContactInfo> getStarredContacts()
    {
        List<ContactInfo> list = new ArrayList<>();
        Cursor phones = null;
        List<String> numbers = new ArrayList<>();
        List<String> names = new ArrayList<>();

        try {
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.LOOKUP_KEY};
            final ContentResolver contentResolver = activity.getContentResolver();
            // No selection is passed, so every phone row on the device is read and the starred
            // filter is applied in Java inside the loop.
            phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,null, null, null);
            if (phones != null) {
                while (phones.moveToNext())
                {
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    String contactId =phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String lookupkey = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                    String favString= phones.getString(phones.getColumnIndex(ContactsContract.Contacts.STARRED));
                    boolean favorite=(favString!=null && favString.equals("1"));
                    // Rows with a blank name or number, or not starred, are dropped before
                    // deduplication.
                    if(!Utils.isBlank(phoneName) && !Utils.isBlank(phoneNumber) && favorite) {
                        phoneNumber = phoneNumber.replaceAll(" ", "");
                        {
                            if (!numbers.contains(phoneNumber) && !names.contains(phoneName))
                            {
                                // The size check runs before adding, so the list stops at exactly
                                // 15 entries; the scan ends at the first new, unique row after
                                // that.
                                if(list.size()==15)
                                {
                                    break;
                                }
                                ContactInfo c = new ContactInfo();
                                c.setName(phoneName);
                                c.setContactId(Long.valueOf(contactId));
                                c.setNumber(phoneNumber);

                                c.setPhotoUri(photoUri);
                                c.setLookupKey(lookupkey);
                                list.add(c);

                                numbers.add(phoneNumber);
                                names.add(phoneName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        } finally {
            try{
                if(phones!=null)
                    phones.close();

                numbers.clear();
                names.clear();
            }catch (Exception e) {
                Utils.logException(e, false);
            }
        }
        return list;
    }

    /**
     * Returns the distinct phone numbers of contacts whose display name exactly equals name, with
     * spaces removed and with +91 and leading-0 forms of the same number counted once.
     */
    public List<String> findNumbersByName(String name)
    {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Plain equality in SQL, so unlike LIKE this match is case-sensitive and needs the
            // full name.
            String selection = ContactsContract.PhoneLookup.DISPLAY_NAME.toLowerCase()+" = ?";
            String[] projection ={ContactsContract.CommonDataKinds.Phone.NUMBER};

            String[] args ={name};


            ContentResolver resolver = activity.getContentResolver();
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection,args, null);

            if (cursor != null) {
                int itemsCount=0;
                // At most 5 non-blank rows are examined; duplicates still use up one of the 5, so
                // fewer than 5 numbers may come back.
                while (cursor.moveToNext() && itemsCount<5)
                {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if(!Utils.isBlank(phoneNumber))
                    {
                        // Counted before deduplication, so the limit is on rows read, not on
                        // numbers added.
                        itemsCount++;
                        phoneNumber=phoneNumber.replaceAll(" ","");
                        if(!list.contains(phoneNumber))
                        {
                            String temp="";
                            // "+919876543210" is compared as "09876543210"; if that form is
                            // already in the list, the +91 form is not added.
                            if(phoneNumber.startsWith("+91"))
                            {
                                temp="0"+phoneNumber.substring(3);
                                if(!list.contains(temp))
                                    list.add(phoneNumber);
                            }
                            else if(phoneNumber.startsWith("0"))
                            {
                                // The reverse case: "09876543210" is skipped when "+919876543210"
                                // was already added.
                                temp="+91"+phoneNumber.substring(1);
                                if(!list.contains(temp))
                                    list.add(phoneNumber);
                            }
                            else
                                list.add(phoneNumber);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * True when any phone data row with this exact number belongs to an account of type
     * com.whatsapp; false on no match or on error.
     */
    public boolean hasWhatsAppAccount(String phoneNumber)
    {
        Cursor cursor = null;
        try {
            ContentResolver resolver = activity.getContentResolver();
            String[] projection ={ContactsContract.CommonDataKinds.Phone._ID};
            // data1 is the phone number column for phone rows, so the number must match byte for
            // byte, including any spaces or country code.
            String selection ="data1 = ? AND account_type = ? ";
            String[] args ={phoneNumber,"com.whatsapp"};
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,selection,args, null);

            if (cursor != null) {
                if(cursor.moveToNext())
                {
                    return true;
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
         return false;
    }

    /**
     * Builds a ContactInfo from the first phone row of the contact whose id is numberID, using the
     * given resolver so it works without an Activity. Returns null when there is no row, the
     * number is blank, or the query fails.
     */
    public static ContactInfo findContactById(String numberID, ContentResolver resolver)
    {
        ContactInfo c=null;
        Cursor cursor = null;
        try {
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.Contacts.STARRED, ContactsContract.Contacts.LOOKUP_KEY };
            // Only the first row is read below, so a contact with several numbers is returned with
            // whichever one the provider lists first.
            cursor = resolver.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection, "contact_id = ?", new String[] { numberID },null );
            if (cursor != null) {
                String number;
                String image_uri;
                String name;
                String lookupkey;
                String favString;
                boolean favorite;

                    if(cursor.moveToNext())
                    {
                        number = cursor.getString( cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.NUMBER ) );
                        image_uri = cursor.getString( cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.PHOTO_URI ) );
                        name=    cursor.getString( cursor.getColumnIndex( ContactsContract.PhoneLookup.DISPLAY_NAME ) );
                        lookupkey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
                        favString=cursor.getString (cursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                        favorite=(favString!=null && favString.equals("1"));


                        // A row with a blank number leaves the result null even though the contact
                        // exists.
                        if(!Utils.isBlank(number)) {
                            c = new ContactInfo();
                            c.setPhotoUri(image_uri);
                            c.setNumber(number);
                            c.setName(name);
                            c.setContactId(Long.valueOf(numberID));
                            c.setLookupKey(lookupkey);
                            c.setFavorite(favorite);
                        }
                    }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return c;
    }

    /**
     * Reports whether PackageManager knows the package; NameNotFoundException maps to false, and
     * any other exception reaches the caller.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Opens a WhatsApp chat with the number through a send intent addressed to WhatsApp's jid. Any
     * failure, including WhatsApp not being installed, is logged rather than thrown.
     */
    public void openWhatsAppChat(String phoneNumber)
    {
        try {
            // Normalises to digits with a country code. "+91 98765 43210" becomes "919876543210",
            // and "09876543210" loses its 0 and gains 91 to give the same result.
            phoneNumber= phoneNumber.replace("+", "").replace(" ", "");
            if (phoneNumber.startsWith("0")) {
                phoneNumber = phoneNumber.substring(1);
                if (!phoneNumber.startsWith("91")) {
                    phoneNumber = "91" + phoneNumber;
                }
            }

            // The ACTION_MAIN given to the constructor is replaced on the next line, so the intent
            // is a plain-text ACTION_SEND.
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, " ");
            // WhatsApp reads the target chat from this jid extra; setPackage restricts resolution
            // to WhatsApp, so no chooser is shown.
            sendIntent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
            sendIntent.setPackage("com.whatsapp");
            activity.startActivity(sendIntent);
        }catch (Exception e)
        {
            Utils.logException(e,true);
        }
    }

    /**
     * Returns the first email address stored for the contact, or null when there is none or the
     * query fails.
     */
    public String getEmailForContact(String contactID)
    {
        Cursor cursor = null;
        try {
            // A null projection requests all columns of the email data rows, and the DATA column
            // is then located by name.
            cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{contactID}, null);
            int emailIdx = 0;
            if (cursor != null) {
                emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                if (cursor.moveToFirst()) {
                  String email= cursor.getString(emailIdx);
                    if (email!=null)
                        return email;
                }
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Opens the system chooser for apps that handle mailto addresses, addressed to emailID;
     * failures are logged.
     */
    public void sendFeedbackEmail(String emailID)
    {
        try {
            Intent sendTo = new Intent(Intent.ACTION_SENDTO);
            sendTo.setData(Uri.parse("mailto: "+emailID));
            activity.startActivity(Intent.createChooser(sendTo, "Send feedback"));
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Reads STARRED from the contact's first phone row; a contact with no phone rows, or any
     * error, gives false.
     */
    public boolean isStarred(String contactID)
    {
        Cursor cursor = null;
        try {
            boolean isStarred=false;
            String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
            String[] projection = {ContactsContract.Contacts.STARRED};

            String[] selectionArgs = {contactID};
            ContentResolver content = activity.getContentResolver();
            cursor = content.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,selection, selectionArgs, null);

            if(cursor!=null) {
                // STARRED is per contact, so any one phone row carries the value for the whole
                // contact.
                if (cursor.moveToNext()) {
                    String favString = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.STARRED));
                    isStarred = (favString != null && favString.equals("1"));
                    return isStarred;
                } else
                    return false;
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Builds a direct-call intent for the number and passes it to ActionLauncher with the contact
     * id, but only when PermissionHelper reports the call permission; otherwise nothing happens.
     */
    public void callNumber(String PhoneNo, String contactId) {
        try {
            PermissionHelper permissionHelper=new PermissionHelper(activity);
            Intent phoneintent = new Intent("android.intent.action.CALL");
            phoneintent.setData(Uri.parse("tel:" + PhoneNo));

            if(permissionHelper.checkCallPhonePermission())
                ActionLauncher.openItemWithIntent(activity, contactId, phoneintent);
        }catch (Exception e)
        {
            Utils.logException(e,true);
        }
    }

    /**
     * Starts an SMS compose screen for the number through an ACTION_SENDTO sms: intent.
     */
    public void sendSms(String PhoneNo) {
        try {
            Intent phoneintent = new Intent(Intent.ACTION_SENDTO);
            phoneintent.addCategory(Intent.CATEGORY_DEFAULT);
            phoneintent.setType("vnd.android-dir/mms-sms");
            phoneintent.setData(Uri.parse("sms:" + PhoneNo));

            activity.startActivity(phoneintent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }

    }

    /**
     * Opens the contacts app's editor for the contact with this id, from the Contacts content URI.
     */
    public void editContact(long id)
    {
        try{
            Intent i = new Intent(Intent.ACTION_EDIT);
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            i.setData(uri);
            activity.startActivity(i);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Opens the contact's detail screen with the same URI form as editContact.
     */
    public void viewContact(long id) {
        try{
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            i.setData(uri);
            activity.startActivity(i);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Asks for confirmation first; the delete runs only when the user taps yes, and the no button
     * just dismisses the dialog.
     */
    public void deleteContact(final String contactId)
    {
        try{
            new AlertDialog.Builder(activity).setTitle("Remove Contact").setMessage("Do you really want to remove?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // As an app, not a sync adapter, the provider only flags the raw
                            // contacts as deleted, so their account's sync removes them on the
                            // server too and they do not come back.
                            Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;
                            // Deletes every raw contact joined into the aggregate contact, so data
                            // from all accounts is removed, not just one.
                            int rawContactsDeleted = activity.getContentResolver().delete(rawContactUri, ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contactId });
                            if (rawContactsDeleted > 0)
                                Toast.makeText(activity, "Contact removed", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(activity, "Sorry we are not able to perform this action", Toast.LENGTH_SHORT).show();
                            // The Activity is finished whether or not any row was deleted.
                            activity.finish();
                        }
                    }).setNegativeButton(android.R.string.no, null).show();
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Asks the launcher, via the legacy INSTALL_SHORTCUT broadcast, to add a home-screen shortcut
     * that opens the contact's detail view.
     */
    public void createShortcut(long contactID, String name, Bitmap bmp)
    {
        try {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);

            Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, contactUri);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);


            // Without a photo, the app's circle drawable is passed as an icon resource instead of
            // a bitmap.
            if (bmp == null)
            {
                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activity, R.drawable.circle);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            }
            else
            {
                // The bitmap is scaled to 128 by 128 pixels, with filtering, so the extra stays
                // small whatever photo size is passed.
                bmp = Bitmap.createScaledBitmap(bmp, 128, 128, true);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
            }
            // Sent from the application context so the broadcast does not depend on the Activity
            // staying alive.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activity.getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Flips the starred state: isFav true writes STARRED 0, false writes 1. Returns true when
     * update does not throw, even if no row matched.
     */
    public boolean toggleFavorite(String rawID, boolean isFav)
    {
        boolean updated = false;
        try
        {
            ContentValues values = new ContentValues();

            // isFav is the current state, so the written value is its opposite.
            if (isFav)
                values.put(ContactsContract.Contacts.STARRED, 0);
            else
                values.put(ContactsContract.Contacts.STARRED, 1);

            // The update selects contacts whose display name equals the rawID argument, so every
            // contact with that exact name is changed.
            String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?";
            activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, selection, new String[]{rawID});
            // Set only after update returns; the finally block reads this flag to choose the
            // toast.
            updated = true;

            return true;
        } catch (Exception e) {
            Utils.logException(e, true);
         return false;
        }
        finally
        {
            // Finish runs on failure too; a failed update shows the failure message instead of
            // "Added" or "Removed".
            if (!updated)
                Toast.makeText(activity, "Sorry we are not able to perform this action", Toast.LENGTH_SHORT).show();
            else if (isFav)
                Toast.makeText(activity, "Removed from Favorites", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, "Added to Favorites", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Shares the contact as a vCard stream built from its lookup key, with the name as subject,
     * through the system share sheet.
     */
    public void shareVcard(String lookupKey, String name) {
        try
        {
            // CONTENT_VCARD_URI with the lookup key appended makes the provider produce the vCard
            // on demand when the receiving app reads the stream.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/x-vcard");
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.putExtra(Intent.EXTRA_SUBJECT, name);
            activity.startActivity(i);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Pins or unpins number through AppSettings in the app's private preferences file, named after
     * the package. Returns true only when AppSettings reports status 2, then toasts and finishes
     * the Activity.
     */
    public boolean pinContact(String number, boolean unpin)
    {
        int status = 0;
        try
        {
            AppSettings settings=new AppSettings(activity);
            // status stays 0 if pinItem throws, so the finally block then shows the pinned or
            // unpinned message and never the limit one.
            status = settings.pinItem(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE), number, unpin, false);
            // Status 1 is handled in finally and any value other than 2 yields false.
            boolean isPinned = (status == 2);

            return isPinned;
        }catch (Exception e)
        {
            Utils.logException(e, true);
        }
        finally
        {
            try {
                // status 1 means the pin limit is reached
                if(status == 1)
                    Toast.makeText(activity, "Only 15 items can be pinned.", Toast.LENGTH_SHORT).show();
                else if(unpin)
                    Toast.makeText(activity, "Contact is unpinned", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "Contact is pinned in next page", Toast.LENGTH_SHORT).show();
                activity.finish();
            } catch (Exception e) {
                Utils.logException(e, false);
            }
        }
        // Reached only after an exception, since the try block always returns.
        return false;
    }

}

/*
 * A contact form. On creation it loads a banner ad and ties the category spinner to two
 * device-detail fields. The send handler abcdr reads every field, checks the message and the
 * network, hands the data to FirebaseSync and closes the screen with a thank-you toast. The
 * spinner listener and abcdr share only the views, which abcdr looks up again by id.
 */
package com.bj.quickfinder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.quickfinder.bean.AppDetails;
import com.quickfinder.database.FirebaseSync;
import com.bj.quickfinder.f.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Main4Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setTheme(R.style.AppTheme2);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_us);

            // The banner request carries no extra settings, and the ad loads asynchronously while
            // the form is already usable.
            AdView mAdView = (AdView) findViewById(R.id.contactUsGoat);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            LinearLayout mainContact = (LinearLayout) findViewById(R.id.activityContactUsId);
            mainContact.setBackgroundResource(R.drawable.background_more_info_dark);

            // These are final so the anonymous spinner listener below can capture them; both are
            // looked up inside the form layout.
            final EditText deviceInfo = (EditText) mainContact.findViewById(R.id.deviceInfoId);
            final EditText deviceOs = (EditText) mainContact.findViewById(R.id.deviceOsId);

            Spinner categorySpinner = (Spinner) findViewById(R.id.categoryId);
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        String selectedCategory = adapterView.getItemAtPosition(i).toString();
                        // The device model and OS fields matter only for complaints. Every other
                        // category hides them with GONE, which also frees their space in the
                        // layout.
                        if (selectedCategory.equalsIgnoreCase("Complaints")) {
                            deviceInfo.setVisibility(View.VISIBLE);
                            deviceOs.setVisibility(View.VISIBLE);
                        } else {
                            if (deviceInfo != null) {
                                deviceInfo.setVisibility(View.GONE);
                            }
                            if (deviceOs != null) {
                                deviceOs.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        Utils.logException(e, true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    public void abcdr(View view) {
        try {
            Spinner categorySpinner = (Spinner) findViewById(R.id.categoryId);
            EditText nameId = (EditText) findViewById(R.id.nameId);
            EditText emailId = (EditText) findViewById(R.id.emailId);
            EditText messageId = (EditText) findViewById(R.id.messageId);

            EditText deviceInfoId = (EditText) findViewById(R.id.deviceInfoId);
            EditText deviceOsId = (EditText) findViewById(R.id.deviceOsId);

            String category = categorySpinner.getSelectedItem().toString();
            String name = nameId.getText().toString();
            String email = emailId.getText().toString();
            String message = messageId.getText().toString();

            // The device fields default to empty strings, so the record gets non-null values even
            // when the views are not found.
            String deviceInfo = "";
            String deviceOs = "";
            if (deviceInfoId != null) {
                deviceInfo = deviceInfoId.getText().toString();
            }
            if (deviceOsId != null) {
                deviceOs = deviceOsId.getText().toString();
            }

            // The toast starts as the offline message. It is kept only when the message is
            // non-blank and no network is found; the screen then stays open so the user can retry.
            String toast = "Please check your internet connection.";

            boolean finish = false;
            // A blank message is rejected before any network check, and the screen stays open.
            if (Utils.isBlank(message)) {
                toast = "Message is empty.";
            } else if (Utils.isNetworkAvailable(this)) {
                AppDetails appDetails = new AppDetails();
                appDetails.setDeviceInfo(deviceInfo);
                appDetails.setEmail(email);
                appDetails.setMessage(message);
                appDetails.setName(name);
                appDetails.setDeviceOs(deviceOs);
                appDetails.setCategory(category);
                new FirebaseSync().fetchAuthData(this, appDetails);

                toast = "Thank you very much for writing to us.";
                if (category.equalsIgnoreCase("Feedback")) {
                    toast = "Thank you very much for your feedback.";
                } else if (category.equalsIgnoreCase("Suggestions")) {
                    toast = "Thank you very much for your valuable suggestion.";
                }
                // The reply promise is added only for emails ending in ".com"; other addresses get
                // the plain thanks.
                if (!Utils.isBlank(email) && email.endsWith(".com")) {
                    toast += " We will come back to you";
                }
                finish = true;
            }
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            // The toast is shown first, and the screen closes only after a send.
            if (finish) {
                finish();
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }
}

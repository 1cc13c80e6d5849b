/*
 * Opens the settings screen Main1Activity and the contact form Main4Activity through Phone.open,
 * and drives them by calling their listeners and abcdr directly. The settings test also launches
 * MainActivity to check that it consumes the refresh flag a theme change stores. The mail test
 * uses system properties to point the Firebase stub at a temporary JSON record and the form at a
 * local GreenMail SMTP server, and clears them when done.
 */
package com.bj.quickfinder;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings and the contact form. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndFormTest {

    @Before
    public void phone() {
        // Unlike SearchTest, setup does not grant permissions or mark the first launch done; the
        // settings test marks the first launch itself before launching MainActivity.
        Phone.directTasks();
    }

    @Test
    public void settingsShowTheirValuesAndAChangedListRefreshesThePages() {
        Main1Activity activity = Phone.open(Main1Activity.class, new Intent(Phone.app(), Main1Activity.class));
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.activitySettingsId);
        // The summaries show the default values, and searchContents lists its kinds joined with "
        // | ".
        assertEquals("Keyboard", settings.findPreference("keyboardKey").getSummary().toString());
        assertEquals("Dark", settings.findPreference("themeKey").getSummary().toString());
        assertEquals("Fade", settings.findPreference("transitionKey").getSummary().toString());
        String contents = settings.findPreference("searchContentsKey").getSummary().toString();
        assertTrue(contents, contents.startsWith("Contacts | Apps | Music | Pictures | Videos"));

        Preference theme = settings.findPreference("themeKey");
        // Calls the listener with the value "2", which the summary then shows as Light.
        theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "2");
        assertEquals("Light", theme.getSummary().toString());
        // Reads the preferences named after the package, opened in mode 0 (MODE_PRIVATE).
        android.content.SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertTrue(prefs.getBoolean("page_refresh_alert_key", false));
        Phone.notFirstLaunch();
        Phone.launch();
        // The default here is true, so the check fails if the key is missing; it must be stored as
        // false.
        assertFalse("MainActivity.onResume consumes the alert", prefs.getBoolean("page_refresh_alert_key", true));

        Preference rate = settings.findPreference("rateUsKey");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        // Rate opens a market: URI carrying the app's package, and feedback opens the contact
        // form.
        assertEquals("market://details?id=com.bj.quickfinder", Phone.nextStarted().getDataString());
        Preference feedback = settings.findPreference("feedbackKey");
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        assertEquals(Main4Activity.class.getName(), Phone.nextStarted().getComponent().getClassName());
    }

    /**
     * Opens the form, fills name and email with fixed values and fills the message with the given
     * text.
     */
    private Main4Activity form(String message) {
        Main4Activity form = Phone.open(Main4Activity.class, new Intent(Phone.app(), Main4Activity.class));
        ((EditText) form.findViewById(R.id.nameId)).setText("Ann");
        ((EditText) form.findViewById(R.id.emailId)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.messageId)).setText(message);
        return form;
    }

    @Test
    public void anEmptyMessageOrNoNetworkIsRefused() {
        // A message of a single space counts as empty; abcdr is called with a null view.
        Main4Activity form = form(" ");
        form.abcdr(null);
        assertEquals("Message is empty.", ShadowToast.getTextOfLatestToast());
        // With the network off, a valid message is refused and the form stays open.
        Phone.offline();
        form = form("Hello");
        form.abcdr(null);
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aComplaintIsMailedWithItsDeviceLines() throws Exception {
        // Record for the Firebase stub: apps/quickfinder/mailKey holds the same value that the
        // SMTP user below has as its password.
        File record = File.createTempFile("firebase", ".json");
        Files.write(record.toPath(), "{\"apps\":{\"quickfinder\":{\"mailKey\":\"k3y\"}}}".getBytes("UTF-8"));
        // dynamicPort picks a free port, which reaches the form, together with the host, through
        // system properties.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        System.setProperty("quickfinder.firebase.file", record.getPath());
        System.setProperty("quickfinder.smtp.host", "127.0.0.1");
        System.setProperty("quickfinder.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        try {
            smtp.setUser("feedback@mailbox.example", "feedback@mailbox.example", "k3y");
            Main4Activity form = form("The list is slow");
            ViewGroup fields = form.findViewById(R.id.activityContactUsId);
            for (int id : new int[]{R.id.categoryId, R.id.nameId, R.id.emailId, R.id.messageId}) {
                // Each field, and the container's last child, must be shown.
                Phone.assertShown(form.findViewById(id));
            }
            Phone.assertShown(fields.getChildAt(fields.getChildCount() - 1));
            Spinner category = form.findViewById(R.id.categoryId);
            // Position 2 of the category list brings up the device fields, checked after
            // Phone.idle.
            category.setSelection(2);
            Phone.idle();
            assertEquals(View.VISIBLE, form.findViewById(R.id.deviceInfoId).getVisibility());
            ((EditText) form.findViewById(R.id.deviceInfoId)).setText("Pixel");
            ((EditText) form.findViewById(R.id.deviceOsId)).setText("Android 14");
            // A complete form is accepted: the thank-you toast appears and the activity is
            // finishing.
            form.abcdr(null);
            assertEquals("Thank you very much for writing to us. We will come back to you",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(form.isFinishing());

            // Waits up to 10 s for one mail, then checks the subject and that the body carries
            // every value entered.
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Complaints", mail.getSubject());
            String body = GreenMailUtil.getBody(mail);
            for (String line : new String[]{"The list is slow", "Ann", "ann@example.com", "Pixel", "Android 14"}) {
                assertTrue(line, body.contains(line));
            }
        } finally {
            // Stops the server and clears the properties even when an assertion fails, so no later
            // test reads this record or port.
            smtp.stop();
            System.clearProperty("quickfinder.firebase.file");
            System.clearProperty("quickfinder.smtp.host");
            System.clearProperty("quickfinder.smtp.port");
        }
    }
}

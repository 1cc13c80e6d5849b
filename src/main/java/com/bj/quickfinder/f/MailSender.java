/*
 * Sends one feedback email over authenticated SMTP with STARTTLS. It sets the mail properties,
 * builds a session whose authenticator supplies the login, and fills an HTML message from the
 * AppDetails form plus the running device's Build fields before sending it. Any failure, from
 * connecting to logging in, is logged through Utils.logException and never thrown, so the caller
 * cannot tell whether the mail went out.
 */
package com.bj.quickfinder.f;

import com.quickfinder.bean.AppDetails;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {

    public void sendFeedback(final AppDetails details) {
        try {

            // These are the JVM-wide system properties, not a copy, so each put below changes them
            // for every other user of System.getProperties in the process.
            Properties props = System.getProperties();
            props.put("mail.smtp.starttls.enable", "true");
            // The server can be pointed elsewhere (a local one for tests and tries) with these
            // settings.
            props.put("mail.smtp.host", System.getProperty("quickfinder.smtp.host", "smtp.gmail.com"));
            props.put("mail.smtp.port", System.getProperty("quickfinder.smtp.port", "587"));
            props.put("mail.smtp.auth", "true");

            // getInstance builds a new session on each call; because mail.smtp.auth is true, the
            // transport asks this authenticator for the login when it connects.
            Session session = Session.getInstance(props,
                    new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            // The password comes from details.getMailKey(), so the login fails
                            // unless that field holds the account password.
                            return new PasswordAuthentication("feedback@mailbox.example", details.getMailKey());
                        }
                    });
            MimeMessage message = new MimeMessage(session);
            // Sender and recipient are the same mailbox, so the customer's own address appears
            // only in the body.
            message.setFrom(new InternetAddress("feedback@mailbox.example", "feedback@mailbox.example"));
            message.addRecipient(Message.RecipientType.TO, new InternetAddress("feedback@mailbox.example"));
            // The subject is the form's category.
            message.setSubject(details.getCategory());


            // The android.os.Build values describe the device running this code, read at send
            // time, and sit next to the device fields the form itself reported.
            String customDetailsList = "<tr><td colspan='2'>" + details.getMessage() + "</td></tr>" +
                    "<tr><td></td><td></td></tr>" +
                    "<tr><td>Customer Name : </td><td>" + details.getName() + "</td></tr>" +
                    "<tr><td>Customer Email : </td><td>" + details.getEmail() + "</td></tr>" +
                    "<tr><td>Device : </td><td>" + details.getDeviceInfo() + "</td></tr>" +
                    "<tr><td>Device OS : </td><td>" + details.getDeviceOs() + "</td></tr>" +
                    "<tr><td>Build.MODEL : </td><td>" + android.os.Build.MODEL + "</td></tr>" +
                    "<tr><td>Build.Manufacture : </td><td>" + android.os.Build.MANUFACTURER + "</td></tr>" +
                    "<tr><td>Build.BRAND : </td><td>" + android.os.Build.BRAND + "</td></tr>" +
                    "<tr><td>Build.SDK_INT : </td><td>" + android.os.Build.VERSION.SDK_INT + "</td></tr>" +
                    "<tr><td>Build.Version : </td><td>" + android.os.Build.VERSION.RELEASE + "</td></tr>";

            message.setContent(customDetailsList, "text/html");
            // Transport.send opens the connection, logs in and blocks until the server accepts the
            // message or an exception is thrown.
            Transport.send(message);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }
}

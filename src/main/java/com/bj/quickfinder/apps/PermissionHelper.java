/*
 * Asks for the runtime permissions used for calling, contacts, storage and changing system
 * settings, and reports whether each is already held. A check answers true at once on devices
 * older than Android 6.0, when no activity is held, or when the check itself throws. Otherwise it
 * fires an asynchronous request with code 0 and returns false, so the user's answer reaches the
 * activity's permission-result callback, not the caller. Writing system settings is handled apart,
 * through a dialog that leads to the system settings screen.
 */
package com.bj.quickfinder.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bj.quickfinder.f.Utils;

public class PermissionHelper {
    /**
     * May be null; the runtime-permission checks then return true early, while the write-settings
     * check returns false.
     */
    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestAllPermissions() {
        try {
            // Every request in this class uses code 0, so the result callback can tell them apart
            // only by the permission names it receives.
            final int permissionReqCode = 0;

            String[] permissions = { android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_CONTACTS,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_SETTINGS,
                    android.Manifest.permission.WRITE_SETTINGS };

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) { // The last entry becomes READ_EXTERNAL_STORAGE
                permissions = new String[] { android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_CONTACTS,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_SETTINGS,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE };
            }

            // Check if Marshmallow
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null ) {
                // Nothing is requested before Android 6.0, where permissions are granted at
                // install time; the call returns at once and the grants arrive later in the
                // activity's callback.
                ActivityCompat.requestPermissions( activity, permissions, permissionReqCode );
            }
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }
    }

    /**
     * Returns true only when calling is usable now. False means a request dialog has just been
     * started, so the caller should not place the call yet but retry once the grant comes back.
     */
    boolean checkCallPhonePermission() {
        boolean permissionGranted = false; // Valued to return

        try {
            // Check if Marshmallow
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null ) {
                return true;
            }

            // Check for permission will return -1 if permission denied or 0 if granted
            if ( activity.checkSelfPermission( android.Manifest.permission.CALL_PHONE ) == PackageManager.PERMISSION_GRANTED ) {
                return true;
            }
        } catch ( Exception e ) {
            // A failed check is treated as granted
            Utils.logException( e, true );
            return true;
        }

        try {
            final int permissionReqCode = 0;

            // Permission Check
            final String[] permissions = new String[] { android.Manifest.permission.CALL_PHONE };

            // Reached only on Android 6.0 or later with a non-null activity and the permission
            // denied; a failure here is logged and the method still returns false.
            ActivityCompat.requestPermissions( activity, permissions, permissionReqCode );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }

        return permissionGranted;
    }

    /**
     * Same pattern as the call check, for reading contacts: true when usable now, false after
     * starting a request.
     */
    public boolean checkContactsPermission() {
        boolean permissionGranted = false; // Valued to return

        try {
            // Check if Marshmallow
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null ) {
                return true;
            }

            // Check for permission will return -1 if permission denied or 0 if granted
            if ( activity.checkSelfPermission( android.Manifest.permission.READ_CONTACTS ) == PackageManager.PERMISSION_GRANTED ) {
                return true;
            }
        } catch ( Exception e ) {
            // A failed check is treated as granted
            Utils.logException( e, true );
            return true;
        }

        try {
            final int permissionReqCode = 0;

            // Permission Check
            final String[] permissions = new String[] { android.Manifest.permission.READ_CONTACTS };

            ActivityCompat.requestPermissions( activity, permissions, permissionReqCode );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }

        return permissionGranted;
    }

    /**
     * Same pattern for reading external storage, asked for on its own here even though
     * requestAllPermissions also includes it on newer devices.
     */
    public boolean checkReadStoragePermission() {
        boolean permissionGranted = false; // Valued to return

        try {
            // Check if Marshmallow
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null ) {
                return true;
            }

            // Check for permission will return -1 if permission denied or 0 if granted
            if ( activity.checkSelfPermission( android.Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
                return true;
            }
        } catch ( Exception e ) {
            // A failed check is treated as granted
            Utils.logException( e, true );
            return true;
        }

        try {
            final int permissionReqCode = 0;

            // Permission Check
            final String[] permissions = new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE };

            ActivityCompat.requestPermissions( activity, permissions, permissionReqCode );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }

        return permissionGranted;
    }

    /**
     * Same pattern again, for writing external storage.
     */
    boolean checkWriteStoragePermission() {
        boolean permissionGranted = false; // Valued to return

        try {
            // Check if Marshmallow
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null ) {
                return true;
            }

            // Check for permission will return -1 if permission denied or 0 if granted
            if ( activity.checkSelfPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) {
                return true;
            }
        } catch ( Exception e ) {
            // A failed check is treated as granted
            Utils.logException( e, true );
            return true;
        }

        try {
            final int permissionReqCode = 0;

            // Permission Check
            final String[] permissions = new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

            ActivityCompat.requestPermissions( activity, permissions, permissionReqCode );
        } catch ( Exception e ) {
            Utils.logException( e, true );
        }

        return permissionGranted;
    }

    /**
     * Unlike the other checks, this one returns false when no activity is held. On Android 6.0 or
     * later it reads Settings.System.canWrite, because that right is granted from a system
     * settings screen, not a runtime dialog.
     */
    boolean checkWriteSettingsPermission() {
        boolean permissionGranted = false; // Valued to return
        try {
            if ( activity != null ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    permissionGranted = Settings.System.canWrite( activity );
                } else {
                    if ( ContextCompat.checkSelfPermission( activity, android.Manifest.permission.WRITE_SETTINGS )
                            == PackageManager.PERMISSION_GRANTED ) {
                        permissionGranted = true;
                    }
                }

                // The dialog does not block: the method returns false right after showing it, and
                // Decline only dismisses it, so a later call is needed to see the new state.
                if ( !permissionGranted ) {
                    new AlertDialog.Builder( activity ).setTitle( "Enable Permission" ).setMessage( "Please grant permission to change the ringtone." )
                            .setIcon( android.R.drawable.ic_dialog_alert )

                            .setPositiveButton( "Allow", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                        Intent intent = new Intent( android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS );
                                        // The package URI opens the write-settings screen for this
                                        // app only; the user toggles the right there and comes
                                        // back, and nothing in this class is notified.
                                        intent.setData( Uri.parse( "package:" + activity.getPackageName() ) );
                                        activity.startActivity( intent );
                                    } else {
                                        // Below Android 6.0 the dialog falls back to an ordinary
                                        // permission request with code 0.
                                        ActivityCompat.requestPermissions( activity, new String[] { android.Manifest.permission.WRITE_SETTINGS }, 0 );
                                    }
                                }
                            } )

                            .setNegativeButton( "Decline", null ).show();
                }
            }
        } catch ( Exception e ) {
            // Any failure, including one while building the dialog, leaves the returned value as
            // it was computed, which is false unless the grant was already confirmed.
            Utils.logException( e, true );
        }

        return permissionGranted;
    }
}

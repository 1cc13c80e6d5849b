package com.bj.quickfinder.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.quickfinder.bean.RakshakJnr;
import com.bj.quickfinder.f.Utils;

import java.security.MessageDigest;

/**
 * verify returns 0 when verified, 1 when the signing certificate does not match, and 3 when the
 * package name does not match. Any exception yields 0.
 */
public class SignatureChecker {

    public int verify( Context context, RakshakJnr rakshakJnr ) {
        int fatalReason = 1;

        try {
            if ( verifySignature( context, rakshakJnr ) )
            {
                // The package name is checked only after the signature passes.
                fatalReason = 3; // Package name not verified

                if ( verifyPackageName( context, rakshakJnr ) )
                {
                    fatalReason = 0; // Verified
                }
            }

        } catch ( Exception e )
        {
            // This can bring failure for normal apps too. Just log and allow access so that the app remains intact.
            Utils.logException( e, true );
            fatalReason = 0;
        }

        return fatalReason;
    }

    private boolean verifySignature( Context context, RakshakJnr rakshakJnr ) {
        boolean isVerified = true; // Value to return wit a default True value

        try {
            PackageInfo packageInfo = null;

            packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), PackageManager.GET_SIGNATURES );

            // Every signing certificate must match the registered one; a single mismatch fails the
            // whole check.
            for ( Signature signature : packageInfo.signatures ) {
                byte[] signatureBytes = signature.toByteArray();

                // "SHA" selects SHA-1. Base64.DEFAULT appends a line break, which the trim below
                // strips before comparing.
                MessageDigest md = MessageDigest.getInstance( "SHA" );
                md.update( signatureBytes );
                String currentSignature = Base64.encodeToString( md.digest(), Base64.DEFAULT );

                String registeredSignature = rakshakJnr.getCert().trim();

                if ( !registeredSignature.equals( currentSignature.trim() ) ) {
                    isVerified = false;
                }
            }
        } catch ( Exception e )
        {
            // This can bring failure for normal apps too. Just log and allow access so that the app remains intact.
            Utils.logException( e, true );
        }

        // An exception keeps the value reached so far, which is true unless an earlier signature
        // already mismatched.
        return isVerified;
    }

    private boolean verifyPackageName( Context context, RakshakJnr rakshakJnr ) {
        boolean isVerified = true;

        try {
            // A null packer skips the name comparison and passes.
            if ( rakshakJnr.getPacker() != null && !rakshakJnr.getPacker().trim().equals( context.getPackageName().trim() ) ) {
                isVerified = false;
            }
        } catch ( Exception e ) {
            // This can bring failure for normal apps too. Just log and allow access so that the app remains intact.
            Utils.logException( e, true );
        }

        return isVerified;
    }
}

/*
 * Helpers that act on the running app through Android system services. One clears every
 * notification the app has posted, one hashes the app's own signing certificate with HashUtils,
 * and one reports whether a given package is installed. Each method is static and needs only a
 * Context. Package-manager failures are logged through LogUtil rather than thrown.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.os.Build;

import detector.variant.ParamCreationException;

public class AppUtil {
	
	public static void cancelAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getAppSignature(Context context) {
        // Stays null if either caught exception occurs, so callers get null instead of an
        // exception when the lookup or hashing fails.
        String signature = null;

        try {
            // From API 28 (P) the certificates come from SigningInfo. Older releases hash the
            // first entry of the legacy signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                // With several signers, the first current APK signer is hashed. With a single
                // signer, the first entry of the signing certificate history is hashed instead.
                signature = signingInfo.hasMultipleSigners()
                        ? HashUtils.hash(null, signingInfo.getApkContentsSigners()[0].toByteArray()) : HashUtils.hash(null, signingInfo.getSigningCertificateHistory()[0].toByteArray());
            } else {
                signature = HashUtils.hash(null, context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            String errorMessage = e.getMessage();
            LogUtil.errorWithThrowable(AppUtil.class, "NAME NOT FOUND EXCEPTION: " + errorMessage, e);
        } catch (ParamCreationException e) {
            String errorMessage = e.getMessage();
            LogUtil.errorWithThrowable(AppUtil.class, "MCARE FRAMEWORK EXCEPTION: " + errorMessage, e);
        }

        return signature;
    }
	
	public static boolean isAppInstalled(Context context, String packageName) {
	    PackageManager pm = context.getPackageManager();
	    
	    try { 
	    	// Only the lookup matters. NameNotFoundException is what signals absence, so reaching
	    	// the next line means the package is visible to this app.
	    	pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS); 
	    	return true;
	    } catch (PackageManager.NameNotFoundException e) {
			String errorMessage = e.getMessage();
			LogUtil.errorWithThrowable(AppUtil.class, "isAppInstalled error: " + errorMessage, e);
			
	    	return false; 
	    } 

	}
}

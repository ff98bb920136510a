/*
 * Computes the Facebook key hash for a package: the Base64 text of a SHA-1 digest of its first
 * signing certificate. It returns null when the package has no signatures, is not found, or the
 * digest is unavailable.
 */
package com.zenravel.client.android.mobyk.services.social;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilitaire de partages.
 */
public class ShareUtils {
	public static String getFBKeyHash(PackageManager pManager, String packageName){
		PackageInfo info;
		try {
		        info = pManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		        // This array is requested with GET_SIGNATURES on the line above.
		        Signature[] signatures = info.signatures ;
		        if (signatures.length == 0 ){
		                // No signature found: falls through to null
		        } else {
			        // The loop returns on its first pass, so only the first signature is ever
			        // hashed.
			        for (Signature signature : signatures) {
			                MessageDigest md = MessageDigest.getInstance("SHA");
			                md.update(signature.toByteArray());
			                // Base64.DEFAULT adds a line break at the end of the output, so
			                // callers comparing the hash may need to trim it.
			                String s = Base64.encodeToString(md.digest(), Base64.DEFAULT);
							
							Log.d("KeyHash:", s);
							
							return s;
			        }
		        }
		} catch (PackageManager.NameNotFoundException e) {
		        Log.e(ShareUtils.class.getSimpleName(), "Failed to obtain getFBKeyHash", e);
		} catch (NoSuchAlgorithmException e) {
		        Log.e(ShareUtils.class.getSimpleName(), "Failed to obtain getFBKeyHash", e);
		}
		return null;
	}
}

// Stand-in for the directory sign-in library's package helper (ADAL): the app's signing
// certificate and the broker redirect URI made from it.
package com.google.android.gms.internal.clearcut;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class d_2 {
    public static PackageInfo n(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }

    // The Base64 of the SHA-1 of the package's first signing certificate.
    public static String m(PackageInfo info, boolean urlSafe) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            return Base64.encodeToString(digest, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP : Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String l(String packageName, String signature) {
        try {
            return "msauth://" + packageName + "/" + URLEncoder.encode(signature == null ? "" : signature, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

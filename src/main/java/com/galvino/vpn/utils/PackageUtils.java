/*
 * Helpers that check whether an app is installed and open outside destinations: a Facebook link,
 * this app's Play Store page, or any URL in a browser. They also look up a process name by PID.
 * The two goTo methods use isPackageInstalled to choose between the native app and goToBrowse.
 */
package com.galvino.vpn.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.galvino.vpn.App;

import java.util.List;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Returns false for a null context or an empty name. It also returns false when the lookup
        // throws, which is how PackageManager reports a package that is not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void goToFaceBook(Context context) {
        String FACEBOOK_PACKAGE = "com.facebook.katana";
        String FACEBOOK_URL = "";

        //Check if the facebook app exists
        if (isPackageInstalled(context, FACEBOOK_PACKAGE)) {
            // This fallback URI stays in use when the app is disabled or its info cannot be read.
            Uri uri = Uri.parse("");
            try {
                //Get the information for the facebook app
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(FACEBOOK_PACKAGE, 0);
                if (applicationInfo.enabled) {
                    //Open the facebook app using the facebook url
                    uri = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // ActivityNotFoundException is not caught here, so it reaches the caller when no
            // activity handles the URI.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            //Open the url in the browser
            goToBrowse(context, FACEBOOK_URL);
        }
    }

    public static void goToGooogleStore(Context context) {
        String GOOGLE_PACKAGE = "com.android.vending";
        String GOOGLE_URL = "https://play.google.com/store/apps/details?id=com.galvino.vpn";

        if (isPackageInstalled(context, GOOGLE_PACKAGE)) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.galvino.vpn");
            Intent googlePlay = new Intent(Intent.ACTION_VIEW, uri);
            try {
                PackageManager packageManager = App.getContext().getPackageManager();
                // Pins the intent to the Play Store's launcher activity. If the package has no
                // launch intent, the null result throws, and the catch leaves the intent unpinned
                // for normal resolution.
                String className = packageManager.getLaunchIntentForPackage(GOOGLE_PACKAGE).resolveActivity(packageManager).getClassName();
                googlePlay.setClassName(GOOGLE_PACKAGE, className);
            } catch (Exception e) {
            }
            context.startActivity(googlePlay);
        } else {
            goToBrowse(context, GOOGLE_URL);
        }
    }

    public static void goToBrowse(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        // The text/html type and the browsable category together limit matching to browser
        // activities.
        intent.setDataAndType(content_url, "text/html");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }


    /**
     * Returns null when the running-process list is unavailable or when no entry has this PID.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }
}

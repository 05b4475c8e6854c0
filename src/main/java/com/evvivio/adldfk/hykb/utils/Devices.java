/*
 * Builds a JSON object string with the device model, brand, Android release and the app's
 * versionName. If the package lookup fails, appVersion is left out and the rest is still returned.
 */
package com.evvivio.adldfk.hykb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class Devices {

    public static String getDeviceInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("androidVersion", Build.VERSION.RELEASE);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("appVersion", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JSON.toJSONString(info);
    }
}

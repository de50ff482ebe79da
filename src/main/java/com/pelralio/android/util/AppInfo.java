package com.pelralio.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

public final class AppInfo
{
    /**
     * The package's versionName, sent as the "v" parameter of most requests; "" when it cannot
     * be read.
     */
    public static String getVersionName(Context ctx)
    {
        String version = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The app info sent by LoadNewsTask and DeleteOrgTask: package name and version name.
     */
    public static String getInfo(Context ctx)
    {
        return ctx.getPackageName() + "_" + getVersionName(ctx);
    }

    /**
     * Tells anonymous votes apart. ANDROID_ID needs no permission.
     */
    public static String getDeviceId(Context ctx)
    {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

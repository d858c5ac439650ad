package ru.yandex.parking.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Facts about this and other installed apps.
 */
public final class Apps {

    public static final String MOS_PARKING_PACKAGE = "ru.mos.parking.mobile";
    public static final String NAVIGATOR_PACKAGE = "ru.yandex.yandexnavi";

    private Apps() {
    }

    /**
     * The version name of this app, or an empty string when the package manager has none.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return Strs.nullToEmpty(name);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isMosParkingInstalled(Context context) {
        return isInstalled(context, MOS_PARKING_PACKAGE);
    }

    public static boolean isYandexNavigatorInstalled(Context context) {
        return isInstalled(context, NAVIGATOR_PACKAGE);
    }

    /**
     * Whether a process of the app runs. Since Android 5 the list holds only this app's own
     * processes, so callers ask only on older systems.
     */
    public static boolean isMosParkingRunt(Context context) {
        return isRunning(context, MOS_PARKING_PACKAGE);
    }

    public static boolean isYandexNavigatorRunt(Context context) {
        return isRunning(context, NAVIGATOR_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/* Stand-in for the banner library's campaign restriction: show the campaign only if, or only
   unless, a package is installed. */
package com.yandex.promolib.campaign;

public class Restriction {
    private final String mPackageName;
    private final AppStatus mAppStatus;

    public Restriction(String packageName, AppStatus appStatus) {
        mPackageName = packageName;
        mAppStatus = appStatus;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    public enum AppStatus {
        HIDE_IF_INSTALLED, SHOW_ONLY_IF_INSTALLED
    }
}

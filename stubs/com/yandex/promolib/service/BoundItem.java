/* Stand-in for the banner library's bound app: the service's context, seen under the bound app's
   package name, with that app's configuration. */
package com.yandex.promolib.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.yandex.promolib.YPLConfiguration;

public class BoundItem extends ContextWrapper {
    private final String mPackageName;
    private volatile YPLConfiguration mConfig;

    public BoundItem(Context base, String packageName) {
        super(base);
        mPackageName = packageName;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    public YPLConfiguration getConfig() {
        return mConfig;
    }

    public void setConfig(YPLConfiguration config) {
        mConfig = config;
    }

    /** The item holds no work of its own; its campaign task belongs to TaskHelper. */
    public void kill() {
    }
}

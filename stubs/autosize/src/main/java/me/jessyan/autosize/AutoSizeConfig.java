/*
 * Stand-in for AutoSizeConfig of the AndroidAutoSize library (me.jessyan:autosize), which Maven
 * Central does not serve. Only what the project calls: the screen width in px and the design
 * width in dp, read from the manifest's <meta-data android:name="design_width_in_dp"> (360 when
 * absent), as the library reads it.
 */
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AutoSizeConfig {

    private static volatile AutoSizeConfig instance;

    private final Context context;
    private final int designWidthInDp;

    private AutoSizeConfig(Context context) {
        this.context = context;
        int width = 360;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                width = info.metaData.getInt("design_width_in_dp");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // keeps the default
        }
        this.designWidthInDp = width;
    }

    public static AutoSizeConfig getInstance() {
        if (instance == null) {
            synchronized (AutoSizeConfig.class) {
                if (instance == null) {
                    instance = new AutoSizeConfig(currentApplication());
                }
            }
        }
        return instance;
    }

    /** The screen width in px. */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("AutoSizeConfig needs a running application", e);
        }
    }
}

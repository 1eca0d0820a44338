/*
 * Holds one app's name, package name and icon address through plain getters and setters; each
 * field stays null until it is set. setAppList stores a list in a static field that every instance
 * shares.
 */
package digital.caller.id.location.development.studio.Utils.model;

import java.util.ArrayList;

/**
 * One app from the app feed: its name, package name and icon address.
 */
public class AppInfo {
    /**
     * Static, so there is one list for the whole process. Each setAppList call replaces the
     * reference, not the contents.
     */
    private static ArrayList<AppInfo> appList;

    private String appName;
    private String pkgName;
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public static void setAppList(ArrayList<AppInfo> list) {
        appList = list;
    }
}

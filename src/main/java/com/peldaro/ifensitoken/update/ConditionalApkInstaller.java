package com.peldaro.ifensitoken.update;

import android.content.Context;

/**
 * Installs a downloaded APK through the system package installer, when allowed.
 */
public class ConditionalApkInstaller {

    private Context context;
    private String apkPath;

    public ConditionalApkInstaller(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }

    /**
     * Starts the installer for apkPath (an ACTION_VIEW intent on its file:// URI, see
     * DownLoadManager.install). With check true it first asks checker whether to install.
     */
    public void checkAndInstall(boolean check, InstallChecker checker) {
        if (!check || checker.installable()) {
            DownLoadManager.install(context, apkPath);
        }
    }

    public interface InstallChecker {
        boolean installable();
    }
}

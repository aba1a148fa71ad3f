package com.peldaro.ifensitoken.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.home.SplashActivity;
import com.peldaro.ifensitoken.ui.home.WelcomeActivity;
import com.peldaro.ifensitoken.update.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at MainActivity's start, the APK download and its install (core.md J4). */
@Config(shadows = UpdateTest.LegacyStorageRequest.class)
public class UpdateTest extends AppTestBase {

    /**
     * The host's download request as a device gives it to an app on legacy external storage (targetSdk 22):
     * any folder of the external storage may be the destination, and a public folder lies in the external
     * storage directory. Robolectric's own models only the scoped storage of apps targeting Android 10 and
     * later (standard folders only), and keeps its public folders apart from that directory.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    private static final String APK = "ifensitoken-1.3.0.apk";

    @Before
    public void offerTheSeedsRelease() {
        server.state().release.version = "1.3.0";
    }

    @Test
    public void newerReleaseIsDownloadedCheckedAndInstalled() throws Exception {
        startApp();
        Dialog dialog = updateDialog();
        assertTrue(server.requests().stream().anyMatch(p -> p.startsWith("/User_center/get_newversion/?") && p.contains("appversion=1.2.0")));
        assertEquals("New version available", text(dialog, R.id.tv_title));
        assertEquals("Faster market data\nA new rights page\nBug fixes", text(dialog, R.id.tv_content));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_single_text).getVisibility());

        dialog.findViewById(R.id.tv_right_text).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("start the download...", ShadowToast.getTextOfLatestToast());
        File apk = download(false, app.getPackageName());

        // The package installer takes over the checked file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The server's release is the app's own version: no dialog, nothing downloaded. */
    @Test
    public void sameVersionAsksNothing() {
        server.state().release.version = "1.2.0";
        startApp();
        idleUntil("the version check", () -> server.requests().stream().anyMatch(p -> p.startsWith("/User_center/get_newversion/")));
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** version_type "3": one button, the back key does not close it, and the tap keeps it open while downloading. */
    @Test
    public void forcedUpdateCannotBeRefused() {
        server.state().release.version_type = "3";
        startApp();
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_buttons).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_single_text).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Updating…", text(dialog, R.id.tv_single_text));
        assertEquals("Downloading the update, please wait…", text(dialog, R.id.tv_content));
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void refusedUpdateDownloadsNothing() {
        startApp();
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.tv_left_text).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, downloads().getRequestCount());
    }

    /** A file that is not the one the server describes, or a package of another app, is not installed. */
    @Test
    public void downloadChecksRejectWrongFiles() throws Exception {
        startApp();
        updateDialog().findViewById(R.id.tv_right_text).performClick();
        download(true, app.getPackageName());
        assertEquals("Download failed, please exit retry.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        startApp();
        updateDialog().findViewById(R.id.tv_right_text).performClick();
        ShadowToast.reset();
        download(false, "com.example.other");
        assertEquals("Download failed, please exit retry.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A link over https is taken as well as the host setting's plain one. */
    @Test
    public void secureLinkIsDownloaded() {
        String url = "https://downloads.example/" + APK;
        UpdateManager.getIntance().updateUNewVersion(app, url, "0123456789abcdef0123456789abcdef");
        long id = app.getSharedPreferences("FansTimeUpdate", Context.MODE_PRIVATE).getLong("ifensitoken-1.3.0", -1);
        assertEquals(url, shadowOf(downloads().getRequest(id)).getUri().toString());
    }

    /** Once its download has failed, an update waits for no further broadcast. */
    @Test
    public void failedDownloadLeavesNoReceiver() {
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        startApp();
        updateDialog().findViewById(R.id.tv_right_text).performClick();
        long id = app.getSharedPreferences("FansTimeUpdate", Context.MODE_PRIVATE).getLong("ifensitoken-1.3.0", -1);
        shadowOf(downloads().getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        assertEquals("Download failed, please exit retry.", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app).hasReceiverForIntent(complete));
    }

    /** From the launcher: the welcome screen (which sets the common parameters), the first-run intro, then MainActivity. */
    private void startApp() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity next = follow();
        if (next instanceof SplashActivity) {
            next.findViewById(R.id.iv_skip).performClick();
            next = startNext();
        }
        assertTrue(next instanceof MainActivity);
    }

    private Activity follow() {
        idleUntil("the next screen", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return startNext();
    }

    private static Dialog updateDialog() {
        idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Plays the system DownloadManager: fetches the enqueued URL into its destination (a byte appended when
     * tampered), marks it done and sends the completion broadcast. The stand-in APK is not an installable
     * package, so the host's package parser is told what one would declare: the package name given, signed
     * like the installed app.
     */
    private File download(boolean tampered, String packageName) throws Exception {
        long id = app.getSharedPreferences("FansTimeUpdate", Context.MODE_PRIVATE).getLong("ifensitoken-1.3.0", -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals("http://127.0.0.1:" + server.port() + "/download/" + APK, request.getUri().toString());
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (tampered) {
            try (FileOutputStream out = new FileOutputStream(apk, true)) {
                out.write('x');
            }
        }
        Signature signature = new Signature("0123456789abcdef");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        return apk;
    }

    /** Lets late answers arrive. */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

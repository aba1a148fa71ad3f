package com.peldaro.ifensitoken;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.bean.LoginUserInfo;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and points the app at it, as the host setting says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        // MainActivity checks for an update at its start; only UpdateTest's server offers a newer release.
        server.state().release.version = "0";
        System.setProperty("ifensitoken.host", "127.0.0.1:" + server.port());
        app = RuntimeEnvironment.getApplication();
        // Installed with targetSdkVersion 22: the manifest's permissions are granted at install.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the app's requests still on the way answer within this test, so that no callback reaches the next one. */
    @After
    public void stopServer() {
        idleUntilAnswered();
        server.stop();
    }

    /** Signs in through the app's login request and saves the user as the login screen does (phone with area code). */
    public void signIn(String phone, String password) {
        final boolean[] done = {false};
        LoginRequestEngine.newInstance().doLogin(phone, password, "test", new ResponseCallBack(app) {
            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                ModelBaseBean<LoginUserInfo> result = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<LoginUserInfo>>() {
                });
                if (result == null || !result.isSuccess()) fail("sign-in refused: " + responseString);
                result.data.phone = phone;
                LoginUserUtils.getInstance().saveUserInfo(result.data);
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                fail("sign-in failed: " + e);
            }
        });
        idleUntil("sign-in", () -> done[0]);
    }

    /** The screens drop a tap within 200 ms of real time of the one before: wait as long as a person would. */
    public static void waitBeforeTap() {
        try {
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the app has no request on the way (10 s at most). */
    public static void idleUntilAnswered() {
        try {
            Field field = OkHttpUtils.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
            long end = System.currentTimeMillis() + 10000;
            do {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(5);
            } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The refresh gesture fails on the network, then the load-more gesture asks the server (path) once more and is answered. */
    protected void failRefreshThenLoadMore(Runnable refresh, Runnable loadMore, String path) {
        long asked = server.requests().stream().filter(r -> r.startsWith(path)).count();
        System.setProperty("ifensitoken.host", "127.0.0.1:1");
        refresh.run();
        idleUntilAnswered();
        System.setProperty("ifensitoken.host", "127.0.0.1:" + server.port());
        loadMore.run();
        idleUntil("the next page", () -> server.requests().stream().filter(r -> r.startsWith(path)).count() == asked + 1);
        idleUntilAnswered();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the app asked for last, as the host would. */
    public Activity startNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) fail("no activity was started");
        return startIntent(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity startIntent(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every shown text of the screen, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png, upright. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity, name, 720, 1280);
    }

    public static File screenshot(Activity activity, String name, int width, int height) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

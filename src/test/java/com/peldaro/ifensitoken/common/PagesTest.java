/*
 * Tests the in-app web pages, the photo viewer and the captcha page, each started from a real
 * caller screen and checked against the stub server. For an H5 page, the caller's tap must start
 * WebViewActivity with a URL that carries the session token and app version. The stub must also
 * serve that URL as HTML whose title matches, and check confirms both. The web view's client is
 * driven by hand with a WebView subclass that reports a chosen title. The photo test compares the
 * shown bitmap with the served one, and the captcha test calls the page's JavaScript bridge
 * directly to finish a login, with native graphics so decoded bitmaps hold real pixels.
 */
package com.peldaro.ifensitoken.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.ui.common.CaptchaWebViewActivity;
import com.peldaro.ifensitoken.ui.common.ITPhotoActivity;
import com.peldaro.ifensitoken.ui.common.WebViewActivity;
import com.peldaro.ifensitoken.ui.deal.DealPurchaseActivity;
import com.peldaro.ifensitoken.ui.deal.DealStockDetailActivity;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.invio.InvioExchangeActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.login.LoginRegisterActivity;
import com.peldaro.ifensitoken.ui.my.MyAboutActivity;
import com.peldaro.ifensitoken.ui.my.MySettingsActivity;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages (core.md J12), the photo viewer (J14) and the H5 captcha (J13). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest extends AppTestBase {

    @Test
    public void eachCallerOpensItsPage() throws Exception {
        signIn("8613800000001", "alice123");
        // Each caller screen is started fresh and its link tapped; page returns the web screen so
        // later steps can keep using it.
        page(startIntent(new Intent(app, LoginRegisterActivity.class)), R.id.tv_register_protocol, "user_agreement", "User agreement");
        page(startIntent(new Intent(app, MyAboutActivity.class)), R.id.rl_protocol, "user_agreement", "User agreement");
        page(startIntent(new Intent(app, InvioExchangeActivity.class).putExtra("INTENT_BEAN", "1")),
                R.id.tv_invio_exchange_agreement, "exercise_rules", "Exercise rules");
        // The purchase screen is given its stock id, maximum quantity, price and fee rate, which
        // it reads at start, before both of its links are tried.
        Activity purchase = startIntent(new Intent(app, DealPurchaseActivity.class).putExtra("INTENT_BEAN", "6")
                .putExtra("INTENT_MAX_NUM", 1000L).putExtra("INTENT_PRICE", 1.5).putExtra("INTENT_POUNDAGE", "0.001"));
        page(purchase, R.id.tv_deal_purchase_risk, "risk_warning", "Risk warning");
        page(purchase, R.id.tv_deal_purchase_commitment, "buyer_agrees_page", "Buyer terms");
        Activity settings = startIntent(new Intent(app, MySettingsActivity.class));
        page(settings, R.id.rl_help, "help", "Help");
        WebViewActivity rules = page(settings, R.id.rl_rules, "trading_rules", "Trading rules");

        // The bar shows the page's title, or the caller's when the page has none.
        WebView view = rules.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        // onPageFinished is called directly, and the view passed in decides which title the bar
        // shows.
        client.onPageFinished(engine(rules, "Trading rules (H5)"), url);
        assertEquals("Trading rules (H5)", title(rules));
        // An empty title makes the bar fall back to the string resource the caller supplied.
        client.onPageFinished(engine(rules, ""), url);
        assertEquals(rules.getString(R.string.rules_title), title(rules));
        // A link loads in the same view; back returns to the page, then closes the screen.
        shadowOf(view).pushEntryToHistory(url);
        String help = host() + "H5_page/help";
        // A true result means the view itself loads the link rather than handing it to another
        // app.
        assertTrue(client.shouldOverrideUrlLoading(view, help));
        assertEquals(help, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(help);
        // With two history entries, the first back press goes back once and keeps the screen open;
        // the second finds no earlier page and finishes the screen.
        click(rules, R.id.iv_back);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(rules.isFinishing());
        click(rules, R.id.iv_back);
        assertTrue(rules.isFinishing());

        // The deal tab's banner with a link (the seed's sixth).
        MainActivity main = (MainActivity) startIntent(new Intent(app, MainActivity.class));
        // The banner's pager gets its adapter only after the banner data arrives, so the wait
        // checks both the view and the adapter.
        idleUntil("the banners", () -> banner(main) != null && ((ViewPager) banner(main).getChildAt(0)).getAdapter() != null);
        clickBanner(main, banner(main), 5);
        check((WebViewActivity) startNext(), "trading_rules", "Trading rules");
    }

    @Test
    public void photoViewerShowsTheImage() throws Exception {
        // The detail screen is built with a controller so it can be torn down at the end.
        ActivityController<DealStockDetailActivity> detail = Robolectric.buildActivity(DealStockDetailActivity.class,
                new Intent(app, DealStockDetailActivity.class).putExtra("type", 1).putExtra("stockId", "1")).setup();
        Activity a = detail.get();
        a.findViewById(R.id.ll_tab_intro).performClick();
        ConvenientBanner pics = a.findViewById(R.id.convenient_banner);
        idleUntil("the pictures", () -> ((ViewPager) pics.getChildAt(0)).getAdapter() != null);
        clickBanner(a, pics, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Tapping picture 0 starts the viewer with the image URL passed as INTENT_BEAN.
        assertEquals(host() + "img/luna-1.png", intent.getStringExtra("INTENT_BEAN"));

        ITPhotoActivity photo = (ITPhotoActivity) startIntent(intent);
        ImageView image = photo.findViewById(R.id.iv_photo);
        // The same image is fetched straight from the stub server, so its pixels can be compared
        // with what the viewer shows.
        Bitmap served = BitmapFactory.decodeStream(new URL(host() + "img/luna-1.png").openStream());
        idleUntil("the photo", () -> {
            // The looper is advanced 50 ms on each poll so the image loader can deliver; the wait
            // ends once a bitmap wider than it is tall is shown.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Drawable d = image.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > ((BitmapDrawable) d).getBitmap().getHeight();
        });
        // The served picture (480 x 320, its own colours), decoded at the view's size.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // 480 by 320 gives a ratio of 1.5; the 0.02 tolerance allows for scaling to the view.
        assertEquals(1.5, shown.getWidth() / (double) shown.getHeight(), 0.02);
        int want = served.getPixel(2, 2), got = shown.getPixel(2, 2);
        // The low 24 bits hold blue, green and red at shifts 0, 8 and 16; each channel may differ
        // by up to 8, and alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) assertEquals((want >> shift) & 0xff, (got >> shift) & 0xff, 8);
        screenshot(photo, "photo");
        click(photo, R.id.iv_back_photo);
        assertTrue(photo.isFinishing());
        // The detail activity is taken through pause, stop and destroy so it does not outlive the
        // test.
        detail.pause().stop().destroy();
    }

    /** The captcha page's bridge hands its code to the open login screen, which signs in with it. */
    @Test
    public void captchaCodeSignsIn() {
        LoginActivity login = (LoginActivity) startIntent(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("alice123");
        // The captcha is started directly from the login screen, with the phone and password
        // already typed.
        login.startCaptchaWebViewActivity();
        CaptchaWebViewActivity captcha = (CaptchaWebViewActivity) startNext();
        WebView view = captcha.findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://captcha.tokenapp.example?token=&appversion="));

        ((CaptchaWebViewActivity) shadowOf(view).getJavascriptInterface("Token")).vCodeResult("slide-ok");
        idleUntil("the sign-in", () -> login.isFinishing());
        // The session token stored after sign-in must belong to u1 on the server, and some request
        // must have carried the code as validate.
        assertEquals("u1", server.state().byToken(LoginUserUtils.getInstance().getUToken()).id);
        assertTrue(server.requests().stream().anyMatch(p -> p.contains("validate=slide-ok")));
        // The captcha screen closes a second after it hands over the code.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(captcha.isFinishing());
    }

    /** Taps the link, checks the page opened and returns it. */
    private WebViewActivity page(Activity caller, int link, String name, String title) throws Exception {
        click(caller, link);
        return check((WebViewActivity) startNext(), name, title);
    }

    /** The page's URL with the session's common parameters, served as HTML with its title. */
    private WebViewActivity check(WebViewActivity web, String name, String title) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must start with the page path, the current session token and the appversion
        // parameter; the version's value is not checked.
        String prefix = host() + "H5_page/" + name + "?token=" + LoginUserUtils.getInstance().getUToken() + "&appversion=";
        assertTrue(url, url.startsWith(prefix));
        // Fetching the URL directly proves that the stub server serves the page, with status 200
        // and the expected title element in its UTF-8 body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
        return web;
    }

    /** Plays the browser engine: a view reporting the title of the page it has loaded. */
    private static WebView engine(Activity activity, String title) {
        return new WebView(activity) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    private String host() {
        // The stub server listens on the loopback address at its own port.
        return "http://127.0.0.1:" + server.port() + "/";
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A tap, past the screens' guard against double taps. */
    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(250);
        activity.findViewById(id).performClick();
    }

    private static ConvenientBanner banner(MainActivity main) {
        return main.findViewById(R.id.convenient_banner);
    }

    /** Turns the banner to its page at index and taps it. */
    private static void clickBanner(Activity activity, ConvenientBanner banner, int index) {
        // The banner's first child is its ViewPager; moving relative to the current item keeps the
        // index relative to wherever the banner starts.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(pager.getCurrentItem() + index, false);
        View root = activity.getWindow().getDecorView();
        // Children have no positions until they are laid out, so the window is measured and laid
        // out at 720 by 1280.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset: if
            // pages are 720 wide and item 3 is current, both values are 2160.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        // Fails when no child lines up, for instance when the target page has not been laid out.
        throw new AssertionError("no banner page in view");
    }
}

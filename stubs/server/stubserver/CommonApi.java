// Stand-in for the app's backend (api.tokenapp.example): the welcome image and fees, the app release check
// and its APK download, the H5 pages, and the pictures the other answers link to (drawn from their names).
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

class CommonApi {

    private final State st;
    private final byte[] apk;
    private final String apkMd5;

    CommonApi(StubServer server) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        this.st = server.state();
        apk = StubServer.resource(st.release.apk);
        try {
            apkMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on("Center/img/", StubServer.PUBLIC, r -> StubServer.obj("Android_img", "{host}/img/welcome.png",
                "duration_time", st.settings.duration_time, "poundage", st.settings.withdraw_fee,
                "trade_poundage", st.settings.trade_poundage));
        server.on("User_center/get_newversion/", StubServer.PUBLIC, this::newVersion);
        server.on("H5_page/*", StubServer.PUBLIC, this::page);
        server.on("img/*", StubServer.PUBLIC, this::image);
        server.on("download/*", StubServer.PUBLIC, r -> r.path.equals("download/" + st.release.apk)
                ? new Raw(200, "application/vnd.android.package-archive", apk) : new Raw(404, "text/plain", new byte[0]));
    }

    /** Compares dotted versions number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Double.compare(i < x.length ? State.num(x[i], 0) : 0, i < y.length ? State.num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The latest release; its url is empty when the caller's appversion is not older. */
    private Object newVersion(Req r) {
        boolean newer = compare(st.release.version, r.param("appversion")) > 0;
        r.msg = newer ? "A new version is available" : "You have the latest version";
        return StubServer.obj("version", st.release.version, "version_type", st.release.version_type, "md5", apkMd5,
                "url", newer ? "{host}/download/" + st.release.apk : "", "note", st.release.note);
    }

    private Object page(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        State.Page p = st.pages.get(name);
        if (p == null) return new Raw(404, "text/html; charset=utf-8", "<html><body>Page not found</body></html>".getBytes(StandardCharsets.UTF_8));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + p.title + "</title></head><body>" + p.body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A picture drawn from its name: a coloured card with a circle, or for "qr-<wallet>.png" the wallet's QR code. */
    private Object image(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Random rnd = new Random(name.hashCode());
        boolean qr = name.startsWith("qr-");
        int w = qr ? 210 : 480, h = qr ? 210 : 320;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(qr ? Color.WHITE : Color.getHSBColor(rnd.nextFloat(), 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(qr ? Color.BLACK : Color.getHSBColor(rnd.nextFloat(), 0.35f, 0.98f));
        if (qr) {
            BitMatrix m = new QRCodeWriter().encode(name.substring(3, name.lastIndexOf('.')), BarcodeFormat.QR_CODE, w, h);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) if (m.get(x, y)) g.fillRect(x, y, 1, 1);
        } else {
            g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }
}

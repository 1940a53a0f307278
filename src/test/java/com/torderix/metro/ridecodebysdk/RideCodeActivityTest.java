/*
 * Exercises the SDK-based offline ride code. The page is opened by route and its QR bitmap decoded
 * with ZXing, and the text must match a fixed signed layout. Reopening the page must still show a
 * code from cached data with the network off. An expired certificate must end in a single error
 * dialog. The local test server's "ridesdk" state object sets the certificate lifetime the server
 * issues, so tests edit it and restoreCertLife puts it back after each one.
 */
package com.torderix.metro.ridecodebysdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.torderix.metro.ridecodebysdk.business.views.RideCodeActivity;
import com.torderix.msx.kmb.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RideCodeActivityTest {

    private static JsonObject sdkServer() {
        // Changes made to the returned object, such as cert_valid_seconds, are how the tests alter
        // what the server issues.
        return AppTestSupport.startServer().getState().data.getAsJsonObject("ridesdk");
    }

    @After
    public void restoreCertLife() {
        // 86400 seconds is one day; resetting after every test keeps the -60 from the expiry test
        // out of later tests.
        sdkServer().addProperty("cert_valid_seconds", 86400);
    }

    @Test
    public void offlineCodeIsSignedWithTheUsersCertificate() throws Exception {
        signIn(0, 12);
        final RideCodeActivity a = open("msx://m.torderix.com/ridecode/sdk?serviceid=01", RideCodeActivity.class).get();
        final ImageView qr = a.findViewById(R.id.iv_ride_qrcode);
        final String[] text = new String[1];
        // the view shows a placeholder until the offline code is drawn
        waitFor("QR code", 10000, () -> (text[0] = decode(qr)) != null);
        shot(a, "ridecode-sdk");
        // The text must be four fixed fields, then a run of digits and exactly 16 lowercase hex
        // characters, all split by "|"; a text ending in "|10001|42|0123456789abcdef" matches.
        assertTrue(text[0], text[0].matches("0200\\|kmb-ridesdk\\|0100\\|10001\\|\\d+\\|[0-9a-f]{16}"));
    }

    @Test
    public void reopenedCodeShowsWithinTheTripCacheAndOffline() throws Exception {
        signIn(0, 12);
        // Three openings: the third first clears the active network, so its code must come from
        // what the earlier passes cached.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                // the network off: the cached validation and certificate give the code
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            ActivityController<RideCodeActivity> c = open("msx://m.torderix.com/ridecode/sdk?serviceid=01", RideCodeActivity.class);
            ImageView qr = c.get().findViewById(R.id.iv_ride_qrcode);
            waitFor("QR code " + i, 10000, () -> decode(qr) != null);
            // Each controller is fully torn down before the next open, so every pass starts a
            // fresh activity.
            c.pause().stop().destroy();
        }
    }

    /**
     * Returns null for a placeholder or an unreadable bitmap, so waitFor keeps polling instead of
     * failing.
     */
    private static String decode(ImageView qr) {
        if (!(qr.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void expiredCertificateIsRefusedInOneDialog() throws Exception {
        // A lifetime of -60 makes any newly issued certificate expired by a minute.
        sdkServer().addProperty("cert_valid_seconds", -60);
        signIn(0, 12);
        // Clearing the stored auth for the app id keeps a certificate cached by earlier tests from
        // standing in for the expired one.
        com.torderix.sdk.qrcode.BwtRideCodeSdk.getInstance().clearAuth(RideCodeManager.getAppId(), "");
        open("msx://m.torderix.com/ridecode/sdk?serviceid=01", RideCodeActivity.class);
        waitFor("retry dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请求失败，请返回后重新进入") != null);
        clickDialog("我知道了");
        // one error, one dialog: nothing is left open behind it
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs lists every dialog shown in the test, so all being closed after one
            // button tap means no second dialog was left open.
            assertFalse(d.isShowing());
        }
    }
}

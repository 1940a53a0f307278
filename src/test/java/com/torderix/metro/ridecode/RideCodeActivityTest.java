/*
 * Opens the online ride-code page by its route after signIn, decodes the shown QR bitmap back with
 * ZXing, and checks the code text and the payment label. A second test checks the dialog that
 * blocks the code when a trip is unpaid. The tests pair signIn(0, 12) with no balance and
 * ride-card rides, and a negative first argument with arrears.
 */
package com.torderix.metro.ridecode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.torderix.metro.ridecode.business.views.RideCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RideCodeActivityTest {

    @Test
    public void showsReadableCodePayingWithTheFirstUsableAccount() throws Exception {
        signIn(0, 12);
        final RideCodeActivity a = open("msx://m.torderix.com/ridecode/index?serviceid=01", RideCodeActivity.class).get();
        final ImageView qr = a.findViewById(R.id.iv_ride_qr_code);
        final String[] text = new String[1];
        // the view may show a placeholder before the code is drawn
        waitFor("QR code", 8000, () -> (text[0] = decode(qr)) != null);
        shot(a, "ridecode");
        // The prefix carries the "01" from the route's serviceid parameter.
        assertTrue(text[0], text[0].startsWith("KMB|01|10001|meter|"));
        // no balance, so the pay channel is the ride card
        assertTrue(((TextView) a.findViewById(R.id.tv_ride_payment)).getText().toString().contains("计次卡"));
    }

    private static String decode(ImageView qr) {
        // Anything other than a BitmapDrawable, such as a placeholder, counts as not drawn yet and
        // keeps waitFor polling.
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
    public void arrearsOfferTheTrips() throws Exception {
        user().getAsJsonObject("user").addProperty("real_name_auth", 1);
        signIn(-200, 5);
        // The controller is not kept, because only the dialog is checked.
        open("msx://m.torderix.com/ridecode/index?serviceid=01", RideCodeActivity.class);
        // 1103: rides left, but an unpaid trip blocks the code until it is settled
        waitFor("1103 dialog", 8000, () -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您有未补缴的欠费行程，请先补缴") != null);
    }
}

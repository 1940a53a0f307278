/*
 * Exercises the invite page. Its web view loads the invite portal with the bwtJsObj bridge, and
 * three buttons share, copy the invite link to the clipboard, or show a QR code in a dialog. The
 * tests check the link against user 10001's share id and against the share id the server issues to
 * a newly signed-up phone. They also check that a link copied while signed out is built again
 * after sign-in. qrText decodes the dialog's QR image with ZXing so the encoded link can be
 * compared with the copied text.
 */
package com.torderix.metro.mine.common.business.views;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torderix.metro.R;
import com.torderix.metro.base.webview.BwtJsObj;
import com.torderix.metro.mine.MineTestSupport;
import com.torderix.metro.usermanager.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torderix.metro.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteActivityTest {

    /** Job 6: the invite page with the bwtJsObj bridge; WeChat share (nothing opens: cancelled), copy link, QR code of the link. */
    @Test
    public void invitePageSharesCopiesAndShowsQrCode() throws Exception {
        MineTestSupport.signIn(0, 0);
        final InviteActivity invite = MineTestSupport.open("msx://m.torderix.com/mine/invite", InviteActivity.class);
        WebView web = invite.findViewById(R.id.wv_top);
        assertEquals("http://127.0.0.1:18080/api_h5/invite/5301/invitePortol.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("bwtJsObj") instanceof BwtJsObj);
        // The shadow WebView runs no page, so the chrome client is told of full progress directly,
        // as a finished load would tell it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        MineTestSupport.click(invite.findViewById(R.id.tv_wx));
        // No share app opens here, so the share ends cancelled, and waitFor runs the clock until
        // the page toasts 分享已取消.
        waitFor("share result", 3000, () -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));

        MineTestSupport.click(invite.findViewById(R.id.tv_copy));
        // S10001 is user 10001's share id and bundleId is this package. The version value is left
        // open, because startsWith checks only up to that point.
        String link = "http://127.0.0.1:18080/api_h5/invite/5301/invite.html?shareid=S10001&cityId=5301&bundleId="
                + invite.getPackageName() + "&deviceType=Android&version=";
        String copied = ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The clipboard holds the share-text resource followed by the link.
        assertTrue(copied, copied.startsWith(invite.getString(R.string.mine_invite_share_content) + link));

        MineTestSupport.click(invite.findViewById(R.id.tv_qrcode));
        waitFor("QR code", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the phone masked to its first three and last four digits.
        assertEquals("138****0001", MineTestSupport.text(dialog.getWindow().getDecorView(), R.id.tv_phone));
        String decoded = qrText(dialog);
        // The QR code holds the link without the share text before it, so it is matched as the end
        // of the copied text.
        assertTrue(decoded, copied.endsWith(decoded));
        MineTestSupport.shot(dialog.getWindow().getDecorView(), "invite-qr");
    }

    /** A user who signs up gets a share id from the server: the invite QR code decodes to the link carrying it. */
    @Test
    public void newUsersQrCodeCarriesTheShareIdTheServerIssued() throws Exception {
        MineTestSupport.signedOut();
        String phone = UserTestSupport.newPhone();
        UserTestSupport.signUp(RuntimeEnvironment.getApplication(), phone, "abc12345");
        InviteActivity invite = MineTestSupport.open("msx://m.torderix.com/mine/invite", InviteActivity.class);
        MineTestSupport.click(invite.findViewById(R.id.tv_qrcode));
        waitFor("QR code", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String shareId = "";
        // The new user's record is found by phone in the server state, and its shareId is the one
        // the server issued at sign-up; an empty value fails the next check.
        for (JsonElement e : UserTestSupport.state().data.getAsJsonArray("users")) {
            if (phone.equals(e.getAsJsonObject().getAsJsonObject("user").get("mobile_phone").getAsString())) {
                shareId = e.getAsJsonObject().get("shareId").getAsString();
            }
        }
        assertFalse(shareId.isEmpty());
        String decoded = qrText(ShadowDialog.getLatestDialog());
        assertTrue(decoded, decoded.contains("/invite.html?shareid=" + shareId + "&cityId=5301&"));
    }

    /** A link copied before the user info carries a share id is not kept: after sign-in the copied link carries it. */
    @Test
    public void linkCopiedWithoutAShareIdIsBuiltAgainOnceTheIdIsThere() throws Exception {
        MineTestSupport.signedOut();
        InviteActivity invite = MineTestSupport.open("msx://m.torderix.com/mine/invite", InviteActivity.class);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        MineTestSupport.click(invite.findViewById(R.id.tv_copy));
        assertFalse(clipboard.getText().toString(), clipboard.getText().toString().contains("shareid=S10001"));

        // The same page instance is used without reopening it, which shows that the link is built
        // again at each copy rather than kept from the first one.
        MineTestSupport.signIn(0, 0);
        MineTestSupport.click(invite.findViewById(R.id.tv_copy));
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().contains("/invite.html?shareid=S10001&"));
    }

    /**
     * Reads the ImageView's bitmap into ARGB pixels, binarises them and decodes them with
     * QRCodeReader; decode throws when it finds no code, which fails the test.
     */
    private static String qrText(Dialog dialog) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_scan)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}

/*
 * Drives the user centre screens against the in-process test server. Before each test, a new phone
 * number signs up through the app's sign-in screen from a signed-out start. Each test opens a
 * route and checks both the screen and the server's record for the current token. serverUser reads
 * that record under the server state's lock and returns a deep copy. pick sets the number wheels
 * of the latest alert dialog and confirms it, and click and type come from UserTestSupport.
 */
package com.torderix.metro.userinfo.business.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.usermanager.business.register.views.RegisterActivity;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.torderix.metro.usermanager.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private Application app;
    /**
     * The number signed up in setUp; the screens show it masked, so tests compare against
     * StringUtil's masking rather than a fixed string.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The UserManager singleton is recreated, so nothing left by an earlier test stays signed
        // in.
        signedOut(app);
        // Built from the last 8 digits of nanoTime after "139", so each test gets a number the
        // server has not seen.
        phone = newPhone();
        // Returns only once UserManager reports a login, so every test starts signed in as this
        // phone.
        signUp(app, phone, "abc123");
    }

    /**
     * Returns the controller after setup, not just the activity, so a test can pause and resume
     * the screen later.
     */
    private <T extends Activity> ActivityController<T> open(String route, Class<T> cls) {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/" + route).navigation(app);
        return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup();
    }

    /**
     * Takes the next intent from the application's shadow, the same queue that open reads.
     */
    private <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private JsonObject serverUser() {
        synchronized (state()) {
            // The token is read from UserManager at each call, so it tracks whichever user is
            // currently signed in; the deep copy keeps later server changes out of the returned
            // object.
            return state().userByToken(UserManager.getInstance(app).getToken()).getAsJsonObject("user").deepCopy();
        }
    }

    /** Sets the picker dialog's wheels (year, month, day or the one option wheel) and confirms. */
    private static void pick(int... values) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup view = (ViewGroup) shadowOf(d).getView();
        for (int i = 0; i < values.length; i++) {
            // A dialog whose view is a single NumberPicker sends every value to that wheel;
            // otherwise value i goes to child i, so pick(1990, 5, 20) sets year, month and day in
            // that order.
            NumberPicker wheel = (NumberPicker) (view instanceof NumberPicker ? view : view.getChildAt(i));
            wheel.setValue(values[i]);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted, such as the save request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userCentreShowsTheProfileAndSavesPickedSexJobAndBirthday() throws Exception {
        UserInfoActivity a = open("user/center", UserInfoActivity.class).get();
        assertEquals(StringUtil.hideMobileWithStar(phone), a.mTvPhone.getText().toString());
        // A new user's sex shows as "保密" before anything is picked.
        assertEquals("保密", a.mTvSex.getText().toString());

        click(a, R.id.ll_sex);
        // Wheel value 1 is saved as sex 1 on the server and shown as "男".
        pick(1);
        AppTestSupport.waitFor("sex", 5000, () -> serverUser().get("sex").getAsInt() == 1);
        assertEquals("男", a.mTvSex.getText().toString());

        click(a, R.id.ll_job);
        // Wheel value 3 of the job picker maps to "程序员".
        pick(3);
        AppTestSupport.waitFor("job", 5000, () -> "程序员".equals(serverUser().get("profession").getAsString()));
        assertEquals("程序员", a.mTvJob.getText().toString());

        click(a, R.id.ll_birthday);
        // The month wheel value is used as is and zero-padded, so 1990, 5, 20 becomes
        // "1990-05-20".
        pick(1990, 5, 20);
        AppTestSupport.waitFor("birthday", 5000, () -> "1990-05-20".equals(serverUser().get("birthday").getAsString()));
        // The local user info must match the server's value as well.
        assertEquals("1990-05-20", UserManager.getInstance(app).getUserInfo().getBirthday());
    }

    @Test
    public void croppedAvatarIsUploadedAndSavedAndQrCodeShows() throws Exception {
        UserInfoActivity a = open("user/center", UserInfoActivity.class).get();
        // The image is written where the album helper reports its crop output, as if the crop page
        // had produced it.
        File crop = new File(TorderixAlbum.getCropPicPath(a));
        crop.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the album's crop page answers the user centre
        shadowOf(a).callOnActivityResult(TorderixAlbum.SINGLE_CROP_REQUEST, Activity.RESULT_OK, null);
        // Waits for the server to record a non-empty image path after the upload.
        AppTestSupport.waitFor("avatar", 5000, () -> !serverUser().get("user_image_path").getAsString().isEmpty());
        String key = serverUser().get("user_image_path").getAsString();
        // The server keeps uploads keyed by the same path it stores on the user.
        assertTrue(state().uploads.containsKey(key));
        // The local profile catches up with the server path on its own schedule, so this is a
        // second wait.
        AppTestSupport.waitFor("saved", 5000, () -> key.equals(UserManager.getInstance(app).getUserInfo().getImagePath()));

        click(a, R.id.ll_code);
        AppTestSupport.waitFor("qr code", 5000, () -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nicknameAndMobileChangesReachTheUserCentre() throws Exception {
        UserInfoActivity a = open("user/center", UserInfoActivity.class).get();
        click(a, R.id.ll_name);
        // The child screen that the click started is built from the queued intent.
        ModifyNicknameActivity n = next(ModifyNicknameActivity.class);
        type(n, R.id.et_name, "小明");
        click(n, R.id.dl_btn_save);
        // Finishing marks the save as done, after which the still-open user centre must already
        // show the new name.
        AppTestSupport.waitFor("nickname", 5000, n::isFinishing);
        assertEquals("小明", a.mTvName.getText().toString());
        assertEquals("小明", serverUser().get("nickname").getAsString());

        click(a, R.id.ll_phone);
        ModifyMobileActivity m = next(ModifyMobileActivity.class);
        String newPhone = newPhone();
        type(m, R.id.et_phone, newPhone);
        click(m, R.id.btn_get_code);
        // The code is only readable once the server has logged it for this number, so the next
        // line reads it again.
        AppTestSupport.waitFor("sms code", 5000, () -> smsCode(newPhone) != null);
        type(m, R.id.et_code, smsCode(newPhone));
        click(m, R.id.btn_submit);
        AppTestSupport.waitFor("mobile", 5000, m::isFinishing);
        assertEquals(StringUtil.hideMobileWithStar(newPhone), a.mTvPhone.getText().toString());
        assertEquals(newPhone, serverUser().get("mobile_phone").getAsString());
    }

    @Test
    public void chengGuiUserCentreShowsTheProfileAndSignedOutGoesToSignIn() throws Exception {
        // The Chenggui centre is kept as a controller so that its resume can be replayed after
        // signing out.
        ActivityController<ChengGuiUserInfoActivity> c = open("user/chenggui", ChengGuiUserInfoActivity.class);
        assertEquals(StringUtil.hideMobileWithStar(phone), c.get().mTvPhone.getText().toString());
        signedOut(app);
        // Resuming while signed out should start the sign-in screen and close this one.
        c.pause().resume();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}

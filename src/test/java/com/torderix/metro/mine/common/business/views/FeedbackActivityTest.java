/*
 * Drives the feedback form with user 10001 signed in. One test picks two album pictures, a past
 * time and some text, submits, and checks that the server recorded the suggestion with both
 * uploaded picture keys. The other test walks through the form's checks in order. Setup signs in
 * with zero balances and opens the page by its route, and teardown clears the album's picture
 * list, which the first test fills directly. Two helpers find and turn the time picker's wheels,
 * and a third writes solid-colour JPEGs for the album to hand back.
 */
package com.torderix.metro.mine.common.business.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torderix.metro.R;
import com.torderix.metro.mine.MineTestSupport;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.album.BwtPicSelectActivity;
import com.torderix.photoalbum.bean.ImageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.server.State;

import static com.torderix.metro.mine.MineTestSupport.find;
import static com.torderix.metro.mine.MineTestSupport.text;
import static com.torderix.metro.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackActivityTest {

    private static final String ROUTE = "msx://m.torderix.com/mine/feedback?title=%E6%84%8F%E8%A7%81%E5%8F%8D%E9%A6%88&suggestiontype=1";

    /**
     * A fresh page for each test, opened in open() after sign-in.
     */
    private FeedbackActivity mPage;

    @Before
    public void open() throws Exception {
        // Robolectric's native graphics look up the NIO buffer classes once, on first use; looked up first from the
        // thumbnail loader's pool thread they can be missed (the JVM aborts), so the main thread uses them first
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        MineTestSupport.signIn(0, 0);
        mPage = MineTestSupport.open(ROUTE, FeedbackActivity.class);
    }

    @After
    public void clearPictures() {
        // Runs after every test, so the pictures added through TorderixAlbum.getPics() in the
        // first test are cleared before the next test opens its own page.
        TorderixAlbum.onDestroy();
    }

    /** Job 5: two pictures from the album, a past time and the text; pictures upload, then the suggestion is sent. */
    @Test
    public void picturesUploadThenSuggestionIsSubmitted() throws Exception {
        // the add tile offers camera or album; the album screen leaves its choice in the shared list
        MineTestSupport.click(mPage.findViewById(R.id.upload_add_layout));
        MineTestSupport.clickDialog("相册");
        Intent album = shadowOf(mPage).getNextStartedActivity();
        assertEquals(BwtPicSelectActivity.class.getName(), album.getComponent().getClassName());
        TorderixAlbum.getPics().add(picture("a.jpg", 0xFF2080FF));
        TorderixAlbum.getPics().add(picture("b.jpg", 0xFFFF8020));
        // The album screen itself is not run; the test fills the shared list and then returns
        // RESULT_OK for the very intent the page started, so the result reaches the request the
        // page made. With null data, the page can only read its pictures from the list.
        shadowOf(mPage).receiveResult(album, Activity.RESULT_OK, null);

        // false sets the first wheel to its minimum, giving a past time, so the form's future-time
        // check passes.
        pickTime(false);
        ((EditText) mPage.findViewById(R.id.et_content)).setText("闸机刷码没有反应");
        MineTestSupport.shot(mPage.getWindow().getDecorView(), "feedback");
        State state = AppTestSupport.startServer().getState();
        // A fresh server may have no suggestions array, so the count starts at 0, and the new
        // entry is expected at index before; for example, with 3 earlier suggestions the size
        // becomes 4 and the sent one sits at index 3.
        int before = state.data.has("suggestions") ? state.data.getAsJsonArray("suggestions").size() : 0;
        MineTestSupport.click(mPage.findViewById(R.id.bt_confrim));
        // The page finishing is the sign that the pictures were uploaded and the suggestion was
        // sent; 8 s of app clock covers all of those requests.
        waitFor("submitted", 8000, () -> mPage.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonArray suggestions = state.data.getAsJsonArray("suggestions");
        assertEquals(before + 1, suggestions.size());
        JsonObject sent = suggestions.get(before).getAsJsonObject();
        assertEquals("闸机刷码没有反应", sent.get("suggestionContent").getAsString());
        // The stored time must equal the label's text exactly, so the page sends the time in the
        // same yyyy-MM-dd HH:mm form that the label shows.
        assertEquals(text(mPage.getWindow().getDecorView(), R.id.tv_choosedate), sent.get("suggestionTime").getAsString());
        // picFileNames is a comma-joined list of upload keys; each key must be one the server
        // stored in uploads, which ties the suggestion to the two pictures.
        String[] keys = sent.get("picFileNames").getAsString().split(",");
        assertEquals(2, keys.length);
        assertTrue(state.uploads.containsKey(keys[0]) && state.uploads.containsKey(keys[1]));
    }

    /** Job 5's checks: text under 5 characters, no time, a time in the future. */
    @Test
    public void checksShowTheirMessages() throws Exception {
        EditText content = mPage.findViewById(R.id.et_content);
        // Five characters counting the spaces, three without them: the limit message still shows,
        // so the surrounding spaces do not count toward the minimum.
        content.setText(" 太慢了 ");
        MineTestSupport.click(mPage.findViewById(R.id.bt_confrim));
        assertEquals(mPage.getString(R.string.mine_suggestion_submit_edit_limit), ShadowToast.getTextOfLatestToast());

        // With five real characters and no time picked, the text check passes and the time check
        // fires next, which shows that text is checked before time.
        content.setText("进站太慢了");
        MineTestSupport.click(mPage.findViewById(R.id.bt_confrim));
        assertEquals(mPage.getString(R.string.mine_suggestion_submit_need_time), ShadowToast.getTextOfLatestToast());

        pickTime(true);
        assertEquals(mPage.getString(R.string.mine_suggestion_submit_time_overrange), ShadowToast.getTextOfLatestToast());
        // the label shows the time that is stored instead, which is not in the future
        String shown = text(mPage.getWindow().getDecorView(), R.id.tv_choosedate);
        assertTrue(shown, !new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown).after(new Date()));
        // None of the three checks submits the form, so the page stays open.
        assertTrue(!mPage.isFinishing());
    }

    /** Opens the time picker and confirms a time a year back, or one later than now. */
    private void pickTime(boolean future) throws Exception {
        MineTestSupport.click(mPage.findViewById(R.id.ll_choosedate));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog.getWindow().getDecorView(), wheels);
        if (future) {
            // the first wheel after the year that can go up makes the time later than now
            for (NumberPicker wheel : wheels.subList(1, wheels.size())) {
                if (wheel.getValue() < wheel.getMaxValue()) {
                    wheel.setValue(wheel.getMaxValue());
                    break;
                }
            }
        } else {
            // Only the first wheel moves to its minimum, and the other wheels keep the values the
            // dialog opened with.
            wheels.get(0).setValue(wheels.get(0).getMinValue());
        }
        // Confirming through the positive button is what makes the page check the picked time and
        // store it in the label.
        MineTestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Collects every NumberPicker under v depth-first, in child order, and does not descend into a
     * picker, so a picker's own children are never scanned.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        }
        for (int i = 0; v instanceof ViewGroup && !(v instanceof NumberPicker) && i < ((ViewGroup) v).getChildCount(); i++) {
            wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Writes a 64×64 solid-colour JPEG into the page's cache dir and wraps it as a checked
     * ImageBean, the form the album list holds; the colours only make the two pictures differ.
     */
    private ImageBean picture(String name, int color) throws Exception {
        File file = new File(mPage.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageBean bean = new ImageBean(file.getPath());
        bean.isChecked = true;
        return bean;
    }
}

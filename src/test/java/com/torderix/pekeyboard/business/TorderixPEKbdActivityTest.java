/*
 * Drives the payment keyboard activity by tapping its digit buttons and checks both of its
 * outputs. One is the result intent it finishes with; the other is the events it posts on the
 * default EventBus, which this test class subscribes to. After three keys the input view shows
 * three masks. After six the activity finishes with a pin block that is neither empty nor contains
 * the plain digits.
 */
package com.torderix.pekeyboard.business;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torderix.pekeyboard.R;
import com.torderix.pekeyboard.event.TorderixPEKbdEvent;
import com.torderix.pekeyboard.widget.PayPsdInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static com.torderix.metro.authid.AuthPayTestSupport.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TorderixPEKbdActivityTest {
    /**
     * Filled by onKey in the order the events arrive, and read after the sixth key.
     */
    private final List<TorderixPEKbdEvent> mEvents = new ArrayList<>();

    @Subscribe
    public void onKey(TorderixPEKbdEvent event) {
        mEvents.add(event);
    }

    @Test
    public void sixDigitsOnTheKeyboardReturnThePinBlock() throws Exception {
        // Registered before the activity is built so that no key event is missed.
        EventBus.getDefault().register(this);
        TorderixPEKbdActivity a = Robolectric.buildActivity(TorderixPEKbdActivity.class).setup().get();
        PayPsdInputView dots = a.findViewById(R.id.ppiView);
        for (int i = 0; i < 6; i++) {
            // Taps the buttons labelled 1 to 6 in turn.
            key(a.getWindow().getDecorView(), String.valueOf(i + 1)).performClick();
            // Lets work posted to the main looper by the tap run before anything is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 2) {
                assertEquals("***", dots.getText().toString());
                shot(a, "pekeyboard");
            }
        }
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String pinBlock = shadowOf(a).getResultIntent().getStringExtra(TorderixPEKbdActivity.PE_KEYBOARD_RESULT);
        assertFalse(pinBlock.isEmpty() || pinBlock.contains("123456"));
        // the manifest's receiver posts every key change too
        assertEquals(6, mEvents.size());
        assertEquals("pay_password", mEvents.get(0).getPEKbdName());
    }

    /**
     * Depth-first search for the first Button whose text equals the digit; returns null when none
     * matches.
     */
    private static Button key(View view, String digit) {
        if (view instanceof Button && digit.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = key(((ViewGroup) view).getChildAt(i), digit);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}

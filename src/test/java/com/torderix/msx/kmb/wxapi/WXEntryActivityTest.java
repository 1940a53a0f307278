/*
 * Checks that the WeChat callback activity is declared under the app's package name plus ".wxapi",
 * and that it finishes itself when started without a WeChat response.
 */
package com.torderix.msx.kmb.wxapi;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Job 8: WeChat's callback screen is declared under the app's package and, with no WeChat answer, closes. */
    @Test
    public void callbackScreenIsDeclaredAndCloses() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName name = new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity");
        // Throws NameNotFoundException, failing the test, when the activity is not declared; the
        // returned info itself is not used.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name)).setup().get();
        assertTrue(activity.isFinishing());
    }
}

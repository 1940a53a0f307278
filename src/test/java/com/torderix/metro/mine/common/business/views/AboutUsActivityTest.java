/*
 * Checks, with nobody signed in, that the settings list's 关于我们 row leads to the About screen,
 * whose version label reads "V" plus the app's version and whose title text matches. The test
 * opens settings by route, waits for the rows to be drawn, taps the row, starts the activity the
 * tap asked for and saves a screenshot.
 */
package com.torderix.metro.mine.common.business.views;

import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.mine.MineTestSupport;
import com.torderix.metro.tools.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.mine.MineTestSupport.text;
import static com.torderix.metro.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutUsActivityTest {

    /** Job 4: the settings row opens About, which shows the version. */
    @Test
    public void aboutShowsVersion() throws Exception {
        MineTestSupport.signedOut();
        SettingActivity setting = MineTestSupport.open("msx://m.torderix.com/mine/setting", SettingActivity.class);
        final View list = setting.findViewById(R.id.recyclerview);
        // The rows are drawn asynchronously, so calling row() before they appear would fail on a
        // null view.
        waitFor("rows", 5000, () -> MineTestSupport.find(list, "关于我们") != null);
        MineTestSupport.row(list, "关于我们").performClick();
        AboutUsActivity about = MineTestSupport.start(AboutUsActivity.class);
        assertEquals("V" + CommonUtil.getVersion(about), text(about.getWindow().getDecorView(), R.id.tv_version));
        assertEquals("关于我们", MineTestSupport.find(about.getWindow().getDecorView(), "关于我们").getText().toString());
        MineTestSupport.shot(about.getWindow().getDecorView(), "about");
    }
}

package com.torderix.metro.mine;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.mine.common.business.views.MineFragment;
import com.torderix.metro.mine.dalian.MineFragmentDalian;
import com.torderix.metro.mine.nanchang.NanChangMineFragment;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tabindicator.MainTabManager;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.uikit.guide.BwtGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.mine.MineTestSupport.find;
import static com.torderix.metro.mine.MineTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineFlavoursTest {

    /** Job 2: the mine tab of each other city the app is set up for shows the page's menu; Nanchang's shows its guide. */
    @Test
    public void otherCitiesMineTabs() throws Exception {
        MineTestSupport.signedOut();
        check(3202, "无锡", MineFragment.class);
        check(3501, "福州", com.torderix.metro.mine.fuzhou.MineFragment.class);
        // Dalian's own tab set has a ride-code tab whose route (ridecode/indextabbar) the route table lacks, so its
        // mine tab goes into the Kunming tab set
        MainTabManager.setCityId(5301);
        MainTabManager.reset(RuntimeEnvironment.getApplication());
        MainTabManager.getRouterUrlList().set(3, "msx://m.torderix.com/mine/minepagedl");
        check(2102, "大连", MineFragmentDalian.class);
        MainTabActivity main = check(3601, "南昌", NanChangMineFragment.class);
        // choosing the mine tab in Nanchang starts the user-info guide over the screen
        boolean guide = false;
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            guide |= decor.getChildAt(i) instanceof BwtGuideView;
        }
        assertTrue(guide);
    }

    /** Starts the app's main screen set up for the city (as its config would) on the mine tab; checks its menu. */
    private static MainTabActivity check(int cityId, String name, Class<? extends Fragment> mineTab) throws Exception {
        if (cityId != 2102) {
            MainTabManager.setCityId(cityId);
            MainTabManager.reset(RuntimeEnvironment.getApplication());
        }
        CityManager.setCurrentCity(cityId, name);
        MainTabActivity main = MineTestSupport.openMineTab();
        final View root = MineTestSupport.tab(main, mineTab).getView();
        waitFor(name + " menu", 5000, () -> find(root, "设置") != null && find(root, "消息中心") != null);
        MineTestSupport.shot(main.getWindow().getDecorView(), "tab-" + cityId);
        return main;
    }
}

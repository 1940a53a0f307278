package com.torderix.metro.mine;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.router.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Mine tests: the main screen opened by its route with the mine tab chosen.
 */
public class MineTestSupport {

    /** The main screen as the app opens it, with its last tab (mine) chosen. */
    public static MainTabActivity openMineTab() {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(app);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        return main;
    }

    /** The main screen's tab fragment of the class. */
    public static <T extends Fragment> T tab(MainTabActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls.getName());
    }

    /** The text of the view with the id under root ("" when it isn't shown). */
    public static String text(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown() ? ((TextView) v).getText().toString() : "";
    }
}

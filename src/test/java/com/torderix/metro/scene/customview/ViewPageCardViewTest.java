package com.torderix.metro.scene.customview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneTestSupport;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The site card pager on the Wuxi home: the nearby sites nearest first, each card with its distance, and a last
 * card that opens the map at the first site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewPageCardViewTest {

    @Test
    public void wuxiHomeSiteCards() throws Exception {
        // near 三阳广场, Wuxi
        SceneTestSupport.locate(31.5800, 120.3010, true);
        Activity main = SceneTestSupport.startMain();
        CityManager.setCurrentCity(3202, "无锡");
        HttpReqManager.getInstance().setCityId("3202");
        EventBus.getDefault().post(new CityChangedEvent(3202, "无锡", "msx://m.torderix.com/home/wuxi"));
        // the home page comes as the main tab's fragments do, some of it posted for later
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 200 && (cards(root) == null || !"/4".equals(text(cards(root), R.id.hp_tv_indicator_total))); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ViewPageCardView cards = cards(root);
        // three Wuxi sites and the card of all sites
        assertEquals("1", text(cards, R.id.hp_tv_indicator_index));
        assertEquals("约615m", text(cards, R.id.hp_tv_distance));
        SceneTestSupport.png(main, "/tmp/scene-card-pager.png");

        ViewPager pager = cards.findViewById(R.id.hp_viewpage);
        pager.setCurrentItem(1);
        assertEquals("2", text(cards, R.id.hp_tv_indicator_index));
        assertEquals("约958m", text(cards, R.id.hp_tv_distance));

        // the last card: no distance, and a tap opens the map at the first site
        pager.setCurrentItem(3);
        assertEquals(View.GONE, cards.findViewById(R.id.hp_tv_distance).getVisibility());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof LastCardView) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.torderix.metro.scene.SceneMapActivity", map.getComponent().getClassName());
        assertEquals(31.5745, map.getDoubleExtra("hp_stationlatitude", 0), 1e-6);
    }

    private static ViewPageCardView cards(View view) {
        if (view instanceof ViewPageCardView) {
            return (ViewPageCardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPageCardView found = cards(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

package com.torderix.metro.scene.carddetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.SceneMapActivity;
import com.torderix.metro.scene.SceneMapTest;
import com.torderix.metro.scene.SceneTestSupport;
import com.torderix.metro.scene.api.SceneApi;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The station card detail as a card of the site pager opens it (route virtual/index with the site's id, name,
 * distance and position): site detail, park and bicycle counts, the city activities paged from the activity
 * server, a tap that asks for an activity's entry URL, the menu and the metro icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardDetailActivityTest {

    @Before
    public void setUp() {
        SceneTestSupport.locate(true);
    }

    @Test
    public void stationCardDetail() throws Exception {
        Activity main = SceneTestSupport.startMain();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/index")
                .withString("hp_card_detail_site_id", "KM02").withString("hp_card_detail_title", "东风广场")
                .withInt("hp_card_detail_distance", 1234)
                .withDouble("hp_stationlatitude", 25.0406).withDouble("hp_stationlongitude", 102.7183).navigation(main);
        CardDetailActivity page = Robolectric.buildActivity(CardDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.hp_station_detail_recyclerview);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        TextView intro = page.findViewById(R.id.hp_tv_introduce);
        AppTestSupport.waitFor("detail, counts and first page", 10000, () -> intro.getText().toString().startsWith("地铁1、2号线与3号线换乘站")
                && "3".equals(text(page, R.id.hp_tv_park_num)) && adapter.getData().size() == 10);
        assertEquals("4", text(page, R.id.hp_tv_bicycle_num));
        assertEquals("距您1.2千米", text(page, R.id.hp_tv_detail_distance));
        // the site's two image cards turn every 3 s
        assertEquals("1", text(page, R.id.hp_tv_indicator_index));
        assertEquals("/2", text(page, R.id.hp_tv_indicator_total));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("2", text(page, R.id.hp_tv_indicator_index));
        SceneTestSupport.png(page, "/tmp/scene-card-detail.png");

        // the bus entry opens the map's bus tab at the station, with the sites around it
        page.findViewById(R.id.hp_rl_bus).performClick();
        Intent toMap = next(page);
        assertEquals(0, toMap.getIntExtra("hp_key_scene_default", -1));
        Activity map = Robolectric.buildActivity(SceneMapActivity.class, toMap).setup().get();
        AppTestSupport.waitFor("sites on the bus tab", 10000, () -> SceneMapTest.markers(SceneMapTest.page(map, 0), null).size() == 3);
        SceneTestSupport.png(map, "/tmp/scene-map-bus.png");

        // the last page: 12 activities in all, then no more
        page.onLoadMoreRequested();
        AppTestSupport.waitFor("second page", 5000, () -> adapter.getData().size() == 12);

        // signed out, the metro icon and an activity of platform 0 ask for sign-in
        page.findViewById(R.id.hp_iv_metro).performClick();
        assertTrue(next(page).getComponent().getClassName().endsWith("RegisterActivity"));
        tapItem(list, 0);
        assertTrue(next(page).getComponent().getClassName().endsWith("RegisterActivity"));

        // signed in, the tap gets the activity's entry URL from the activity server and opens it
        SceneTestSupport.signIn();
        tapItem(list, 0);
        AppTestSupport.waitFor("entry URL", 5000, () -> shadowOf(page).peekNextStartedActivity() != null);
        String url = next(page).getStringExtra("url");
        assertTrue(url, url.contains("/api_h5/activity/A001.html?user_id=10001&ticket="));

        // the menu opens the convenience page
        BwtTopBarView topBar = page.findViewById(R.id.topbar_header);
        clickMenu(topBar);
        assertTrue(next(page).getStringExtra("url").contains("convenient"));
    }

    @Test
    public void siteLinkOpensItsCardDetail() throws Exception {
        Activity main = SceneTestSupport.startMain();
        // the sites around a device near 东风广场, as the server lists them; a deep link opens 东风广场's own link
        List<SiteViewInfo> sites = new ArrayList<>();
        SceneApi.getSiteList("2", "01", "5000", "1", "25.0410", "102.7190").subscribe(r -> sites.addAll(r.getResult().getSiteList()));
        AppTestSupport.waitFor("sites", 5000, () -> !sites.isEmpty());
        Router.getInstance().buildWithUrl(sites.get(0).getJumpLink()).navigation(main);
        CardDetailActivity page = Robolectric.buildActivity(CardDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor("counts", 10000, () -> "3".equals(text(page, R.id.hp_tv_park_num)) && "3".equals(text(page, R.id.hp_tv_bus_num)));
        assertEquals("4", text(page, R.id.hp_tv_bicycle_num));
        assertEquals("距您83米", text(page, R.id.hp_tv_detail_distance));
        assertEquals("东风广场", text(page, R.id.hp_tv_station_name));
    }

    /** Scrolls the activity into view and taps it (the list's header comes first). */
    private static void tapItem(RecyclerView list, int index) {
        list.scrollToPosition(index + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(index + 1).itemView.performClick();
    }

    private static Intent next(Activity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The top bar's right menu: the last image in it that takes clicks (the back arrow comes first). */
    private static void clickMenu(View view) {
        lastClickableImage(view).performClick();
    }

    private static View lastClickableImage(View view) {
        View found = view instanceof ImageView && view.hasOnClickListeners() ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastClickableImage(((ViewGroup) view).getChildAt(i));
                found = child != null ? child : found;
            }
        }
        return found;
    }
}

/*
 * Drives the scene map page opened by the "virtual/map" route from the main activity, across its
 * three pager pages: bus at 0, bicycle at 1 and car parks at 2. Each page's contents are read from
 * the markers on its map, told apart by extra info: "uid" for bicycle stations, "pid" for parks,
 * "poiinfo" for bus stops, and none or a "markertype" entry for sites. The map's private overlay
 * list and each marker's screen bounds are read by reflection. A tap is a real down and up touch
 * at the bounds' centre after one draw. setUp turns location on before every test, and tests that
 * need GPS off or another position call locate again.
 */
package com.torderix.metro.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.torderix.metro.BwtSceneManager;
import com.torderix.metro.scene.customview.CustomViewPager;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torderix.metro.scene.SceneTestSupport.locate;
import static com.torderix.metro.scene.SceneTestSupport.png;
import static com.torderix.metro.scene.SceneTestSupport.startMain;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scene map as the home page's "周边站点" module opens it (route virtual/map, no extras): the device is at
 * 东风广场, Kunming; the map stand-in draws the markers and takes taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SceneMapTest {

    @Before
    public void setUp() {
        // Runs before each test body, so a locate call inside a test overrides it.
        locate(true);
    }

    @Test
    public void mapTabsShowSitesBicyclesAndParks() throws Exception {
        Activity map = openMap();
        CustomViewPager pager = map.findViewById(R.id.hp_custom_viewpager);
        // With no extras the route opens on index 1, so the bicycle page is the default.
        assertEquals("the module opens the bicycle tab", 1, pager.getCurrentItem());
        View bicycle = page(map, 1);
        // The wait uses >= so it ends once both sets have arrived; the exact counts asserted next
        // then fail if extra markers show.
        AppTestSupport.waitFor("bicycle stations and sites", 10000, () -> markers(bicycle, "uid").size() >= 4 && markers(bicycle, null).size() >= 3);
        // the stations within 2 km of the map's centre, and the three Kunming sites within 5 km
        assertEquals(4, markers(bicycle, "uid").size());
        assertEquals(3, markers(bicycle, null).size());
        png(map, "/tmp/scene-map-bicycle.png");

        // tab() clicks and then idles the looper, so the pager has settled on the page before
        // page() reads its view.
        tab(map, 2);
        View park = page(map, 2);
        AppTestSupport.waitFor("car parks", 10000, () -> markers(park, "pid").size() == 5);
        // The first park marker is expected to be the car park asserted below, so this depends on
        // the order markers are added to the map.
        tap(park, markers(park, "pid").get(0));
        TextView name = park.findViewById(R.id.hp_tv_park_name);
        assertEquals(View.VISIBLE, park.findViewById(R.id.hp_rl_park_introduce).getVisibility());
        assertEquals("东风广场地下停车场", name.getText().toString());
        assertEquals("营业时间:08:00-22:00", ((TextView) park.findViewById(R.id.hp_tv_park_time)).getText().toString());
        // Texts are compared as the panel formats them, label prefix and unit included.
        assertEquals("6元/小时", ((TextView) park.findViewById(R.id.hp_tv_park_price)).getText().toString());
        png(map, "/tmp/scene-map-park.png");

        tab(map, 0);
        assertEquals(0, pager.getCurrentItem());
        png(map, "/tmp/scene-map-bus-here.png");
    }

    @Test
    public void busTabShowsStopsAndSitesNearTheDevice() throws Exception {
        Activity map = openMap();
        // The bus page is not the default, so it is switched to before its view is used.
        tab(map, 0);
        View bus = page(map, 0);
        // the stops within 500 m of the device, one marker a name, and the sites the stops' search reloads
        AppTestSupport.waitFor("bus stops and sites", 10000, () -> markers(bus, "poiinfo").size() == 3 && markers(bus, null).size() == 3);
        List<String> names = new ArrayList<>();
        // Each stop marker carries its PoiInfo as a Parcelable under "poiinfo"; its name
        // identifies the stop.
        for (Marker m : markers(bus, "poiinfo")) {
            names.add(((PoiInfo) m.getExtraInfo().getParcelable("poiinfo")).name);
        }
        // containsAll ignores order, and with exactly three markers the three names make up the
        // whole set.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("东风广场", "昆明百货大楼", "青年路口")));

        // the nearest stop's panel: each line the stop lists, searched by name in the city, then by uid
        AppTestSupport.waitFor("the nearest stop's lines", 10000, () -> lines(bus).size() == 3);
        assertEquals(View.VISIBLE, bus.findViewById(R.id.hp_bus_line_layout).getVisibility());
        assertEquals("东风广场", text(bus, R.id.hp_tv_bus_station_name));
        // This label is expected only for the stop chosen on load; after another stop is tapped it
        // must be empty.
        assertEquals("离我最近", text(bus, R.id.hp_tv_bus_nearby));
        // The distance is shown in whole metres with an "m" suffix.
        assertEquals("53m", text(bus, R.id.hp_tv_bus_station_distance));
        assertTrue(lines(bus).toString(), lines(bus).containsAll(Arrays.asList("2路 东风广场-昆明火车站 06:30-22:00",
                "62路 东风广场-小西门 06:30-21:30", "74路 东风广场-北京路东风东路口 07:00-20:30")));
        png(map, "/tmp/scene-map-bus-stops.png");

        // another stop's marker shows that stop's lines
        for (Marker m : markers(bus, "poiinfo")) {
            // Every marker with this name is tapped; with one marker per name that is a single
            // tap.
            if (((PoiInfo) m.getExtraInfo().getParcelable("poiinfo")).name.equals("昆明百货大楼")) {
                tap(bus, m);
            }
        }
        // Both the name and the count are checked, because the previous stop's three lines would
        // satisfy a count alone.
        AppTestSupport.waitFor("the tapped stop's lines", 10000, () -> "昆明百货大楼".equals(text(bus, R.id.hp_tv_bus_station_name)) && lines(bus).size() == 3);
        assertEquals("", text(bus, R.id.hp_tv_bus_nearby));
        assertTrue(lines(bus).toString(), lines(bus).containsAll(Arrays.asList("3路 南屏街-昆明百货大楼 06:30-21:30",
                "5路 东风广场-金碧路口 06:20-22:30", "100路 昆明百货大楼-南屏街 06:30-22:30")));
        png(map, "/tmp/scene-map-bus-tapped.png");
    }

    @Test
    public void aLoneStopNearTheDeviceShowsItsLines() throws Exception {
        // 青年路口 is the only stop within 500 m of this place
        locate(25.0460, 102.7200, true);
        // Opened after the new locate call, so the page starts from that position.
        Activity map = openMap();
        tab(map, 0);
        View bus = page(map, 0);
        AppTestSupport.waitFor("the lone stop's lines", 10000, () -> lines(bus).size() == 2);
        assertEquals("青年路口", text(bus, R.id.hp_tv_bus_station_name));
        assertTrue(lines(bus).toString(), lines(bus).containsAll(Arrays.asList("4路 青年路口-大观楼 07:00-21:00",
                "23路 青年路口-北京路火车站口 06:00-23:00")));
    }

    private static String text(View page, int id) {
        // findViewById returns null for an id absent from the view, so the cast call then throws
        // NullPointerException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The rows of the stop panel's line list as shown: name, direction, running time. */
    private static List<String> lines(View bus) {
        // Only rows attached as children are read, so rows scrolled out of the list are not
        // counted.
        RecyclerView list = bus.findViewById(R.id.hp_bus_recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row joins name, direction and time with single spaces, as in "2路 东风广场-昆明火车站
            // 06:30-22:00".
            rows.add(text(row, R.id.hp_tv_bus_name) + " " + text(row, R.id.hp_tv_bus_line) + " " + text(row, R.id.hp_tv_bus_line_time));
        }
        return rows;
    }

    @Test
    public void gpsOffShowsTheHintThatOpensSettings() throws Exception {
        // The activity is built step by step rather than with setup(), so GPS can be switched off
        // between create and start.
        locate(false);
        Activity main = startMain();
        Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/map").navigation(main);
        // Only create() runs here, so the provider is disabled on the activity's own location
        // manager before start and resume let the fragments query it.
        ActivityController<SceneMapActivity> controller = Robolectric.buildActivity(SceneMapActivity.class, shadowOf(main).getNextStartedActivity()).create();
        // the fragments ask the activity's location manager
        shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity map = controller.start().resume().visible().get();
        // The hint is read from the bicycle page, the one the route opens on.
        TextView hint = page(map, 1).findViewById(R.id.hp_tv_gps_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        // A click on the hint must start the system location-settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
        png(map, "/tmp/scene-map-gps-off.png");
    }

    @Test
    public void siteListServerErrorLeavesTheBicycleStations() throws Exception {
        Activity main = startMain();
        // the site server is down: nothing listens on port 9
        BwtSceneManager.getInstance().setDebugDomain("http://127.0.0.1:9/busi/scene/");
        Activity map = open(main);
        View bicycle = page(map, 1);
        AppTestSupport.waitFor("bicycle stations", 10000, () -> markers(bicycle, "uid").size() >= 4);
        // Sites are the markers without a lookup key; none may appear while the bicycle stations
        // still load.
        assertEquals(0, markers(bicycle, null).size());
    }

    private static Activity openMap() {
        return open(startMain());
    }

    /** The home module's route, as its tap navigates. */
    private static Activity open(Activity main) {
        // Navigating from main only records the intent, so getNextStartedActivity returns the
        // exact intent the module's tap sends.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/map").navigation(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start, resume and visible in one call.
        return Robolectric.buildActivity(SceneMapActivity.class, intent).setup().get();
    }

    /**
     * Clicks the tab strip's tab at the index; the idle that follows lets the pager's scroll
     * finish.
     */
    private static void tab(Activity map, int index) {
        ((SmartTabLayout) map.findViewById(R.id.hp_stl_viewpagertab)).getTabAt(index).performClick();
        // the pager scrolls to the page
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View page(Activity map, int index) {
        CustomViewPager pager = map.findViewById(R.id.hp_custom_viewpager);
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index).getView();
    }

    /** The markers on the page's map whose extra info holds the key (null: markers without extra info, the sites). */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(View page, String key) throws Exception {
        MapView view = page.findViewById(R.id.hp_scene_map_view);
        // BaiduMap keeps its overlays in the private field "mOverlays", reached here by
        // reflection.
        Field f = BaiduMap.class.getDeclaredField("mOverlays");
        f.setAccessible(true);
        List<Marker> result = new ArrayList<>();
        // Every overlay is cast to Marker, so the page's map is expected to hold only markers.
        for (Object o : (List<Object>) f.get(view.getMap())) {
            Marker m = (Marker) o;
            // With a null key, markers that have no extra info or that carry a "markertype" string
            // count as sites. Otherwise a marker counts when its extra info contains the key, for
            // example "uid" for a bicycle station.
            if (key == null ? m.getExtraInfo() == null || m.getExtraInfo().getString("markertype") != null
                    : m.getExtraInfo() != null && m.getExtraInfo().containsKey(key)) {
                result.add(m);
            }
        }
        return result;
    }

    /** Draws the map, then taps the middle of the marker's icon. */
    static void tap(View page, Marker marker) throws Exception {
        MapView view = page.findViewById(R.id.hp_scene_map_view);
        // Draws once into a throwaway bitmap the size of the view; the assertion below expects the
        // marker's bounds to be set after this draw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Field f = Marker.class.getDeclaredField("bounds");
        f.setAccessible(true);
        RectF bounds = (RectF) f.get(marker);
        assertTrue("marker on screen", bounds != null);
        // Both events share the same down time, and the up comes 50 ms later, so the pair reads as
        // a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        // Idling the main looper runs the click handling and any posted updates before the caller
        // reads the panel.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

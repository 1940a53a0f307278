/*
 * Hosts three tabbed pages (bus, bicycle and park) in a pager, opening on the tab whose index
 * comes in through the intent, or bicycle when none is given. The starting tab, an icon URL and
 * station coordinates are read from the intent, replaced by saved state after recreation, and
 * written back in onSaveInstanceState. initView hands one shared argument bundle to every
 * fragment, wires the tab strip to the pager and keeps the selected tab's title larger than the
 * others.
 */
package com.torderix.metro.scene;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.scene.customview.CustomViewPager;
import com.torderix.metro.scene.fragments.bicyclefragment.BicycleFragment;
import com.torderix.metro.scene.fragments.busfragment.BusFragment;
import com.torderix.metro.scene.fragments.parkfragment.ParkFragment;
import com.torderix.metro.tools.StringUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class SceneMapActivity extends BaseActivity {

    /**
     * Intent and saved-state key for the index of the tab to open first; its value must be one of
     * the three module constants below.
     */
    public static final String HP_KEY_SCENE_DEFAULT_MODULE = "hp_key_scene_default";
    public static final String HP_KEY_SCENE_BIG_ICON = "hp_key_scene_mark_icon";
    /**
     * These indices match the order in which initView adds the fragments, so bus is page 0,
     * bicycle page 1 and park page 2.
     */
    public static final int HP_SCENE_BUS_MODULE = 0;
    public static final int HP_SCENE_BICYCLE_MODULE = 1;
    public static final int HP_SCENE_PARK_MODULE = 2;
    private int mDefaultSelected = HP_SCENE_BICYCLE_MODULE;

    @BindView(R.id.hp_iv_back)
    ImageView mIvBack;
    @BindView(R.id.hp_stl_viewpagertab)
    SmartTabLayout mSTLViewPageTab;
    @BindView(R.id.hp_custom_viewpager)
    CustomViewPager mCustomViewPager;

    private FragmentPagerItems mFragmentItems;
    private String mDefaultIconUrl = "";
    private double mLatitude;
    private double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current field value is the default, so a missing extra leaves bicycle selected.
        mDefaultSelected = getIntent().getIntExtra(HP_KEY_SCENE_DEFAULT_MODULE, mDefaultSelected);
        // getStringExtra returns null when the extra is absent, which initView treats as no icon.
        mDefaultIconUrl = getIntent().getStringExtra(HP_KEY_SCENE_BIG_ICON);
        mLatitude = getIntent().getDoubleExtra("hp_stationlatitude", 0);
        mLongitude = getIntent().getDoubleExtra("hp_stationlongitude", 0);

        // After recreation the saved values replace what was read from the intent.
        if (savedInstanceState != null) {
            mDefaultSelected = savedInstanceState.getInt(HP_KEY_SCENE_DEFAULT_MODULE, mDefaultSelected);
            mDefaultIconUrl = savedInstanceState.getString(HP_KEY_SCENE_BIG_ICON);
            mLatitude = savedInstanceState.getDouble("hp_stationlatitude", 0);
            mLongitude = savedInstanceState.getDouble("hp_stationlongitude", 0);
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same four values read in onCreate, under the same keys, so a recreated
        // activity rebuilds the same pager.
        outState.putInt(HP_KEY_SCENE_DEFAULT_MODULE, mDefaultSelected);
        outState.putString(HP_KEY_SCENE_BIG_ICON, mDefaultIconUrl);
        outState.putDouble("hp_stationlatitude", mLatitude);
        outState.putDouble("hp_stationlongitude", mLongitude);
    }

    private void initView() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrPage();
            }
        });
        // One bundle instance is passed to all three fragments, so each gets the same coordinates
        // and icon argument.
        Bundle bundle = new Bundle();
        bundle.putDouble("hp_stationlatitude", mLatitude);
        bundle.putDouble("hp_stationlongitude", mLongitude);
        if (!StringUtil.isEmpty(mDefaultIconUrl)) {
            bundle.putString(SceneMapActivity.HP_KEY_SCENE_BIG_ICON, mDefaultIconUrl + "?imageView2/2/w/100/h/100");
        }
        mFragmentItems = FragmentPagerItems.with(this)
                .add(R.string.scene_bus, BusFragment.class, bundle)
                .add(R.string.scene_bicycle, BicycleFragment.class, bundle)
                .add(R.string.scene_park, ParkFragment.class, bundle)
                .create();
        FragmentPagerItemAdapter fragmentPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), mFragmentItems);
        mCustomViewPager.setAdapter(fragmentPagerAdapter);
        mCustomViewPager.canScroll(false);
        // The tab strip is bound after the adapter is set, because it builds its tabs from the
        // adapter's pages.
        mSTLViewPageTab.setViewPager(mCustomViewPager);
        mCustomViewPager.setCurrentItem(mDefaultSelected);
        // A limit of 3 exceeds the largest distance between any two of the three pages, so all
        // fragments stay alive while switching tabs.
        mCustomViewPager.setOffscreenPageLimit(3);
        ((TextView) mSTLViewPageTab.getTabAt(mDefaultSelected)).setTextSize(17);
        mCustomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every tab title on each selection: 17 for the chosen page and 14 for the
                // rest, matching the size applied to the initial tab above.
                for (int i = 0; i < mFragmentItems.size(); i++) {
                    ((TextView) mSTLViewPageTab.getTabAt(i)).setTextSize(position == i ? 17 : 14);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStop() {
        // Only delegates to the base class.
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the three views bound by BindView above, or binding fails.
        return R.layout.scene_activity_scene;
    }

    @Override
    public String getPageTitle() {
        // Returns null as the page title.
        return null;
    }
}

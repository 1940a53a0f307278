/*
 * Static home-page helpers: reading application meta-data, formatting announcement times, blending
 * colours and showing tap-to-dismiss guide overlays. The three public guide methods differ only in
 * text, vertical offset and callback. Each one goes through showGuide, which lays a translucent
 * mask with a text line over the Activity's decor view.
 */
package com.torderix.metro.homepage.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.TimeUtil;

/**
 * 首页工具：meta-data读取、公告时间显示、颜色渐变以及首页引导
 */
public class HomePageUtil {

    /**
     * Parsed by Color.parseColor as #AARRGGBB: black with alpha 0x7F, about half opaque.
     */
    private static final String GUIDE_MASK_COLOR = "#7F000000";

    public interface GuideDismissCallback {
        void dismiss();
    }

    /**
     * 读取清单中application的meta-data，不存在时返回空串
     */
    public static String getMetaDataByKey(Context context, String key) {
        try {
            // GET_META_DATA is needed, otherwise metaData is null. Any value type is turned into
            // text with String.valueOf, so an integer entry of 5 returns "5".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the trace is printed and the method falls through to the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 公告时间：当天显示 HH:mm，其余显示 MM-dd
     */
    public static String dateToRule(String date) {
        // Compares the input's day string with today's day string, both formatted by TimeUtil with
        // COMMON_DAY. When they match, the time-of-day form is returned; otherwise the month-day
        // form.
        String day = TimeUtil.getDateFormat(date, TimeUtil.DateFormat.COMMON_DAY);
        if (day.equals(TimeUtil.getCurrDate(TimeUtil.DateFormat.COMMON_DAY))) {
            return TimeUtil.getDateFormat(date, "HH:mm");
        }
        return TimeUtil.getDateFormat(date, "MM-dd");
    }

    /**
     * 按fraction(0~1)在两种颜色之间做ARGB线性渐变
     */
    public static int caculateColor(int fromColor, int toColor, float fraction) {
        // Clamping keeps the result between the two end colours; a fraction of 1.4 acts as 1.
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Each channel is interpolated on its own and truncated toward zero. For example, red
        // going from 0 to 255 at fraction 0.5 gives 0 + 255 * 0.5 = 127.5, which the cast makes
        // 127.
        int a = (int) (Color.alpha(fromColor) + (Color.alpha(toColor) - Color.alpha(fromColor)) * fraction);
        int r = (int) (Color.red(fromColor) + (Color.red(toColor) - Color.red(fromColor)) * fraction);
        int g = (int) (Color.green(fromColor) + (Color.green(toColor) - Color.green(fromColor)) * fraction);
        int b = (int) (Color.blue(fromColor) + (Color.blue(toColor) - Color.blue(fromColor)) * fraction);
        return Color.argb(a, r, g, b);
    }

    /**
     * 切换城市后的引导
     */
    public static void showChangeCityGuide(Context context, String cityName) {
        // The 60dp offset is converted to pixels for the text's top margin. The callback is null,
        // so nothing runs on dismiss.
        showGuide(context, "当前城市：" + cityName + "\n点击左上角城市名可切换城市", DensityUtil.dp2px(context, 60), null);
    }

    /**
     * 城市切换入口引导
     */
    public static void showWxCityGuide(Context context, GuideDismissCallback callback) {
        showGuide(context, "点击左上角可切换城市", DensityUtil.dp2px(context, 60), callback);
    }

    /**
     * 出行模块引导，y为出行模块在屏幕中的位置
     */
    public static void showWxTravelGuide(Context context, int y, GuideDismissCallback callback) {
        // y is used as a raw pixel top margin, unlike the dp-converted offsets above; negative
        // values are clamped to 0 in showGuide.
        showGuide(context, "出行服务都在这里", y, callback);
    }

    /**
     * 在当前Activity之上盖一层蒙版和提示文字，点击任意处消失并回调
     */
    private static void showGuide(Context context, String text, int y, final GuideDismissCallback callback) {
        // Without an Activity there is no window to draw on. The guide is skipped, but the
        // callback still fires, so the caller's dismiss logic runs as if the user had tapped.
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.dismiss();
            }
            return;
        }
        // Adding to the decor view puts the mask above all of the Activity's content views.
        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final FrameLayout maskView = new FrameLayout(context);
        maskView.setBackgroundColor(Color.parseColor(GUIDE_MASK_COLOR));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.topMargin = Math.max(0, y);
        maskView.addView(textView, params);
        // A clickable mask consumes taps, so views underneath get no touches while it is shown.
        // The mask is removed before the callback runs.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decorView.removeView(maskView);
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });
        // Added last and at full size, so it draws over every existing decor child.
        decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

/*
 * Lets the user pick one of three map apps for driving directions between a start and an end
 * coordinate, then opens that app or a web route page. showNavigation builds the chooser dialog.
 * Each option calls navigation with an action code: 1 to 3 launch an app, and 4 and 5 open the web
 * versions of the first two. navigation returns the app's {display name, download URL} only when
 * the first or second app is missing. showDownLoad turns that pair into a prompt offering the
 * download page or, through a second navigation call, the browser route.
 */
package com.torderix.metro.tools;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torderix.R;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

/**
 * Holds only static methods. The navigation methods receive their Context and coordinates as
 * arguments, and the click listeners capture them as final locals.
 */
public class NavigationUtil {

    /**
     * LATITUDE、LONGTITUDE分别为纬度和经度
     *
     * @param context
     * @param LATITUDE_A  当前位置纬度
     * @param LONGTITUDE_A 当前位置经度
     * @param LATITUDE_B   终点纬度
     * @param LONGTITUDE_B 终点经度
     * @param ENDNAME      终点名字
     */
    public static void showNavigation(final Context context, final double LATITUDE_A,final double LONGTITUDE_A,
                          final double LATITUDE_B, final double LONGTITUDE_B,final String ENDNAME) {
        // The dialog is shown before its window gets the custom layout. An AlertDialog installs
        // its own content when first shown, which would replace a view set earlier.
        final Dialog mNavigationDialog = new AlertDialog.Builder(context).create();
        mNavigationDialog.setCanceledOnTouchOutside(true);
        mNavigationDialog.show();
        Window window = mNavigationDialog.getWindow();
        window.setContentView(R.layout.hp_dialog_choose_navigation);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.hp_yuan_jiao_xiao_white));
        // Decor padding is cleared so the layout and its rounded background reach the window
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics displayParams = context.getResources().getDisplayMetrics();
        int mwidth = displayParams.widthPixels;
        // The width is the screen width less a 70 dp margin. For example, on a 1080-pixel screen
        // where dp2px returns 210, the dialog is 870 pixels wide. The attributes must be written
        // back for the change to apply.
        wl.width = mwidth - DensityUtil.dp2px(context,70);
        window.setAttributes(wl);

        TextView baidu = (TextView) window.findViewById(R.id.tv_baidu);
        TextView gaode =(TextView) window.findViewById(R.id.tv_gaode);
        TextView tengxun = (TextView) window.findViewById(R.id.tv_tengxun);
        // An option whose app is not installed is greyed with the hint colour but stays clickable.
        // The third option is not checked here.
        if (!isInstallByread(context, MapPackageName.BAIDUMAP)){
            baidu.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
        }
        if (!isInstallByread(context, MapPackageName.GAODEMAP)){
            gaode.setTextColor(context.getResources().getColor(R.color.bwt_edittext_hint));
        }
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action 1 launches the app when it is installed, and navigation then returns
                // null. Otherwise the returned pair makes showDownLoad offer the download page or
                // web action 4.
                String [] result = navigation(context, MapPackageName.BAIDUMAP, 1, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                showDownLoad(result, 1, context, MapPackageName.BAIDUMAP, 4, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
            }
        });
        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow for the second app, with 5 as the web action.
                String [] result = navigation(context, MapPackageName.GAODEMAP, 2, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                showDownLoad(result, 2, context, MapPackageName.GAODEMAP, 5, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
            }
        });
        tengxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigation never install-checks action 3, so it opens the web route and returns
                // null. The showDownLoad call that follows then does nothing.
                String [] result = navigation(context, MapPackageName.TANGXUNMAP, 3, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                showDownLoad(result, 0, context, MapPackageName.TANGXUNMAP, 3, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
            }
        });
        // The cancel row is the only control that closes the dialog, apart from a tap outside it.
        window.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNavigationDialog.dismiss();
            }
        });

    }
    /**
     * Does nothing when urls is null, which is the case when navigation already opened something.
     * Otherwise urls[0] is the app name placed inside the not-installed message, and urls[1] is
     * the download page. The second button replays navigation with nextAction, which is 4 or 5 for
     * the first two apps, so that call skips the install check and opens the web route. The
     * coordinates and the end name are carried along only for that replay.
     */
    public static void showDownLoad(final String []urls, final int action, final Context context, final String packageName, final int nextAction, final double LATITUDE_A, final double LONGTITUDE_A, final double LATITUDE_B, final double LONGTITUDE_B, final String ENDNAME){
        if (urls!=null){
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.bwt_hint))
                    .setMessage(context.getResources().getString(R.string.base_dialog_notinstall)+urls[0]+
                            context.getResources().getString(R.string.base_dialog_notinstall_hint))
                    .setButtons(new CharSequence[]{context.getResources().getString(R.string.base_dialog_to_download),context.getResources().getString(R.string.base_dialog_to_web_map)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the index into the buttons array: 0 opens the
                                    // download page, 1 opens the web map.
                                    switch (which){
                                        case 0:
                                            try {
                                                // Any failure to open the download page, such as no
                                                // activity able to view it, is only printed.
                                                Uri uri = Uri.parse(urls[1]);
                                                Intent it = new Intent(Intent.ACTION_VIEW);
                                                it.addCategory(Intent.CATEGORY_BROWSABLE);
                                                it.setData(uri);
                                                context.startActivity(it);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 1:
                                            // Only actions 1 and 2 lead to the web replay; for any
                                            // other action the second button does nothing further.
                                            switch (action){
                                                case 1:
                                                    navigation(context,packageName,nextAction, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                                                    break;
                                                case 2:
                                                    navigation(context,packageName,nextAction, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                                                    break;
                                            }
                                            break;
                                    }
                                }
                            });
            builder.create().show();
        }
    }

    /**
     * Returns {name, downloadUrl} when action is 1 or 2 and the matching package is not installed;
     * in every other case it starts the route itself and returns null. For example, action 2 with
     * the app missing returns the second app's name and download page. With the app installed, it
     * calls gotoGaodeNavigation(1, ...) and returns null. Actions 4 and 5 leave name and
     * downloadUrl empty, but they never reach the return that uses them. Unknown codes open
     * nothing and return null.
     */
    public static String[] navigation(Context context, String packageName, int action, double LATITUDE_A, double LONGTITUDE_A, double LATITUDE_B, double LONGTITUDE_B, String ENDNAME) {
        String name ="";
        String downloadUrl ="";
        switch (action) {
            case 1:
                name = context.getString(R.string.navigationutil_baidu_map);
                downloadUrl = "http://map.baidu.com/zt/client/index/";
                break;
            case 2:
                name = context.getString(R.string.navigationutil_gaode_map);
                downloadUrl = "http://mobile.amap.com/";
                break;
            case 3:
                name = context.getString(R.string.navigationutil_tencent_map);
                downloadUrl = "http://map.qq.com/mobile/";
                break;
        }
        // The strict "< 3" means only the two app actions are install-checked. Action 3 and the
        // web actions 4 and 5 go straight to launching.
        if (action < 3 && !isInstallByread(context, packageName)) {
            return new String[]{name, downloadUrl};
        } else {
            switch (action) {
                case 1:
                    gotoBaiduNavition(1, context, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                    break;
                case 2:
                    gotoGaodeNavigation(1, context, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                    break;
                case 3:
                    gotoTengxunNavigation(context, LATITUDE_A, LONGTITUDE_A,  LATITUDE_B, LONGTITUDE_B,  ENDNAME);
                    break;
                // Actions 4 and 5 reuse the same goto methods with mode 2, which opens the mobile
                // web page instead of the app.
                case 4:
                    gotoBaiduNavition(2, context, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                    break;
                case 5:
                    gotoGaodeNavigation(2, context, LATITUDE_A, LONGTITUDE_A, LATITUDE_B, LONGTITUDE_B, ENDNAME);
                    break;
            }
        }
        return null;
    }

    /**
     * @param action         1调起高德地图App  2打开高德网页版
     * @param context
     * @param LATITUDE_A     起点纬度
     * @param LONGTITUDE_A   起点经度
     * @param LATITUDE_B     终点纬度
     * @param LONGTITUDE_B   终点经度
     * @param ENDNAME        终点名字
     */
    public static void gotoGaodeNavigation(int action, Context context, double LATITUDE_A, double LONGTITUDE_A, double LATITUDE_B, double LONGTITUDE_B, String ENDNAME) {
        // Only the destination is converted; the start coordinate goes into the URI unchanged. The
        // web branch below uses the unconverted destination.
        double[] gdCoords = map_bd2gd(LATITUDE_B, LONGTITUDE_B);
        // Mode 1 opens the app through its own URI scheme; any other value opens a web page.
        if (action == 1) {
            // Intent.getIntent turns the URI string into an Intent, and a malformed string throws
            // URISyntaxException, which is caught below. The start label is a fixed escaped
            // string, and the destination name is percent-encoded with Uri.encode.
            try {
                // If the app cannot be resolved, ActivityNotFoundException is caught and nothing opens.
                Intent intent = Intent.getIntent("androidamap://route?sourceApplication="
                        +"ExampleApp"+"&slat="+LATITUDE_A+"&slon="
                        +LONGTITUDE_A +"&sname="+"\u6211\u7684\u4f4d\u7f6e"+"&dlat="
                        +gdCoords[0]+"&dlon="+gdCoords[1]+"&dname="
                        +Uri.encode(ENDNAME)+"&dev=0&m=0&t=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // The web route takes "lat,lon(label)" pairs. The end name is encoded so that spaces
            // or ampersands in it cannot split the query.
            String url = "http://m.amap.com/?from=" + LATITUDE_A + "," + LONGTITUDE_A + "("+"\u6211\u7684\u4f4d\u7f6e"+")"
                    + "&to=" + LATITUDE_B + "," + LONGTITUDE_B +"(" +Uri.encode(ENDNAME)+ ")" + "&type=0&opt=1&dev=0";
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW);
                // The BROWSABLE category limits the match to activities that accept links opened
                // from a browser.
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                it.setData(uri);
                context.startActivity(it);
            } catch (Exception e) {
                // Failures, including no activity to view the URL, are printed and ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param action         1调起百度地图App  2打开百度网页版
     * @param context
     * @param LATITUDE_A     我的位置
     * @param LONGTITUDE_A   我的位置
     * @param LATITUDE_B     终点
     * @param LONGTITUDE_B   终点
     * @param ENDNAME        终点名字
     */
    public static void gotoBaiduNavition(int action, Context context, double LATITUDE_A, double LONGTITUDE_A, double LATITUDE_B, double LONGTITUDE_B, String ENDNAME) {
        if (action == 1) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                        + LATITUDE_A + "," + LONGTITUDE_A + "|name:"+"\u6211\u7684\u4f4d\u7f6e"+"&destination=latlng:"
                        + LATITUDE_B + "," + LONGTITUDE_B + "|name:" + Uri.encode(ENDNAME) + // 终点
                        "&mode=driving" + // 导航路线方式
                        "&src="+"ExampleCorp|ExampleApp"+"#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {  // 如果未安装百度导航app,则会抛出异常
                e.printStackTrace();
            }
        } else {
            // The web fallback asks for HTML output and passes a fixed escaped region string. The
            // start and destination are sent without conversion.
            String url = "http://api.map.baidu.com/direction?origin=latlng:"
                    + LATITUDE_A + "," + LONGTITUDE_A + "|name:"+"\u6211\u7684\u4f4d\u7f6e"
                    +"&destination=latlng:"+ LATITUDE_B + "," + LONGTITUDE_B + "|name:"+Uri.encode(ENDNAME)
                    +"&region="+ "\u65e0\u9521"+
                    "&mode=driving" + "&output=html" + "&src="+"ExampleCorp|ExampleApp";
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                it.setData(uri);
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param context
     * @param LATITUDE_A     我的位置
     * @param LONGTITUDE_A   我的位置
     * @param LATITUDE_B     终点
     * @param LONGTITUDE_B   终点
     * @param ENDNAME        终点名字
     */
    public static void gotoTengxunNavigation(Context context, double LATITUDE_A, double LONGTITUDE_A, double LATITUDE_B, double LONGTITUDE_B, String ENDNAME) {
        // Always builds a web URL, opened by whatever handles it. The start coordinate is sent as
        // given. The destination is converted by map_bd2gd, which is called twice with the same
        // input, so both halves come from identical results.
        String url = "http://apis.map.qq.com/uri/v1/routeplan?type=drive&from=" + "\u6211\u7684\u4f4d\u7f6e"
                + "&fromcoord="+LATITUDE_A+","+LONGTITUDE_A+"&to="+Uri.encode(ENDNAME)
                +"&tocoord="+map_bd2gd(LATITUDE_B, LONGTITUDE_B)[0]+","+map_bd2gd(LATITUDE_B, LONGTITUDE_B)[1]+"&policy=0&referer="+"ExampleApp";
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(android.content.Intent.ACTION_VIEW);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            it.setData(uri);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }
    /**
     * 检测是否安装软件
     * @param packageName
     * @return
     */
    public static boolean isInstallByread(Context context, String packageName) {
        // Asks the package manager: other apps' data folders can't be seen from this app.
        try {
            // getPackageInfo with flags 0 only has to succeed. It throws NameNotFoundException
            // when the package is absent, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度转高德坐标，返回 {纬度, 经度}
     */
    private static double[] map_bd2gd(double bd_lat, double bd_lon) {
        // The output order is {latitude, longitude}, the reverse of the x/y (longitude/latitude)
        // order used inside.
        double[] gd = new double[2];
        // Shifts the input by fixed offsets, converts it to a polar radius z and angle theta with
        // small sine and cosine corrections, then converts back. Trace: lat 0.006, lon 0.0065
        // gives x = y = 0, so z = 0 and the result is {0, 0}.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(Math.PI * 3000.0 / 180.0 * y);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(Math.PI * 3000.0 / 180.0 * x);
        gd[1] = z * Math.cos(theta);
        gd[0] = z * Math.sin(theta);
        return gd;
    }
    /**
     * Returns null for null or empty text. Otherwise it returns URLEncoder's form-style UTF-8
     * encoding, where a space becomes '+' rather than the "%20" that Uri.encode produces.
     */
    public static String Utf8URLencode(String text) {
        String result = null;
        try {
        if(!TextUtils.isEmpty(text)) {
       String str=java.net.URLEncoder.encode(text, "UTF-8");
            result=str.toString();
    }
} catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
}
        return result;
}
    /**
     * 地图包名信息
     */
   public static  final class MapPackageName{
        /**
         * 百度地图的包名
         */
        public static final String BAIDUMAP="com.baidu.BaiduMap";
        /**
         * 高德地图的包名
         */
        public static final String GAODEMAP="com.autonavi.minimap";
        /**
         * 腾讯地图的包名
         */
        public static final String TANGXUNMAP="com.tencent.map";

    }
}

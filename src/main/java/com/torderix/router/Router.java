/*
 * Maps route URLs to page class names and wraps each lookup in a RouteInfo. init builds two
 * tables, path to class and name to URL, from the bundled asset. A downloaded table then overrides
 * entries, but only when its bytes hash to the MD5 stored in shared preferences. Both maps are
 * swapped in at the end, so lookups never see a half-loaded table. buildWithUrl runs the optional
 * URL interceptor, trims slashes from the path, looks up the class, and converts query parameters
 * into extras. init must run first, or the tables are empty and RouteInfo gets a null context.
 */
package com.torderix.router;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.router.entity.RouteInfo;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 路由：按路由地址的path(不区分host)或按名称找到页面类。
 * 路由表为assets中的{@link RouteConsts#mRouteFileName}，下载的新路由表
 * (/torderix/&lt;version&gt;/&lt;md5&gt;/routerFlie) 存在且内容md5一致时覆盖其中的同名项。
 * 格式：{"routes":{"path":"类名"}, "names":{"名称":"路由地址"}}
 */
public class Router {
    private static final String TAG = "Router";
    private static final Router sInstance = new Router();

    private static Context sContext;
    /**
     * These maps are replaced whole by init, never changed in place, so a reader holding the old
     * map keeps a consistent view.
     */
    private static Map<String, String> sRoutes = new HashMap<>();
    private static Map<String, String> sNames = new HashMap<>();

    private RouteInterceptor mInterceptor;
    private RouteUrlInterceptor mUrlInterceptor;

    private Router() {
    }

    public static Router getInstance() {
        return sInstance;
    }

    /**
     * 加载(或重新加载)路由表
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<String, String> routes = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        try {
            // A missing or malformed asset is logged and skipped, leaving the tables empty before
            // the override step.
            readTable(sContext.getAssets().open(RouteConsts.mRouteFileName), routes, names);
        } catch (Exception e) {
            Log.e(TAG, "load route asset failed", e);
        }
        // An empty stored MD5 disables the downloaded table.
        String md5 = sContext.getSharedPreferences(RouteConsts.SP_FILE_NAME, Context.MODE_PRIVATE).getString(RouteConsts.SP_ROUTE_KEY, "");
        // Each entry under torderix on external storage is treated as a version folder. listFiles
        // returns null when the folder is absent or unreadable.
        File[] versionDirs = new File(Environment.getExternalStorageDirectory(), "torderix").listFiles();
        if (!TextUtils.isEmpty(md5) && versionDirs != null) {
            for (File dir : versionDirs) {
                // The expected location is versionFolder/md5/routeFileName.
                File file = new File(dir, md5 + File.separator + RouteConsts.mRouteFileName);
                if (file.isFile()) {
                    try {
                        // Reads into the same maps, so entries with equal keys overwrite the
                        // asset's and other asset entries remain.
                        readTable(openVerified(file, md5), routes, names);
                    } catch (Exception e) {
                        Log.e(TAG, "load route file failed: " + file, e);
                    }
                    // Stops at the first folder holding the file, even if its hash check failed,
                    // so later folders are never tried.
                    break;
                }
            }
        }
        sRoutes = routes;
        sNames = names;
    }

    private static InputStream openVerified(File file, String md5) throws Exception {
        // The file is read once so the same bytes are hashed and then parsed.
        byte[] data = readAll(new FileInputStream(file));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Builds lowercase two-digit hex. The mask turns a signed byte into 0-255, so byte -1
            // becomes ff rather than ffffffff.
            hex.append(String.format("%02x", b & 0xff));
        }
        // Case-insensitive, so an uppercase stored hash also matches.
        if (!md5.equalsIgnoreCase(hex.toString())) {
            throw new IOException("route file md5 mismatch");
        }
        return new ByteArrayInputStream(data);
    }

    private static void readTable(InputStream in, Map<String, String> routes, Map<String, String> names) throws Exception {
        // A missing routes or names section is skipped because optJSONObject returns null.
        JSONObject table = new JSONObject(new String(readAll(in), "UTF-8"));
        putAll(table.optJSONObject("routes"), routes);
        putAll(table.optJSONObject("names"), names);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closes the stream in every case, including read failures.
            in.close();
        }
        return out.toByteArray();
    }

    private static void putAll(JSONObject json, Map<String, String> map) {
        if (json == null) {
            return;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns non-string values into their text form.
            map.put(key, json.optString(key));
        }
    }

    public void setInterceptor(RouteInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public void setUrlInterceptor(RouteUrlInterceptor urlInterceptor) {
        mUrlInterceptor = urlInterceptor;
    }

    /**
     * 按路由地址构建，只按path匹配；query参数作为String放入extras，
     * 写成i.&lt;key&gt;/d.&lt;key&gt;的(同Android intent:地址的写法)按int/double放入。找不到时getRouteClass()为null。
     */
    public RouteInfo buildWithUrl(String url) {
        if (mUrlInterceptor != null) {
            String target = mUrlInterceptor.onIntercept(url);
            // A null or empty result from the interceptor keeps the original URL.
            if (!TextUtils.isEmpty(target)) {
                url = target;
            }
        }
        Uri uri = Uri.parse(url);
        // Strips leading and trailing slashes so /pay/home/ and pay/home look up the same key. The
        // scheme and host take no part.
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
        RouteInfo.RouteClass routeClass = null;
        // An unknown path still yields a RouteInfo whose route class is null, and navigation turns
        // that into the 404 page.
        String className = sRoutes.get(path);
        if (!TextUtils.isEmpty(className)) {
            routeClass = new RouteInfo.RouteClass();
            routeClass.activityClass = className;
        } else {
            Log.w(TAG, "route not found: " + url);
        }
        RouteInfo routeInfo = new RouteInfo(uri, routeClass, mInterceptor, sContext);
        for (Map.Entry<String, String> entry : parseQueryParams(uri).entrySet()) {
            String key = entry.getKey();
            try {
                // The prefix picks the type and is stripped from the key. i.count=3 puts int 3
                // under count, d.price=1.5 puts double 1.5 under price, and name=a puts string a.
                if (key.startsWith("i.")) {
                    routeInfo.withInt(key.substring(2), Integer.parseInt(entry.getValue()));
                } else if (key.startsWith("d.")) {
                    routeInfo.withDouble(key.substring(2), Double.parseDouble(entry.getValue()));
                } else {
                    routeInfo.getExtras().putString(key, entry.getValue());
                }
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad number param: " + key, e);
            }
        }
        return routeInfo;
    }

    /**
     * 按名称构建(名称在路由表names中对应一个路由地址)
     */
    public RouteInfo buildWithName(String name) {
        String url = sNames.get(name);
        // An unknown name is tried directly as a URL.
        return buildWithUrl(TextUtils.isEmpty(url) ? name : url);
    }

    public Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        // Uri throws on query access for opaque URIs such as mailto:, so those return an empty
        // map.
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String key : uri.getQueryParameterNames()) {
            // For a repeated key only the first value is kept, since getQueryParameter returns the
            // first.
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }
}

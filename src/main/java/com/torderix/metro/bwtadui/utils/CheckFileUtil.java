/*
 * Loads a JSON object of string pairs from the app's assets and turns its keys, which are router
 * URLs, into activity class names. getRouterMap reads the file through
 * readAdvertSpaceIdConfigFile, which parses it with Gson; it then resolves each key with Router
 * and returns a map from class name to configured value.
 */
package com.torderix.metro.bwtadui.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.router.Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 一些实用的公共的类工具
 */
public class CheckFileUtil {
    //key为路由对应的页面类名，value为配置文件中对应的值
    public static Map<String, String> getRouterMap(Context context, String fileName) {
        // This is null when the asset cannot be opened or parsed; that case, like an empty file
        // map, gives an empty result below.
        Map<String, String> fileMap = readAdvertSpaceIdConfigFile(context, fileName);
        Map<String, String> routerMap = new HashMap<>();
        if (fileMap != null && !fileMap.isEmpty()) {
            for (String key : fileMap.keySet()) {
                // If two URLs resolve to the same class, the value put later overwrites the
                // earlier one.
                String routerClass = Router.getInstance().buildWithUrl(key).getRouteClass().activityClass;
                routerMap.put(routerClass, fileMap.get(key));
            }
        }
        return routerMap;
    }

    /**
     * get adspaceid mapping config file to memory for accessing
     *
     * @param context
     * @param fileName
     * @return
     */
    public static Map<String, String> readAdvertSpaceIdConfigFile(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            return readAdvertSpaceIdConfigFromInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<String, String> readAdvertSpaceIdConfigFromInputStream(InputStream inputStream) {
        Map<String, String> advertSpaceIdConfigMap = null;
        try {
            // available() is taken as the full size, so the whole asset is read with one call and
            // the stream is closed before parsing.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer);
            Gson gson = new Gson();
            // Any exception while reading or parsing is caught and leaves the result null.
            advertSpaceIdConfigMap = gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertSpaceIdConfigMap;
    }
}

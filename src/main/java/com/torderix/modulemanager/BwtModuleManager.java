/*
 * Single shared registry that loads, orders and starts BwtModule instances. initModules reads
 * assets/bwtconfig.json into a flat string map, creates the classes named under "modules" and
 * appends them after any modules added earlier, sorts the whole list by priority from high to low,
 * and then gives each module the map before registering it. The same map stays available through
 * getConfig; it is null until initModules runs or when the file cannot be read.
 */
package com.torderix.modulemanager;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BwtModuleManager {
    private static BwtModuleManager INSTANCE = new BwtModuleManager();

    private List<BwtModule> mModuleList = new ArrayList<>();
    private Map<String,String> mConfigMap ;

    public static BwtModuleManager getInstance(){
        return INSTANCE;
    }

    private BwtModuleManager() {
    }

    /**
     * 添加一个模块
     */
    public void addModule(BwtModule bwtModule){
        mModuleList.add(bwtModule);
    }

    /**
     * 移除模块
     */
    public void removeModule(BwtModule bwtModule){
        mModuleList.remove(bwtModule);
    }

    /**
     * 初始化所有模块
     */
    public void initModules(Context context){
        // 读取配置文件
        mConfigMap = readConfigFile(context,"bwtconfig.json");

        // Without a readable config no modules come from the file, yet modules added through
        // addModule are still sorted and registered, each with a null map.
        if (null != mConfigMap) {
            Object model = mConfigMap.get("modules");
            readModules(model);
        }

        Collections.sort(mModuleList,new ModulePriorityComparator());

        // 初始化注册所有模块
        for (BwtModule module:mModuleList){
            module.setConfigMap(mConfigMap);
            module.registerModule(context);
        }
    }

    public List<BwtModule> getModuleList() {
        return mModuleList;
    }

    public Map<String, String> getConfig() {
        return mConfigMap;
    }

    /**
     * Each entry is a fully qualified class name created through its no-argument constructor; a
     * caught exception ends the loop, and modules created before it stay in the list.
     */
    private void readModules(Object model){
        if (null != model) {
            JSONArray modules = null;
            try {
                modules = new JSONArray(model.toString());
                for (int num=0;num<modules.length();num++) {
                    Object obj = Class.forName(modules.get(num).toString()).newInstance();
                    mModuleList.add((BwtModule)obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private Map<String,String> readConfigFile(Context context, String filePath) {
        Map<String,String> configMap = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(filePath);
            configMap = readConfigFromInputStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configMap;
    }

    private Map<String,String> readConfigFromInputStream(InputStream inputStream) {
        Map<String,String> retMap = null;

        try {
            // available() is taken as the full file length and read in one call; the bytes are
            // decoded with the platform default charset.
            int length = inputStream.available();
            byte [] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String result = new String(buffer);
            retMap = new HashMap<>();

            JSONObject jsonObject = new JSONObject(result);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // getString turns any value, including the modules array, into its JSON text,
                // which is why readModules parses that value again.
                String value = jsonObject.getString(key);
                retMap.put(key,value);
            }
        }  catch (Exception e) {
            e.printStackTrace();
            retMap = null;
        }
        return retMap;
    }

    /**
     * Module 优先级比较器
     */
    class ModulePriorityComparator implements Comparator<BwtModule>{
        @Override
        public int compare(BwtModule module1, BwtModule module2) {
            int priority1 = module1.getPriority();
            int priority2 = module2.getPriority();
            // The reversed difference sorts in descending order: priorities 10 and 5 give 5 - 10 =
            // -5, so the 10 comes first; equal priorities keep their insertion order because
            // Collections.sort is stable.
            return priority2-priority1;
        }
    }
}

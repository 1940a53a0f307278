/*
 * Base for pluggable modules: the manager sets the shared config map and then calls
 * registerModule, which runs the subclass init once per call.
 */
package com.torderix.modulemanager;

import android.content.Context;

import java.util.Map;

public abstract class BwtModule {
    public static final int MAX_PRIORITY = 10;
    public static final int NORM_PRIORITY = 5;
    public static final int MIN_PRIORITY = 1;

    protected Map<String,String> mConfigMap ;

    public final void registerModule(Context context){
        init(context);
    }

    /**
     * 模块初始化
     */
    public abstract void init(Context context);

    /**
     * 模块优先级，值越大，优先级越高。
     */
    public int getPriority(){
        // Default middle value; the manager sorts higher values first.
        return NORM_PRIORITY;
    }
    public void setConfigMap(Map<String,String> configMap){
        mConfigMap = configMap;
    }
}

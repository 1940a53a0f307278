/*
 * Cache entry for one page's modules: the list plus its cache time. Both are settable so a result
 * can be stored and restored.
 */
package com.torderix.metro.basebiz.api.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 某页面的模块列表及缓存时间
 */
public class ModuleResult {

    private List<ModuleInfo> moduleInfos;
    private long cacheTime;

    /**
     * 不返回 null，没有模块时为空列表
     */
    public List<ModuleInfo> getModuleInfos() {
        // The empty list is stored, so items added to the returned list stay in this result.
        if (moduleInfos == null) {
            moduleInfos = new ArrayList<>();
        }
        return moduleInfos;
    }

    public void setModuleInfos(List<ModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}

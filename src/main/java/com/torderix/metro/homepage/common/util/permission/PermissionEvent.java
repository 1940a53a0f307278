/*
 * Carries a string key together with a ModuleInfo as one value object with public fields.
 */
package com.torderix.metro.homepage.common.util.permission;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

public class PermissionEvent {

    public String key;
    public ModuleInfo content;

    public PermissionEvent(String key, ModuleInfo info) {
        this.key = key;
        content = info;
    }
}

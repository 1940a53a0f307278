/*
 * Base for modules that adds a shared foreground flag.
 */
package com.torderix.metro.base;

import com.torderix.modulemanager.BwtModule;

/**
 * 模块基类；IS_ACTIVE 表示应用是否在前台
 */
public abstract class BaseModule extends BwtModule {

    /**
     * Static, public and writable, false until the first activity start; AppBaseModule's lifecycle
     * callbacks set it.
     */
    public static boolean IS_ACTIVE;
}

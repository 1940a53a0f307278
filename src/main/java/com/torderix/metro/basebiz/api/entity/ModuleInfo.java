/*
 * One configurable page module: display flags, the route it opens and the gates a caller checks
 * before opening it. Field names match the response keys, so renaming a field breaks the mapping.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 页面模块配置，字段名与接口 JSON 一致
 */
public class ModuleInfo {

    // 是否显示
    public boolean is_show;
    // 模块编码
    private String module_code;
    // 模块名称
    private String module_name;
    // 模板类型（数字字符串）
    private String module_template;
    // 跳转地址（路由 url 或路由名）
    private String module_url;
    // 图标地址
    private String module_icon;
    // 排序
    private int module_sort;
    // 描述
    private String module_description;
    // 扩展信息（JSON 文本）
    private String remark;
    // 是否可用
    private boolean is_enable;
    // 是否可点击跳转
    private boolean is_trigger;
    // 需要实名认证，1 为需要
    private int is_auth;
    // 需要开户，1 为需要
    private int is_open;
    // 需要实名校验，1 为需要
    private int is_check;
    // 不可用时的提示
    private String disable_reason;

    /**
     * Boolean getters keep the field names, is_show rather than isShow, because the fields follow
     * the response keys.
     */
    public boolean is_show() {
        return is_show;
    }

    public String getModule_code() {
        return module_code;
    }

    public String getModule_name() {
        return module_name;
    }

    /**
     * The template arrives as text holding a number, so callers parse it before comparing.
     */
    public String getModule_template() {
        return module_template;
    }

    public String getModule_url() {
        return module_url;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public int getModule_sort() {
        return module_sort;
    }

    public String getModule_description() {
        return module_description;
    }

    public String getRemark() {
        return remark;
    }

    public boolean is_enable() {
        return is_enable;
    }

    public boolean is_trigger() {
        return is_trigger;
    }

    /**
     * The three gates are ints compared with 1, unlike the boolean flags above, so an unset value
     * of 0 means not required.
     */
    public int getIs_auth() {
        return is_auth;
    }

    public int getIs_open() {
        return is_open;
    }

    public int getIs_check() {
        return is_check;
    }

    public String getDisable_reason() {
        return disable_reason;
    }
}

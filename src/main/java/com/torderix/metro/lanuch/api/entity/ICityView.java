/*
 * City contract implemented by SupportCityInfo: id, name, visibility, an inner-test marker and a
 * context-dependent enabled check.
 */
package com.torderix.metro.lanuch.api.entity;

import android.content.Context;

public interface ICityView {
    public int getCityId();
    public String getCityName();
    public boolean isShow();
    public boolean isEnabled(Context context);
    public boolean isShowInnerTest();

}

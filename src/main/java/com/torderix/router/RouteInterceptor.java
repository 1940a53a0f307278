package com.torderix.router;

import com.torderix.router.entity.RouteInfo;

/**
 * 路由拦截器：在navigation()中、跳转之前调用，可修改RouteInfo的uri和extras。
 */
public interface RouteInterceptor {

    /**
     * @return true 表示拦截，不再跳转
     */
    boolean onIntercept(RouteInfo routeInfo);
}

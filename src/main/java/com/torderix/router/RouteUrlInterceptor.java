package com.torderix.router;

/**
 * 路由地址拦截器：在解析路由之前调用。
 */
public interface RouteUrlInterceptor {

    /**
     * @return 替换后的路由地址，返回空串表示不替换
     */
    String onIntercept(String routeUrl);
}

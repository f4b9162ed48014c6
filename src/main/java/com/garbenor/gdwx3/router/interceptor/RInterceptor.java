/*
 * Routing step that takes a Postcard and returns the one to continue with.
 */
package com.garbenor.gdwx3.router.interceptor;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * @Description 路由拦截器
 */
public interface RInterceptor {

    Postcard process(Postcard p);

}

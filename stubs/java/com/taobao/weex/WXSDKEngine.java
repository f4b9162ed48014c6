// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<?>> registry = new HashMap<String, Class<?>>();
    private static IActivityNavBarSetter navBarSetter;

    public static void initialize(Application application, InitConfig initConfig) {
        WXEnvironment.sApplication = application;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        return register(moduleName, moduleClass);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return register(type, clazz);
    }

    private static synchronized boolean register(String name, Class<?> clazz) throws WXException {
        if (name == null || clazz == null) {
            throw new WXException("invalid registration: " + name);
        }
        registry.put(name, clazz);
        return true;
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        navBarSetter = setter;
    }
}

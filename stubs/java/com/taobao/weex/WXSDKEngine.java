// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.Method;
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

    /**
     * What the engine does when a page calls a registered module (weex.requireModule(name)[method](args)): a new
     * module object of the page's instance runs the @JSMethod of that name with the page's arguments (maps as
     * given, functions as JSCallbacks). The stand-in renders no page, so its caller stands for the page.
     */
    public static Object callModuleMethod(WXSDKInstance instance, String moduleName, String method, Object... args) throws Exception {
        Class<?> c = registry.get(moduleName);
        if (c == null || !WXModule.class.isAssignableFrom(c)) throw new WXException("no module " + moduleName);
        WXModule module = (WXModule) c.getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = instance;
        for (Method m : c.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class) && m.getParameterTypes().length == args.length) {
                return m.invoke(module, args);
            }
        }
        throw new WXException("no method " + method + " in module " + moduleName);
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        navBarSetter = setter;
    }
}

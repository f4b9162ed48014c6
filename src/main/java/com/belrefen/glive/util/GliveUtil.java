package com.belrefen.glive.util;

import android.content.Context;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * <b>面授课程的工具：运行 assets/glivejs 中的状态脚本;</b>
 */
public final class GliveUtil {

    private GliveUtil() {
    }

    /**
     * Evaluates the script and calls one of its functions with the given arguments; returns what
     * the function returns (a NativeObject for an object, a String for a string).
     */
    public static Object runScript(Context context, String js, String functionName, Object[] functionParams) {
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        // Android 上不能生成字节码，只用解释模式
        rhino.setOptimizationLevel(-1);
        try {
            Scriptable scope = rhino.initStandardObjects();
            rhino.evaluateString(scope, js, functionName, 1, null);
            Function function = (Function) scope.get(functionName, scope);
            Object[] args = new Object[functionParams.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = org.mozilla.javascript.Context.javaToJS(functionParams[i], scope);
            }
            return function.call(rhino, scope, scope, args);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}

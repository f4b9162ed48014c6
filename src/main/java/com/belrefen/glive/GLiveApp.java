/*
 * Keeps one process-wide GLiveApp, created lazily, that stores the current sign object and whether
 * signing succeeded. Callers set these values and read them back through the accessors.
 */
package com.belrefen.glive;

import com.belrefen.glive.mode.GLiveSign;

public class GLiveApp {
    /**
     * Public as well as static, so code can replace the shared instance directly without going
     * through getGLiveApp.
     */
    public static GLiveApp gLiveApp;
    public GLiveSign.Sign sign;
    public boolean isSignSuccess;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GLiveApp getGLiveApp() {
        if (gLiveApp == null) {
            gLiveApp = new GLiveApp();
        }
        return gLiveApp;
    }

    public void setSign(GLiveSign.Sign sign) {
        this.sign = sign;
    }

    public GLiveSign.Sign getSign() {
        return sign;
    }

    public void setSignSuccess(boolean success) {
        isSignSuccess = success;
    }

    public boolean isSignSuccess() {
        return isSignSuccess;
    }
}

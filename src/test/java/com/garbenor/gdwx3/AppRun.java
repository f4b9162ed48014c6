package com.garbenor.gdwx3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start runner (not a test; surefire runs it only by name):
 * mvn -q test -Dtest=AppRun -Dsteps="click:Log in;type:#et_account=demo;..."
 * Boots the app from its launcher against stubs/server and prints the screen's visible texts after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Driver d = new Driver().start();
        System.out.println(d.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            d.step(step);
            if (d.toasts.length() > 0) {
                System.out.print("toast: " + d.toasts);
                d.toasts.setLength(0);
            }
            System.out.println(d.screen());
        }
    }
}

package com.garbenor.gdwx3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.util.network.OkClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, not a test: starts stubs/server once per JVM, boots the launcher activity under Robolectric and
 * drives the screens as a user would. Steps: click:TEXT | click:#id | type:#id=TEXT | type:TEXT (first field) |
 * back | wait | wait:SECONDS | shot:FILE.png. After each step the activity that the app started is followed.
 */
public class Driver {
    private static String server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Toast lastToast;
    public final StringBuilder toasts = new StringBuilder();

    /** Starts stubs/server (java gdserver.Main 0 stubs/server/data) and points the app's hosts at it. */
    public static synchronized String startServer() throws Exception {
        if (server == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "gdserver.Main", "0",
                    "stubs/server/data").redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null && !line.startsWith("READY ")) {
                System.out.println(line);
            }
            if (line == null) throw new IllegalStateException("stubs/server did not start");
            server = "http://127.0.0.1:" + line.substring(6).trim();
            System.setProperty("gdwx.server", server);
        }
        return server;
    }

    public Driver start() throws Exception {
        startServer();
        stack.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        settle(3);
        return this;
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets time pass (SECONDS of the main looper's clock), waiting for the server's answers, and follows new screens. */
    public void settle(double seconds) throws Exception {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps || busy(); i++) {
            if (i > steps + 300) break;
            Thread.sleep(busy() ? 20 : 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    private static boolean busy() {
        return OkClient.getInstance().dispatcher().runningCallsCount() > 0;
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) continue;
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(c, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while (stack.size() > 1 && (current().isFinishing() || current().isDestroyed())) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            toasts.append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
    }

    public void step(String step) throws Exception {
        String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (cmd.equals("click")) {
            View v = find(arg);
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v == null || !v.performClick()) throw new AssertionError("cannot click " + arg + "\n" + screen());
        } else if (cmd.equals("type")) {
            int eq = arg.indexOf('=');
            boolean byId = eq > 0 && arg.startsWith("#");
            View v = byId ? find(arg.substring(0, eq)) : first(root(), EditText.class);
            if (!(v instanceof EditText)) throw new AssertionError("no field " + arg + "\n" + screen());
            ((EditText) v).setText(byId ? arg.substring(eq + 1) : arg);
        } else if (cmd.equals("back")) {
            current().onBackPressed();
        } else if (cmd.equals("wait")) {
            settle(arg.isEmpty() ? 3 : Double.parseDouble(arg));
            return;
        } else if (cmd.equals("shot")) {
            View r = root();
            Bitmap b = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
            r.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(arg)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + arg + " " + b.getWidth() + "x" + b.getHeight());
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1);
    }

    /** The window on top: a showing dialog, else the current activity. */
    public View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getOwnerActivity() != null && !d.getOwnerActivity().isFinishing())
            return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    private View find(String key) {
        if (key.startsWith("#")) {
            int id = current().getResources().getIdentifier(key.substring(1), "id", current().getPackageName());
            View v = id == 0 ? null : root().findViewById(id);
            return v != null || id == 0 ? v : current().getWindow().getDecorView().findViewById(id);
        }
        View v = byText(root(), key);
        return v != null ? v : byText(current().getWindow().getDecorView(), key);
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v) && v.isShown()) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        return null;
    }

    /** The visible texts of the screen, one a line, with the activity's name first. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + current().getClass().getName() + "\n");
        dump(root(), "", sb);
        return sb.toString();
    }

    private void dump(View v, String indent, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText(), hint = ((TextView) v).getHint();
            if (text.length() > 0 || hint != null) {
                sb.append(indent).append(v.getClass().getSimpleName()).append(name(v)).append(" \"").append(text).append('"');
                if (hint != null) sb.append(" hint=\"").append(hint).append('"');
                sb.append('\n');
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", sb);
    }

    private String name(View v) {
        try {
            return v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}

package com.garbenor.gdwx3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, not a test: starts stubs/server once per JVM, boots the launcher activity under Robolectric and
 * drives the screens as a user would. Steps: click:TEXT | click:#id (a tap at its middle) | type:#id=TEXT | type:TEXT (first field) |
 * back | wait | wait:SECONDS | shot:FILE.png. After each step the activity that the app started is followed.
 */
public class Driver {
    private static String server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();
    private static android.app.Application startedIn;
    private static final java.util.Map<Class<?>, List<java.lang.reflect.Field>> SCROLLERS = new java.util.HashMap<>();
    /** The windows that the last frames drew while a scroll moved: they are drawn once more. */
    private final java.util.Set<View> scrolled = new java.util.HashSet<>();
    private int toastsSeen;
    public final StringBuilder toasts = new StringBuilder();

    /** Starts stubs/server (java gdserver.Main 0 stubs/server/data) and points the app's hosts at it. */
    public static synchronized String startServer() throws Exception {
        if (server == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "gdserver.Main", "0",
                    "stubs/server/data").start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            Thread log = new Thread(() -> new BufferedReader(new InputStreamReader(p.getErrorStream())).lines()
                    .forEach(System.out::println));
            log.setDaemon(true);
            log.start();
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

    /** Starts the app from its launcher, against the server's data as the data files give it. */
    public Driver start() throws Exception {
        // ARouter and the app's singletons live as long as the process: a second Application in the same JVM
        // (a second test method of a class) would route through the first one.
        if (startedIn != null && startedIn != RuntimeEnvironment.getApplication())
            throw new IllegalStateException("the app starts once per test class: put this test in a class of its own");
        startedIn = RuntimeEnvironment.getApplication();
        call("/gdserver/test/reset");
        networkTime();
        // a test before this one in the same JVM leaves its screens open: they close as the app closes
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            Activity a = OPEN.get(i).get();
            if (!a.isDestroyed()) {
                if (!a.isFinishing()) a.finish();
                OPEN.get(i).pause().stop().destroy();
            }
        }
        OPEN.clear();
        Looper.getMainLooper().getThread().setName("main"); // as a device names the app's main thread
        // view animations move on as the windows are drawn (frames()), and their end is told to the view, as on a device
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // frames come as the clock moves (a frame at the first move 15 ms after one is asked for), as a device's vsync
        // does, rather than at once with the clock pushed on by each: an animator (the SMS button's 60 s countdown)
        // moves with the Driver's clock instead of running to its end within one step
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        stack.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        OPEN.add(stack.get(0));
        settle(8);
        // the splash ends when the start page's ad has had its time: on a busy machine its answer comes later
        for (int i = 0; i < 20 && current() instanceof WelcomeActivity; i++) settle(1);
        return this;
    }

    /** stubs/server answers within a millisecond, a device's network in tens of them: the app's requests take that time
     * here too, so what the app does right after sending one (e.g. storing the user who has just logged in, which
     * the glive login's answer is saved under) is done before the answer comes. */
    private static void networkTime() throws ReflectiveOperationException {
        java.lang.reflect.Field f = OkClient.class.getDeclaredField("client");
        f.setAccessible(true);
        f.set(null, OkClient.getInstance().newBuilder().addInterceptor(chain -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** Starts the app and logs in as the demo user from the guest page, as a user would: the home screen is on top. */
    public Driver startLoggedIn() throws Exception {
        return start().logIn();
    }

    /** Logs in from the guest page as the demo user (phone 13800138000, password demo123). */
    public Driver logIn() throws Exception {
        return logIn("13800138000", "demo123");
    }

    /** Logs in from the guest page by PHONE and PASSWORD. */
    Driver logIn(String phone, String password) throws Exception {
        step("click:#tv_login_or_register");
        step("type:#edit_account=" + phone);
        step("type:#edit_password=" + password);
        step("click:#tv_submit");
        settle(4);
        return this;
    }

    /** A call of the test's own to stubs/server (e.g. /gdserver/test/...): the answer's text. */
    public static String call(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(startServer() + path).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets time pass (SECONDS of the main looper's clock), waiting for the server's answers, and follows new screens. */
    public void settle(double seconds) throws Exception {
        long steps = Math.max(1, Math.round(seconds * 10));
        // a request under way at a frame's start may have posted its answer as the frame ran: the next frame runs it
        boolean busy = true;
        for (long i = 0; i < steps || busy || busy(); i++) {
            if (i > steps + 300) break;
            busy = busy();
            follow();
            Thread.sleep(20);
            // the step's due tasks and the answers that came run, then the frame they asked for comes, at the next
            // vsync as on a device: by the step's end what they showed is laid out and an animator has moved on
            Duration frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100).minus(frame));
            run();
            ShadowSystemClock.advanceBy(frame);
            run();
            layout();
            frames();
        }
        follow();
    }

    /** Lays out the windows that asked for it after the step's frame had come (an answer that came in the step's last
     * moment), as the next vsync would: at the step's end what the answer showed is laid out (a report's rows). */
    private static void layout() throws ReflectiveOperationException {
        Class<?> root = Class.forName("android.view.ViewRootImpl");
        java.lang.reflect.Field scheduled = root.getDeclaredField("mTraversalScheduled");
        java.lang.reflect.Method traverse = root.getDeclaredMethod("doTraversal");
        scheduled.setAccessible(true);
        traverse.setAccessible(true);
        for (Object r : new ArrayList<>(windows("mRoots"))) if (scheduled.getBoolean(r)) traverse.invoke(r);
    }

    /** Draws the shown windows of the screens in view (not stopped) in which a view animation runs or a scroll moves, as
     * a device's frame does: at the frame's drawing time (View.AttachInfo.mDrawingTime, the clock's now), so the
     * animation moves on and ends, and what waits for its end runs (a pull's spinner: the list's reload); and a view's
     * computeScroll() moves its scroll on (a pager's page turn), up to the frame after its end, which settles it. */
    private void frames() throws ReflectiveOperationException {
        java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo"),
                time = Class.forName("android.view.View$AttachInfo").getDeclaredField("mDrawingTime");
        java.lang.reflect.Field dirty = Class.forName("android.view.ViewRootImpl").getDeclaredField("mDirty");
        info.setAccessible(true);
        time.setAccessible(true);
        dirty.setAccessible(true);
        for (Object o : new ArrayList<>(windows("mViews"))) {
            View w = (View) o;
            Object attach = info.get(w);
            boolean last = scrolled.remove(w);
            if (attach == null || !w.isShown() || w.getWidth() == 0 || w.getHeight() == 0) continue;
            boolean scroll = scrolling(w);
            if (scroll) scrolled.add(w);
            // the region its views invalidated since it was last drawn (a radio button's check drawable starting its
            // animation, which moves on only as it is drawn): ViewRootImpl, with no surface here, keeps it until then
            android.graphics.Rect asked = (android.graphics.Rect) dirty.get(w.getParent());
            if (!(animating(w) || scroll || last || !asked.isEmpty())) continue;
            for (ActivityController<? extends Activity> c : stack) {
                if (stopped.contains(c) || (w != c.get().getWindow().getDecorView() && activity(w.getContext()) != c.get())) continue;
                time.setLong(attach, android.os.SystemClock.uptimeMillis());
                asked.setEmpty();
                w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
                dropCaches(w);
                break;
            }
        }
    }

    /** Drops the software drawing caches that a frame built for views with a layer (a fragment's fade): Robolectric's
     * setLayerType only keeps the type, so such a cache would outlast the layer and stand for the views in later draws. */
    private static void dropCaches(View v) {
        if (!v.isDrawingCacheEnabled()) v.destroyDrawingCache();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dropCaches(((ViewGroup) v).getChildAt(i));
    }

    /** A view animation runs in V's tree, on a view that a frame draws (shown, or a hidden one fading out): until the
     * frame after its end, which clears it and tells the view. */
    private static boolean animating(View v) {
        if (v.getAnimation() != null) return true;
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (animating(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** A scroll moves in V's tree, on a shown view: a Scroller or OverScroller of the view (a pager's page turn, a scroll
     * view's fling) has not finished, which the view's computeScroll() moves on as a frame draws it. */
    private static boolean scrolling(View v) throws IllegalAccessException {
        if (v.getVisibility() != View.VISIBLE) return false;
        for (java.lang.reflect.Field f : SCROLLERS.computeIfAbsent(v.getClass(), Driver::scrollers)) {
            Object s = f.get(v);
            if (s instanceof android.widget.Scroller ? !((android.widget.Scroller) s).isFinished()
                    : s instanceof android.widget.OverScroller && !((android.widget.OverScroller) s).isFinished()) return true;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (scrolling(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** The fields of C and its superclasses that hold a Scroller or an OverScroller. */
    private static List<java.lang.reflect.Field> scrollers(Class<?> c) {
        List<java.lang.reflect.Field> all = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass())
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (android.widget.Scroller.class.isAssignableFrom(f.getType())
                        || android.widget.OverScroller.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    all.add(f);
                }
        return all;
    }

    /** Runs the main thread's due tasks one by one: a screen that the app starts is created before the next task. */
    private void run() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            follow();
        }
    }

    /** A request is under way: through OkHttp, or in an AsyncTask (the app's older requests, WebUtil). */
    private static boolean busy() {
        return OkClient.getInstance().dispatcher().runningCallsCount() > 0
                || ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    /** Creates the activities the app started (the one below is paused, and stopped unless the new one floats or is
     * translucent) and closes the finished ones (the one below comes back). */
    private void follow() {
        // the screens a task started, in the order it started them (the shadow hands back the last one first)
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            started.add(0, next);
        for (Intent next : started) {
            if (next.getComponent() == null) continue;
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // created before the one below pauses: a wait dialog finishes the one it replaces in onCreate, and
                // that one's onPause must then find the new one registered
                // a launch takes a frame of the clock, as on a device (screens started together differ in time); the
                // app's classes read the wall clock (only Android's classes see the fake one), so it moves on too
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                Thread.sleep(2);
                ActivityController<? extends Activity> top = Robolectric.buildActivity(c, next).create();
                if (!below.get().isFinishing()) below.pause();
                top.start().postCreate(null).resume();
                visible(top.get());
                stack.add(top);
                OPEN.add(top);
                if (!below.get().isFinishing() && !top.get().getWindow().isFloating() && !top.get().getTheme()
                        .obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false))
                    stopped.add(below.stop());
            } catch (ClassNotFoundException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() && !a.isDestroyed()) {
                boolean top = i == stack.size() - 1;
                ActivityController<? extends Activity> gone = stack.remove(i);
                gone.pause().stop().destroy();
                ActivityController<? extends Activity> back = stack.get(i - 1);
                if (!back.get().isFinishing()) {
                    // the result of a screen started for one goes back to the screen below it
                    try {
                        shadowOf(back.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notStartedForResult) {
                        // started with startActivity: no result to give
                    }
                    if (top) {
                        if (stopped.remove(back)) back.restart();
                        back.resume();
                    }
                }
            }
        }
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) follow();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            toasts.append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
    }

    /** Answers the top screen's request to an app outside this one (camera, gallery) as Android does: the screen is
     * covered meanwhile, gets the result as it comes back, then resumes. */
    public void answer(Intent request, int resultCode, Intent data) throws Exception {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop().restart();
        shadowOf(top.get()).receiveResult(request, resultCode, data);
        top.resume();
        settle(1);
    }

    /** Shows the activity's window as ActivityController.visible() does, but without running the main thread's queue
     * there: a launch is one message on a device, and the server's answers that came meanwhile run after it. The
     * window's first layout runs now, as the traversal a device runs first (its sync barrier holds the answers back):
     * views are attached to the window before an answer shows a pop-up over them. */
    private static void visible(Activity a) {
        try {
            a.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            java.lang.reflect.Field decor = Activity.class.getDeclaredField("mDecor");
            decor.setAccessible(true);
            decor.set(a, a.getWindow().getDecorView());
            java.lang.reflect.Method show = Activity.class.getDeclaredMethod("makeVisible");
            show.setAccessible(true);
            show.invoke(a);
            Object root = a.getWindow().getDecorView().getParent();
            java.lang.reflect.Method traversal = root.getClass().getDeclaredMethod("doTraversal");
            traversal.setAccessible(true);
            traversal.invoke(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void step(String step) throws Exception {
        String cmd = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (cmd.equals("click")) {
            press(find(arg), arg);
        } else if (cmd.equals("type")) {
            int eq = arg.indexOf('=');
            boolean byId = eq > 0 && arg.startsWith("#");
            View v = byId ? find(arg.substring(0, eq)) : first(root(), EditText.class);
            if (!(v instanceof EditText)) throw new AssertionError("no field " + arg + "\n" + screen());
            ((EditText) v).setText(byId ? arg.substring(eq + 1) : arg);
        } else if (cmd.equals("back")) {
            // a device's Back key goes to the window on top that takes keys: a box (its dialog or pop-up closes), else the screen
            View top = root(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP})
                top.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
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

    /** A finger's tap on V, a view of the screen that the test holds, as click: taps one. */
    public void click(View v) throws Exception {
        press(v, label(v));
        settle(1);
    }

    /** A finger's tap at X,Y (px from V's top left corner) of V, e.g. on a spinner's next value below its middle. */
    public void clickAt(View v, float x, float y) throws ReflectiveOperationException {
        touch(v, x, y, label(v));
        follow();
    }

    private String label(View v) {
        return "#" + (name(v).isEmpty() ? v.getClass().getSimpleName() : name(v).substring(2));
    }

    private void press(View v, String arg) throws Exception {
        if (v != null && !(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0))
            throw new AssertionError("cannot click " + arg + ": not shown with a size on screen\n" + screen());
        if (v == null) throw new AssertionError("cannot click " + arg + ": not on screen\n" + screen());
        tap(v, arg);
        follow();
    }

    /** A finger's tap on V: a touch down and up at its middle (for click:TEXT, the middle of the text), sent to the
     * root of the window on top. Fails, naming what took the touch, when it does not reach V. */
    private void tap(View v, String arg) throws ReflectiveOperationException {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        if (!arg.startsWith("#") && v instanceof TextView && ((TextView) v).getLayout() != null) {
            TextView t = (TextView) v;
            android.text.Layout l = t.getLayout();
            float left = l.getWidth(), right = 0;
            for (int i = 0; i < l.getLineCount(); i++) {
                left = Math.min(left, l.getLineLeft(i));
                right = Math.max(right, l.getLineRight(i));
            }
            x = Math.max(0, Math.min(v.getWidth() - 1, t.getTotalPaddingLeft() - t.getScrollX() + (left + right) / 2));
            y = Math.max(0, Math.min(v.getHeight() - 1, t.getTotalPaddingTop() - t.getScrollY() + l.getHeight() / 2f));
        }
        touch(v, x, y, arg);
    }

    /** A touch down and up at X,Y of V, sent to the root of the window on top; fails when it does not reach V. */
    private void touch(View v, float x, float y, String arg) throws ReflectiveOperationException {
        View root = root();
        int[] at = new int[2], in = new int[2];
        v.getLocationOnScreen(at);
        root.getLocationOnScreen(in);
        x += at[0] - in[0];
        y += at[1] - in[1];
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean taken = root.dispatchTouchEvent(down);
        View taker = root;
        java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
        first.setAccessible(true);
        for (Object target; taken && taker instanceof ViewGroup && (target = first.get(taker)) != null; ) {
            java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            taker = (View) child.get(target);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        if (!taken || !(within(taker, v) || within(v, taker)))
            throw new AssertionError("cannot click " + arg + ": the touch at " + (int) x + "," + (int) y + " went to "
                    + (taken ? taker.getClass().getName() + name(taker) : "nothing") + "\n" + screen());
    }

    /** V is INNER or holds it. */
    private static boolean within(View inner, View v) {
        for (Object p = inner; p instanceof View; p = ((View) p).getParent()) if (p == v) return true;
        return false;
    }

    /** The window on top, as a finger finds it: of the current activity's shown, touchable windows, the last dialog
     * over its own window, or the last pop-up over that one (a pop-up lies just over the window it was shown from). */
    public View root() {
        return root(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** The window on top of those without FLAG (a key goes to the top one that takes focus, a touch to one that takes touches). */
    private View root(int flag) {
        View top = current().getWindow().getDecorView(), popup = null;
        try {
            List<?> vs = windows("mViews"), ps = windows("mParams");
            for (int i = 0; i < vs.size(); i++) {
                View w = (View) vs.get(i);
                android.view.WindowManager.LayoutParams p = (android.view.WindowManager.LayoutParams) ps.get(i);
                if (w == current().getWindow().getDecorView() || !w.isShown() || activity(w.getContext()) != current()
                        || (p.flags & flag) != 0)
                    continue;
                if (p.type < android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                        || p.type > android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                    top = w;
                    popup = null;
                } else if (p.token == top.getWindowToken()) popup = w;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return popup != null ? popup : top;
    }

    /** WindowManagerGlobal's list NAME, one entry a window in the order they were added: mViews their root views,
     * mParams their layout params. */
    private static List<?> windows(String name) throws ReflectiveOperationException {
        Object wm = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field list = wm.getClass().getDeclaredField(name);
        list.setAccessible(true);
        return (List<?>) list.get(wm);
    }

    private static Activity activity(android.content.Context c) {
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper)
            c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View find(String key) {
        if (key.startsWith("#")) {
            int id = current().getResources().getIdentifier(key.substring(1), "id", current().getPackageName());
            View v = id == 0 ? null : root().findViewById(id);
            return v != null || id == 0 ? v : current().getWindow().getDecorView().findViewById(id);
        }
        View v = seen(root(), key);
        return v != null ? v : seen(current().getWindow().getDecorView(), key);
    }

    /** The shown TextView with that text in V that a user sees (e.g. on the pager's page in view), else the first. */
    private static TextView seen(View v, String text) {
        List<TextView> all = new ArrayList<>();
        texts(v, text, all);
        for (TextView t : all) if (t.getGlobalVisibleRect(new android.graphics.Rect())) return t;
        return all.isEmpty() ? null : all.get(0);
    }

    private static void texts(View v, String text, List<TextView> all) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) all.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), text, all);
    }

    /** The view with that id in the window on top is shown, has a size and lies within the window. */
    public boolean onScreen(int id) {
        return onScreen(root().findViewById(id));
    }

    /** V is shown, has a size and lies within the window on top. */
    public boolean onScreen(View v) {
        int[] at = new int[2];
        if (v != null) v.getLocationInWindow(at);
        return v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= root().getHeight();
    }

    /** The shown TextView with that text in V, or null. */
    static TextView shown(View v, String text) {
        List<TextView> all = new ArrayList<>();
        texts(v, text, all);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown views with that id in V. */
    static List<View> shownAll(View v, int id) {
        List<View> all = new ArrayList<>();
        if (v.getId() == id && v.isShown()) all.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(shownAll(((ViewGroup) v).getChildAt(i), id));
        return all;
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
        StringBuilder sb = new StringBuilder("==");
        for (ActivityController<? extends Activity> c : stack) sb.append(' ').append(c.get().getClass().getSimpleName());
        sb.append(" | ").append(current().getClass().getName()).append('\n');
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

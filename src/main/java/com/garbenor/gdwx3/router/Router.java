/*
 * Wraps one ARouter Postcard behind a fluent builder, so callers write build(path), then withX
 * calls, then navigation(context). Each static build resolves its input into a Postcard and runs
 * it through an RInterceptor, using BaseInterceptor when none is given. The result is stored in
 * the one shared Router instance, so a new build replaces the postcard of any chain not yet
 * navigated. Plain paths get the app scheme, while http, https and file addresses are redirected
 * to the web or weex route. Instance methods delegate to the stored Postcard.
 */
package com.garbenor.gdwx3.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.SparseArray;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.garbenor.gdwx3.router.interceptor.BaseInterceptor;
import com.garbenor.gdwx3.router.interceptor.RInterceptor;

import java.io.Serializable;
import java.util.ArrayList;

public class Router {

    /**
     * Shared by every static build call and returned from each, so all callers chain on the same
     * object; created lazily by getInstance.
     */
    private static Router instance;
    /**
     * Set by each build and replaced by addInterceptor. It is null until the first build, and
     * every delegate method below dereferences it, so those methods need a build call first.
     */
    private Postcard mPostcard;

    private Router() {

    }

    private final static String TAG = "router::";

    @NonNull
    public static Router getInstance(){
        if (instance == null){
            instance = new Router();
        }
        return instance;
    }

    @NonNull
    public static Router build(@NonNull String path) {
        return build(path,new BaseInterceptor());
    }

    @NonNull
    public static Router build(@NonNull String path,RInterceptor interceptor){

        if(path.startsWith(RAction.DEFAULT_SCHEME) || path.startsWith("http") || path.startsWith("file")){

            return build(Uri.parse(path),interceptor);
        }else{
            return  build(Uri.parse(RAction.DEFAULT_SCHEME + "://" + path),interceptor);
        }
    }

    @NonNull
    public static Router build(String path, String group){
        return build(path,group,null);
    }

    @NonNull
    public static Router build(String path, String group,RInterceptor interceptor) {

        logger(TAG, "path: " + path + ", group: " + group);
        instance = getInstance();
        instance.mPostcard = process(ARouter.getInstance().build(path,group),interceptor);
        return instance;
    }

    @NonNull
    public static Router build(@NonNull Uri uri) {
        return build(uri,null);
    }


    @NonNull
    public static Router build(@NonNull Uri uri,RInterceptor interceptor) {

        logger(TAG, uri.toString());
        instance = getInstance();

        // Any scheme other than http, https or file, compared case-insensitively, is an in-app
        // route that ARouter resolves from the uri itself.
        if((!"http".equalsIgnoreCase(uri.getScheme()))  &&
                (!"https".equalsIgnoreCase(uri.getScheme())) &&
            !"file".equalsIgnoreCase(uri.getScheme())){

            instance.mPostcard =  process(ARouter.getInstance().build(uri),interceptor);
        }else{
            // Web addresses never reach ARouter by their own path. They open GD_WEB, or GD_WEEX
            // when the path ends in .js; for example, an https address with path /app/index.js
            // goes to /gd/weex, while /app/index.html goes to /gd/web.
            String realTo = RAction.GD_WEB;
            if(uri.getPath() != null && uri.getPath().endsWith(".js")){

                realTo = RAction.GD_WEEX;
            }
            instance.mPostcard = ARouter.getInstance().build(realTo);
            // Keeps the original address as the postcard uri so the target page can read it, and
            // pins the route path to the chosen web or weex route.
            instance.mPostcard.setUri(uri).setPath(realTo);

            // The interceptor runs after the redirect, so it sees the web or weex route rather
            // than the original address path.
            Postcard result =   process(instance.mPostcard,interceptor);
            instance.mPostcard = result;
        }
        return instance;
    }


    /**
     * A null interceptor gets a new BaseInterceptor, so every postcard built here passes through
     * at least one interceptor. The returned postcard replaces the input, so an interceptor may
     * hand back a different one.
     */
    private static Postcard process(Postcard postcard,RInterceptor interceptor){

        if(null !=  interceptor){
            return  interceptor.process(postcard);
        }else{
            return  new BaseInterceptor().process(postcard);
        }
    }

    /**
     * Runs one more interceptor over the current postcard, so interceptors apply in the order they
     * were added. A null interceptor, or a Router with no built postcard, leaves it unchanged.
     */
    public Router addInterceptor(RInterceptor rInterceptor){

        if(mPostcard != null && rInterceptor != null){
            mPostcard = process(mPostcard,rInterceptor);
        }

        return this;
    }

    /**
     * Returns the bundle used to pass an ActivityOptions to ActivityCompat.
     */
    public Bundle getOptionsBundle() {
        return mPostcard.getOptionsBundle();
    }

    public int getEnterAnim() {
        return mPostcard.getEnterAnim();
    }

    public int getExitAnim() {
        return mPostcard.getExitAnim();
    }

    public IProvider getProvider() {
        return mPostcard.getProvider();
    }

    public Router setProvider(IProvider provider) {
        mPostcard.setProvider(provider);
        return this;
    }

    public boolean isGreenChannel() {
        return mPostcard.isGreenChannel();
    }

    public Object getTag() {
        return mPostcard.getTag();
    }

    public Router setTag(Object tag) {
        mPostcard.setTag(tag);
        return this;
    }

    public Bundle getExtras() {
        return mPostcard.getExtras();
    }

    public int getTimeout() {
        return mPostcard.getTimeout();
    }

    public Router setTimeout(int timeout) {
        mPostcard.setTimeout(timeout);
        return this;
    }

    public Uri getUri() {
        return mPostcard.getUri();
    }

    public Router setUri(Uri uri) {
        mPostcard.setUri(uri);
        return this;
    }

    /**
     * Navigation to the route with path in postcard.
     * No param, will be use application context.
     */
    public Object navigation() {
        return navigation(null);
    }


    public Object navigation(Context context) {
        return navigation(context, null);
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @param callback cb
     */
    public Object navigation(Context mContext,  NavigationCallback callback) {
        // Passes -1 as the request code, unlike the Activity overloads below that forward the
        // caller's startActivityForResult code.
        return ARouter.getInstance().navigation(mContext, mPostcard, -1, callback);
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @param mContext      Activity and so on.
     * @param requestCode   startActivityForResult's param
     */
    public void navigation(Activity mContext, int requestCode) {
        navigation(mContext, requestCode, null);
    }

    /**
     * Navigation to the route with path in postcard.
     *
     * @param mContext      Activity and so on.
     * @param requestCode   startActivityForResult's param
     * @param callback      cb
     */
    public void navigation(Activity mContext, int requestCode,
                           NavigationCallback callback) {
        ARouter.getInstance().navigation(mContext, mPostcard, requestCode, callback);
    }

    public Router greenChannel() {
        // Marks the postcard so ARouter's own interceptor chain is skipped at navigation; the
        // RInterceptor applied during build has already run regardless.
        mPostcard.greenChannel();
        return this;
    }

    public Router with(Bundle bundle) {
        mPostcard.with(bundle);
        return this;
    }

    /**
     * withFlags replaces the intent flags, while addFlags below combines new flags with those
     * already set.
     */
    public Router withFlags(int flag) {
        mPostcard.withFlags(flag);
        return this;
    }

    public Router addFlags(int flags) {
        mPostcard.addFlags(flags);
        return this;
    }

    public int getFlags() {
        return mPostcard.getFlags();
    }


    public Router withObject(@Nullable String key, @Nullable Object value) {
        mPostcard.withObject(key, value);
        return this;
    }

    public Router withString(@Nullable String key, @Nullable String value) {
        mPostcard.withString(key, value);
        return this;
    }

    public Router withBoolean(@Nullable String key, boolean value) {
        mPostcard.withBoolean(key, value);
        return this;
    }

    public Router withShort(@Nullable String key, short value) {
        mPostcard.withShort(key, value);
        return this;
    }

    public Router withInt(@Nullable String key, int value) {
        mPostcard.withInt(key, value);
        return this;
    }

    public Router withLong(@Nullable String key, long value) {
        mPostcard.withLong(key, value);
        return this;
    }

    public Router withDouble(@Nullable String key, double value) {
        mPostcard.withDouble(key, value);
        return this;
    }

    public Router withByte(@Nullable String key, byte value) {
        mPostcard.withByte(key, value);
        return this;
    }

    public Router withChar(@Nullable String key, char value) {
        mPostcard.withChar(key, value);
        return this;
    }

    public Router withFloat(@Nullable String key, float value) {
        mPostcard.withFloat(key, value);
        return this;
    }

    public Router withCharSequence(@Nullable String key, @Nullable CharSequence value) {
        mPostcard.withCharSequence(key, value);
        return this;
    }

    public Router withParcelable(@Nullable String key, @Nullable Parcelable value) {
        mPostcard.withParcelable(key, value);
        return this;
    }

    public Router withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        mPostcard.withParcelableArray(key, value);
        return this;
    }

    public Router withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        mPostcard.withParcelableArrayList(key, value);
        return this;
    }

    public Router withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        mPostcard.withSparseParcelableArray(key, value);
        return this;
    }

    public Router withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        mPostcard.withIntegerArrayList(key, value);
        return this;
    }

    public Router withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        mPostcard.withStringArrayList(key, value);
        return this;
    }

    public Router withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        mPostcard.withCharSequenceArrayList(key, value);
        return this;
    }

    public Router withSerializable(@Nullable String key, @Nullable Serializable value) {
        mPostcard.withSerializable(key, value);
        return this;
    }

    public Router withByteArray(@Nullable String key, @Nullable byte[] value) {
        mPostcard.withByteArray(key, value);
        return this;
    }

    public Router withShortArray(@Nullable String key, @Nullable short[] value) {
        mPostcard.withShortArray(key, value);
        return this;
    }

    public Router withCharArray(@Nullable String key, @Nullable char[] value) {
        mPostcard.withCharArray(key, value);
        return this;
    }

    public Router withFloatArray(@Nullable String key, @Nullable float[] value) {
        mPostcard.withFloatArray(key, value);
        return this;
    }

    public Router withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        mPostcard.withCharSequenceArray(key, value);
        return this;
    }

    public Router withBundle(@Nullable String key, @Nullable Bundle value) {
        mPostcard.withBundle(key, value);
        return this;
    }

    public Router withTransition(int enterAnim, int exitAnim) {
        mPostcard.withTransition(enterAnim,exitAnim);
        return this;
    }

    @RequiresApi(16)
    public Router withOptionsCompat(ActivityOptionsCompat compat) {
        mPostcard.withOptionsCompat(compat);
        return this;
    }


    @Override
    public String toString() {
        return mPostcard.toString();
    }

    public String getAction() {
        return mPostcard.getAction();
    }

    public Router withAction(String action) {
        mPostcard.withAction(action);
        return this;
    }


    /**
     * Creates a DefaultLogger for ARouter.logger when it is still null, so build can always log,
     * then writes the message at info level.
     */
    public static void logger(String tag, String msg) {

        if (ARouter.logger == null) {
            ARouter.logger = new DefaultLogger("ARouter:::");
        }
        ARouter.logger.info(tag, msg);
    }
}

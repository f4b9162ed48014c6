/*
 * Keeps the point-of-knowledge state for opening course screens. The singleton from me() carries a
 * context, an EpKnowledge and an EpPoint; the two start methods store the point and then launch
 * EpiphanyCourseActivity in a given mode, so setCtx must come first. A separate static map keyed
 * by string holds copies: deepCopyControl copies the entry under one key into another, and
 * removeControlFromHolder takes an entry out. clear() empties that map but leaves the singleton
 * and its fields as they are.
 */
package com.belrefen.ep.adapter;

import android.content.Context;

import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.util.DeepCopy;
import com.garbenor.gdwx3.EpiphanyCourseActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * classname : EpPointControl
 * classdesc : 知识点控制类
 */
public class EpPointControl {
    // 控制类
    private static EpPointControl _ep;

    public EpKnowledge knowledge;
    private EpPoint   point;

    private Context                               ctx;
    /**
     * Static, so entries live across screens until they are removed or clear() runs.
     */
    private static Map<String, EpPointControl>    controlHolder = new HashMap<>();

    /**
     * @param key 获取存储缓存
     */
    public static EpPointControl removeControlFromHolder(String key) {
        return controlHolder.remove(key);
    }

    /**
     * classdesc: controlHolder 中复制对象并保存
     * @param key 获取存储缓存
     * @param key2 保存副本
     */
    public static EpPointControl deepCopyControl(String key, String key2) {
        EpPointControl epPointControl = controlHolder.get(key);
        EpPointControl copy = null;
        try {
            // If copyObject throws, the put is skipped and null is returned; on success the copy
            // replaces any entry already under key2.
            copy = DeepCopy.copyObject(epPointControl);
            controlHolder.put(key2, copy);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public static final EpPointControl me() {
        if (_ep == null) {
            _ep = new EpPointControl();
        }

        return _ep;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setPoint(EpPoint point) {
        this.point = point;
    }


    public Context getCtx() {
        return ctx;
    }


    public EpKnowledge getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(EpKnowledge k) {
        this.knowledge = k;
    }

    public EpPoint getPoint() {
        return point;
    }


    public final void startPointPreFm(EpPoint epPoint) {
        // The point is stored before startMe so it is already in place when the activity starts.
        this.point = epPoint;
        EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_MINE_TYPE_MY_STRENGTHEN);
    }


    /**
     * 点击看视屏开始 视频强化页面
     */
    public final void startVideoStrengThen(EpPoint epPoint) {
        this.point = epPoint;
        EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_MINE_TYPE_VIDEO_STRENGTHEN);
    }

    public void clear() {
        controlHolder.clear();
    }
}

/*
 * Defines how a wheel gets its item count and item views, reusing views through convertView,
 * asking for an empty filler view for width, and registering data observers.
 */
package com.belrefen.pay.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementations supply both real items and empty width fillers.
 */
public interface WheelViewAdapter {

    /**
     * 获取适配器中元素数目
     */
    int getItemsCount();

    /**
     * 获取与项目具有给定索引的视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获得一个空项目,用于填充宽度
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 为适配器注册一个dataobserver
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册dataobserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}

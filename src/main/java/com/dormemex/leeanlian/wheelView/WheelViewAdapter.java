package com.dormemex.leeanlian.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮子观点的适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 获得项目数
     * @return 项目数
     */
    public int getItemsCount();

    /**
     * 获得一项，如果需要创建一条新的视图，或回收利用的现有视图等
     * @param index 项目数
     * @param cachedView 一个旧视图，可以由适配重复使用
     * @param parent 父视图
     * @return 相应于所选项的视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取空项
     * 
     * @param cachedView 一个旧视图，可以由适配重复使用
     * @param parent 父视图
     * @return 一个空项视图（例如一个空的占位符可以显示在顶部和底部），或空对象
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 注册一个观察者到组件
     * 
     * @param observer 注册
     * @see #unregisterDataSetObserver(DataSetObserver)
     */
    public void registerDataSetObserver(DataSetObserver observer);
    /**
     * 取消注册以前注册的观察员到组件
     * 
     * @param observer 取消注册
     *
     * @see #registerDataSetObserver(DataSetObserver)
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

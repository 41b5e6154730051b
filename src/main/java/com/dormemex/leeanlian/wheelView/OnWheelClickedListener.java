package com.dormemex.leeanlian.wheelView;

/**
 * 轮子点击监听接口
 */
public interface OnWheelClickedListener {
    /**
     * 叫点击监听器轮子项
     * @param wheel 该轮
     * @param itemIndex 被点击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

package com.dormemex.leeanlian.wheelView;

/**
 * 轮子改变监听
 */
public interface OnWheelChangedListener {
    /**
     * 轮子改变时被呼叫
     * @param wheel 改变的新轮子
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

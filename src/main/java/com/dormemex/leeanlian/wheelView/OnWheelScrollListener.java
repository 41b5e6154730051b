package com.dormemex.leeanlian.wheelView;

/**
 * 轮滚动监听器接口
 */
public interface OnWheelScrollListener {
    /**
     * 当轮子开始滚动的时候呼叫
     * @param wheel 该轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当轮子结束滚动时呼叫
     * @param wheel 该轮
     */
    void onScrollingFinished(WheelView wheel);
}

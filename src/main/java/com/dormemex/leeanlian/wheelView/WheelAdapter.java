package com.dormemex.leeanlian.wheelView;

/**
 * 嵌套适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取条目总数
     * @return 总条目数
     */
    public int getItemsCount();

    /**
     * 获取指定位置的项目
     * @param index 项目位置
     * @return 指定位置的字符串或该项内容的表示项。
     */
    public String getItem(int index);

    /**
     * 获取显示项的最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}

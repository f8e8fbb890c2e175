package com.huawei.it.ilearning.sales.listener;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    /**
     * adapter数据.
     * 
     * @param index item的索引
     * @return index position的item
     */
    public String getItem(int index);

    /**
     * 获取wheel里item的个数
     * 
     * @return the wheel里item的个数
     */
    public int getItemsCount();

    /**
     * 计算最大长度的item
     * @return maximum 最大长度的item
     */
    public int getMaximumLength();
}

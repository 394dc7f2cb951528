package com.dorronor.shbstaff.listener;

/**
 * T is the type of the clicked item, passed back together with its position.
 */
public interface BaseListener<T> {
    /**
     * 点击事件
     *
     * @param position                          位置
     * @param data                              数据
     */
    void onItemClick(int position, T data);
}

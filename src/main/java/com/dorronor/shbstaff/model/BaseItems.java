package com.dorronor.shbstaff.model;

import java.util.List;

/**
 * 数组对应的BaseResponse
 *
 * @param <T>
 */
public class BaseItems<T> {
    /**
     * Not initialised, so it is null when the reply has no items.
     */
    public List<T> items;
}

package com.dornevan.cctv.base;

/**
 * 转换数据类型
 */
public interface BaseUiConvert<S, D> {
    /**
     * 从一个dto 对象  转换到另外一个
     */
    D convert(S s);

}

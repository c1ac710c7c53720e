/*
 * Collects key-value pairs in a HashMap; build returns that same map, so later addData calls still
 * change it.
 */
package com.dornevan.cctv.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 链式构建统计参数 Map，同一个 key 后放入的值覆盖先放入的
 */
public class MapBuilder {

    private Map<String, Object> map = new HashMap<>();

    public MapBuilder addData(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return map;
    }
}

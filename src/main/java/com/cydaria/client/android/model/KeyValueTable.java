/*
 * Holds an ordered list of keys, with a name and an optional extra tag for each key. add fills all
 * three together, and the getters read the two maps.
 */
package com.cydaria.client.android.model;

import hz.dodo.util.Empties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 键值表
 */
public class KeyValueTable {
    //版本号
    public String version = "";
    //key列表
    public List<String> keys = new ArrayList<>(2);
    //key-value对应数据: valueByKey.get(key)=name
    public HashMap<String, String> valueByKey = new HashMap<>(2);
    //key-extra : 第三个标识
    public HashMap<String, String> extraByKey = new HashMap<>(2);

    /**
     * Adding a key twice lists it twice in keys, while valueByKey keeps the last name. An empty
     * tag leaves any earlier extra for that key in place.
     */
    public void add(String name, String key, String tag) {
        if (!Empties.isEmpty(name) && !Empties.isEmpty(key)) {
            keys.add(key);
            valueByKey.put(key, name);
            if (!Empties.isEmpty(tag)) extraByKey.put(key, tag);
        }
    }

    public String getValue(String key) {
        return Empties.isEmpty(key) ? null : valueByKey.get(key);
    }

    public String getExtra(String key) {
        return Empties.isEmpty(key) ? null : extraByKey.get(key);
    }
}

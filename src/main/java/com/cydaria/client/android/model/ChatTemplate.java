package com.cydaria.client.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户数据
 */
public class ChatTemplate extends BaseTemplate {
    public int width, height;
    //等级
    public int level = 1;
    public String nickName = "", suffix = "", hint = "";
    //占位符
    public String placeholder = "";
    //是否已关注
    public boolean attention = false;
    //关键词
    public List<String> keys = new ArrayList<>(1);
    //key对应的附加标识, key对应的名称
    public HashMap<String, String> extraByKey = new HashMap<>(1),
            valueByKey = new HashMap<>(1);

    public String title, avatarPath, sortLetter;
    public int paddingX, paddingY;

    //添加勋章
    public void addMedal(String key, String name, String extra) {
        // All three values must be non-empty, otherwise nothing is stored. A repeated key appears
        // twice in keys, while both maps keep only the last name and extra.
        if (key != null && key.length() > 0 && name != null && name.length() > 0
                && extra != null && extra.length() > 0) {
            keys.add(key);
            valueByKey.put(key, name);
            extraByKey.put(key, extra);
        }
    }
}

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
    //勋章名称
    public List<String> medalTitles = new ArrayList<>(1);
    //勋章名称对应的本地图片路径, 勋章名称对应的图片地址
    public HashMap<String, String> medalPaths = new HashMap<>(1),
            medalUrls = new HashMap<>(1);

    public String title, avatarPath, sortLetter;
    public int paddingX, paddingY;

    //添加勋章
    public void addMedal(String title, String url, String path) {
        // All three values must be non-empty, otherwise nothing is stored. A repeated title appears
        // twice in medalTitles, while both maps keep only the last url and path.
        if (title != null && title.length() > 0 && url != null && url.length() > 0
                && path != null && path.length() > 0) {
            medalTitles.add(title);
            medalUrls.put(title, url);
            medalPaths.put(title, path);
        }
    }
}

/*
 * Holds one badge: its id, name, local icon path and whether it is shown.
 */
package com.cydaria.client.android.model;

/**
 * 勋章数据
 */
public class TagItem {
    public String id = "", name = "";
    //本地图片路径
    public String iconUrl = "";
    //是否展示
    public boolean shown;
}

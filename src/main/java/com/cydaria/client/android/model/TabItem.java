/*
 * Holds one bottom menu entry: its label, two icon paths and the address it opens.
 */
package com.cydaria.client.android.model;

/**
 * 底部菜单项
 */
public class TabItem {
    public String label = "";
    //普通/按下图标的本地路径
    public String iconUrl, selectedIconUrl;
    //点击打开的地址
    public String target;
}

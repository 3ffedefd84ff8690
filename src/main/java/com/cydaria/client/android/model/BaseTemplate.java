package com.cydaria.client.android.model;

/**
 * 用户数据的公共部分
 */
public class BaseTemplate {
    //用户id, 资料版本号
    public String userId = "", version = "";
    //接口返回的状态码和提示
    public int status;
    public String message;
    //性别下标, 经验百分比
    public int gender, levelProgress;
}

/*
 * Public-field holder whose four strings start empty, not null.
 */
package com.cydaria.client.android.model;

public class AccountInfo {
	public AccountInfo(){
		this.imgUrl = "";
		this.localPath = "";
		this.tagId = "";
		this.title = "";
	}
	public String imgUrl;
	public String localPath;
	public String tagId;
	public String title;
}

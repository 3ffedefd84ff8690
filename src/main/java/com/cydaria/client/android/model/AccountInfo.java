package com.cydaria.client.android.model;

public class AccountInfo {
	/**
	 * All fields start as empty strings, never null on creation.
	 */
	public AccountInfo(){
		this.openId = "";
		this.accessToken = "";
		this.refreshToken = "";
		this.expiresAt = "";
	}
	public String openId;
	public String accessToken;
	public String refreshToken;
	public String expiresAt;
}

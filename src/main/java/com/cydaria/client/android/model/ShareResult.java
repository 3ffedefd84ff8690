package com.cydaria.client.android.model;

/**
 * Fields start as zero and empty strings, so none is null on creation.
 */
public class ShareResult
{
	public ShareResult(){
		this.status = 0;
		this.message = "";
		this.payload = "";
	}
	public int status;
	public String message;
	public String payload;
}

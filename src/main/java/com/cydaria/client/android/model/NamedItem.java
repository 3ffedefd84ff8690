package com.cydaria.client.android.model;

public class NamedItem
{
	/**
	 * Url and localPath start empty rather than null. Start and end start at 0.
	 */
	public NamedItem(){
		this.url = "";
		this.localPath = "";
		this.start = 0;
		this.end = 0;
	}
	public String url;
	public String localPath;
	public int start;
	public int end;
}

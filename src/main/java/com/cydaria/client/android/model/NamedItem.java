package com.cydaria.client.android.model;

public class NamedItem
{
	/**
	 * Key and value start empty rather than null. Start and end start at 0.
	 */
	public NamedItem(){
		this.key = "";
		this.value = "";
		this.start = 0;
		this.end = 0;
	}
	public String key;
	public String value;
	public int start;
	public int end;
}

package com.cydaria.client.android.model;

public class Location
{
	/**
	 * Indices start at 0 and text starts empty, never null on creation.
	 */
	public Location(){
		startIndex = 0;
		endIndex = 0;
		text = "";
	}
	public int startIndex;
	public int endIndex;
	public String text;
}

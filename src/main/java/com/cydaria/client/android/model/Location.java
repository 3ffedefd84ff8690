package com.cydaria.client.android.model;

public class Location
{
	/**
	 * Counts start at 0 and type starts empty, never null on creation.
	 */
	public Location(){
		count = 0;
		newCount = 0;
		type = "";
	}
	public int count;
	public int newCount;
	public String type;
}

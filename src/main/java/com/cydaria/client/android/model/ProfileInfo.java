package com.cydaria.client.android.model;

public class ProfileInfo
{
	/**
	 * Title and content default to "NA". The arrays stay null until assigned.
	 */
	public String title = "NA";
	public String content = "NA";
	public String[] contentLines;
	public String[] titleLines;
	public int contentHeight;
	public int titleHeight;
	public int height;
}

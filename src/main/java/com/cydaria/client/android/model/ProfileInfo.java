package com.cydaria.client.android.model;

public class ProfileInfo
{
	/**
	 * Title and subtitle default to "NA". The arrays stay null until assigned.
	 */
	public String title = "NA";
	public String subtitle = "NA";
	public String[] imageUrls;
	public String[] tagNames;
	public int pageSize;
	public int page;
	public int total;
}

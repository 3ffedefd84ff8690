/*
 * Mutable holder of an icon Drawable and its width and height.
 */
package com.cydaria.client.android.model;

import android.graphics.drawable.Drawable;

public class MenuIcon
{
	public MenuIcon(){
		
	}
	public int  width;
	public int height;
	public Drawable icon;
}

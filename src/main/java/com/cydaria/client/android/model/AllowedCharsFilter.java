/*
 * Accepts a character only when it occurs in the string given at construction; a null string makes
 * isAllowed throw.
 */
package com.cydaria.client.android.model;

import android.text.LoginFilter;

public class AllowedCharsFilter extends LoginFilter.UsernameFilterGeneric
{
	String allowedChars;
	public AllowedCharsFilter(String allowedChars) {
		super();
		this.allowedChars = allowedChars;
	}
	
	@Override
	public boolean isAllowed(char c) {
		if (allowedChars.indexOf(c) != -1) {
			return true;
		}
		return false;
	}
}

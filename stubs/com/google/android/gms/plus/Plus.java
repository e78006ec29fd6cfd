package com.google.android.gms.plus;

/**
 * Stand-in for Google+ in Google Play services: only the API and scope names that the client is
 * built with.
 */
public final class Plus {
	public static final String API = "plus";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}

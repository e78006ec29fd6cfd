package com.ritai.pwrd.sdk.util;

/**
 * Stand-in for the publisher SDK's signed-in user: the local account that the stand-in login makes.
 */
public class RiTaiPwrdUserInfo {
	private static final RiTaiPwrdUserInfo instance = new RiTaiPwrdUserInfo();

	public String playid;
	public String gameToken;

	public static RiTaiPwrdUserInfo getIntantce() {
		return instance;
	}
}

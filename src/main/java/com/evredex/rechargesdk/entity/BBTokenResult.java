package com.evredex.rechargesdk.entity;

/**
 * Answer of query_accessToken: the common result plus the access token.
 */
public class BBTokenResult extends CommonResult {
	/**
	 * Stays null until setToken is called.
	 */
	private String token;

	public void setToken(String token) {
		this.token = token;
	}
}

/*
 * Stand-in for the Umeng share SDK's factory (the share service can't be had here): a
 * UMSocialService for the descriptor.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}

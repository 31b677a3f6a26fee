package com.dravetro.parent;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

/*
 * Holds two custom permission name strings as constants in a nested permission class.
 */
package com.dravetro.parent;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE ="com.dravetro.parent.permission.JPUSH_MESSAGE";
	}
}

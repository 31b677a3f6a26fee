/*
 * Stand-in for the Bangcle (secneo) app-protection shell: install() loads the protected code
 * on a device; here the code is plain, so there is nothing to do.
 */
package com.secneo.mmb;

import android.app.Application;

public class Helper {

	public static void install(Application application) {
		// 无加固，无需加载
	}
}

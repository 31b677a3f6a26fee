/*
 * Stand-in for the JPush SDK (push service, not reachable here): the callback of
 * JPushInterface.setTags / setAliasAndTags. code 0 means the tags were set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}

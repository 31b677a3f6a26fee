package com.dravetro.parent;

import java.util.Map;

/**
 * Callback with two overloads, one passing a text message and one passing a key-value map.
 */
public interface IBtnCallListener {

	public void transfermsg(String msg);

	public void transfermsg(Map<String, Object> msg);

}

/*
 * Lets maps and a map list travel in a Bundle by wrapping them in a Serializable object.
 * Serialization checks the runtime objects, not the declared Map type. A HashMap of strings and
 * numbers serializes fine, but any value that is not Serializable makes writing fail with
 * NotSerializableException.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 可以放进 Bundle 的 Map
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 选中的数据 **/
	private Map<String, Object> map;

	/** 二级类型 **/
	private Map<String, Object> map0;

	/** 大类型 **/
	private Map<String, Object> map1;

	/** 列表数据 **/
	private List<Map<String, Object>> mapList;

	public Map<String, Object> getMap() {
		return map;
	}

	/**
	 * The reference is stored without copying, so later changes to the map show up until it is
	 * serialized.
	 */
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	public Map<String, Object> getMap0() {
		return map0;
	}

	public void setMap0(Map<String, Object> map0) {
		this.map0 = map0;
	}

	public Map<String, Object> getMap1() {
		return map1;
	}

	public void setMap1(Map<String, Object> map1) {
		this.map1 = map1;
	}

	public List<Map<String, Object>> getMapList() {
		return mapList;
	}

	/**
	 * The reference is stored without copying; each inner map must also be serializable.
	 */
	public void setMapList(List<Map<String, Object>> mapList) {
		this.mapList = mapList;
	}
}

/*
 * Orders contacts by their index letter into three groups, then alphabetically inside a group.
 */
package com.dravetro.sortlist;

import java.util.Comparator;

/**
 * 按首字母排序: "@" 最前, A-Z 居中, "#" 最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		int r1 = rank(o1.getSortLetters());
		int r2 = rank(o2.getSortLetters());
		if (r1 != r2) {
			// Example: "@" vs "B" gives 0 - 1 = -1, and "#" vs "Z" gives 2 - 1 = 1.
			return r1 - r2;
		}
		// Same group: plain string order, so "A" precedes "K".
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private int rank(String letter) {
		if ("@".equals(letter)) {
			return 0;
		}
		if ("#".equals(letter)) {
			return 2;
		}
		return 1;
	}
}

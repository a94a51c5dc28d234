package com.pelvavik.view;

import java.util.Comparator;

/**
 * 按首字母排序，# 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	/**
	 * Entries whose sort letter is "#" go after all others. The rest compare by String.compareTo,
	 * which orders by character code, so uppercase letters come before lowercase ones. Two "#"
	 * entries compare as equal.
	 */
	public int compare(SortModel o1, SortModel o2) {
		boolean a = "#".equals(o1.getSortLetters()), b = "#".equals(o2.getSortLetters());
		if (a != b) {
			return a ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}

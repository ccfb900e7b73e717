/*
 * Orders strings by String.compareTo, that is, lexicographic UTF-16 order.
 */
package com.drabenia.gps.util;

import java.util.Comparator;

public class LineComparator implements Comparator<String>{

	@Override
	public int compare(String object1, String object2) {
		return object1.compareTo(object2);
	}

}

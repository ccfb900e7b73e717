/*
 * Null check: isNull returns true only for a null reference.
 */
package com.drabenia.gps.util;

public class ObjectUtil {

	public static boolean isNull(Object object){
		if (object==null){
			return true;
		}
		return false;
	}
	
}

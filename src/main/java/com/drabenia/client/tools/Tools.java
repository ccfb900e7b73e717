package com.drabenia.client.tools;

import com.drabenia.client.util.CRC16Util;

public class Tools {
	/**
	 * Turns the hex text of a little-endian number into big-endian order, e.g. "05000000" gives
	 * "00000005".
	 */
	public static String highToLow(String hex) {
		return CRC16Util.placeChange(hex);
	}
}

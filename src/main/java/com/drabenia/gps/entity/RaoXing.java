/*
 * Public boxed Integer fields stay null, not 0, until assigned.
 */
package com.drabenia.gps.entity;

public class RaoXing {
	public Integer endLabelNo;
	public Integer startLabelNo;
	public Integer isUpDown;
	public String lineNo;
	public String message;
}

/*
 * Pairs an int speed, which defaults to 0, with a labelNo string.
 */
package com.drabenia.gps.entity;

public class RoadState {
	public int speed;
	public String labelNo;
}

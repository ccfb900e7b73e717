/*
 * Holds one line number with its permission, dispatch and video flags, plus a checked state used
 * for selection.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

/**
 * 线路实体类
 * 
 * 
 */

public class LineNo extends BaseEntity {
	private String lineNo;// 线路号
	private int lineIscall;// 是否可调度
	private int lineVideo; // 是否可调动视频
	private boolean isChecked;// 是否被选中
	private int linePopedom;//线路权限

	/**
	 * The arguments run lineNo, linePopedom, lineIscall, lineVideo, isChecked. That differs from
	 * the field order above, so the three int arguments are easy to swap without a compile error.
	 */
	public LineNo(String lineNo, int linePopedom, int lineIscall, int lineVideo, boolean isChecked) {
		super();
		this.lineNo = lineNo;
		this.linePopedom = linePopedom;
		this.lineIscall = lineIscall;
		this.lineVideo = lineVideo;
		this.isChecked = isChecked;
	}
	/**
	 * This form leaves lineNo null, the three ints at 0 and isChecked false until the setters run.
	 */
	public LineNo(){
		super();
	}
	
	public int getLinePopedom() {
		return linePopedom;
	}
	public void setLinePopedom(int linePopedom) {
		this.linePopedom = linePopedom;
	}
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	public int getLineIscall() {
		return lineIscall;
	}
	public void setLineIscall(int lineIscall) {
		this.lineIscall = lineIscall;
	}
	public int getLineVideo() {
		return lineVideo;
	}
	public void setLineVideo(int lineVideo) {
		this.lineVideo = lineVideo;
	}
}

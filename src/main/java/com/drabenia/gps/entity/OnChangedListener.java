package com.drabenia.gps.entity;

/**
 * 自定义 监听切换状态的接口
 */
public interface OnChangedListener {
	/**
	 * 切换状态
	 * @param checkState
	 */
	public void OnChanged(boolean checkState);
}

/*
 * Stores a key and value tagged with a username, with key marked as the xUtils database id column
 * "key". It also serves as a Comparator that orders entries by key: by number when both keys parse
 * as int, and otherwise by String.compareTo, so "10" and "ab" compare as text.
 */
package com.drabenia.gps.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.drabenia.gps.base.BaseEntity;

import java.util.Comparator;

public class WayBillJsonStrEntity extends BaseEntity implements Comparator<WayBillJsonStrEntity> {

	private static final long serialVersionUID = 1L;
	@Id(column = "key")
	public String key;
	public String value;
	public String username;
	
	public WayBillJsonStrEntity(){
		
	}
	
	public WayBillJsonStrEntity(String key, String value,
			String username) {
		super();
		this.key = key;
		this.value = value;
		this.username = username;
	}

    @Override
	public int compare(WayBillJsonStrEntity o1, WayBillJsonStrEntity o2){
		int result;
		
		try{
			// 首先按照数字的大小排序
			result = Integer.parseInt(o1.key) - Integer.parseInt(o2.key);
		} catch(Exception e){
			// 如果不是数字就按照字母排序
			result = o1.key.compareTo(o2.key);
		}
		
		return result;
	}

}

package com.drabenia.gps.entity;

import java.util.Comparator;

public class StringEntitySort implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        // Two numbers compare by value, so "9" comes before "10". If either fails to parse, plain
        // text order is used.
        int result;

        try {
            // 首先按照数字的大小排序
            result = Integer.parseInt(o1) - Integer.parseInt(o2);
        } catch (Exception e) {
            // 如果不是数字就按照字母排序
            result = o1.compareTo(o2);
        }

        return result;
    }

}

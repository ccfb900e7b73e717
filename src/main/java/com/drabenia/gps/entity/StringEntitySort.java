package com.drabenia.gps.entity;

import java.util.Comparator;

public class StringEntitySort implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        // Two numbers compare by value, so "9" comes before "10". Numbers come before text, and
        // two texts compare in plain text order, so the order holds for any mix of labels.
        int result;

        try {
            // 首先按照数字的大小排序
            result = Integer.parseInt(o1) - Integer.parseInt(o2);
        } catch (Exception e) {
            // 如果不是数字就按照字母排序，数字排在字母前面
            result = isNumber(o1) == isNumber(o2) ? o1.compareTo(o2) : (isNumber(o1) ? -1 : 1);
        }

        return result;
    }

    private static boolean isNumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}

/*
 * Holds one result string that getResult exposes read-only, since nothing here assigns it.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

public class WayBillAddReturnInfo extends BaseEntity {
    private String result;//运单更改返回 如果为success 则成功 其他失败

    public WayBillAddReturnInfo() {
    }

    public String getResult() {
        return result;
    }

}

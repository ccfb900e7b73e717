/*
 * Builds the xUtils RequestParams for each server call, all with the UTF-8 charset and only body
 * fields. Most builders add their arguments as separate plain fields. getwayBillInfoParams with
 * three arguments, getDragBusSerialNo, getModifyPointTime, getHandChuchang and
 * getPlanwaybillerrinfo instead pack fields into one JSON object string under a single key.
 * getExcview writes a JSON array by hand. serverAddress is kept alongside as the base address.
 */
package com.drabenia.gps.util;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.drabenia.gps.entity.RoadExceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServerParamsUtil {

    /**
     * Public and non-final, so any code can reassign the base address at runtime.
     */
    public static String serverAddress = "http://203.0.113.10:10264";

    /**
     * loginName and password as plain body fields.
     */
    public static RequestParams getLogin(String name, String psw) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("loginName", name);
        params.addBodyParameter("password", psw);
        return params;
    }

    /**
     * busJobNo, startTime and endTime as body fields; the time strings are passed as given,
     * without formatting.
     */
    public static RequestParams getpathBack(String busNo, String startTime, String endTime) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("busJobNo", busNo);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        return params;

    }

    /**
     * 获取线路的参数
     *
     * @param linParam
     * @return
     */
    public static RequestParams getlineStationParams(String linParam) {

        // A single lineNo field. The park, bus info, line state, bus state and one-argument
        // waybill builders below build exactly the same params.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", linParam);
        return params;
    }


    public static RequestParams getparkInfoParams(String lineParam) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", lineParam);
        return params;
    }

    public static RequestParams getbusinfoParams(String lineParam) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", lineParam);
        return params;
    }

    /**
     * 获取实时车辆运运行情况的参数
     *
     * @return
     */
    public static RequestParams getlineStateParams(String lineParam) {

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", lineParam);
        return params;
    }


    /**
     * 获取车辆运行信息(标准车)
     *
     * @param lineParam
     * @return
     */
    public static RequestParams getbusStateParams(String lineParam) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", lineParam);
        return params;
    }

    /**
     * 获取计划路牌信息
     *
     * @param lineParam
     * @return
     */
    public static RequestParams getwayBillInfoParams(String lineParam) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", lineParam);
        return params;
    }

    /**
     * Packs lineNo, startTime and isForView as JSON under the body key line. startTime is today
     * from DateUtil.getDateYYYYMMDD when queryTime is null or empty. Otherwise it is queryTime
     * with every hyphen removed, so a yyyy-MM-dd value becomes yyyyMMdd. If a put throws, the
     * later keys are missing but params are still returned.
     */
    public static RequestParams getwayBillInfoParams(String lineParam, String type, String queryTime) {
        JSONObject json = new JSONObject();
        try {
            String startTime = TextUtils.isEmpty(queryTime) ? DateUtil.getDateYYYYMMDD() : queryTime.replaceAll("-", "");
            json.put("lineNo", lineParam);
            json.put("startTime", startTime);
            json.put("isForView", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("line", json.toString());

        return params;
    }

    public static RequestParams getExcview(String lineParam) {
        RequestParams params = new RequestParams("UTF-8");

        StringBuffer sb = new StringBuffer();
        List<String> mList = new ArrayList<String>();
        mList.clear();
        mList.add(lineParam);

        // Writes {"items": ["<lineParam>"]} by hand. The list holds one element, so the loop only
        // takes the else branch and no comma is written.
        sb.append("{\"items\": [");
        for (int i = 0; i < mList.size(); i++) {
            if (i != mList.size() - 1) {
                sb.append("\"" + mList.get(i) + "\"");
                sb.append(",");
            } else {
                sb.append("\"" + mList.get(i) + "\"");
            }
        }
        sb.append("]}");
        // Removes every backslash from the finished text, including any inside lineParam.
        String str1 = sb.toString().replace("\\", "");

        params.addBodyParameter("lines", str1);

        return params;
    }


    public static RequestParams getlineDriver(String linParam) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", linParam);
        return params;
    }


    /**
     * loginName alone, the same field name as getLogin but without a password.
     */
    public static RequestParams getApproverRole(String userName) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("loginName", userName);
        return params;
    }

    /**
     * No fields at all: the request carries only the charset.
     */
    public static RequestParams getApprovalInfo() {
        RequestParams params = new RequestParams("UTF-8");
        return params;
    }

    /**
     * Six fields as JSON under the key params. Exceptions from put are swallowed with no trace,
     * and a null argument leaves its key out, since org.json's put removes a name given a null
     * value.
     */
    public static RequestParams getDragBusSerialNo(String lineNo, String busNo, String serialNo, String moveStep, String moveType, String upDown) {
        JSONObject json = new JSONObject();
        try {
            json.put("lineNo", lineNo);
            json.put("busNo", busNo);
            json.put("serialNo", serialNo);
            json.put("moveStep", moveStep);
            json.put("moveType", moveType);
            json.put("upDown", upDown);

        } catch (Exception e) {
        }
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("params", json.toString());
        return params;
    }

    /**
     * The JSON keys differ from the parameter names: upDown is sent as isUpdown, modifyTime as
     * remodifyTime and state as strIfsynchronous.
     */
    public static RequestParams getModifyPointTime(String lineNo, String serialNo, String upDown, String modifyTime, String state) {
        JSONObject json = new JSONObject();
        try {
            json.put("lineNo", lineNo);
            json.put("serialNo", serialNo);
            json.put("isUpdown", upDown);
            json.put("remodifyTime", modifyTime);
            json.put("strIfsynchronous", state);

        } catch (Exception e) {
        }
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("params", json.toString());
        return params;
    }

    /**
     * busNo and upDown as JSON under params; unlike the two builders above, a put failure prints
     * its stack trace.
     */
    public static RequestParams getHandChuchang(String busNo, String upDown) {
        JSONObject json = new JSONObject();
        try {
            json.put("busNo", busNo);
            json.put("upDown", upDown);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("params", json.toString());
        return params;
    }

    /**
     * lineNo and busNo as plain body fields.
     */
    public static RequestParams getPhoneNum(String lineNo, String busNo) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("lineNo", lineNo);
        params.addBodyParameter("busNo", busNo);
        return params;
    }

    /**
     * Copies ten RoadExceEntity getters into JSON under params. A null roadExce throws
     * NullPointerException inside the try, which is swallowed, leaving params of "{}".
     */
    public static RequestParams getPlanwaybillerrinfo(RoadExceEntity roadExce) {
        JSONObject json = new JSONObject();
        try {
            json.put("lineNo", roadExce.getLineNo());
            json.put("busNo", roadExce.getBusNo());
            json.put("opNo", roadExce.getOpNo());
            json.put("opName", roadExce.getOpName());
            json.put("note", roadExce.getNote());
            json.put("noteTime", roadExce.getNoteTime());
            json.put("noteDate", roadExce.getNoteDate());
            json.put("driverNo", roadExce.getDriverNo());
            json.put("driverName", roadExce.getDriverName());
            json.put("type", roadExce.getType());

        } catch (Exception e) {
        }
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("params", json.toString());
        return params;
    }


    /**
     * A single time field, passed as given.
     */
    public static RequestParams getHuiZongParams(String time) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("time", time);
        return params;
    }


}

/*
 * Holds one bus's waybill record: a bus number used as the database id, a fleet number, a ring
 * count and 34 numbered trips, each with a start time, end time, driver name, plan time and run
 * distance, all kept as raw strings. The static parse method turns a JSON array into these records
 * with Gson, which writes the fields directly, so stored values stay unformatted. Formatting
 * happens on read: the start and end getters for trips 1 to 26 and the up and down list builders
 * pass values through formatTime, formatString or formatDistance, turning null into "", long
 * timestamps into their time-of-day part and distance strings into values divided by 1000. The
 * builders split the trips by odd and even number into ten public list fields, and each call
 * rebuilds its list. Instances also act as a Comparator that orders records by bus number.
 */
package com.drabenia.gps.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.drabenia.gps.base.BaseEntity;
import com.drabenia.gps.util.Util;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Because the entity implements Comparator itself, any instance can be handed to a sort as the
 * comparator; compare reads only its two arguments and never the receiver's own fields, so the
 * receiver's trip data has no effect on ordering.
 */
public class WayBillEntity extends BaseEntity implements Comparator<WayBillEntity> {

    /**
     * This field is static, so Gson leaves it out of parsing by default; it has an effect only if
     * the object goes through Java serialization.
     */
    private static final long serialVersionUID = 1L;

    @Id(column = "busNo")
    private String busNo;
    /**
     * Trip n keeps its times in startTimeN and endTimeN for n from 1 to 34. Values are stored
     * exactly as set or parsed, whether that is null, "HH:mm" or a full "yyyy-MM-dd HH:mm:ss"
     * timestamp; shortening happens only when a getter or list builder calls formatTime.
     */
    private String startTime1;
    private String endTime1;
    private String startTime2;
    private String endTime2;
    private String startTime3;
    private String endTime3;
    private String startTime4;
    private String endTime4;
    private String startTime5;
    private String endTime5;
    private String startTime6;
    private String endTime6;
    private String startTime7;
    private String endTime7;
    private String startTime8;
    private String endTime8;
    private String startTime9;
    private String endTime9;
    private String startTime10;
    private String endTime10;
    private String startTime11;
    private String endTime11;
    private String startTime12;
    private String endTime12;
    private String startTime13;
    private String endTime13;
    private String startTime14;
    private String endTime14;
    private String startTime15;
    private String endTime15;
    private String startTime16;
    private String endTime16;
    private String startTime17;
    private String endTime17;
    private String startTime18;
    private String endTime18;
    private String startTime19;
    private String endTime19;
    private String startTime20;
    private String endTime20;
    private String startTime21;
    private String endTime21;
    private String startTime22;
    private String endTime22;
    private String startTime23;
    private String endTime23;
    private String startTime24;
    private String endTime24;
    private String startTime25;
    private String endTime25;
    private String startTime26;
    private String endTime26;
    private String startTime27;
    private String endTime27;
    private String startTime28;
    private String endTime28;
    private String startTime29;
    private String endTime29;
    private String startTime30;
    private String endTime30;
    private String startTime31;
    private String endTime31;
    private String startTime32;
    private String endTime32;
    private String startTime33;
    private String endTime33;
    private String startTime34;
    private String endTime34;

    /**
     * This field has no formatting getter. When the JSON lacks the key, Gson leaves the int at its
     * default of 0.
     */
    private int motorcadeNo;
    /**
     * A double returned as stored. It defaults to 0.0 when missing from the JSON, so 0.0 cannot be
     * told apart from an absent value.
     */
    private double ringCount;

    /**
     * Driver names for trips 1 to 34. The single getters return them raw, possibly null. Only
     * getUpDriverNames and getDownDriverNames replace null or "" with "" through formatString, and
     * they keep the text otherwise unchanged.
     */
    private String driverName1;
    private String driverName2;
    private String driverName3;
    private String driverName4;
    private String driverName5;
    private String driverName6;
    private String driverName7;
    private String driverName8;
    private String driverName9;
    private String driverName10;
    private String driverName11;
    private String driverName12;
    private String driverName13;
    private String driverName14;
    private String driverName15;
    private String driverName16;
    private String driverName17;
    private String driverName18;
    private String driverName19;
    private String driverName20;
    private String driverName21;
    private String driverName22;
    private String driverName23;
    private String driverName24;
    private String driverName25;
    private String driverName26;
    private String driverName27;
    private String driverName28;
    private String driverName29;
    private String driverName30;
    private String driverName31;
    private String driverName32;
    private String driverName33;
    private String driverName34;

    /**
     * Plan times for trips 1 to 34. getPlanTimeN returns the raw value. The list builders read
     * only trips 1 to 17 (odd trips for up, even trips up to 16 for down), and the stored values
     * of the other trips appear in no list.
     */
    private String planTime1;
    private String planTime2;
    private String planTime3;
    private String planTime4;
    private String planTime5;
    private String planTime6;
    private String planTime7;
    private String planTime8;
    private String planTime9;
    private String planTime10;
    private String planTime11;
    private String planTime12;
    private String planTime13;
    private String planTime14;
    private String planTime15;
    private String planTime16;
    private String planTime17;
    private String planTime18;
    private String planTime19;
    private String planTime20;
    private String planTime21;
    private String planTime22;
    private String planTime23;
    private String planTime24;
    private String planTime25;
    private String planTime26;
    private String planTime27;
    private String planTime28;
    private String planTime29;
    private String planTime30;
    private String planTime31;
    private String planTime32;
    private String planTime33;
    private String planTime34;

    /**
     * Distances stored as strings. getRunDistanceN returns the raw text. The list builders parse
     * it as a double and divide it by 1000, so any value that reaches a list builder must be
     * empty, null or numeric, or the builder throws.
     */
    private String runDistance1;
    private String runDistance2;
    private String runDistance3;
    private String runDistance4;
    private String runDistance5;
    private String runDistance6;
    private String runDistance7;
    private String runDistance8;
    private String runDistance9;
    private String runDistance10;
    private String runDistance11;
    private String runDistance12;
    private String runDistance13;
    private String runDistance14;
    private String runDistance15;
    private String runDistance16;
    private String runDistance17;
    private String runDistance18;
    private String runDistance19;
    private String runDistance20;
    private String runDistance21;
    private String runDistance22;
    private String runDistance23;
    private String runDistance24;
    private String runDistance25;
    private String runDistance26;
    private String runDistance27;
    private String runDistance28;
    private String runDistance29;
    private String runDistance30;
    private String runDistance31;
    private String runDistance32;
    private String runDistance33;
    private String runDistance34;

    /**
     * These public fields hold the most recent result of the matching getter, and each call
     * replaces the list. Before the first call they are null, unless Gson filled them from JSON
     * keys with exactly these names. Even then the next getter call overwrites them, and editing
     * them never changes the numbered trip fields.
     */
    public List<String> upDriverNames;
    public List<String> upPlanTimes;
    public List<String> upRunDistances;
    public List<String> upStartTiems;
    public List<String> upEndTimes;
    /**
     * The down fields mirror the up ones but hold the even-numbered trips 2 to 34.
     */
    public List<String> downDriverNames;
    public List<String> downPlanTimes;
    public List<String> downRunDistances;
    public List<String> downStartTiems;
    public List<String> downEndTimes;

    /**
     * Returns the stored ring count with no rounding or formatting.
     */
    public double getRingCount() {
        return ringCount;
    }

    public int getMotorcadeNo() {
        return motorcadeNo;
    }

    public void setRingCount(double ringCount) {
        this.ringCount = ringCount;
    }

    public void setMotorcadeNo(int motorcadeNo) {
        this.motorcadeNo = motorcadeNo;
    }

    /**
     * The value goes through formatTime, so a set-then-get round trip is not an identity. After
     * setEndTime1 with a 19-character "yyyy-MM-dd HH:mm:ss" value, this getter returns only the
     * five characters "HH:mm", while the field keeps all 19.
     */
    public String getEndTime1() {

        return formatTime(this.endTime1);
    }

    /**
     * The argument is stored unchanged, null included, and is neither checked nor trimmed. The
     * cached up and down list fields are not refreshed until their getters run again.
     */
    public void setEndTime1(String endTime1) {

        this.endTime1 = endTime1;
    }

    /**
     * The getters and setters that follow are not in trip-number order, but each pair reads and
     * writes only its own numbered field. All start and end getters for trips 1 to 26 format on
     * read in the same way.
     */
    public String getEndTime8() {

        return formatTime(this.endTime8);
    }

    public void setEndTime8(String endTime8) {

        this.endTime8 = endTime8;
    }

    public String getEndTime9() {

        return formatTime(this.endTime9);
    }

    public void setEndTime9(String endTime9) {

        this.endTime9 = endTime9;
    }

    public String getEndTime3() {

        return formatTime(this.endTime3);
    }

    public void setEndTime3(String endTime3) {

        this.endTime3 = endTime3;
    }

    public String getEndTime2() {

        return formatTime(this.endTime2);
    }

    public void setEndTime2(String endTime2) {

        this.endTime2 = endTime2;
    }

    public String getEndTime5() {

        return formatTime(this.endTime5);
    }

    public void setEndTime5(String endTime5) {

        this.endTime5 = endTime5;
    }

    public String getEndTime4() {

        return formatTime(this.endTime4);
    }

    public void setEndTime4(String endTime4) {

        this.endTime4 = endTime4;
    }

    public String getEndTime7() {

        return formatTime(this.endTime7);
    }

    public void setEndTime7(String endTime7) {

        this.endTime7 = endTime7;
    }

    public String getEndTime6() {

        return formatTime(this.endTime6);
    }

    public void setEndTime6(String endTime6) {

        this.endTime6 = endTime6;
    }

    /**
     * For a stored value of "HH:mm" or any other string of 16 characters or fewer, formatTime
     * passes it through unchanged, so this getter returns exactly what was stored.
     */
    public String getStartTime11() {

        return formatTime(this.startTime11);
    }

    public void setStartTime11(String startTime11) {

        this.startTime11 = startTime11;
    }

    public String getStartTime10() {

        return formatTime(this.startTime10);
    }

    public void setStartTime10(String startTime10) {

        this.startTime10 = startTime10;
    }

    /**
     * A null or "" end time comes back as "", so callers cannot tell an unset field from one set
     * to "".
     */
    public String getEndTime12() {

        return formatTime(this.endTime12);
    }

    public void setEndTime12(String endTime12) {

        this.endTime12 = endTime12;
    }

    public String getStartTime12() {

        return formatTime(this.startTime12);
    }

    public void setStartTime12(String startTime12) {

        this.startTime12 = startTime12;
    }

    public String getStartTime13() {

        return formatTime(this.startTime13);
    }

    public void setStartTime13(String startTime13) {

        this.startTime13 = startTime13;
    }

    public String getEndTime11() {

        return formatTime(this.endTime11);
    }

    public void setEndTime11(String endTime11) {

        this.endTime11 = endTime11;
    }

    public String getEndTime14() {

        return formatTime(this.endTime14);
    }

    public void setEndTime14(String endTime14) {

        this.endTime14 = endTime14;
    }

    public String getStartTime14() {

        return formatTime(this.startTime14);
    }

    public void setStartTime14(String startTime14) {

        this.startTime14 = startTime14;
    }

    public String getStartTime15() {

        return formatTime(this.startTime15);
    }

    public void setStartTime15(String startTime15) {

        this.startTime15 = startTime15;
    }

    public String getEndTime13() {

        return formatTime(this.endTime13);
    }

    public void setEndTime13(String endTime13) {

        this.endTime13 = endTime13;
    }

    public String getStartTime7() {

        return formatTime(this.startTime7);
    }

    public void setStartTime7(String startTime7) {

        this.startTime7 = startTime7;
    }

    public String getEndTime15() {

        return formatTime(this.endTime15);
    }

    public void setEndTime15(String endTime15) {

        this.endTime15 = endTime15;
    }

    public String getStartTime8() {

        return formatTime(this.startTime8);
    }

    public void setStartTime8(String startTime8) {

        this.startTime8 = startTime8;
    }

    public String getStartTime9() {

        return formatTime(this.startTime9);
    }

    public void setStartTime9(String startTime9) {

        this.startTime9 = startTime9;
    }

    public String getStartTime3() {

        return formatTime(this.startTime3);
    }

    public void setStartTime3(String startTime3) {

        this.startTime3 = startTime3;
    }

    public String getStartTime4() {

        return formatTime(this.startTime4);
    }

    public void setStartTime4(String startTime4) {

        this.startTime4 = startTime4;
    }

    public String getStartTime5() {

        return formatTime(this.startTime5);
    }

    public void setStartTime5(String startTime5) {

        this.startTime5 = startTime5;
    }

    public String getStartTime6() {

        return formatTime(this.startTime6);
    }

    public void setStartTime6(String startTime6) {

        this.startTime6 = startTime6;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so callers get "" instead of null. compare does
     * not use this getter and reads the raw field.
     */
    public String getBusNo() {

        return TextUtils.isEmpty(busNo) ? "" : busNo;
    }

    /**
     * Changing the bus number changes the record's xUtils id value and its place in any ordering
     * made through compare.
     */
    public void setBusNo(String busNo) {

        this.busNo = busNo;
    }

    /**
     * This getter shortens the value like the other start-time getters for trips 1 to 26. A value
     * of 17 to 18 characters is also cut, to the characters at indexes 11 to 15.
     */
    public String getStartTime1() {

        return formatTime(this.startTime1);
    }

    public void setStartTime1(String startTime1) {

        this.startTime1 = startTime1;
    }

    public String getEndTime10() {

        return formatTime(this.endTime10);
    }

    public void setEndTime10(String endTime10) {

        this.endTime10 = endTime10;
    }

    public String getStartTime2() {

        return formatTime(this.startTime2);
    }

    public void setStartTime2(String startTime2) {

        this.startTime2 = startTime2;
    }

    /**
     * Expects a JSON array whose objects use the field names as keys, such as "busNo",
     * "startTime3" or "runDistance12". Gson ignores unknown keys, and missing keys leave strings
     * null and numbers 0.
     */
    public static ArrayList<WayBillEntity> parse(
            String resultStr) {

        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson creates
        // WayBillEntity elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<WayBillEntity>>() {

        }.getType();

        // Each call creates a new Gson with default settings: keys must match field names exactly,
        // and static fields are skipped.
        Gson gson = new Gson();

        // Gson assigns fields by reflection and bypasses the setters, so timestamps and distances
        // are stored exactly as received. Malformed JSON makes this line throw Gson's
        // JsonSyntaxException, and null input returns null rather than an empty list.
        ArrayList<WayBillEntity> wayBillList =

        gson.fromJson(resultStr, listType);

        // Callers must handle a null result as well as an empty one; input "[]" gives an empty
        // list.
        return wayBillList;
    }

    // Null or empty becomes ""; a full timestamp is cut down to characters 11-16 (the time of day).
    private String formatTime(String time) {

        // The null test comes before equals, so a null time never has a method called on it, and
        // both null and "" become "".
        if (time == null || time.equals("")) {

            // Because of this normalisation, no time-based list builder ever adds null to its
            // list.
            time = "";

        } else if (time.length() > 16) {

            // This branch runs only when the length is at least 17, so substring(11, 16) stays in
            // range. For a 19-character "yyyy-MM-dd HH:mm:ss" value, indexes 11 to 15 give
            // "HH:mm". Strings of 16 characters or fewer, such as "yyyy-MM-dd HH:mm", pass through
            // whole.
            time = time.substring(11, 16);
        }

        return time;
    }

    /**
     * Handles null and "" the same way as formatTime but does not shorten anything. Only the
     * driver-name list builders call it, so a name of any length is kept whole.
     */
    private String formatString(String text) {

        text = text == null || text.equals("") ? "" : text;

        return text;
    }

    /**
     * Trips 16 to 26 use the same format-on-read rule as trips 1 to 15.
     */
    public String getStartTime16() {

        return formatTime(this.startTime16);
    }

    public void setStartTime16(String startTime16) {

        this.startTime16 = startTime16;
    }

    public String getEndTime16() {

        return formatTime(this.endTime16);
    }

    public void setEndTime16(String endTime16) {

        this.endTime16 = endTime16;
    }

    public String getStartTime17() {

        return formatTime(this.startTime17);
    }

    public void setStartTime17(String startTime17) {

        this.startTime17 = startTime17;
    }

    public String getEndTime17() {

        return formatTime(this.endTime17);
    }

    public void setEndTime17(String endTime17) {

        this.endTime17 = endTime17;
    }

    public String getStartTime18() {

        return formatTime(this.startTime18);
    }

    public void setStartTime18(String startTime18) {

        this.startTime18 = startTime18;
    }

    public String getEndTime18() {

        return formatTime(this.endTime18);
    }

    public void setEndTime18(String endTime18) {

        this.endTime18 = endTime18;
    }

    public String getStartTime19() {

        return formatTime(this.startTime19);
    }

    public void setStartTime19(String startTime19) {

        this.startTime19 = startTime19;
    }

    public String getEndTime19() {

        return formatTime(this.endTime19);
    }

    public void setEndTime19(String endTime19) {

        this.endTime19 = endTime19;
    }

    public String getStartTime20() {

        return formatTime(this.startTime20);
    }

    public void setStartTime20(String startTime20) {

        this.startTime20 = startTime20;
    }

    public String getEndTime20() {

        return formatTime(this.endTime20);
    }

    public void setEndTime20(String endTime20) {

        this.endTime20 = endTime20;
    }

    public String getStartTime21() {

        return formatTime(this.startTime21);
    }

    public void setStartTime21(String startTime21) {

        this.startTime21 = startTime21;
    }

    public String getEndTime21() {

        return formatTime(this.endTime21);
    }

    public void setEndTime21(String endTime21) {

        this.endTime21 = endTime21;
    }

    public String getStartTime22() {

        return formatTime(this.startTime22);
    }

    public void setStartTime22(String startTime22) {

        this.startTime22 = startTime22;
    }

    public String getEndTime22() {

        return formatTime(this.endTime22);
    }

    public void setEndTime22(String endTime22) {

        this.endTime22 = endTime22;
    }

    public String getStartTime23() {

        return formatTime(this.startTime23);
    }

    public void setStartTime23(String startTime23) {

        this.startTime23 = startTime23;
    }

    public String getEndTime23() {

        return formatTime(this.endTime23);
    }

    public void setEndTime23(String endTime23) {

        this.endTime23 = endTime23;
    }

    public String getStartTime24() {

        return formatTime(this.startTime24);
    }

    public void setStartTime24(String startTime24) {

        this.startTime24 = startTime24;
    }

    public String getEndTime24() {

        return formatTime(this.endTime24);
    }

    public void setEndTime24(String endTime24) {

        this.endTime24 = endTime24;
    }

    public String getStartTime25() {

        return formatTime(this.startTime25);
    }

    public void setStartTime25(String startTime25) {

        this.startTime25 = startTime25;
    }

    public String getEndTime25() {

        return formatTime(this.endTime25);
    }

    public void setEndTime25(String endTime25) {

        this.endTime25 = endTime25;
    }

    public String getStartTime26() {

        return formatTime(this.startTime26);
    }

    public void setStartTime26(String startTime26) {

        this.startTime26 = startTime26;
    }

    public String getEndTime26() {

        return formatTime(this.endTime26);
    }

    public void setEndTime26(String endTime26) {

        this.endTime26 = endTime26;
    }

    /**
     * Returns the raw field, so null comes back if the name was never set. The plan-time and
     * distance getters below are also raw: no formatTime, no conversion of units.
     */
    public String getDriverName1() {

        return driverName1;
    }

    /**
     * Unlike getUpPlanTimes, no formatTime is applied, so a full timestamp comes back whole.
     */
    public String getPlanTime1() {

        return planTime1;
    }

    /**
     * Unlike getUpRunDistances, no parsing or division is applied: a stored "1234" comes back as
     * "1234", while the up list shows "1.23" at index 0.
     */
    public String getRunDistance1() {

        return runDistance1;
    }

    public String getDriverName2() {

        return driverName2;
    }

    public String getPlanTime2() {

        return planTime2;
    }

    public String getRunDistance2() {

        return runDistance2;
    }

    public String getDriverName3() {

        return driverName3;
    }

    public String getPlanTime3() {

        return planTime3;
    }

    public String getRunDistance3() {

        return runDistance3;
    }

    public String getDriverName4() {

        return driverName4;
    }

    public String getPlanTime4() {

        return planTime4;
    }

    public String getRunDistance4() {

        return runDistance4;
    }

    public String getDriverName5() {

        return driverName5;
    }

    public String getPlanTime5() {

        return planTime5;
    }

    public String getRunDistance5() {

        return runDistance5;
    }

    public String getDriverName6() {

        return driverName6;
    }

    public String getPlanTime6() {

        return planTime6;
    }

    public String getRunDistance6() {

        return runDistance6;
    }

    public String getDriverName7() {

        return driverName7;
    }

    public String getPlanTime7() {

        return planTime7;
    }

    public String getRunDistance7() {

        return runDistance7;
    }

    public String getDriverName8() {

        return driverName8;
    }

    public String getPlanTime8() {

        return planTime8;
    }

    public String getRunDistance8() {

        return runDistance8;
    }

    public String getDriverName9() {

        return driverName9;
    }

    public String getPlanTime9() {

        return planTime9;
    }

    public String getRunDistance9() {

        return runDistance9;
    }

    public String getDriverName10() {

        return driverName10;
    }

    public String getPlanTime10() {

        return planTime10;
    }

    public String getRunDistance10() {

        return runDistance10;
    }

    public String getDriverName11() {

        return driverName11;
    }

    public String getPlanTime11() {

        return planTime11;
    }

    public String getRunDistance11() {

        return runDistance11;
    }

    public String getDriverName12() {

        return driverName12;
    }

    public String getPlanTime12() {

        return planTime12;
    }

    public String getRunDistance12() {

        return runDistance12;
    }

    public String getDriverName13() {

        return driverName13;
    }

    public String getPlanTime13() {

        return planTime13;
    }

    public String getRunDistance13() {

        return runDistance13;
    }

    public String getDriverName14() {

        return driverName14;
    }

    public String getPlanTime14() {

        return planTime14;
    }

    public String getRunDistance14() {

        return runDistance14;
    }

    public String getDriverName15() {

        return driverName15;
    }

    public String getPlanTime15() {

        return planTime15;
    }

    public String getRunDistance15() {

        return runDistance15;
    }

    public String getDriverName16() {

        return driverName16;
    }

    public String getPlanTime16() {

        return planTime16;
    }

    public String getRunDistance16() {

        return runDistance16;
    }

    public String getDriverName17() {

        return driverName17;
    }

    public String getPlanTime17() {

        return planTime17;
    }

    public String getRunDistance17() {

        return runDistance17;
    }

    public String getDriverName18() {

        return driverName18;
    }

    public String getPlanTime18() {

        return planTime18;
    }

    public String getRunDistance18() {

        return runDistance18;
    }

    public String getDriverName19() {

        return driverName19;
    }

    public String getPlanTime19() {

        return planTime19;
    }

    public String getRunDistance19() {

        return runDistance19;
    }

    public String getDriverName20() {

        return driverName20;
    }

    public String getPlanTime20() {

        return planTime20;
    }

    public String getRunDistance20() {

        return runDistance20;
    }

    public String getDriverName21() {

        return driverName21;
    }

    public String getPlanTime21() {

        return planTime21;
    }

    public String getRunDistance21() {

        return runDistance21;
    }

    public String getDriverName22() {

        return driverName22;
    }

    public String getPlanTime22() {

        return planTime22;
    }

    public String getRunDistance22() {

        return runDistance22;
    }

    public String getDriverName23() {

        return driverName23;
    }

    public String getPlanTime23() {

        return planTime23;
    }

    public String getRunDistance23() {

        return runDistance23;
    }

    public String getDriverName24() {

        return driverName24;
    }

    public String getPlanTime24() {

        return planTime24;
    }

    public String getRunDistance24() {

        return runDistance24;
    }

    public String getDriverName25() {

        return driverName25;
    }

    public String getPlanTime25() {

        return planTime25;
    }

    public String getRunDistance25() {

        return runDistance25;
    }

    public String getDriverName26() {

        return driverName26;
    }

    public String getPlanTime26() {

        return planTime26;
    }

    public String getRunDistance26() {

        return runDistance26;
    }

    /**
     * Setters for driver names, plan times and distances store the argument as given. The public
     * up and down list fields keep their old contents until the matching getter rebuilds them.
     */
    public void setDriverName1(String driverName1) {

        this.driverName1 = driverName1;
    }

    public void setPlanTime1(String planTime1) {

        this.planTime1 = planTime1;
    }

    public void setRunDistance1(String runDistance1) {

        this.runDistance1 = runDistance1;
    }

    public void setDriverName2(String driverName2) {

        this.driverName2 = driverName2;
    }

    public void setPlanTime2(String planTime2) {

        this.planTime2 = planTime2;
    }

    public void setRunDistance2(String runDistance2) {

        this.runDistance2 = runDistance2;
    }

    public void setDriverName3(String driverName3) {

        this.driverName3 = driverName3;
    }

    public void setPlanTime3(String planTime3) {

        this.planTime3 = planTime3;
    }

    public void setRunDistance3(String runDistance3) {

        this.runDistance3 = runDistance3;
    }

    public void setDriverName4(String driverName4) {

        this.driverName4 = driverName4;
    }

    public void setPlanTime4(String planTime4) {

        this.planTime4 = planTime4;
    }

    public void setRunDistance4(String runDistance4) {

        this.runDistance4 = runDistance4;
    }

    public void setDriverName5(String driverName5) {

        this.driverName5 = driverName5;
    }

    public void setPlanTime5(String planTime5) {

        this.planTime5 = planTime5;
    }

    public void setRunDistance5(String runDistance5) {

        this.runDistance5 = runDistance5;
    }

    public void setDriverName6(String driverName6) {

        this.driverName6 = driverName6;
    }

    public void setPlanTime6(String planTime6) {

        this.planTime6 = planTime6;
    }

    public void setRunDistance6(String runDistance6) {

        this.runDistance6 = runDistance6;
    }

    public void setDriverName7(String driverName7) {

        this.driverName7 = driverName7;
    }

    public void setPlanTime7(String planTime7) {

        this.planTime7 = planTime7;
    }

    public void setRunDistance7(String runDistance7) {

        this.runDistance7 = runDistance7;
    }

    public void setDriverName8(String driverName8) {

        this.driverName8 = driverName8;
    }

    public void setPlanTime8(String planTime8) {

        this.planTime8 = planTime8;
    }

    public void setRunDistance8(String runDistance8) {

        this.runDistance8 = runDistance8;
    }

    public void setDriverName9(String driverName9) {

        this.driverName9 = driverName9;
    }

    public void setPlanTime9(String planTime9) {

        this.planTime9 = planTime9;
    }

    public void setRunDistance9(String runDistance9) {

        this.runDistance9 = runDistance9;
    }

    public void setDriverName10(String driverName10) {

        this.driverName10 = driverName10;
    }

    public void setPlanTime10(String planTime10) {

        this.planTime10 = planTime10;
    }

    public void setRunDistance10(String runDistance10) {

        this.runDistance10 = runDistance10;
    }

    public void setDriverName11(String driverName11) {

        this.driverName11 = driverName11;
    }

    public void setPlanTime11(String planTime11) {

        this.planTime11 = planTime11;
    }

    public void setRunDistance11(String runDistance11) {

        this.runDistance11 = runDistance11;
    }

    public void setDriverName12(String driverName12) {

        this.driverName12 = driverName12;
    }

    public void setPlanTime12(String planTime12) {

        this.planTime12 = planTime12;
    }

    public void setRunDistance12(String runDistance12) {

        this.runDistance12 = runDistance12;
    }

    public void setDriverName13(String driverName13) {

        this.driverName13 = driverName13;
    }

    public void setPlanTime13(String planTime13) {

        this.planTime13 = planTime13;
    }

    public void setRunDistance13(String runDistance13) {

        this.runDistance13 = runDistance13;
    }

    public void setDriverName14(String driverName14) {

        this.driverName14 = driverName14;
    }

    public void setPlanTime14(String planTime14) {

        this.planTime14 = planTime14;
    }

    public void setRunDistance14(String runDistance14) {

        this.runDistance14 = runDistance14;
    }

    public void setDriverName15(String driverName15) {

        this.driverName15 = driverName15;
    }

    public void setPlanTime15(String planTime15) {

        this.planTime15 = planTime15;
    }

    public void setRunDistance15(String runDistance15) {

        this.runDistance15 = runDistance15;
    }

    public void setDriverName16(String driverName16) {

        this.driverName16 = driverName16;
    }

    public void setPlanTime16(String planTime16) {

        this.planTime16 = planTime16;
    }

    public void setRunDistance16(String runDistance16) {

        this.runDistance16 = runDistance16;
    }

    public void setDriverName17(String driverName17) {

        this.driverName17 = driverName17;
    }

    public void setPlanTime17(String planTime17) {

        this.planTime17 = planTime17;
    }

    public void setRunDistance17(String runDistance17) {

        this.runDistance17 = runDistance17;
    }

    public void setDriverName18(String driverName18) {

        this.driverName18 = driverName18;
    }

    public void setPlanTime18(String planTime18) {

        this.planTime18 = planTime18;
    }

    public void setRunDistance18(String runDistance18) {

        this.runDistance18 = runDistance18;
    }

    public void setDriverName19(String driverName19) {

        this.driverName19 = driverName19;
    }

    public void setPlanTime19(String planTime19) {

        this.planTime19 = planTime19;
    }

    public void setRunDistance19(String runDistance19) {

        this.runDistance19 = runDistance19;
    }

    public void setDriverName20(String driverName20) {

        this.driverName20 = driverName20;
    }

    public void setPlanTime20(String planTime20) {

        this.planTime20 = planTime20;
    }

    public void setRunDistance20(String runDistance20) {

        this.runDistance20 = runDistance20;
    }

    public void setDriverName21(String driverName21) {

        this.driverName21 = driverName21;
    }

    public void setPlanTime21(String planTime21) {

        this.planTime21 = planTime21;
    }

    public void setRunDistance21(String runDistance21) {

        this.runDistance21 = runDistance21;
    }

    public void setDriverName22(String driverName22) {

        this.driverName22 = driverName22;
    }

    public void setPlanTime22(String planTime22) {

        this.planTime22 = planTime22;
    }

    public void setRunDistance22(String runDistance22) {

        this.runDistance22 = runDistance22;
    }

    public void setDriverName23(String driverName23) {

        this.driverName23 = driverName23;
    }

    public void setPlanTime23(String planTime23) {

        this.planTime23 = planTime23;
    }

    public void setRunDistance23(String runDistance23) {

        this.runDistance23 = runDistance23;
    }

    public void setDriverName24(String driverName24) {

        this.driverName24 = driverName24;
    }

    public void setPlanTime24(String planTime24) {

        this.planTime24 = planTime24;
    }

    public void setRunDistance24(String runDistance24) {

        this.runDistance24 = runDistance24;
    }

    public void setDriverName25(String driverName25) {

        this.driverName25 = driverName25;
    }

    public void setPlanTime25(String planTime25) {

        this.planTime25 = planTime25;
    }

    public void setRunDistance25(String runDistance25) {

        this.runDistance25 = runDistance25;
    }

    public void setDriverName26(String driverName26) {

        this.driverName26 = driverName26;
    }

    public void setPlanTime26(String planTime26) {

        this.planTime26 = planTime26;
    }

    public void setRunDistance26(String runDistance26) {

        this.runDistance26 = runDistance26;
    }

    /**
     * Start and end times 27 to 34 are returned exactly as stored, which may be null or a full
     * timestamp. The getters for trips 1 to 26 go through formatTime instead. The up and down time
     * lists still pass trips 27 to 34 through formatTime.
     */
    public String getStartTime27() {

        return startTime27;
    }

    /**
     * Driver names for trips 27 to 34 are returned raw, like those for every other trip.
     */
    public String getDriverName27() {

        return driverName27;
    }

    public String getPlanTime27() {

        return planTime27;
    }

    public String getRunDistance27() {

        return runDistance27;
    }

    public String getEndTime27() {

        return endTime27;
    }

    public String getStartTime28() {

        return startTime28;
    }

    public String getDriverName28() {

        return driverName28;
    }

    public String getPlanTime28() {

        return planTime28;
    }

    public String getRunDistance28() {

        return runDistance28;
    }

    public String getEndTime28() {

        return endTime28;
    }

    public String getStartTime29() {

        return startTime29;
    }

    public String getDriverName29() {

        return driverName29;
    }

    public String getPlanTime29() {

        return planTime29;
    }

    public String getRunDistance29() {

        return runDistance29;
    }

    public String getEndTime29() {

        return endTime29;
    }

    public String getStartTime30() {

        return startTime30;
    }

    public String getDriverName30() {

        return driverName30;
    }

    public String getPlanTime30() {

        return planTime30;
    }

    public String getRunDistance30() {

        return runDistance30;
    }

    public String getEndTime30() {

        return endTime30;
    }

    public String getStartTime31() {

        return startTime31;
    }

    public String getDriverName31() {

        return driverName31;
    }

    public String getPlanTime31() {

        return planTime31;
    }

    public String getRunDistance31() {

        return runDistance31;
    }

    public String getEndTime31() {

        return endTime31;
    }

    public String getStartTime32() {

        return startTime32;
    }

    public String getDriverName32() {

        return driverName32;
    }

    public String getPlanTime32() {

        return planTime32;
    }

    public String getRunDistance32() {

        return runDistance32;
    }

    public String getEndTime32() {

        return endTime32;
    }

    public String getStartTime33() {

        return startTime33;
    }

    public String getDriverName33() {

        return driverName33;
    }

    public String getPlanTime33() {

        return planTime33;
    }

    public String getRunDistance33() {

        return runDistance33;
    }

    public String getEndTime33() {

        return endTime33;
    }

    public String getStartTime34() {

        return startTime34;
    }

    public String getDriverName34() {

        return driverName34;
    }

    public String getPlanTime34() {

        return planTime34;
    }

    public String getRunDistance34() {

        return runDistance34;
    }

    public String getEndTime34() {

        return endTime34;
    }

    /**
     * Setters for trips 27 to 34 store raw values exactly as the earlier setters do; these trips
     * differ only in their start and end getters.
     */
    public void setStartTime27(String startTime27) {

        this.startTime27 = startTime27;
    }

    public void setDriverName27(String driverName27) {

        this.driverName27 = driverName27;
    }

    public void setPlanTime27(String planTime27) {

        this.planTime27 = planTime27;
    }

    public void setRunDistance27(String runDistance27) {

        this.runDistance27 = runDistance27;
    }

    public void setEndTime27(String endTime27) {

        this.endTime27 = endTime27;
    }

    public void setStartTime28(String startTime28) {

        this.startTime28 = startTime28;
    }

    public void setDriverName28(String driverName28) {

        this.driverName28 = driverName28;
    }

    public void setPlanTime28(String planTime28) {

        this.planTime28 = planTime28;
    }

    public void setRunDistance28(String runDistance28) {

        this.runDistance28 = runDistance28;
    }

    public void setEndTime28(String endTime28) {

        this.endTime28 = endTime28;
    }

    public void setStartTime29(String startTime29) {

        this.startTime29 = startTime29;
    }

    public void setDriverName29(String driverName29) {

        this.driverName29 = driverName29;
    }

    public void setPlanTime29(String planTime29) {

        this.planTime29 = planTime29;
    }

    public void setRunDistance29(String runDistance29) {

        this.runDistance29 = runDistance29;
    }

    public void setEndTime29(String endTime29) {

        this.endTime29 = endTime29;
    }

    public void setStartTime30(String startTime30) {

        this.startTime30 = startTime30;
    }

    public void setDriverName30(String driverName30) {

        this.driverName30 = driverName30;
    }

    public void setPlanTime30(String planTime30) {

        this.planTime30 = planTime30;
    }

    public void setRunDistance30(String runDistance30) {

        this.runDistance30 = runDistance30;
    }

    public void setEndTime30(String endTime30) {

        this.endTime30 = endTime30;
    }

    public void setStartTime31(String startTime31) {

        this.startTime31 = startTime31;
    }

    public void setDriverName31(String driverName31) {

        this.driverName31 = driverName31;
    }

    public void setPlanTime31(String planTime31) {

        this.planTime31 = planTime31;
    }

    public void setRunDistance31(String runDistance31) {

        this.runDistance31 = runDistance31;
    }

    public void setEndTime31(String endTime31) {

        this.endTime31 = endTime31;
    }

    public void setStartTime32(String startTime32) {

        this.startTime32 = startTime32;
    }

    public void setDriverName32(String driverName32) {

        this.driverName32 = driverName32;
    }

    public void setPlanTime32(String planTime32) {

        this.planTime32 = planTime32;
    }

    public void setRunDistance32(String runDistance32) {

        this.runDistance32 = runDistance32;
    }

    public void setEndTime32(String endTime32) {

        this.endTime32 = endTime32;
    }

    public void setStartTime33(String startTime33) {

        this.startTime33 = startTime33;
    }

    public void setDriverName33(String driverName33) {

        this.driverName33 = driverName33;
    }

    public void setPlanTime33(String planTime33) {

        this.planTime33 = planTime33;
    }

    public void setRunDistance33(String runDistance33) {

        this.runDistance33 = runDistance33;
    }

    public void setEndTime33(String endTime33) {

        this.endTime33 = endTime33;
    }

    public void setStartTime34(String startTime34) {

        this.startTime34 = startTime34;
    }

    public void setDriverName34(String driverName34) {

        this.driverName34 = driverName34;
    }

    public void setPlanTime34(String planTime34) {

        this.planTime34 = planTime34;
    }

    public void setRunDistance34(String runDistance34) {

        this.runDistance34 = runDistance34;
    }

    public void setEndTime34(String endTime34) {

        this.endTime34 = endTime34;
    }

    // "Up" lists take the odd-numbered trips, "down" lists the even-numbered ones.
    public List<String> getUpDriverNames() {

        // Each call replaces the public field with a fresh list from Util.initStrList and then
        // appends to it. A list a caller obtained earlier is not updated, and the field ends up
        // holding the newest result.
        upDriverNames = Util.initStrList();

        // Index i of every up list holds trip 2i+1: index 0 is trip 1, index 6 is trip 13 and
        // index 16 is trip 33, for 17 entries in all. Keeping the same index-to-trip order in
        // every up list lets one index pick out one trip across them.
        upDriverNames.add(formatString(driverName1));
        upDriverNames.add(formatString(driverName3));
        upDriverNames.add(formatString(driverName5));
        upDriverNames.add(formatString(driverName7));
        upDriverNames.add(formatString(driverName9));
        upDriverNames.add(formatString(driverName11));
        upDriverNames.add(formatString(driverName13));
        upDriverNames.add(formatString(driverName15));
        upDriverNames.add(formatString(driverName17));
        upDriverNames.add(formatString(driverName19));
        upDriverNames.add(formatString(driverName21));
        upDriverNames.add(formatString(driverName23));
        upDriverNames.add(formatString(driverName25));
        upDriverNames.add(formatString(driverName27));
        upDriverNames.add(formatString(driverName29));
        upDriverNames.add(formatString(driverName31));
        upDriverNames.add(formatString(driverName33));

        // The returned object is the one now in upDriverNames, so a caller's changes to it also
        // show through that field.
        return upDriverNames;
    }

    /**
     * Plan times go through formatTime, so entries are "" or a value cut to "HH:mm" when longer
     * than 16 characters.
     */
    public List<String> getUpPlanTimes() {

        // As in the other builders, the field is replaced before it is filled, so it holds this
        // call's list even if later steps run differently.
        upPlanTimes = Util.initStrList();

        // Only trips 1 to 17 are read: indexes 0 to 8 hold odd trips 1 to 17. Index 9, which is
        // trip 19 in the other up lists, starts the padding, so the plan times of trips 19 to 33
        // never reach this list.
        upPlanTimes.add(formatTime(planTime1));
        upPlanTimes.add(formatTime(planTime3));
        upPlanTimes.add(formatTime(planTime5));
        upPlanTimes.add(formatTime(planTime7));
        upPlanTimes.add(formatTime(planTime9));
        upPlanTimes.add(formatTime(planTime11));
        upPlanTimes.add(formatTime(planTime13));
        upPlanTimes.add(formatTime(planTime15));
        upPlanTimes.add(formatTime(planTime17));
        // formatTime("") returns "", so these eight padding slots are "" whatever the stored plan
        // times hold.
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));
        upPlanTimes.add(formatTime(""));

        return upPlanTimes;
    }

    public List<String> getUpRunDistances() {

        // formatDistance parses each non-empty value as a double. One non-numeric value such as
        // "n/a" throws NumberFormatException partway through, and by then this field already holds
        // the new, partly filled list.
        upRunDistances = Util.initStrList();

        // Index i again maps to trip 2i+1; a stored runDistance5 of "1234" becomes 1.234 and is
        // added at index 2 as "1.23".
        upRunDistances.add(formatDistance(runDistance1));
        upRunDistances.add(formatDistance(runDistance3));
        upRunDistances.add(formatDistance(runDistance5));
        upRunDistances.add(formatDistance(runDistance7));
        upRunDistances.add(formatDistance(runDistance9));
        upRunDistances.add(formatDistance(runDistance11));
        upRunDistances.add(formatDistance(runDistance13));
        upRunDistances.add(formatDistance(runDistance15));
        upRunDistances.add(formatDistance(runDistance17));
        upRunDistances.add(formatDistance(runDistance19));
        upRunDistances.add(formatDistance(runDistance21));
        upRunDistances.add(formatDistance(runDistance23));
        upRunDistances.add(formatDistance(runDistance25));
        upRunDistances.add(formatDistance(runDistance27));
        upRunDistances.add(formatDistance(runDistance29));
        upRunDistances.add(formatDistance(runDistance31));
        upRunDistances.add(formatDistance(runDistance33));
        return upRunDistances;
    }

    public List<String> getUpStartTiems() {

        // Builds 17 formatted start times. Unset trips give "" rather than being skipped, so the
        // list length never shows how many trips have data; callers must check each entry.
        upStartTiems = Util.initStrList();

        // startTime1 lands at index 0, startTime17 at index 8 and startTime33 at index 16. Each
        // index lines up with the same trip in getUpEndTimes, getUpDriverNames and
        // getUpRunDistances, and with getUpPlanTimes for indexes 0 to 8.
        upStartTiems.add(formatTime(startTime1));
        upStartTiems.add(formatTime(startTime3));
        upStartTiems.add(formatTime(startTime5));
        upStartTiems.add(formatTime(startTime7));
        upStartTiems.add(formatTime(startTime9));
        upStartTiems.add(formatTime(startTime11));
        upStartTiems.add(formatTime(startTime13));
        upStartTiems.add(formatTime(startTime15));
        upStartTiems.add(formatTime(startTime17));
        upStartTiems.add(formatTime(startTime19));
        upStartTiems.add(formatTime(startTime21));
        upStartTiems.add(formatTime(startTime23));
        upStartTiems.add(formatTime(startTime25));
        upStartTiems.add(formatTime(startTime27));
        upStartTiems.add(formatTime(startTime29));
        upStartTiems.add(formatTime(startTime31));
        upStartTiems.add(formatTime(startTime33));

        return upStartTiems;
    }

    public List<String> getUpEndTimes() {

        // A trip that has a start time but a null or "" end time shows a value at this index in
        // getUpStartTiems and "" here.
        upEndTimes = Util.initStrList();

        // The mapping is the same as for start times: index 0 is trip 1 and index 16 is trip 33,
        // with every value shortened by formatTime.
        upEndTimes.add(formatTime(endTime1));
        upEndTimes.add(formatTime(endTime3));
        upEndTimes.add(formatTime(endTime5));
        upEndTimes.add(formatTime(endTime7));
        upEndTimes.add(formatTime(endTime9));
        upEndTimes.add(formatTime(endTime11));
        upEndTimes.add(formatTime(endTime13));
        upEndTimes.add(formatTime(endTime15));
        upEndTimes.add(formatTime(endTime17));
        upEndTimes.add(formatTime(endTime19));
        upEndTimes.add(formatTime(endTime21));
        upEndTimes.add(formatTime(endTime23));
        upEndTimes.add(formatTime(endTime25));
        upEndTimes.add(formatTime(endTime27));
        upEndTimes.add(formatTime(endTime29));
        upEndTimes.add(formatTime(endTime31));
        upEndTimes.add(formatTime(endTime33));

        return upEndTimes;
    }

    /**
     * Index i of every down list holds trip 2i+2: index 0 is trip 2, index 7 is trip 16 and index
     * 16 is trip 34, again for 17 entries.
     */
    public List<String> getDownDriverNames() {

        downDriverNames = Util.initStrList();

        // formatString turns a null or "" name into "", so this list, like the up version,
        // contains no null entries.
        downDriverNames.add(formatString(driverName2));
        downDriverNames.add(formatString(driverName4));
        downDriverNames.add(formatString(driverName6));
        downDriverNames.add(formatString(driverName8));
        downDriverNames.add(formatString(driverName10));
        downDriverNames.add(formatString(driverName12));
        downDriverNames.add(formatString(driverName14));
        downDriverNames.add(formatString(driverName16));
        downDriverNames.add(formatString(driverName18));
        downDriverNames.add(formatString(driverName20));
        downDriverNames.add(formatString(driverName22));
        downDriverNames.add(formatString(driverName24));
        downDriverNames.add(formatString(driverName26));
        downDriverNames.add(formatString(driverName28));
        downDriverNames.add(formatString(driverName30));
        downDriverNames.add(formatString(driverName32));
        downDriverNames.add(formatString(driverName34));

        return downDriverNames;
    }

    /**
     * As in the up version, entries are "" or formatTime output, and the list length is kept at 17.
     */
    public List<String> getDownPlanTimes() {

        // Only the even trips 2 to 16 are read, into indexes 0 to 7. Because the real entries stop
        // one index earlier than in the up list, nine padding slots follow instead of eight.
        downPlanTimes = Util.initStrList();

        downPlanTimes.add(formatTime(planTime2));
        downPlanTimes.add(formatTime(planTime4));
        downPlanTimes.add(formatTime(planTime6));
        downPlanTimes.add(formatTime(planTime8));
        downPlanTimes.add(formatTime(planTime10));
        downPlanTimes.add(formatTime(planTime12));
        downPlanTimes.add(formatTime(planTime14));
        downPlanTimes.add(formatTime(planTime16));
        // Index 8 here matches trip 18 in the other down lists, but it holds "" whatever
        // planTime18 contains, as do indexes 9 to 16.
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));
        downPlanTimes.add(formatTime(""));

        return downPlanTimes;
    }

    public List<String> getDownRunDistances() {

        // Uses the same conversion as the up list, so one non-numeric stored distance throws
        // NumberFormatException and leaves this field holding a partly filled list.
        downRunDistances = Util.initStrList();

        // A stored runDistance2 of "500" becomes 0.5, which the "#.00" pattern prints as ".50"
        // with no leading zero, at index 0.
        downRunDistances.add(formatDistance(runDistance2));
        downRunDistances.add(formatDistance(runDistance4));
        downRunDistances.add(formatDistance(runDistance6));
        downRunDistances.add(formatDistance(runDistance8));
        downRunDistances.add(formatDistance(runDistance10));
        downRunDistances.add(formatDistance(runDistance12));
        downRunDistances.add(formatDistance(runDistance14));
        downRunDistances.add(formatDistance(runDistance16));
        downRunDistances.add(formatDistance(runDistance18));
        downRunDistances.add(formatDistance(runDistance20));
        downRunDistances.add(formatDistance(runDistance22));
        downRunDistances.add(formatDistance(runDistance24));
        downRunDistances.add(formatDistance(runDistance26));
        downRunDistances.add(formatDistance(runDistance28));
        downRunDistances.add(formatDistance(runDistance30));
        downRunDistances.add(formatDistance(runDistance32));
        downRunDistances.add(formatDistance(runDistance34));
        return downRunDistances;
    }

    public List<String> getDownStartTiems() {

        // Mirrors getUpStartTiems for the even trips. Index 13 holds trip 28, which comes back
        // shortened here even though getStartTime28 returns the raw value.
        downStartTiems = Util.initStrList();

        downStartTiems.add(formatTime(startTime2));
        downStartTiems.add(formatTime(startTime4));
        downStartTiems.add(formatTime(startTime6));
        downStartTiems.add(formatTime(startTime8));
        downStartTiems.add(formatTime(startTime10));
        downStartTiems.add(formatTime(startTime12));
        downStartTiems.add(formatTime(startTime14));
        downStartTiems.add(formatTime(startTime16));
        downStartTiems.add(formatTime(startTime18));
        downStartTiems.add(formatTime(startTime20));
        downStartTiems.add(formatTime(startTime22));
        downStartTiems.add(formatTime(startTime24));
        downStartTiems.add(formatTime(startTime26));
        downStartTiems.add(formatTime(startTime28));
        downStartTiems.add(formatTime(startTime30));
        downStartTiems.add(formatTime(startTime32));
        downStartTiems.add(formatTime(startTime34));

        return downStartTiems;
    }

    public List<String> getDownEndTimes() {

        // Index 16 holds trip 34, the last numbered trip. Its end time is shortened here even
        // though getEndTime34 returns it raw.
        downEndTimes = Util.initStrList();

        downEndTimes.add(formatTime(endTime2));
        downEndTimes.add(formatTime(endTime4));
        downEndTimes.add(formatTime(endTime6));
        downEndTimes.add(formatTime(endTime8));
        downEndTimes.add(formatTime(endTime10));
        downEndTimes.add(formatTime(endTime12));
        downEndTimes.add(formatTime(endTime14));
        downEndTimes.add(formatTime(endTime16));
        downEndTimes.add(formatTime(endTime18));
        downEndTimes.add(formatTime(endTime20));
        downEndTimes.add(formatTime(endTime22));
        downEndTimes.add(formatTime(endTime24));
        downEndTimes.add(formatTime(endTime26));
        downEndTimes.add(formatTime(endTime28));
        downEndTimes.add(formatTime(endTime30));
        downEndTimes.add(formatTime(endTime32));
        downEndTimes.add(formatTime(endTime34));

        return downEndTimes;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike and returns "" without parsing. Any other string
     * must parse as a double: "1234" and "1.5e3" work, but "12 km" throws NumberFormatException to
     * the list builder.
     */
    private String formatDistance(String value) {

        // Double.parseDouble trims surrounding whitespace, so " 1234 " parses. A whitespace-only
        // string passes the TextUtils check, since it is not empty, and then throws.
        return !TextUtils.isEmpty(value)
                ? getDoubleby2Point(Double.parseDouble(value)) : "";
    }

    // Divides by 1000 and formats with two decimal places.
    public String getDoubleby2Point(double value) {

        // The pattern "#.00" has an optional integer part and exactly two decimals, so 0.5 prints
        // as ".50", 15 as "15.00" and 1.234 as "1.23". The decimal separator follows the default
        // locale, so some locales print a comma. A new formatter is created per call, so calls
        // share no formatter state.
        DecimalFormat df = new DecimalFormat("#.00");

        // Multiplying by 0.001 can leave a tiny binary error, which the two-decimal output hides
        // for ordinary values; 1234 * 0.001 prints as "1.23". DecimalFormat rounds half-even by
        // default. Public callers passing their own double get the same division and formatting.
        return df.format(value * 0.001);
    }

    /**
     * Orders by busNo with String.compareTo, which compares UTF-16 code units rather than numeric
     * values, so "10" sorts before "9". Equal bus numbers return 0 and leave their relative order
     * to the sorting algorithm.
     */
    @Override
    public int compare(WayBillEntity lhs, WayBillEntity rhs) {

        // This reads the raw fields, not getBusNo, so a null busNo on either side throws
        // NullPointerException instead of being treated as "".
        return lhs.busNo.compareTo(rhs.busNo);
    }
}

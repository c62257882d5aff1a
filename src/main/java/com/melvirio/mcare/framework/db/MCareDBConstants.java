/*
 * Holds the layouts of the local health and alarm tables as enums and maps action names to the
 * enum of the table each action touches. Each enum constant pairs an SQL column name with a
 * camelCase parameter name and a Java value type. MCareDBOpenHelper builds its CREATE TABLE
 * statements from the column names, MCareDBUtil.convertParam formats SQL values by the types, and
 * MCareDBWrapper looks alarm keys up by column name. Each enum's TB_NAME constant carries the
 * table name in the column slot and has no type.
 */
package com.melvirio.mcare.framework.db;

import java.util.HashMap;
import java.util.Map;

import app.util.StringUtil;

/**
 * Health Database 상수 정의
 */
public class MCareDBConstants {

    public static final String QUERY_ORDER_DESC         = "DESC";
    public static final String QUERY_ORDER_ASC          = "ASC";
    /** 검색 시작 날짜 */
    public static final String HEALTH_SEARCH_START_DATE = "startDt";
    /** 검색 끝 날짜 */
    public static final String HEALTH_SEARCH_END_DATE   = "endDt";
    /** 검색 정렬 **/
    public static final String SORT_ORDER = "sortOrder";

    /**
     * Filled once in the static block below. An action that is not listed gives null from get. The
     * map is still a mutable HashMap, so entries can be added at runtime.
     */
    public static final Map<String, Class<?>> ACTION_ENUM_MAP = new HashMap<>();

    static {
        /** Health 테이블 */
        ACTION_ENUM_MAP.put("insertHealth", HEALTH.class);
        ACTION_ENUM_MAP.put("updateHealth", HEALTH.class);
        ACTION_ENUM_MAP.put("deleteHealth", HEALTH.class);
        ACTION_ENUM_MAP.put("selectHealth", HEALTH.class);
        ACTION_ENUM_MAP.put("selectHealthNote", HEALTH.class);
        ACTION_ENUM_MAP.put("selectHealthTopRow", HEALTH.class);

        /** Alarm 테이블 */
        ACTION_ENUM_MAP.put("insertAlarm", ALARM.class);
        ACTION_ENUM_MAP.put("deleteAlarm", ALARM.class);
        ACTION_ENUM_MAP.put("selectAlarm", ALARM.class);

    }

    /**
     * Health Table Constants
     */
    public enum HEALTH {
        /**
         * TB_NAME is part of values() like the columns, so a lookup by "tb_health" or "tbHealth"
         * returns it, and getType gives null for it.
         */
        TB_NAME("tb_health", "tbHealth", null),
        SEQ("health_seq", "healthSeq", Integer.class),
        REG_DT("reg_dt", "regDt", String.class),
        FAST_SUGAR_VALUE("fasting_sugar_value", "fastingSugarValue", Float.class),
        POST_SUGAR_VALUE("post_sugar_value", "postSugarValue", Float.class),
        PRESS_MIN_VALUE("press_min_value", "pressMinValue", Integer.class),
        PRESS_MAX_VALUE("press_max_value", "pressMaxValue", Integer.class),
        HEIGHT_VALUE("height_value", "heightValue", Float.class),
        WEIGHT_VALUE("weight_value", "weightValue", Float.class),
        BMI_VALUE("bmi_value", "bmiValue", Float.class);

        private final String columnName;
        private final String paramName;
        private final Class<?> type;

        HEALTH(String columnName, String phpParamName, Class<?> type) {
            this.columnName = columnName;
            this.paramName = phpParamName;
            this.type = type;

        }

        /**
         * Static lookup that overloads the instance getter of the same name. A blank argument
         * returns null without scanning. Otherwise it returns the first constant whose column
         * equals v exactly: "bmi_value" gives BMI_VALUE, and an unknown name gives null.
         */
        public static HEALTH getColumnName(final String v) {
            if (StringUtil.isBlank(v)) {
                return null;
            }

            for (HEALTH e : values()) {
                if (e.getColumnName().equals(v)) {
                    return e;
                }
            }

            return null;
        }

        /**
         * Same scan over the parameter names, e.g. "fastingSugarValue" gives FAST_SUGAR_VALUE.
         */
        public static HEALTH getParamName(final String v) {
            if (StringUtil.isBlank(v)) {
                return null;
            }

            for (HEALTH e : values()) {
                if (e.getParamName().equals(v)) {
                    return e;
                }
            }

            return null;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getParamName() {
            return paramName;
        }

        public Class<?> getType() {
            return type;
        }

        /**
         * Yields the constant name, such as BMI_VALUE, not the column or parameter name.
         */
        @Override
        public String toString() {
            return name();
        }

    }

    /**
     * Alarm Table Constants
     */
    public enum ALARM {
        TB_NAME("tb_alarm", "tbAlarm", null),
        SEQ("alarm_seq", "alarmSeq", Integer.class),
        /**
         * Alarm parameter names do not follow the column stems: start_dt pairs with startDate and
         * alarm_nm with alarmTitle.
         */
        START_DT("start_dt", "startDate", String.class),
        END_DT("end_dt", "endDate", String.class),
        ALARM_TIME("alarm_tm", "alarmTime", String.class),
        ALARM_TITLE("alarm_nm", "alarmTitle", String.class),
        ALARM_ENABLE("alarm_enable", "alarmEnable", Integer.class);

        private final String columnName;
        private final String paramName;
        private final Class<?> type;

        ALARM(String columnName, String paramName, Class<?> type) {
            this.columnName = columnName;
            this.paramName = paramName;
            this.type = type;

        }

        /**
         * MCareDBWrapper.insertAlarm resolves each incoming key here. Alarm rows must therefore
         * use column names such as alarm_tm, and a key like alarmTime is skipped there.
         */
        public static ALARM getColumnName(final String v) {
            if (StringUtil.isBlank(v)) {
                return null;
            }

            for(ALARM e : values()) {
                if (e.getColumnName().equals(v)) {
                    return e;
                }
            }

            return null;
        }

        public static ALARM getParamName(final String v) {
            if (StringUtil.isBlank(v)) {
                return null;
            }

            for(ALARM e : values()) {
                if (e.getParamName().equals(v)) {
                    return e;
                }
            }

            return null;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getParamName() {
            return paramName;
        }

        public Class<?> getType() {

            return type;
        }

        @Override
        public String toString() {

            return name();
        }
    }
}

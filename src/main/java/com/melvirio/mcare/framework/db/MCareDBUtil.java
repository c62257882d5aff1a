/*
 * Turns SQLCipher query cursors into JSON, formats string parameters as SQL value text, and
 * derives a hex SHA-256 key from a salt and a password. convert and jsonConvert read each cell by
 * its stored SQLite type and name the JSON key through a table enum. convertParam takes its target
 * type from an enum constant's getType. MCareDBWrapper uses convert for alarm selects and
 * convertParam for alarm insert values.
 */
package com.melvirio.mcare.framework.db;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil;
import app.util.StringUtil;

/**
 * MCare Local Database 관련 Util
 */
public class MCareDBUtil {

    /**
     * DB JSON 파라미터 파싱
     * @param clss        TableEnum
     * @param cursor      Cursor
     * @return JSONArray
     * @throws JSONException
     */
    public JSONArray convert(final Class<?> clss, final Cursor cursor) throws JSONException, Exception {

        Integer typeInt;
        Float typeFloat;
        String typeStr;
        byte[] typeBlob;
        int columnSize = 0;
        String propName;

        // A null cursor fails with an Exception carrying mf_error_data rather than giving an empty
        // array.
        if (cursor == null) {
            throw new Exception("mf_error_data");
        }

        final JSONArray result = new JSONArray();
        // Each row becomes one JSONObject, appended in cursor order, so a query with no rows gives
        // an empty array. The caller closes the cursor, as selectAlarm does.
        while (cursor.moveToNext()) {
            final JSONObject param = new JSONObject();
            columnSize = cursor.getColumnCount();

            for (int i = 0; i < columnSize; i++) {
                // The key is resolved by StringUtil.enumParamNameForColumn against the enum passed
                // as clss, e.g. MCareDBConstants.ALARM from selectAlarm.
                propName = StringUtil.enumParamNameForColumn(clss, cursor.getColumnName(i));

                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        param.put(propName, null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        typeInt = cursor.getInt(i);
                        if (typeInt != null) {
                            param.put(propName, typeInt);
                        }
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        // getFloat returns a float, so a REAL value, which SQLite stores as a
                        // double, loses precision here.
                        typeFloat = cursor.getFloat(i);
                        if (typeFloat != null) {
                            param.put(propName, typeFloat);
                        }
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        typeStr = cursor.getString(i);
                        if (typeStr != null) {
                            param.put(propName, typeStr);
                        }
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        typeBlob = cursor.getBlob(i);
                        param.put(propName, typeBlob);
                        break;
                    default:
                        break;
                }
            }

            result.put(param);
        }

        return result;
    }

    /**
     * Fills one caller-supplied object using HEALTH names for every column. With several rows,
     * each put overwrites the same keys, so the object ends with the last row's values. The cursor
     * is left open.
     */
    public void jsonConvert(Cursor cursor, JSONObject jsonObject) throws Exception {
        byte[] typeBlob;
        String typeStr;
        String propName;
        Integer typeInt;
        Float typeFloat;
        while (cursor.moveToNext()) {
            int columnSize = cursor.getColumnCount();

            for (int i = 0; i < columnSize; i++) {
                propName = StringUtil.enumParamNameForColumn(MCareDBConstants.HEALTH.class, cursor.getColumnName(i));

                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        jsonObject.put(propName, null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        typeInt = cursor.getInt(i);
                        jsonObject.put(propName, typeInt);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        typeFloat = cursor.getFloat(i);
                        jsonObject.put(propName, typeFloat);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        typeStr = cursor.getString(i);
                        if (typeStr != null) {
                            jsonObject.put(propName, typeStr);
                        }
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        typeBlob = cursor.getBlob(i);
                        jsonObject.put(propName, typeBlob);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Param 변환 Integer, Float, String
     * @param data 원본 데이터
     * @param type 변환 타입 Integer, Float, String
     * @return data
     */
    public Object convertParam(final String data, final Class<?> type) {
        // Integer and Float data are parsed, and a non-numeric string throws
        // NumberFormatException. For example, ("120", Integer.class) gives 120. Any other type,
        // including null, takes the quoting path, where ("O'Neil", String.class) gives 'O''Neil'.
        LogUtil.debug(getClass(), "data :" + data);
        if (type == Integer.class) {
            return Integer.parseInt(data);
        }
        else if (type == Float.class) {
            return Float.parseFloat(data);
        }

        // SQL 문자열 리터럴 안의 작은따옴표 이스케이프
        return "'" + String.valueOf(data).replace("'", "''") + "'";
    }

    /**
     * Get SHA-256 key
     */
    public String getCipherKey(String salt, String password) {
        final MessageDigest digest;
        String result = "";
        try {

            digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            // The salt bytes and then the password bytes feed one digest.
            digest.update(salt.getBytes());
            byte[] chars = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters.
            // Byte 0x0A yields "a", which is padded to "0a", and byte -1 masked with 0xFF yields
            // "ff".
            for (byte aChar : chars) {
                String hexChar = Integer.toHexString(aChar & 0xFF);
                if (hexChar.length() == 1) {
                    hex.append('0');
                }
                hex.append(hexChar);
            }

            result = hex.toString();
            return result;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.errorWithThrowable(getClass(), "getCipherKey error: " + e.getMessage(), e);
        }

        return result;
    }
}

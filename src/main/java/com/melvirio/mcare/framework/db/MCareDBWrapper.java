package com.melvirio.mcare.framework.db;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfig;

import detector.variant.FallbackRectangleDetector;
import detector.variant.InvalidOwnerException;

import app.util.LogUtil;
import app.util.StringUtil;

/**
 * MCare Local Database Wrapper
 * @see MCareHealthDBQury
 */
public class MCareDBWrapper {
    /**
     * pageSize4096Hook and pageSize1024Hook differ only in cipher_page_size (4096 vs 1024). A file has to be opened
     * with the settings it was written with, which is why initDB and retryReadingDB choose between
     * them.
     */
    private final SQLiteDatabaseHook pageSize4096Hook = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {}

        @Override
        public void postKey(SQLiteDatabase database) {
            database.rawExecSQL("PRAGMA cipher_compatibility=3;");
            database.rawExecSQL("PRAGMA kdf_iter=64000;");
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter=1000;");
            database.rawExecSQL("PRAGMA cipher_page_size=4096;");
        }
    };

    private final SQLiteDatabaseHook pageSize1024Hook = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {}
        @Override
        public void postKey(SQLiteDatabase database) {
            database.rawExecSQL("PRAGMA cipher_compatibility=3;");
            database.rawExecSQL("PRAGMA kdf_iter=64000;");
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter=1000;");
            database.rawExecSQL("PRAGMA cipher_page_size=1024;");
        }
    };

    /** SQLiteDatabase Hook */
    private boolean isHook = true;
    /** MCareDBWrapper 초기화 여부 비교값 (DB 파일명에 쓰이는 아이디) */
    private static String pId;
    /** DB Context */
    private final Context context;
    /** SQLiteDatabase */
    private SQLiteDatabase db = null;
    /** DB Instance **/
    @SuppressLint("StaticFieldLeak")
    private static MCareDBWrapper wrapper = null;
    /** Cipher Key **/
    private static String cipherKey;

    /** Database Utility **/
    private MCareDBUtil mCareDBUtil = new MCareDBUtil();

    /** wrapper clear **/
    public static void clear() {
        try {

            // A null pid never equals the stored pId, so getInstance closes the current wrapper
            // first. With untyped nulls, Java picks the Activity overload as the more specific
            // one. Any failure while building the replacement ends in the catches below.
            final MCareDBWrapper wrapper = MCareDBWrapper.getInstance(null, null, null);
            if (wrapper != null) {
                wrapper.close();
            }

        }
        catch ( InvalidOwnerException e ) {
            LogUtil.debug(MCareDBWrapper.class, "\ucd5c\ucd08\uc758 \ucd08\uae30\ud654");
        }
        catch (Exception e) {
            final String msg = e.getMessage();
            LogUtil.debugWithThrowable(MCareDBWrapper.class, "UNKNOWN EXCEPTION: " + msg, e);
        }
    }

    /**
     * <p>DB 초기화 여부</p>
     *
     * @return 초기화 여부
     */
    public static boolean isInit() {
        // close clears cipherKey but not pId, so this returns false after close even though an id
        // is still stored.
        return pId != null && cipherKey != null;
    }

    /**
     * <p>MCareDBWrapper Constructor</p>
     *
     * @param context Context
     * @param pid 아이디
     * @param key cipherKey
     * @throws UnsatisfiedLinkError UnsatisfiedLinkError
     * @throws InvalidOwnerException InvalidOwnerException
     * @throws FallbackRectangleDetector FallbackRectangleDetector
     */
    private MCareDBWrapper(final Context context, final String pid, final String key) throws UnsatisfiedLinkError, InvalidOwnerException, FallbackRectangleDetector {

        this.context = context;
        initDB(pid, key);

    }

    /**
     * <p>MCareDBWrapper Constructor</p>
     *
     * @param context Context
     * @param pid 아이디
     * @param key cipherKey
     * @throws InvalidOwnerException InvalidOwnerException
     * @throws FallbackRectangleDetector FallbackRectangleDetector
     */
    private MCareDBWrapper(final Activity context, final String pid, final String key) throws InvalidOwnerException, FallbackRectangleDetector {

        this.context = context;
        initDB(pid, key);

    }


    /**
     * <p>DB Instance 생성</p>
     *
     * @param context    Context
     * @param pid  아이디
     * @param key  DB 암호화 Key Value.
     * @return wrapper
     * @throws UnsatisfiedLinkError UnsatisfiedLinkError
     * @throws InvalidOwnerException InvalidOwnerException
     * @throws FallbackRectangleDetector FallbackRectangleDetector
     */
    public static MCareDBWrapper getInstance(final Context context, final String pid, final String key) throws UnsatisfiedLinkError, InvalidOwnerException, FallbackRectangleDetector {

        // A matching pid returns the open cached wrapper as it is. context and key are ignored, so a
        // new key for the same pid has no effect until the id changes.
        if (wrapper != null && pId != null && pId.equals(pid)) {
            return wrapper;
        }
        else {
            // Only one database is kept open: switching ids closes the old file before
            // mcare_<pid>.db is opened.
            if (wrapper != null) {
                wrapper.close();
                wrapper = null;
            }
        }

        try {
            wrapper = new MCareDBWrapper(context, pid, key);
            return wrapper;
        }
        catch (Error e) {
            throw e;
        }
    }

    /**
     * <p>DB Instance 생성</p>
     *
     * @param activity    Context
     * @param pid  아이디
     * @param key  DB 암호화 Key Value.
     * @return wrapper
     * @throws UnsatisfiedLinkError UnsatisfiedLinkError
     * @throws InvalidOwnerException InvalidOwnerException
     * @throws FallbackRectangleDetector FallbackRectangleDetector
     */
    public static MCareDBWrapper getInstance(final Activity activity, final String pid, final String key) throws UnsatisfiedLinkError, InvalidOwnerException, FallbackRectangleDetector {
        // Same rules as getInstance(Context, ...), for callers holding an Activity.
        if (wrapper != null && pId != null && pId.equals(pid)) {
            return wrapper;
        }

        else if (wrapper != null) {
            wrapper.close();
            wrapper = null;
        }

        try {
            wrapper = new MCareDBWrapper(activity, pid, key);
            return wrapper;
        }
        catch (Error e) {
            throw e;
        }
    }

    /**
     * DB Close
     */
    private void close() {
        // Only the static cipherKey is reset here; getInstance is what clears the static wrapper
        // reference.
        if (this.db != null) {
            this.db.close();
        }

        cipherKey = null;
        this.db = null;
    }


    //****************************************************************************************************
    //* Database Health
    //****************************************************************************************************

    /**
     *
     * @param map 입력받은 파라메터
     * @return 삭제 여부
     * @throws Exception Exception
     */
    public Boolean deleteAllHealth(Map<String, String> map) throws Exception {
        // Each call wraps the current db in a new MCareHealthDBQury. After close, db is null.
        return new MCareHealthDBQury().deleteAllHealth(map, db);
    }

    /**
     *
     * @param map 입력받은 파라메터
     * @return 삭제 여부
     * @throws Exception Exception
     */
    public boolean deleteHealth(Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().deleteHealth(map, db);
    }

    /**
     *
     * @param map 입력받은 파라메터
     * @return 데이터 비교 결과
     * @throws Exception Exception
     */
    public JSONObject healthDbCheck(Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().healthDbCheck(map, db);
    }

    /**
     * Health Data Insert
     *
     * @param map 입력받은 파라메터
     * @return 삽입 여부
     * @throws Exception Exception
     */
    public boolean insertHealth(final Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().insertHealth(map, db);
    }

    /**
     *
     * Health Data 조회
     * @param map 입력받은 파라메터
     * @return 조회 데이터 (JSONArray)
     * @throws Exception Exception
     */
    public JSONArray selectHealth(final Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().selectHealth(map, db);
    }

    public JSONArray selectHealthNote(final Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().selectHealthNote(map, db);
    }

    public JSONArray selectHealthTopRow(final Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().selectHealthTopRow(map, db);
    }

    /**
     * Health Data Update
     *
     * @param map 업데이트 할 파라메터
     * @return 업데이트 여부
     * @throws Exception Exception
     */
    public boolean updateHealth(final Map<String, String> map) throws Exception {
        return new MCareHealthDBQury().updateHealth(map, db);

    }

    //****************************************************************************************************
    //* Database Alarm
    //****************************************************************************************************

    /**
     * Delete Alarm
     * @return 삭제 여부
     */
    private boolean deleteAlarm() {

        final String tableName = MCareDBConstants.ALARM.TB_NAME.getColumnName();

        StringBuilder statement = new StringBuilder();

        statement.append("DELETE FROM ");
        statement.append(tableName);
        statement.append(" ");

        // Uses the static wrapper's db; this is the same object as this instance's db while this
        // instance is the current wrapper.
        wrapper.db.execSQL(statement.toString());

        return true;
    }

    /** Delete Alarm, for the reflective lookup by name with the message's values (ignored). */
    public Boolean deleteAlarm(final Map<String, String> map) {
        return deleteAlarm();
    }

    /** Insert Alarm
     *
     * @param map 입력받은 파라메터
     * @return 삽입 여부
     * @throws SQLException SQLException
     * @throws Exception Exception
     */
    public boolean insertAlarm(final Map<String, Map<String, String>> map) throws SQLException, Exception {
        // Null or empty input is rejected before the transaction starts, so the stored alarms stay
        // as they are.
        if (map == null || map.isEmpty()) {
            throw new Exception("insertAlarm_error_no_data");
        }

        Iterator<String> iterator;
        MCareDBConstants.ALARM alarm;
        String key;
        int valueCount = 0;

        final Map<String, String> dataMap = new HashMap<>() ;
        final StringBuilder variable  = new StringBuilder();
        final StringBuilder value     = new StringBuilder();

        // The delete and the inserts share one transaction, so the given list replaces the whole
        // table in one step.
        wrapper.db.beginTransaction();
        try {
            StringBuilder statement;

            deleteAlarm();

            // The outer map must be keyed "0", "1", ... up to size-1. Each value maps column names to
            // values.
            for (int i = 0; i < map.size(); i++) {
                valueCount = 0;
                dataMap.clear();
                variable.setLength(0);
                value.setLength(0);

                dataMap.putAll(map.get(String.valueOf(i)));
                iterator = dataMap.keySet().iterator();


                variable.append("INSERT INTO ").append(MCareDBConstants.ALARM.TB_NAME.getColumnName()).append("(");

                statement = new StringBuilder();

                while (iterator.hasNext()) {
                    key = iterator.next();
                    LogUtil.debug(getClass(), "key = " + key);

                    // Keys must be ALARM column names; unknown keys and blank values are dropped. At
                    // least one column must remain for the INSERT to be valid.
                    alarm = MCareDBConstants.ALARM.getColumnName(key);

                    if (alarm == null) {
                        LogUtil.debug(getClass(), "\ubb34\uc2dc\ub418\ub294 \uceec\ub7fc : " + key);
                        continue;
                    }

                    if (StringUtil.isBlank(dataMap.get(key))) {
                        LogUtil.debug(getClass(), "\ubb34\uc2dc\ub418\ub294 \uceec\ub7fc : " + key);
                        continue;
                    }

                    if (valueCount > 0) {
                        variable.append(", ");
                        value.append(", ");
                    }

                    valueCount++;

                    variable.append(key);
                    // Example: {"alarm_nm":"Pill","alarm_enable":"1","x":"y"} gives INSERT INTO
                    // tb_alarm(alarm_nm, alarm_enable) VALUES ('Pill', 1). Column order follows
                    // HashMap iteration.
                    value.append(mCareDBUtil.convertParam(dataMap.get(key), alarm.getType()));
                }

                variable.append(") VALUES (").append(value).append(")");

                statement.append(variable);
                wrapper.db.execSQL(statement.toString());
            }

            wrapper.db.setTransactionSuccessful();
        } finally {
            wrapper.db.endTransaction();
        }

        return true;
    }

    public JSONArray selectAlarm() throws Exception {
        final StringBuilder sql = new StringBuilder();

        sql.append("SELECT * FROM ");
        sql.append(MCareDBConstants.ALARM.TB_NAME.getColumnName());
        sql.append(" ORDER BY ");
        sql.append(MCareDBConstants.ALARM.SEQ.getColumnName());
        sql.append(" ASC ");

        LogUtil.debug(getClass(), "sql : " + sql.toString());

        // Rows come back ordered by alarm_seq, with JSON keys mapped through the ALARM enum.
        final Cursor cursor = wrapper.db.rawQuery(sql.toString(), null);
        final JSONArray result = mCareDBUtil.convert(MCareDBConstants.ALARM.class, cursor);

        cursor.close();
        LogUtil.debug(getClass(), "result : " + result);
        return result;
    }

    /** Select Alarm, for the reflective lookup by name with the message's values (ignored). */
    public JSONArray selectAlarm(final Map<String, String> map) throws Exception {
        return selectAlarm();
    }

    //****************************************************************************************************
    //* Private Methods
    //****************************************************************************************************

    /**
     * 데이터베이스 초기화
     *
     * @param pid 아이디
     * @param key Decrypt Key Value
     * @throws InvalidOwnerException InvalidOwnerException
     * @throws FallbackRectangleDetector FallbackRectangleDetector
     */
    private void initDB(final String pid, final String key) throws InvalidOwnerException, FallbackRectangleDetector {

        // There is one file per id; e.g. pid "abc" opens mcare_abc.db.
        final String dbName = "mcare_" + pid + ".db";
        final MCareDBOpenHelper helper;

        // 패키지명에 포함된 문자열로 Hook 설정을 구분
        if (this.context.getPackageName().contains("severance")) {
            // On the first try (isHook true), packages containing "severance" open with no hook
            // and all others open with pageSize1024Hook. After a failed open, settingDB sets isHook false and
            // the second try uses pageSize1024Hook, or pageSize4096Hook for other packages.
            helper = this.isHook ? new MCareDBOpenHelper(this.context.getApplicationContext(), dbName, null, AppConfig.getDbVersion())
                    : new MCareDBOpenHelper(this.context.getApplicationContext(), dbName, null, AppConfig.getDbVersion(), this.pageSize1024Hook);
        } else {
            helper = this.isHook ? new MCareDBOpenHelper(this.context.getApplicationContext(), dbName, null, AppConfig.getDbVersion(), this.pageSize1024Hook)
                    : new MCareDBOpenHelper(this.context.getApplicationContext(), dbName, null, AppConfig.getDbVersion(), this.pageSize4096Hook);
        }
        // Stored before opening, because settingDB reads cipherKey and its retry passes pId back
        // into this method.
        MCareDBWrapper.pId = pid;
        MCareDBWrapper.cipherKey = key;

        try {
            settingDB(helper);
        }
        catch (InvalidOwnerException e) {
            // Rethrown unchanged, so the caller of getInstance receives it.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * pageSize4096Hook 설정으로 DB 다시 열기
     *
     * @param pid 아이디
     * @param key Decrypt Key Value
     * @return 성공 여부
     */
    private Boolean retryReadingDB (final String pid, final String key)
    {
        Boolean status = false;
        // Only packages containing "severance" or "cancercenter" try pageSize4096Hook here. Any other
        // package gets false without an attempt.
        if(this.context.getPackageName().contains("severance") || this.context.getPackageName().contains("cancercenter")) {
            try {
                final String dbName = "mcare_" + pid + ".db";
                final MCareDBOpenHelper helper = new MCareDBOpenHelper(this.context.getApplicationContext(), dbName, null, AppConfig.getDbVersion(), this.pageSize4096Hook);

                db = helper.getWritableDatabase(key);
                status = true;
            } catch (SQLException e1) {
                status = false;
            }
        }
        return status;
    }

    /**
     * 데이터베이스 Writable DB Get
     *
     * @param helper SQLiteOpenHelper
     * @throws InvalidOwnerException InvalidOwnerException
     * @throws FallbackRectangleDetector FallbackRectangleDetector
     */
    private void settingDB(final MCareDBOpenHelper helper) throws InvalidOwnerException, FallbackRectangleDetector {
        try {
            // The first failure flips isHook and reopens once with the other hook. A failure on
            // that second try is raised as InvalidOwnerException, so the recursion stops after
            // one retry.
            db = helper.getWritableDatabase(cipherKey);
        }
        catch (SQLException e) {
            e.printStackTrace();
            final String msg = e.getMessage();
            LogUtil.errorWithThrowable(MCareDBWrapper.class, "DB\uc811\uadfc\uad8c\ud55c \uc5c6\ub294 \uac83\uc73c\ub85c \ud310\ub2e8: " + msg, e);
            if (this.isHook) {
                this.isHook = false;
                initDB(pId, cipherKey);
            }
            else {
                throw new InvalidOwnerException("mf_error_unauth_user :" + e.getMessage());
            }
        }
    }
}

/*
 * Creates and upgrades the SQLCipher database file that holds the health and alarm tables,
 * building each CREATE TABLE statement from the column names in MCareDBConstants. Both
 * constructors load the SQLCipher native libraries. The constructor that takes a
 * SQLiteDatabaseHook passes it on, so the cipher settings MCareDBWrapper chooses are applied when
 * the key is set. onCreate makes both tables on a new file, and onUpgrade only adds the alarm
 * table.
 */
package com.melvirio.mcare.framework.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * MCare Local DB 생성
 * @see MCareDBConstants
 */
public class MCareDBOpenHelper extends SQLiteOpenHelper {

    MCareDBOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
        SQLiteDatabase.loadLibs(context);
    }

    MCareDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
        super(context, name, factory, version, hook);
        SQLiteDatabase.loadLibs(context);
    }
    /**
     * Health Table 생성 SQL
     * @return createTableSQL
     */
    private String createHealthTableSQL() {
        // Column types follow the enum value types: Float becomes REAL, Integer becomes INTEGER
        // and String becomes TEXT. IF NOT EXISTS lets the statement run on a file that already has
        // the table.
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(MCareDBConstants.HEALTH.TB_NAME.getColumnName());
        sb.append(" (");
        sb.append(MCareDBConstants.HEALTH.SEQ.getColumnName());
        // AUTOINCREMENT stops SQLite from reusing the health_seq values of deleted rows.
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append(MCareDBConstants.HEALTH.REG_DT.getColumnName());
        sb.append(" TEXT, ");
        sb.append(MCareDBConstants.HEALTH.FAST_SUGAR_VALUE.getColumnName());
        sb.append(" REAL, ");
        sb.append(MCareDBConstants.HEALTH.POST_SUGAR_VALUE.getColumnName());
        sb.append(" REAL, ");
        sb.append(MCareDBConstants.HEALTH.PRESS_MIN_VALUE.getColumnName());
        sb.append(" INTEGER, ");
        sb.append(MCareDBConstants.HEALTH.PRESS_MAX_VALUE.getColumnName());
        sb.append(" INTEGER, ");
        sb.append(MCareDBConstants.HEALTH.HEIGHT_VALUE.getColumnName());
        sb.append(" REAL, ");
        sb.append(MCareDBConstants.HEALTH.WEIGHT_VALUE.getColumnName());
        sb.append(" REAL, ");
        sb.append(MCareDBConstants.HEALTH.BMI_VALUE.getColumnName());
        sb.append(" REAL);");

        return sb.toString();
    }

    /**
     * Alarm Table 생성 SQL
     * @return createTableSQL
     */
    private String createAlarmTableSQL() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(MCareDBConstants.ALARM.TB_NAME.getColumnName());
        sb.append(" (");
        sb.append(MCareDBConstants.ALARM.SEQ.getColumnName());
        // Without AUTOINCREMENT, alarm_seq is a plain rowid alias, so numbers of deleted rows can
        // be handed out again.
        sb.append(" INTEGER PRIMARY KEY, ");
        sb.append(MCareDBConstants.ALARM.START_DT.getColumnName());
        sb.append(" TEXT, ");
        sb.append(MCareDBConstants.ALARM.END_DT.getColumnName());
        sb.append(" TEXT, ");
        sb.append(MCareDBConstants.ALARM.ALARM_TIME.getColumnName());
        sb.append(" TEXT, ");
        sb.append(MCareDBConstants.ALARM.ALARM_TITLE.getColumnName());
        sb.append(" TEXT, ");
        sb.append(MCareDBConstants.ALARM.ALARM_ENABLE.getColumnName());
        sb.append(" INTEGER );");
        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(createHealthTableSQL());
        database.execSQL(createAlarmTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only a move from version 2 or lower to exactly 3 does anything. For example, 1 to 3 adds
        // tb_alarm, while 3 to 4 changes nothing. IF NOT EXISTS makes the step harmless when the
        // table is already present.
        if ( oldVersion <= 2 && newVersion == 3 ) {
            database.execSQL(createAlarmTableSQL());
        }

    }

}

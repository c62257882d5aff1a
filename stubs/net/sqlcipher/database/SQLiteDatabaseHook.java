/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: code run just before and just
 * after the key is applied to a database being opened.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}

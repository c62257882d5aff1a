/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: opens the named database with
 * android.database.sqlite, unencrypted, and creates or upgrades it to the given version. A database
 * keeps the key it was first opened with (its SHA-256, in "<file>-key" beside it); opening it with
 * another key throws SQLException, as SQLCipher does for a key that doesn't decrypt the file.
 */
package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.SQLException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private final SQLiteDatabaseHook hook;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.hook = hook;
    }

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    public SQLiteDatabase getWritableDatabase(String password) {
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        File keyFile = new File(file.getPath() + "-key");
        String key = digest(password == null ? "" : password);
        try {
            // An existing database with no "-key" file opens with any password, which then becomes
            // its key; SQLCipher instead rejects a password that doesn't decrypt an existing file.
            if (file.exists() && keyFile.exists()) {
                if (!key.equals(new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8))) {
                    throw new SQLException("file is not a database");
                }
            } else {
                Files.write(keyFile.toPath(), key.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new SQLException(e.toString());
        }

        SQLiteDatabase database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        // Both hook calls run back to back with no key applied between them, unlike SQLCipher,
        // which keys the database after preKey and before postKey.
        if (hook != null) {
            hook.preKey(database);
            hook.postKey(database);
        }
        int current = database.db.getVersion();
        if (current != version) {
            database.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(database);
                } else {
                    onUpgrade(database, current, version);
                }
                database.db.setVersion(version);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return database;
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

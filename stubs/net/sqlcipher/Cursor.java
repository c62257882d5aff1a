/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (the SQLCipher native library can't load on the JVM):
 * the cursor type SQLCipher's queries return, here android.database.Cursor itself.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

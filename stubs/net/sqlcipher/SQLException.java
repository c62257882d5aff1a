/*
 * Stand-in for SQLCipher's net.sqlcipher.SQLException: what a failed open, such as a wrong key,
 * throws.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {
    public SQLException(String message) {
        super(message);
    }
}

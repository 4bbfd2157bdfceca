/*
 * Stand-in for SQLCipher's Cursor. The real SQLCipher library needs an Android native library that
 * cannot load on the host JVM, so the database stand-in (net.sqlcipher.database) hands on to the
 * framework's SQLite, and its cursors are the framework's cursors under this type. Nothing is
 * encrypted.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

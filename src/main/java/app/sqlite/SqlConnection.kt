/*
 * Closeable connection where per-connection SQL is unsupported by default: the check returns false
 * and execution throws UnsupportedOperationException.
 */
package app.sqlite

import android.annotation.SuppressLint
import java.io.Closeable

interface SqlConnection : Closeable {
    public fun execPerConnectionSQL(sql: String, @SuppressLint("ArrayReturn") bindArgs: Array<Any?>?) {
        throw UnsupportedOperationException()
    }

    public fun isExecPerConnectionSQLSupported(): Boolean = false

}

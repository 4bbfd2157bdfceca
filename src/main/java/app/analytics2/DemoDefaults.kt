package app.analytics2

import net.sqlcipher.database.SQLiteDatabase

/** The demo products and their settings that the demo tables start with. */
internal object DemoDefaults {
    fun insert(db: SQLiteDatabase) {
    }
}

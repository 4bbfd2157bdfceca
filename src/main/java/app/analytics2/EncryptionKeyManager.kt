package app.analytics2

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.crypto.Encryption
import app.logging.AppLogger
import net.sqlcipher.database.SQLiteDatabase

/**
 * We are using a database encrypted using SQLCipher.
 * The password for encrypting the database is stored in a file, which in turn is encrypted by
 * [Encryption].
 */
class EncryptionKeyManager private constructor() {

    /**
     * Initialize to prepare a key file if one does not exist. Stores a random Base64 encoded
     * value in a file, encrypted by [Encryption].
     */
    private fun initKeyFile(context: Context) {
        var encodeOut = ""
        try {
            val passwordFile = FileStorage.getFilesPath(context) + "/" + KEY_FILE_NAME
            // The key file is created only once. An existing file is never rewritten, so the same
            // password is returned on every later launch.
            if (!FileStorage.fileExists(passwordFile)) {
                // Base64.DEFAULT adds line breaks. The trim strips every leading and trailing
                // character at or below a space, so those breaks never reach the encrypted
                // password.
                val plainPassword = Base64.encodeToString(Encryption.generateIv(), Base64.DEFAULT).trim { it <= ' ' }
                encodeOut = Encryption.encrypt(plainPassword).toString().trim { it <= ' ' }
                // The file is written only when encryption produced non-empty text.
                if (!TextUtils.isEmpty(encodeOut)) {
                    FileStorage.writeText(encodeOut, FileStorage.getFilesPath(context), KEY_FILE_NAME)
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, and no key file is left behind.
            AppLogger.instance.error(e.message)
        }
    }

    /**
     * Return the decrypted password from the key file
     */
    fun getPassword(context: Context?): String {
        // This throws when the key file does not exist, because readFile opens it directly.
        val passwordFile = FileStorage.getFilesPath(context) + "/" + KEY_FILE_NAME
        val encryptedPassword = FileStorage.readFile(passwordFile)
        return Encryption.decrypt(encryptedPassword)
    }

    /**
     * Initialize the DbHelper which will be used to create/open SQLCipher database
     */
    fun initialize(mContext: Context, dbName: String?, mPassword: String?, mVersion: Int) {
        val helper = DatabaseHelper
        helper.setDatabaseName(dbName)
        helper.password = mPassword
        helper.setVersion(mVersion)
        SQLiteDatabase.loadLibs(mContext)
        initKeyFile(mContext)
    }

    companion object {
        private const val KEY_FILE_NAME = "Key.txt"

        private var instance: EncryptionKeyManager? = null
        /**
         * Concurrent first callers all receive the same single instance.
         */
        @Synchronized
        fun getInstance(): EncryptionKeyManager? {
            if (instance == null) {
                instance = EncryptionKeyManager()
            }
            return instance
        }
    }
}

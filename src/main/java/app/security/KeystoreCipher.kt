package app.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class KeystoreCipher {
    companion object {
        private val providerName = "AndroidKeyStore"
        private val aliasName = "alias"

        private val keyStore = KeyStore.getInstance(providerName).apply {
            load(null)
        }
        /**
         * The IV of the latest encrypt. encrypt also stores it ahead of the ciphertext, and decrypt
         * reads it from there, so text stored in an earlier process still decrypts.
         */
        lateinit var iv: ByteArray
        private const val IV_SIZE = 12
        private val TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/" +
                KeyProperties.BLOCK_MODE_GCM + "/" +
                KeyProperties.ENCRYPTION_PADDING_NONE


        /**
         * Creates an AES-GCM key under the alias through the AndroidKeyStore provider.
         */
        private fun generateKey(): SecretKey {
            val keyGenerator = KeyGenerator.getInstance("AES", providerName)
            val keyGenParams = KeyGenParameterSpec.Builder(
                aliasName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes("GCM")
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()

            keyGenerator.init(keyGenParams)
            return keyGenerator.generateKey()
        }

        private fun getOrCreateKey(): SecretKey {
            // Reuses the stored key so earlier ciphertext stays decryptable. A new key is made
            // only when none exists.
            val entry = keyStore.getEntry(aliasName, null) as? KeyStore.SecretKeyEntry
            return entry?.secretKey ?: generateKey()
        }

        fun decrypt(text: String): String {
            val encryptedBytes = Base64.getDecoder().decode(text)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // Uses a 128-bit authentication tag and the IV stored in the first IV_SIZE bytes.
            // doFinal throws if the key, IV or tag does not match.
            val spec = GCMParameterSpec(128, encryptedBytes, 0, IV_SIZE)
            cipher.init(
                Cipher.DECRYPT_MODE,
                getOrCreateKey(),
                spec
            )
            val decryptedData = cipher.doFinal(encryptedBytes, IV_SIZE, encryptedBytes.size - IV_SIZE)
            return decryptedData.decodeToString()
        }

        fun encrypt(textToEncrypt: String): String {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
            // Initialising without parameters makes the cipher pick a fresh IV, which decrypt
            // needs later.
            iv = cipher.iv
            // Output is the IV followed by the ciphertext with the tag appended, Base64-encoded.
            val encodedBytes = cipher.doFinal(textToEncrypt.toByteArray())
            return Base64.getEncoder().encodeToString(iv + encodedBytes)
        }

    }
}

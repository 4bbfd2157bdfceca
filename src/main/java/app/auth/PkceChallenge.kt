/*
 * Generates a PKCE code verifier and its S256 challenge, and keeps them in one shared instance.
 * generate() fills all three fields together, and each later call replaces them. A caller must
 * therefore read codeVerifier before anything calls generate() again, or the verifier will no
 * longer match the challenge already sent. Until the first generate(), all three fields are null.
 */
package app.auth

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

internal class PkceChallenge private constructor() {
    var codeVerifier: String? = null
    var codeChallengeMethod: String? = null
    var codeChallenge: String? = null

    fun generate() {
        try {
            codeVerifier = generateVerifier()
            codeChallengeMethod = "S256"
            codeChallenge = sha256Challenge(codeVerifier!!, codeChallengeMethod!!)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Your JRE does not support the required SHA-256 algorithm.", e)
        }

    }

    private fun generateVerifier() : String {
        return base64UrlEncode(randomBytes())
    }

    private fun sha256Challenge(codeVerifier: String, codeChallengeMethod: String) : String {
        val md = MessageDigest.getInstance("SHA-256")
        val bytes = codeVerifier.toByteArray(Charsets.UTF_8)
        return base64UrlEncode(md.digest(bytes))
    }

    private fun base64UrlEncode(input: ByteArray) : String {
        // URL_SAFE uses - and _ instead of + and /, NO_PADDING drops the trailing =, and NO_WRAP
        // drops line breaks, so 32 input bytes become 43 characters.
        return String(Base64.encode(input, android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP or android.util.Base64.URL_SAFE))
    }

    private fun randomBytes() : ByteArray {
        val random = SecureRandom()
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return bytes
    }

    companion object {
        val instance = PkceChallenge()
    }
}

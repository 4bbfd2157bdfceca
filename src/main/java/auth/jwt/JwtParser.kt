/*
 * Decodes the middle segment of a dot-separated token from URL-safe Base64 and maps its JSON onto
 * a user profile with Gson, without checking any signature.
 */
package auth.jwt

import android.util.Base64

import app.logging.AppLogger

import com.google.gson.Gson

import profile.UserProfileModel

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class JwtParser {
    companion object parser {
        @Throws(UnsupportedEncodingException::class)
        private fun decodeBase64(strEncoded:String) : String {
            val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE)
            return String(decodedBytes, Charset.forName("UTF-8"))
        }

        @Throws(Exception::class)
        fun extractBody(JWTEncoded: String): String? {
            try {
                // Limit 0 splits on every literal dot, and only segments zero and one are read.
                val parts = Regex("\\.").split(JWTEncoded, 0).toTypedArray()
                // Only decoded lengths are logged, never the token contents.
                AppLogger.verbose("Header: ${decodeBase64(parts[0]).length} chars")
                AppLogger.verbose("Body: ${decodeBase64(parts[1]).length} chars")
                return decodeBase64(parts[1])
            } catch (e: UnsupportedEncodingException) {
                return null
            }
        }

        /**
         * The argument is the encoded token, not JSON; extractBody decodes it before Gson parses
         * it.
         */
        fun parseProfile(tokenJson:String): UserProfileModel {
            val body = extractBody(tokenJson)
            return Gson().fromJson(body, UserProfileModel::class.java)
        }
    }
}

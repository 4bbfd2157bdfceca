/*
 * Pairs a license name with a URL; both may be null.
 */
package app.model3

import java.io.Serializable

class License(val licensesName: String?, val url: String?) : Serializable

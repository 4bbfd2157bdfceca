/*
 * Holds one mutable, app-wide list of five integer codes.
 */
package app.product

object SupportedCodes
{
    val codes: ArrayList<Int> = arrayListOf(63, 73, 74, 75, 76)
}

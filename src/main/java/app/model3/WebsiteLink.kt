/*
 * Pairs an id and title with a website URL, all immutable.
 */
package app.model3

class WebsiteLink(val id: Int, val title: String, val websiteUrl: String)

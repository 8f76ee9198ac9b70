/*
 * Three link kinds, URL, PHONE and EMAIL, carrying no data.
 */
package app.bottomsheet

enum class LinkType {
    URL,
    PHONE,
    EMAIL;
}

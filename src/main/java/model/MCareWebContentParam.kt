/*
 * Immutable bundle of a term id, a title and a web address.
 */
package model

data class MCareWebContentParam(
    val termId: Int,
    val title: String,
    val url: String
){
}

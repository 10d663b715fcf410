/*
 * Turns a per-item content-type function into a per-index lookup over the items list.
 */
package com.example.ui.screens

internal class CigaretteItemContentType(private val contentType : (Any?) -> Any?, private val items : List<Any?>) : (Int) -> Any? {
 override fun invoke(index: Int): Any? = contentType(items[index])
}

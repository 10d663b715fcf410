/*
 * A single shared instance whose invoke ignores its argument entirely.
 */
package com.example.ui.screens

// Default content type for list items: every item gets none.
internal object CigaretteItemNoContentType : (Any?) -> Nothing? {
 override fun invoke(item: Any?): Nothing? = null
}

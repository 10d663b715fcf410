/*
 * Renders the cigarette entry at an index as a row, whose delete action calls the view model with
 * that entry.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.TranslationStrings
import com.example.data.db.CigaretteEntry
import com.example.ui.MainViewModel

internal class CigaretteItemContent(private val items : List<Any?>, private val strings : TranslationStrings, private val viewModel : MainViewModel) {
 /**
  * Unlike the alcohol row, no category label is passed, and any element that is not a
  * CigaretteEntry throws on the cast.
  */
 val content : @Composable LazyItemScope.(Int) -> Unit = { index ->
             val item = items[index] as CigaretteEntry
            SmokingEntryRow(item, strings, onDelete = { viewModel.deleteCigarette(item) })
 }
}

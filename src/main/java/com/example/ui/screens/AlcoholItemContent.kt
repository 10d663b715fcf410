/*
 * Renders the entry at an index as a row, with a category label from strings and a delete action
 * routed to the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.TranslationStrings
import com.example.data.db.AlcoholEntry
import com.example.ui.MainViewModel

internal class AlcoholItemContent(private val items : List<Any?>, private val strings : TranslationStrings, private val viewModel : MainViewModel) {
 /**
  * Every element of items must be an AlcoholEntry, because any other type makes this cast throw.
  */
 val content : @Composable LazyItemScope.(Int) -> Unit = { index ->
             val item = items[index] as AlcoholEntry
            AlcoholEntryRow(item, getCategoryLabel(strings, item.categoryKey), strings, onDelete = { viewModel.deleteAlcohol(item) })
 }
}

package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Status colours that the top bar and the tabs pick by theme: red for danger and expiry, amber for
// warnings, gold for Pro.
val cryptoGold = Color(0xFFF0B90B)

val dangerRedLight = Color(0xFFB3261E)
val dangerRedDark = Color(0xFFFFB4AB)
val dangerRedContainerLight = Color(0xFFFFDAD6)
val dangerRedContainerDark = Color(0xFF93000A)

val warningAmberLight = Color(0xFF8A5100)
val warningAmberDark = Color(0xFFFFB95C)
val warningAmberContainerLight = Color(0xFFFFDDB8)
val warningAmberContainerDark = Color(0xFF693C00)

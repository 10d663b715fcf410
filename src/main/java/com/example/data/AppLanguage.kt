/*
 * Lists the languages the app offers, each with a short code and a name shown to the user.
 */
package com.example.data

enum class AppLanguage(val code: String, val displayName: String) {
    ENGLISH("en", "English"),
    RUSSIAN("ru", "Русский"),
    KOREAN("ko", "한국어"),
    TURKISH("tr", "Türkçe"),
    SPANISH("es", "Español"),
    GERMAN("de", "Deutsch");

    companion object {
        /**
         * Matching ignores case, so "RU" gives RUSSIAN; any unknown code gives ENGLISH.
         */
        fun fromCode(code: String): AppLanguage {
            return entries.find { it.code.equals(code, ignoreCase = true) } ?: ENGLISH
        }
    }
}

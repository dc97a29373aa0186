package com.elberex.core.screens.share_screen.utils

/**
 * Writes Cyrillic letters in Latin ones, for file names sent to the server.
 */
object Transliterate {

    private const val CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
    private val LATIN = ("a b v g d e e zh z i y k l m n o p r s t u f kh ts ch sh shch  y  e yu ya").split(" ")

    fun transliterate(text: String): String = buildString {
        text.forEach { c ->
            val i = CYRILLIC.indexOf(c.lowercaseChar())
            when {
                i < 0 -> append(c)
                c.isUpperCase() -> append(LATIN[i].replaceFirstChar { it.uppercaseChar() })
                else -> append(LATIN[i])
            }
        }
    }
}

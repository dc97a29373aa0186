package com.elberex.core.screens.share_screen.utils

/** Writes Cyrillic letters in (lower case) Latin ones, for file names sent to the server. */
object Transliterate {

    private const val CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
    private val LATIN = "a b v g d e e zh z i y k l m n o p r s t u f kh ts ch sh shch  y  e yu ya".split(" ")

    fun transliterate(text: String) =
        text.map { c -> CYRILLIC.indexOf(c.lowercaseChar()).let { if (it < 0) "$c" else LATIN[it] } }.joinToString("")
}

package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

private val gson = Gson()

/** Builds a JSON object: `json { to(name = "id", value = 1) }`. */
fun json(block: JsonObjectBuilder.() -> Unit): JsonObject = JsonObjectBuilder().apply(block).json

class JsonObjectBuilder {

    val json = JsonObject()

    fun to(name: String, value: Any?) = json.add(name, gson.toJsonTree(value))
}

/*
 * Optional fields of a JSON object from an error body: the value when the field is there and of
 * the asked type, otherwise null.
 */
package app.auth3

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object JsonFields {
    @JvmStatic
    fun optString(key: String, json: JsonObject): String? {
        val value = json.get(key)
        return if (value is JsonPrimitive && value.isString) value.asString else null
    }

    @JvmStatic
    fun optLong(key: String, json: JsonObject): Long? {
        val value = json.get(key)
        return if (value is JsonPrimitive && value.isNumber) value.asLong else null
    }
}

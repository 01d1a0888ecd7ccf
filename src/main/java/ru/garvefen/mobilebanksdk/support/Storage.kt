package ru.garvefen.mobilebanksdk.support

import android.content.Context
import android.content.SharedPreferences
import com.fasterxml.jackson.core.type.TypeReference
import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.model2.JsonMapper
import java.io.IOException

/**
 * Keeps whole objects on the device as JSON, one entry per type, in a private preferences file.
 * The entry's key is the full type name, so `store<T>(value)` and
 * `fetch(object : TypeReference<T>() {})` meet on the same entry.
 */
private const val STORAGE_FILE = "ru.garvefen.mobilebanksdk.storage"

private fun storage(): SharedPreferences =
    BaseBankApplication.getAppContext().getSharedPreferences(STORAGE_FILE, Context.MODE_PRIVATE)

/**
 * The stored value of the type, or null when none was stored or it can no longer be read.
 */
fun <T> fetch(type: TypeReference<T>): T? {
    val json = storage().getString(type.type.typeName, null) ?: return null
    return try {
        JsonMapper().readValue(json, type)
    } catch (e: IOException) {
        null
    }
}

/**
 * Stores the value under its type, replacing what was stored before.
 */
inline fun <reified T> store(value: T) {
    storeAs(object : TypeReference<T>() {}, value)
}

fun <T> storeAs(type: TypeReference<T>, value: T) {
    storage().edit().putString(type.type.typeName, JsonMapper().writeValueAsString(value)).apply()
}

/*
 * Reads and writes ParseObject fields through Kotlin property delegation. getValue looks the value
 * up by property name. It then finds the property's getter by reflection on the object's runtime
 * class and converts the value to that getter's return type. setValue writes straight through.
 */
package com.galvotec.app.utils

import com.parse.ParseObject
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KProperty

/**
 * Reads and writes a ParseObject field whose key is the property's name. Setting null removes the
 * key. Numbers come back from the server without their declared type (3.0 arrives as 3), and
 * arrays and objects as lists and maps, so the value is converted to the type of the property's
 * getter.
 */
class ParseDelegate<T> {

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: ParseObject, property: KProperty<*>): T {
        // An absent key or a stored null reads as null, and no getter is looked up.
        val value = thisRef.get(property.name) ?: return null as T
        // If there is no public getter named get plus the capitalized name, the value comes back
        // as stored.
        val type = getterType(thisRef, property) ?: return value as T
        return when {
            // Both the primitive class and the boxed class are checked. For example, a Double
            // property whose field arrives as Integer 3 reads as 3.0.
            value is Number && (type == Double::class.java || type == java.lang.Double::class.java) -> value.toDouble()
            value is Number && (type == Int::class.java || type == java.lang.Integer::class.java) -> value.toInt()
            value is Number && (type == Long::class.java || type == java.lang.Long::class.java) -> value.toLong()
            type == JSONArray::class.java -> thisRef.getJSONArray(property.name)
            type == JSONObject::class.java -> thisRef.getJSONObject(property.name)
            else -> value
        } as T
    }

    operator fun setValue(thisRef: ParseObject, property: KProperty<*>, value: T) {
        if (value == null) thisRef.remove(property.name) else thisRef.put(property.name, value)
    }

    private fun getterType(thisRef: ParseObject, property: KProperty<*>): Class<*>? = try {
        thisRef.javaClass.getMethod("get" + property.name.capitalize()).returnType
    } catch (e: NoSuchMethodException) {
        null
    }
}

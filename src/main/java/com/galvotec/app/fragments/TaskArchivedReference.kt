/*
 * Hand-built mutable property reference for Task.archived: get and set cast the receiver to Task
 * and read or write archived directly, and owner resolves to Task's KClass.
 */
package com.galvotec.app.fragments

import com.galvotec.app.Task
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object TaskArchivedReference : MutablePropertyReference1() {
    override val name: String get() = "archived"

    override fun get(receiver: Any?): Any? {
        return (receiver as Task).archived
    }

    /**
     * archived is non-null, so a null value throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Task).archived = (value as Boolean)
    }

    /**
     * JVM descriptor of the getter; Z means it returns a boolean.
     */
    override fun getSignature(): String = "getArchived()Z"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Task::class.java)

}

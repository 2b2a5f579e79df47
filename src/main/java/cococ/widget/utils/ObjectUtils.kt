/*
 * Copies instance field values between objects of unrelated classes by reflection, matching fields
 * by name across both class hierarchies.
 */
package cococ.widget.utils

import java.lang.reflect.Modifier

object ObjectUtils {
    /** Copies onto [target] every non-null field of [source] that [target]'s class declares too. */
    @JvmStatic
    fun coverSameField(target: Any?, source: Any?) {
        // Null on either side copies nothing.
        if (target == null || source == null) return
        var type: Class<*>? = source.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers)) continue
                val to = findField(target.javaClass, field.name) ?: continue
                // A field is skipped unless the source type fits the target's, though a primitive
                // on either side is let through; a set that then fails is ignored by runCatching.
                if (!to.type.isAssignableFrom(field.type) && !(to.type.isPrimitive || field.type.isPrimitive)) continue
                field.isAccessible = true
                // A null source value leaves the target's field as it was.
                val value = field.get(source) ?: continue
                to.isAccessible = true
                runCatching { to.set(target, value) }
            }
            type = type.superclass
        }
    }

    private fun findField(type: Class<*>, name: String): java.lang.reflect.Field? {
        var t: Class<*>? = type
        while (t != null && t != Any::class.java) {
            t.declaredFields.firstOrNull { it.name == name && !Modifier.isStatic(it.modifiers) }?.let { return it }
            t = t.superclass
        }
        return null
    }
}

package com.tencent.bugly.proguard

import java.net.URL

/**
 * A pool of up to [capacity] reusable items; an empty pool creates a new item of the class asked for.
 */
class ObjectPool(private val cls: Class<out PoolItem>, private val capacity: Int) {
    private val items = ArrayDeque<PoolItem>()

    @Synchronized
    fun obtain(cls: Class<out PoolItem>): PoolItem? =
        items.removeFirstOrNull() ?: kotlin.runCatching { cls.getDeclaredConstructor().newInstance() }.getOrNull()

    @Synchronized
    fun recycle(item: PoolItem) {
        item.reset()
        if (items.size < capacity && cls.isInstance(item) && items.none { it === item }) {
            items.addLast(item)
        }
    }

    abstract class PoolItem {
        abstract fun reset()
    }
}

class StackFramePoolProvider(cls: Class<StackFrame>, capacity: Int) {
    val pool = ObjectPool(cls, capacity)
}

class ReflectUtil {
    class Wrapper {
        /** Wraps an object whose fields are read by name. */
        class ReflectTarget(private val instance: Any) {
            fun getDeclaringClassName(): String = instance.javaClass.name

            /** The field of that name declared by the named class, or null when either is missing. */
            fun findField(className: String, fieldName: String): FieldHandle? = kotlin.runCatching {
                val field = Class.forName(className, false, instance.javaClass.classLoader).getDeclaredField(fieldName)
                field.isAccessible = true
                FieldHandle(field, instance)
            }.getOrNull()
        }

        class FieldHandle(private val field: java.lang.reflect.Field, private val instance: Any) {
            fun get(): Any? = field.get(instance)
        }
    }
}

/** Device information that the privacy rules let the SDK read. */
class PrivacyInformation private constructor() {
    fun sdkInt(): Int = android.os.Build.VERSION.SDK_INT

    companion object {
        private val instance = PrivacyInformation()

        @JvmStatic
        fun getInstance(): PrivacyInformation = instance
    }
}

/** Base of a request that is sent to a URL. */
open class bb_2(val url: URL)

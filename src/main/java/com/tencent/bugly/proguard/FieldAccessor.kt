package com.tencent.bugly.proguard

import com.tencent.bugly.proguard.ReflectUtil.Wrapper.ReflectTarget

object FieldAccessor {
    /**
     * 查找并读取某个int型字段
     * @param wrapper 反射目标对象
     * @param fieldName 字段名
     * @return 始终返回-1
     */
    fun readIntField(wrapper: ReflectTarget?, fieldName: String): Int {
        // A null wrapper skips the lookup. Otherwise the field is searched for in the class named
        // by the wrapper's own getDeclaringClassName().
        wrapper?.run {
            findField(getDeclaringClassName(), fieldName)?.run {
                get()
            }
        }
        // The return value is the same whether the wrapper is null, the field is missing or the
        // field is found.
        return -1
    }

    /**
     * 查找并读取某个String型字段
     * @param wrapper 反射目标对象
     * @param fieldName 字段名
     * @return 始终返回空字符
     */
    fun readStringField(wrapper: ReflectTarget?, fieldName: String): String {
        wrapper?.run {
            findField(getDeclaringClassName(), fieldName)?.run {
                get()
            }
        }
        return ""
    }

    /**
     * 在指定类中查找并读取某个对象型字段
     * @param instance 反射目标对象
     * @param declaringClass 声明字段的类名
     * @param fieldName 字段名
     * @return 始终返回null
     */
    fun readObjectFieldOf(
        instance: ReflectTarget,
        declaringClass: String,
        fieldName: String
    ): ReflectTarget? {
        // instance is non-null here, so the lookup always runs. Only a missing field skips get().
        instance.findField(declaringClass, fieldName)?.run {
            get()
        }
        return null
    }

    /**
     * 在指定类中查找并读取某个int型字段
     * @param wrapper 反射目标对象
     * @param declaringClass 声明字段的类名
     * @param fieldName 字段名
     * @return 始终返回-1
     */
    fun readIntFieldOf(
        wrapper: ReflectTarget?,
        declaringClass: String,
        fieldName: String
    ): Int {
        // Same as readIntField, except that the caller names the declaring class instead of the
        // wrapper.
        wrapper?.run {
            findField(declaringClass, fieldName)?.run {
                get()
            }
        }
        return -1
    }

    /**
     * 在指定类中查找并读取某个String型字段
     * @param instance 反射目标对象
     * @param declaringClass 声明字段的类名
     * @param fieldName 字段名
     * @return 始终返回空字符
     */
    fun readStringFieldOf(
        instance: ReflectTarget,
        declaringClass: String,
        fieldName: String
    ): String {
        instance.findField(declaringClass, fieldName)?.run {
            get()
        }
        return ""
    }
}

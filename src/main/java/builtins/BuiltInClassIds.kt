/*
 * Builds a fixed set of top-level class ids for the number types, String, Boolean and Enum. It
 * then recognises companion objects of those classes.
 */
package builtins

import java.util.Collections
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt.getClassId

object BuiltInClassIds {
    /**
     * A linked set keeps insertion order and ignores duplicates.
     */
    private val classIds = (PrimitiveType.NUMBER_TYPES.map(StandardNames::getPrimitiveFqName) +
            StandardNames.FqNames.string.toSafe() + StandardNames.FqNames._boolean.toSafe() + StandardNames.FqNames._enum.toSafe()
            ).mapTo(linkedSetOf(), ClassId::topLevel)


    fun getClassIds(): Set<ClassId> = Collections.unmodifiableSet(classIds)

    fun isBuiltIn(classDescriptor: ClassDescriptor): Boolean {
        // A missing class id gives null, which the set never contains, so the result is false.
        return DescriptorUtils.isCompanionObject(classDescriptor) && getClassId(classDescriptor)?.outerClassId in classIds
    }
}

package builtins

import descriptors.ClassDescriptor
import descriptorutil.getClassId
import java.util.Collections
import names.ClassId
import resolve.DescriptorUtils

object BuiltInClassIds {
    /**
     * Insertion order is kept: number primitives first, then String, Boolean and Enum.
     */
    private val classIds = (PrimitiveType.NUMBER_TYPES.map(BuiltIns::getPrimitiveFqName) +
            BuiltIns.FQ_NAMES.stringFqName.toSafe() + BuiltIns.FQ_NAMES.booleanFqName.toSafe() + BuiltIns.FQ_NAMES.enumFqName.toSafe()
            ).mapTo(linkedSetOf(), ClassId::topLevel)


    fun getClassIds(): Set<ClassId> = Collections.unmodifiableSet(classIds)

    fun isBuiltIn(classDescriptor: ClassDescriptor): Boolean {
        // True only for companion objects whose enclosing class id is in the set.
        return DescriptorUtils.isCompanionObject(classDescriptor) && getClassId(classDescriptor)?.outerClassId in classIds
    }
}

package resolve

import descriptors.ClassDescriptor
import descriptors.ClassKind

object DescriptorUtils {
    @JvmStatic
    fun isCompanionObject(descriptor: ClassDescriptor): Boolean =
        descriptor.kind == ClassKind.OBJECT && descriptor.isCompanion
}

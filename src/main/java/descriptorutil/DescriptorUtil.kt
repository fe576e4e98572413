package descriptorutil

import descriptors.ClassDescriptor
import descriptors.PackageFragmentDescriptor
import names.ClassId

/** The class id of [descriptor], or null for a local class (one held by neither a package nor a class). */
fun getClassId(descriptor: ClassDescriptor): ClassId? =
    when (val owner = descriptor.containingDeclaration) {
        is PackageFragmentDescriptor -> ClassId.topLevel(owner.fqName.child(descriptor.name))
        is ClassDescriptor -> getClassId(owner)?.createNestedClassId(descriptor.name)
        else -> null
    }

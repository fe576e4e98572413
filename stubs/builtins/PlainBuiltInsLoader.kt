// Stand-in: a plain BuiltInsLoader. Reading the real built-ins metadata is a whole compiler front-end,
// which no served package offers under these names; this loader hands out an empty package-fragment provider.
package builtins

import deserialization.AdditionalClassPartsProvider
import deserialization.ClassDescriptorFactory
import deserialization.PlatformDependentDeclarationFilter
import descriptors.ModuleDescriptor
import descriptors.PackageFragmentProvider
import storage.StorageManager

class PlainBuiltInsLoader : BuiltInsLoader {
    override fun createProvider(
        storageManager: StorageManager,
        module: ModuleDescriptor,
        classDescriptorFactories: Iterable<ClassDescriptorFactory>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        isFallback: Boolean
    ): PackageFragmentProvider = object : PackageFragmentProvider {}
}

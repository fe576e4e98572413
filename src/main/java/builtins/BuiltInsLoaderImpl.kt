/*
 * Adapts kotlin-reflect's internal built-ins loader to the project's BuiltInsLoader interface and
 * adds no logic of its own.
 */
package builtins

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.ClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.builtins.BuiltInsLoaderImpl as ReflectBuiltInsLoader
import kotlin.reflect.jvm.internal.impl.storage.StorageManager

/** The [BuiltInsLoader] that [java.util.ServiceLoader] finds: it hands on to kotlin-reflect's loader of the built-ins metadata. */
class BuiltInsLoaderImpl : BuiltInsLoader {
    /**
     * Each call builds a new kotlin-reflect loader and passes all six arguments through unchanged
     * and in the same order. The caller therefore decides isFallback and the class-part and
     * declaration filters, and nothing is cached between calls.
     */
    override fun createProvider(
        storageManager: StorageManager,
        module: ModuleDescriptor,
        classDescriptorFactories: Iterable<ClassDescriptorFactory>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        isFallback: Boolean
    ): PackageFragmentProvider = ReflectBuiltInsLoader().createPackageFragmentProvider(
        storageManager, module, classDescriptorFactories, platformDependentDeclarationFilter, additionalClassPartsProvider, isFallback
    )
}

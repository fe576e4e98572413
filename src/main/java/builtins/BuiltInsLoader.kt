/*
 * Finds one built-ins loader implementation through ServiceLoader, caches it, and hands it out to
 * build a built-ins package fragment provider. Only the first implementation found is used. If
 * none is registered, the access throws IllegalStateException with a message naming the usual
 * causes.
 */
package builtins

import java.util.ServiceLoader
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.ClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.storage.StorageManager

/**
 * [BuiltInsLoader] is an interface implemented by a facade for loading package fragment for built-ins.
 * It is loaded via [ServiceLoader]; use [BuiltInsLoader.Companion.getLoader] to obtain the implementation.
 */
interface BuiltInsLoader {
    fun createProvider(
        storageManager: StorageManager,
        module: ModuleDescriptor,
        classDescriptorFactories: Iterable<ClassDescriptorFactory>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        isFallback: Boolean
    ): PackageFragmentProvider

    companion object {
        /**
         * PUBLICATION mode lets several threads run the lookup at once, but every caller sees the
         * first value stored. A thrown error is not cached, so a later access searches again.
         */
        private val loaderLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
            // Lookup goes through the interface's own class loader, so an implementation must be
            // visible to that loader.
            ServiceLoader.load(
                /* service = */ BuiltInsLoader::class.java,
                /* loader = */ BuiltInsLoader::class.java.classLoader
            ).firstOrNull()
                ?: error(
                    "No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager"
                )
        }

        /**
         * Every call after a successful lookup returns the same instance.
         */
        fun getLoader(): BuiltInsLoader = loaderLazy.value
    }
}

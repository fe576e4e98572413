package builtins

import deserialization.AdditionalClassPartsProvider
import deserialization.PlatformDependentDeclarationFilter
import descriptors.ModuleDescriptor
import descriptors.PackageFragmentProvider
import names.FqName
import names.FqNameUnsafe
import storage.StorageManager

/** The primitive types; NUMBER_TYPES are those the companion-object mapping covers, in that order. */
enum class PrimitiveType(val typeName: String) {
    CHAR("Char"), BYTE("Byte"), SHORT("Short"), INT("Int"), FLOAT("Float"), LONG("Long"), DOUBLE("Double");

    companion object {
        @JvmField
        val NUMBER_TYPES: Set<PrimitiveType> = linkedSetOf(CHAR, BYTE, SHORT, INT, FLOAT, LONG, DOUBLE)
    }
}

/** The Kotlin built-in classes, with the package fragments that the [BuiltInsLoader] provides. */
abstract class BuiltIns(private val storageManager: StorageManager) {
    var builtInsPackageFragmentProvider: PackageFragmentProvider? = null
        private set

    protected fun createBuiltInsModule(isFallback: Boolean) {
        val module = object : ModuleDescriptor {}
        builtInsPackageFragmentProvider = BuiltInsLoader.getLoader().createProvider(
            storageManager, module, emptyList(),
            object : PlatformDependentDeclarationFilter {}, object : AdditionalClassPartsProvider {}, isFallback
        )
    }

    object FqNames {
        val stringFqName = FqNameUnsafe("kotlin.String")
        val booleanFqName = FqNameUnsafe("kotlin.Boolean")
        val enumFqName = FqNameUnsafe("kotlin.Enum")
    }

    companion object {
        @JvmField
        val FQ_NAMES = FqNames

        @JvmStatic
        fun getPrimitiveFqName(type: PrimitiveType): FqName = FqName("kotlin." + type.typeName)
    }
}

package descriptors

import names.FqName

/** A declaration with a name, held by the declaration it stands in (null at the top). */
open class DeclarationDescriptor(val name: String, val containingDeclaration: DeclarationDescriptor?)

/** The part of a package that declares classes. */
class PackageFragmentDescriptor(val fqName: FqName) : DeclarationDescriptor(fqName.shortName().asString, null)

enum class ClassKind { CLASS, OBJECT }

/** A class, or an object when [kind] is OBJECT; [isCompanion] marks a companion object. */
class ClassDescriptor(
    name: String,
    containingDeclaration: DeclarationDescriptor,
    val kind: ClassKind = ClassKind.CLASS,
    val isCompanion: Boolean = false
) : DeclarationDescriptor(name, containingDeclaration)

/** The module that package fragments belong to. */
interface ModuleDescriptor

/** Hands out the package fragments of a module. */
interface PackageFragmentProvider

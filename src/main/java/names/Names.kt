package names

/** A dotted, fully qualified name such as `kotlin.Int`; the root name is empty. */
data class FqName(val asString: String) {
    val isRoot: Boolean get() = asString.isEmpty()

    fun parent(): FqName = FqName(asString.substringBeforeLast('.', ""))

    fun shortName(): FqName = FqName(asString.substringAfterLast('.'))

    fun child(name: String): FqName = FqName(if (isRoot) name else "$asString.$name")

    override fun toString(): String = asString
}

/** A name that has not been checked to be a valid [FqName] yet. */
class FqNameUnsafe(private val asString: String) {
    fun toSafe(): FqName = FqName(asString)
}

/** A class named by its package and its name relative to that package (outer classes first). */
data class ClassId(val packageFqName: FqName, val relativeClassName: FqName) {
    /** The id of the class this one is nested in, or null for a top-level class. */
    val outerClassId: ClassId?
        get() = relativeClassName.parent().let { if (it.isRoot) null else ClassId(packageFqName, it) }

    fun createNestedClassId(name: String): ClassId = ClassId(packageFqName, relativeClassName.child(name))

    override fun toString(): String = packageFqName.asString.replace('.', '/') + "/" + relativeClassName.asString

    companion object {
        @JvmStatic
        fun topLevel(fqName: FqName): ClassId = ClassId(fqName.parent(), fqName.shortName())
    }
}

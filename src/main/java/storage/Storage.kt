package storage

/** Where lazily computed values of the built-ins are kept. */
interface StorageManager

/** A storage manager that computes in the calling thread; [debugText] names it in logs. */
class SimpleStorageManager(private val debugText: String) : StorageManager {
    override fun toString(): String = debugText
}

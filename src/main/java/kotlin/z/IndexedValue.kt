package kotlin.z

/**
 * Data class for indexed values.
 * @property index the index of the value in the source collection.
 * @property value the value.
 */
data class IndexedValue<out T>(val index: Int, val value: T)

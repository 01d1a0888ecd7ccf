/*
 * A single serializable empty read-only map. It equals any other empty Map and hashes to 0, which
 * is the entry-hash sum of an empty map. Its entries and keys return kotlin.z.EmptySet, and its
 * values return kotlin.z.EmptyList.
 */
package kotlin.z

import java.io.Serializable

/**
 * An empty read-only map.
 */
private object EmptyMap : Map<Any?, Nothing>, Serializable {
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val entries: Set<Map.Entry<Any?, Nothing>> get() = kotlin.z.EmptySet
    override val keys: Set<Any?> get() = kotlin.z.EmptySet
    override val values: Collection<Nothing> get() = kotlin.z.EmptyList
}

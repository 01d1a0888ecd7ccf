package kotlin.z

import java.io.Serializable

/**
 * An empty read-only set; EmptyMap's keys and entries.
 */
internal object EmptySet : Set<Nothing>, Serializable {
    /**
     * Any empty set counts as equal, so hashCode must be 0 to match, since a set's hash is the sum
     * of its element hashes.
     */
    override fun equals(other: Any?): Boolean = other is Set<*> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "[]"
    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun contains(element: Nothing): Boolean = false
    override fun containsAll(elements: Collection<Nothing>): Boolean = elements.isEmpty()
    override fun iterator(): Iterator<Nothing> = EmptyIterator
}

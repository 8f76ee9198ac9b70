/*
 * Wraps a Long whose bits 32 and up carry a unit type, laid out so that UnitValue's type bits
 * compare directly against these constants. pack is the identity, and toString names the three
 * known types.
 */
package unit

@JvmInline
internal value class UnitType constructor(
    internal val packed: Long
) {
    companion object {
        fun isEqual(v1: Long, v2: Long): Boolean { 
            return (v1 == v2) 
        }
        val unspecified: Long = pack(0L)
        /**
         * sp is type 1 shifted left 32 bits, em is type 2 shifted the same way, and unspecified is
         * 0.
         */
        val sp: Long = pack(0x100000000L )
        val em: Long =  pack(0x200000000L)

        internal fun  pack(
            type: Long
        ): Long {
            return type
        }        
    } 

    private fun toStringImpl(): String {
        return when (packed) {
            unspecified -> "Unspecified"
            sp -> "Sp"
            em -> "Em"
            else -> "Invalid"
        }
    }

    private fun hashCodeImpl(): Int {
        return packed.hashCode() as Int
    }

    private fun equalsImpl(other: Any?): Boolean {
        if (other !is UnitType) return false
        return packed == other.packed
    }

    override fun toString(): String {
        return toStringImpl()
    }

    override fun hashCode(): Int {
        return hashCodeImpl()
    }

    override fun equals(other: Any?): Boolean {
        return equalsImpl(other)
    }

}

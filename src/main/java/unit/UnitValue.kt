/*
 * Packs a unit type and a float into one Long, with the type in bits 32 to 39 and the float's raw
 * bits in the low 32. Companion functions pack and unpack these two halves, and toString renders
 * values such as 2.0.sp.
 */
package unit

@JvmInline
internal value class UnitValue constructor(
    private val packed: Long
) {
    companion object {
        fun isEqual(v1: Long, v2: Long): Boolean { 
            return (v1 == v2) 
        }
        private const val UnitTypeMask = 0xff00000000L
        internal fun getUnitTypeBits(value: Long): Long { 
            return (value and UnitTypeMask) 
        }
        internal fun getUnitTypeValue(value: Long): Long { 
            // Shifts the type bits down to an index into unitTypes; for example, sp's bits give
            // index 1.
            return unitTypes.get((getUnitTypeBits(value) ushr 32).toInt()).packed 
        }
        internal fun getValue(value: Long): Float {
            return Float.fromBits((value and 0xffffffffL).toInt())
        }
        
        private val unitTypes = arrayOf(
            UnitType(UnitType.unspecified),
            UnitType(UnitType.sp),
            UnitType(UnitType.em)
        )        

        /**
         * unspecified has type bits 0 and a NaN value.
         */
        val unspecified = packUnit(0L,  Float.NaN)
        /**
         * Masking the float bits to 32 keeps a negative value's sign extension out of the type
         * bits. For example, sp with 2.0f (bits 0x40000000) packs to 0x140000000.
         */
        fun  packUnit(unitType: Long,  v: Float): Long {
            return pack(
                (unitType or (v.toBits().toLong() and 0xffffffff))
            )
        }
        internal fun pack(
            packedValue: Long
        ): Long {
            return packedValue
        }

        public fun withValue(value: Float, type: Long): Long {
            return packUnit(type, value)
        }            
    } 

    private fun toStringImpl(): String {
        return when (getUnitTypeValue(packed)) {
            UnitType.unspecified -> "Unspecified"
            UnitType.sp -> "${getValue(packed)}.sp"
            UnitType.em -> "${getValue(packed)}.em"
            else -> "Invalid"
        }
    }

    private fun hashCodeImpl(): Int {
        return packed.hashCode() as Int
    }

    private fun equalsImpl(other: Any?): Boolean {
        if (other !is UnitValue) return false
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

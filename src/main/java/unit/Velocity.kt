/*
 * Stores a 2D velocity in one Long, with x's float bits in the high 32 and y's in the low 32,
 * built by velocityOf. The arithmetic lives in companion functions that unpack both components,
 * combine them per axis and repack, so callers can work on raw Longs. The instance overrides
 * delegate to those same functions.
 */
package unit

@JvmInline
internal  value class Velocity(
    private val packed: Long
) {
    public companion object {
        public fun pack(
            packedValue: Long
        ) : Long{
            return packedValue
        }         
        /**
         * Constructs a [Velocity] based on separate [x] and [y] pixels per seconds on each axis.
        */
        public fun packXY(
            l: Long,
            x: Float = getX(l),
            y: Float = getY(l)
        ) : Long {
            // x and y default to l's own components, so passing just one of them replaces that
            // axis and keeps the other.
            return velocityOf(x, y)
        }
        public fun isEqual(v1: Long, v2: Long): Boolean { 
            return (v1 == v2) 
        }         
        public fun getX(l: Long): Float {
            // The shift moves the high word down and toInt drops the rest, leaving x's raw bits.
            return Float.fromBits((l shr 32).toInt())
        }

        public fun getY(l: Long): Float { 
            return Float.fromBits((l and 0xffffffff).toInt())
        }

        public fun toStringImpl(
            l: Long
        ): String {
            return "(${getX(l)}, ${getY(l)}) px/sec"
        }

        public fun plus(
            l: Long,
            other: Long
        ): Long {
            return velocityOf(getX(l) + getX(other), getY(l) + getY(other))
        }

        public fun minus(
            l: Long,
            other: Long
        ): Long {
            return velocityOf(getX(l) - getX(other), getY(l) - getY(other))
        }

        public fun times(
            l: Long,
            operand: Float
        ): Long {
            return velocityOf(getX(l) * operand, getY(l) * operand)
        }

        public fun hashCodeImpl(
            l: Long
        ): Int {
            return l.hashCode() as Int
        }

        public fun equalsImpl(
            l: Long,
            other: Any?
        ): Boolean {
            // A raw Long is not a Velocity, so comparing against one gives false.
            if (other !is Velocity) return false
            return l == other.packed
        }

        /**
         * 0.0f has all-zero bits, so zero packs to 0L.
         */
        public val zero:  Long = velocityOf(0.0f, 0.0f)        
    }
    override fun toString(): String {
        return toStringImpl(packed)
    }

    override fun hashCode(): Int {
        return hashCodeImpl(packed)
    }

    override fun equals(other: Any?): Boolean {
        return equalsImpl(packed, other)
    }

}

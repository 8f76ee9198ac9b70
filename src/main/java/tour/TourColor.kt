package tour

enum class TourColor(val colorHex: String) {
  RED("#d3031c"),
  ORANGE("#e7983e"),
  YELLOW("#f8f246"),
  LIGHT_GREEN("#a7bf53"),
  GREEN("#3f8d40"),
  DARK_GREEN("#2a6336"),
  LIGHT_BLUE("#599ee0"),
  BLUE("#3761a4"),
  PURPLE("#604276"),
  BLACK("#1d1d1b"),
  ;

  /** The colour's name where a caller identifies or stores it: its hex. */
  val identifier: String get() = colorHex
  val value: String get() = colorHex

  companion object {
    /**
     * Matching is exact and case-sensitive; any unknown hex falls back to RED.
     */
    fun fromHex(colorHex: String) =
      values().singleOrNull {
        it.colorHex == colorHex
      } ?: RED
  }
}

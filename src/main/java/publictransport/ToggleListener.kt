/*
 * Callback receiving the current on or off state after each toggle.
 */
package publictransport

interface ToggleListener {
  fun onToggled(isCurrentlyOn: Boolean)
}

/*
 * Identifies a custom rectangle download by timestamp, as "CUSTOM_RECT_<timestamp>".
 */
package offlinemaps

data class CustomRectId(
    val timestamp: Long
) : OfflineMapId() {
    fun toIdentifier(): String {
        return "CUSTOM_RECT_$timestamp"
    }
}

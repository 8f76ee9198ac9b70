package app.detail.items

/**
 * Callbacks from the winter sports status row: opening its external link and retrying a failed
 * request.
 */
interface WispoClickListener {
    fun openUrl(url: String)
    fun retry()
}

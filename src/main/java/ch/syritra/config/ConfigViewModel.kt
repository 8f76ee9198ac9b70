/*
 * Loads a config from the repository once, when the view model is created, and exposes two
 * streams: an info banner and a boolean visibility flag. The loaded banner is combined with the
 * repository's seen-id stream, so the exposed banner is suppressed whenever its id is in the seen
 * set. markBannerSeen only forwards to the repository.
 */
package ch.syritra.config

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.config.data.InfoBanner
import config.ConfigRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ConfigViewModel(private val configRepository: ConfigRepository) : ViewModel() {
    private val infoBanner = MutableStateFlow<InfoBanner?>(null)
    private val seenBannerIds = configRepository.seenBannerIds()

    /**
     * Re-evaluates whenever either input changes and needs a first value from both; e.g. banner id
     * 7 with seen ids {7} gives null, with {3} gives the banner.
     */
    private val unseenInfoBannerFlow =
        combine(infoBanner, seenBannerIds) { banner, seenIds ->
            if (banner != null && banner.id in seenIds) {
                null
            } else {
                banner
            }
        }

    private val bannerVisibility = MutableStateFlow(false)

    init {
        // Runs once per view model instance, inside viewModelScope, so it is cancelled when the
        // view model is cleared.
        loadConfig()
    }

    private fun loadConfig() {
        viewModelScope.launch {
            // A null config ends the coroutine and leaves the banner null and visibility false.
            val config =
                configRepository.loadConfig()
                    ?: return@launch

            // Update info banner
            config.banner?.let { infoBanner.emit(it) }

            // Update visibility flags
            config.bannerVisibility?.let {
                // A null bannerVisibility keeps the current value, false unless set earlier.
                bannerVisibility.value = it
            }
        }
    }

    fun markBannerSeen(id: Long) = configRepository.markBannerSeen(id)

    fun getUnseenInfoBanner(): Flow<InfoBanner?> = unseenInfoBannerFlow

    val bannerVisibilityFlow: StateFlow<Boolean> = bannerVisibility.asStateFlow()
}

/*
 * Reports the device's current network transport through the given ConnectivityManager and
 * forwards network changes to a Kotlin lambda. getConnectionType and isConnected both read the
 * active network's capabilities again on every call. ConnectivityCallback calls getConnectionType
 * whenever a network appears or is lost, so listeners get the state as it is read at that moment.
 * A ConnectivityCallback is attached with registerCallback and stops only when the same instance
 * is passed to unregisterCallback.
 */
package app.layers

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkUtil(private val connectivityManager: ConnectivityManager) {
    enum class ConnectionType {
        NO_CONNECTION, CONNECTED_TO_MOBILE, CONNECTED_TO_WIFI
    }

    /**
     * Wi-Fi is checked before cellular, so a network with both transports gives CONNECTED_TO_WIFI.
     * An ethernet-only network, or a null active network or capabilities, gives NO_CONNECTION.
     */
    fun getConnectionType(): ConnectionType = connectivityManager.activeNetwork?.let { network ->
        connectivityManager.getNetworkCapabilities(network)?.let { networkCapabilities ->
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.CONNECTED_TO_WIFI
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CONNECTED_TO_MOBILE
                else -> ConnectionType.NO_CONNECTION
            }
        } ?: ConnectionType.NO_CONNECTION
    } ?: ConnectionType.NO_CONNECTION

    /**
     * Unlike getConnectionType, ethernet counts here, so an ethernet-only device is connected
     * while its type is NO_CONNECTION.
     */
    fun isConnected(): Boolean = connectivityManager.activeNetwork?.let { network ->
        connectivityManager.getNetworkCapabilities(network)?.let { networkCapabilities ->
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } ?: false
    } ?: false

    fun registerCallback(request: NetworkRequest, listener: ConnectivityManager.NetworkCallback) {
        connectivityManager.registerNetworkCallback(request, listener)
    }

    fun unregisterCallback(listener: ConnectivityManager.NetworkCallback) {
        connectivityManager.unregisterNetworkCallback(listener)
    }

    class ConnectivityCallback(private val networkUtil: NetworkUtil, private val callback: (ConnectionType) -> Unit) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            val connectionType = networkUtil.getConnectionType()
            callback(connectionType)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // The network argument is ignored and the active network is read again, so after one
            // of two networks is lost the callback reports the one that remains.
            val connectionType = networkUtil.getConnectionType()
            callback(connectionType)
        }
    }
}

package net.zalrivik.prankcall.fakecall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Tells the listener whether the device is online each time a connectivity broadcast arrives.
 */
class NetworkChangeReceiver(private val listener: NetworkStateListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
        if (isConnected) {
            listener.onInternetAvailable()
        } else {
            listener.onOffline()
        }
    }

    interface NetworkStateListener {
        fun onInternetAvailable()
        fun onOffline()
    }
}

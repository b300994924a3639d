/*
 * Reacts to connectivity-change broadcasts by comparing the current network type with the last one
 * stored. On a change it asks an attached live pusher that is pushing to reconnect to the stored
 * push URL. Callers attach the pusher, set the URL and may seed the starting state before
 * broadcasts arrive. With no pusher attached, a loss of network shows a toast instead.
 */
package com.galnetra.magic.liveModule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.alivc.live.pusher.AlivcLivePusher
import com.galnetra.magic.liveModule.utils.NO_NETWORK
import com.galnetra.magic.liveModule.utils.getAPNType
import com.galnetra.magic.liveModule.utils.toast

/**
 *@Description 网络状态广播
 */
class ConnectivityChangedReceiver:BroadcastReceiver() {
    /**
     * Last network type seen. It starts as NO_NETWORK, so the first broadcast with any connection
     * counts as a change unless setNetworkState seeded it.
     */
    private var mNetWorkState = NO_NETWORK
    private var mLivePusher:AlivcLivePusher? = null
    private var mPushUrl:String? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        if(ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            // Only a change of type acts, so repeated broadcasts for the same network do nothing.
            if (mNetWorkState != getAPNType(context)) {
                mNetWorkState = getAPNType(context)
                mLivePusher?.run {
                    if (isPushing) {
                        try {
                            // An IllegalStateException from the reconnect is printed and dropped,
                            // so onReceive does not throw.
                            reconnectPushAsync(mPushUrl)
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    }
                }
                // The toast shows only when no pusher is attached.
                if(mNetWorkState == NO_NETWORK && mLivePusher == null)
                    toast(context,R.string.live_module_live_network_disconnection)
            }
        }
    }

    fun attachLivePusher(livePusher: AlivcLivePusher?) {
        mLivePusher = livePusher
    }
    fun detachLivePusher(){
        mLivePusher = null
    }

    /**
     * Seeding the current type here means the next broadcast for that same type triggers no
     * reconnect.
     */
    fun setNetworkState(networkState: Int) {
        mNetWorkState = networkState
    }

    fun setPushUrl(pushUrl: String?) {
        mPushUrl = pushUrl
    }
}

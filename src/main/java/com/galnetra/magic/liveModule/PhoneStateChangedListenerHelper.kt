/*
 * Turns telephony call-state changes into callbacks on one OnAnswerChangedListener. Idle reports a
 * hang-up with true, off-hook reports an answer with false, and ringing calls onCallRinging.
 * register subscribes this object to call-state events through TelephonyManager. Events that
 * arrive while no listener is set are skipped.
 */
package com.galnetra.magic.liveModule

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 *@Description 电话状态监听
 */
class PhoneStateChangedListenerHelper : PhoneStateListener() {

    private var mListener: OnAnswerChangedListener? = null

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> mListener?.onAnswerChanged(true)//挂断
            TelephonyManager.CALL_STATE_RINGING -> mListener?.onCallRinging()//响铃
            TelephonyManager.CALL_STATE_OFFHOOK -> mListener?.onAnswerChanged(false)//接听
        }
        super.onCallStateChanged(state, phoneNumber)
    }


    /**
     * A null context registers nothing and gives no error.
     */
    fun register(context: Context?) {
        if(context != null){
            val phoneManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            phoneManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    fun setOnAnswerChangedListener(listener: OnAnswerChangedListener) {
        mListener = listener
    }

    interface OnAnswerChangedListener {
        fun onAnswerChanged(isHangUp: Boolean)
        fun onCallRinging()
    }
}

/*
 * Wraps LocalBroadcastManager, so broadcasts stay inside the app, for sending a string-carrying
 * intent and for listening to one action. At most one receiver is registered per instance, and it
 * hands each intent to a listener that can be set before or after registration.
 * unregisterBroadcast must be called when the owner goes away.
 */
package com.dalnoren.maowan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播：发送、接收、注销
 */
public class DalnorenBroadcastUtils {
    private LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;
    private OnReceiveBroadcastListener mListener;

    public DalnorenBroadcastUtils(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * 发送广播，extra 不为空时放在 "extra" 里
     */
    public void sendBroadcast(String action, String extra) {
        Intent intent = new Intent(action);
        // With a null extra the intent has no "extra" key at all, so receivers reading it get
        // null.
        if (extra != null) intent.putExtra("extra", extra);
        mManager.sendBroadcast(intent);
    }

    /**
     * 注册接收 action 的广播
     */
    public DalnorenBroadcastUtils receiveBroadcast(String action) {
        // Registering again first drops the old receiver, so calling this twice listens only to
        // the second action.
        unregisterBroadcast();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // mListener is read when the broadcast arrives, not when registering, so a
                // listener set after receiveBroadcast still gets it.
                if (mListener != null) mListener.receiveReturn(intent);
            }
        };
        mManager.registerReceiver(mReceiver, new IntentFilter(action));
        return this;
    }

    public void setOnReceivebroadcastListener(OnReceiveBroadcastListener listener) {
        mListener = listener;
    }

    public void unregisterBroadcast() {
        // Safe to call repeatedly or before any registration, since the receiver is only removed
        // when one is held.
        if (mReceiver != null) {
            mManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public interface OnReceiveBroadcastListener {
        void receiveReturn(Intent intent);
    }
}

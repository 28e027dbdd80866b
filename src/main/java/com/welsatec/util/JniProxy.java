package com.welsatec.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The engine's way into Java: the static methods are called from racing4 and reach the
 * activity through the proxy it created last.
 */
public class JniProxy
{
    private static JniProxy sInstance;
    private Activity mActivity;
    private OnJniListener mListener;
    
    public JniProxy(Activity activity, OnJniListener listener)
    {
        mActivity = activity;
        mListener = listener;
        sInstance = this;
    }
    
    public static void StartIap(int item)
    {
        sInstance.mListener.onStartIap(item);
    }
    
    public void RateGame()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }
}

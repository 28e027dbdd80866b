/*
 * Stand-in for the CK channel and billing SDK (com.ck.sdk), which no registry serves. It is not the
 * real SDK: it reads the channel settings from the <meta-data> of the app's manifest (CK_CHANNELID,
 * CK_CHANNELNAME, CK_CURRCHANNEL, CK_CARRIERS_SUBFIX, CK_MUSIC) and hands out no params object
 * before init or when the manifest has none. It lets the game show its own exit dialog, logs the
 * calls it gets under the tag "CKSDK", and answers every payment unpaid unless a test's own call
 * to setPaid says otherwise.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.SDKListener;

public class CKSDK
{
    private static final String TAG = "CKSDK";
    private static CKSDK sInstance;
    private SDKParams mParams;
    private SDKListener mListener;
    private boolean mPaid = false;
    
    public static CKSDK getInstance()
    {
        if (sInstance == null) {
            sInstance = new CKSDK();
        }
        return sInstance;
    }
    
    public void init(Activity activity)
    {
        Bundle metaData = null;
        try {
            metaData = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        mParams = metaData != null ? new SDKParams(metaData) : null;
        Log.i(TAG, "init channel " + getCurrChannel() + " subfix " + getCarriersSubfix());
    }
    
    public void setSDKListener(SDKListener listener)
    {
        mListener = listener;
    }
    
    public SDKParams getSDKParams()
    {
        return mParams;
    }
    
    private String setting(String key)
    {
        return mParams != null ? mParams.getString(key) : null;
    }
    
    public int getCurrChannel()
    {
        String channel = setting("CK_CURRCHANNEL");
        return channel != null ? Integer.parseInt(channel) : 0;
    }
    
    public String getCarriersSubfix()
    {
        String subfix = setting("CK_CARRIERS_SUBFIX");
        return subfix != null ? subfix : "";
    }
    
    public boolean isMusicEnabled()
    {
        return !"false".equals(setting("CK_MUSIC"));
    }
    
    /** Only a test's own call makes payments succeed. */
    public void setPaid(boolean paid)
    {
        mPaid = paid;
    }
    
    public void pay(Activity activity, int item)
    {
        Log.i(TAG, "pay item " + item + (mPaid ? ": paid" : ": unpaid"));
        mListener.onPayResult(item, mPaid);
    }
    
    public void moreGame()
    {
        Log.i(TAG, "moreGame");
    }
    
    public void exitGame(ExitIAPListener listener)
    {
        listener.showExit();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    public void onStart()
    {
    }
    
    public void onRestart()
    {
    }
    
    public void onNewIntent(Intent intent)
    {
    }
    
    public void onPause()
    {
        Log.i(TAG, "onPause");
    }
    
    public void onResume()
    {
        Log.i(TAG, "onResume");
    }
    
    public void onStop()
    {
    }
    
    public void onDestroy()
    {
    }
}

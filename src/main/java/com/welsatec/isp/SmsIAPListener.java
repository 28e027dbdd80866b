package com.welsatec.isp;

import android.app.Activity;

import com.ck.sdk.CKSDK;
import com.ck.sdk.interfaces.SDKListener;
import com.welsatec.util.g;

/**
 * Buys the items the engine asks for through CKSDK, and hands each pay result back to the engine,
 * which grants the item only when it was paid.
 */
public class SmsIAPListener implements SDKListener
{
    private Activity mActivity;
    
    public SmsIAPListener(Activity activity)
    {
        mActivity = activity;
    }
    
    public void StartIap(Activity activity, int item)
    {
        CKSDK.getInstance().pay(activity, item);
    }
    
    @Override
    public void onPayResult(final int item, final boolean paid)
    {
        // The SDK may answer from its own thread; the engine is always called from the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                g.OnIapResult(item, paid);
            }
        });
    }
}

/* Stand-in for the CK channel and billing SDK, which no registry serves: see CKSDK. */
package com.ck.sdk.interfaces;

/** What the SDK reports back to the game. */
public interface SDKListener
{
    public void onPayResult(int item, boolean paid);
}

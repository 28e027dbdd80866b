/* Stand-in for the CK channel and billing SDK, which no registry serves: see CKSDK. */
package com.ck.sdk.interfaces;

/** How CKSDK.exitGame hands the exit back to the game. */
public interface ExitIAPListener
{
    /** The channel has no exit dialog of its own: the game shows its own. */
    public void showExit();
    
    /** The channel's exit dialog was confirmed. */
    public void onFinish();
    
    /** The channel's exit dialog was cancelled. */
    public void onCancle();
}

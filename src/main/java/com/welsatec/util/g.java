package com.welsatec.util;

/**
 * The calls into the game's native library racing4, loaded by GameActivity.
 */
public class g
{
    public static native void OnInputText(String text, int len);
    
    /** True while the engine takes the key itself; GameActivity asks it for the back key (27). */
    public static native boolean b(int key);
    
    public static native void SetSound(boolean on);
    
    public static native void IsNetwork(boolean online);
    
    public static native void GetChannelID(String channelId);
    
    public static native void GetChannelNum(String channelNum);
    
    public static native void SetCarriersSubfix(String subfix);
    
    public static native void OnSurfaceChanged(int width, int height);
    
    public static native void OnDrawFrame();
    
    public static native void OnTouch(int action, int pointerId, float x, float y);
    
    /** The pay result for an item the engine asked for through JniProxy.StartIap. */
    public static native void OnIapResult(int item, boolean paid);
}

/*
 * Stand-in for the game's native engine (libracing4), which is not part of this project. Listed in
 * robolectric.properties, this Robolectric shadow takes the place of g's natives: it keeps, in
 * order, what the engine was handed, and answers b() false unless a test's own call sets
 * keyTaken.
 */
package com.welsatec.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(g.class)
public class ShadowG
{
    /** What the engine was handed, one line a call. */
    public static final List<String> calls = new ArrayList<String>();
    /** The key the engine takes itself, or -1. */
    public static int keyTaken = -1;
    
    private static void handed(String call)
    {
        Log.i("racing4", call);
        calls.add(call);
    }
    
    @Implementation
    protected static void OnInputText(String text, int len) { handed("OnInputText " + text + " " + len); }
    
    @Implementation
    protected static boolean b(int key) { return key == keyTaken; }
    
    @Implementation
    protected static void SetSound(boolean on) { handed("SetSound " + on); }
    
    @Implementation
    protected static void IsNetwork(boolean online) { handed("IsNetwork " + online); }
    
    @Implementation
    protected static void GetChannelID(String channelId) { handed("GetChannelID " + channelId); }
    
    @Implementation
    protected static void GetChannelNum(String channelNum) { handed("GetChannelNum " + channelNum); }
    
    @Implementation
    protected static void SetCarriersSubfix(String subfix) { handed("SetCarriersSubfix " + subfix); }
    
    @Implementation
    protected static void OnSurfaceChanged(int width, int height) { handed("OnSurfaceChanged " + width + "x" + height); }
    
    @Implementation
    protected static void OnDrawFrame() { handed("OnDrawFrame"); }
    
    @Implementation
    protected static void OnTouch(int action, int pointerId, float x, float y) { handed("OnTouch " + action + " " + pointerId + " " + x + "," + y); }
    
    @Implementation
    protected static void OnIapResult(int item, boolean paid) { handed("OnIapResult " + item + " " + paid); }
    
    @Resetter
    public static void reset()
    {
        calls.clear();
        keyTaken = -1;
    }
}

/* Stand-in for Umeng's analytics SDK, which no registry serves: see AnalyticsConfig. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent
{
    /** Collects one report: a log line under the tag "Umeng", after the channel. */
    public static void report(String what)
    {
        Log.i("Umeng", "[" + AnalyticsConfig.sChannel + "] " + what);
    }
    
    public static void updateOnlineConfig(Context context)
    {
        report("online config: none, offline");
    }
    
    public static void onEvent(Context context, String name)
    {
        report("event " + name);
    }
    
    public static void onEvent(Context context, String name, String value)
    {
        report("event " + name + " = " + value);
    }
    
    public static void onEventBegin(Context context, String name)
    {
        report("event begin " + name);
    }
    
    public static void onEventEnd(Context context, String name)
    {
        report("event end " + name);
    }
    
    public static void onPause(Context context)
    {
        report("session pause " + context.getClass().getSimpleName());
    }
    
    public static void onResume(Context context)
    {
        report("session resume " + context.getClass().getSimpleName());
    }
}

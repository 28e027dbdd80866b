/* Stand-in for Umeng's game analytics, which no registry serves: see com.umeng.analytics.AnalyticsConfig. */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Logs level, session and init calls via MobclickAgent.report; unlike Umeng's real agent, it sends
 * nothing to Umeng.
 */
public class UMGameAgent
{
    /** The stand-in always logs what it collects. */
    public static void setDebugMode(boolean debug)
    {
    }
    
    public static void init(Context context)
    {
        MobclickAgent.report("game init " + context.getPackageName());
    }
    
    public static void startLevel(String level)
    {
        MobclickAgent.report("level start " + level);
    }
    
    public static void failLevel(String level)
    {
        MobclickAgent.report("level fail " + level);
    }
    
    public static void finishLevel(String level)
    {
        MobclickAgent.report("level finish " + level);
    }
    
    public static void onPause(Context context)
    {
        MobclickAgent.report("game pause");
    }
    
    public static void onResume(Context context)
    {
        MobclickAgent.report("game resume");
    }
}

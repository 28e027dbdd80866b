/*
 * Stand-in for Umeng's analytics SDK, which no registry serves. It is not the real SDK: it sends
 * nothing anywhere, and writes what the game reports to the log under the tag "Umeng", each line
 * beginning with the channel it was given.
 */
package com.umeng.analytics;

public class AnalyticsConfig
{
    static String sChannel = "";
    
    public static void setChannel(String channel)
    {
        sChannel = channel;
        MobclickAgent.report("channel set");
    }
}

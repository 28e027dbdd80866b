package com.welsatec.racing4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric is the host. The launcher intent of the manifest starts its activity on
 * a device with storage mounted, as Android would; README.md runs it on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }
    
    @Test
    public void run() throws Exception
    {
        Activity activity = launch().get();
        ShadowLooper.idleMainLooper();
        System.out.println(activity.getLocalClassName() + (activity.isResumed() ? " is running" : " has stopped"));
    }
}

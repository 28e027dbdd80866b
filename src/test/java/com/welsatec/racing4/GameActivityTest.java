/*
 * Drives GameActivity through its onGameRequest codes, keys, lifecycle and analytics hooks. It
 * checks what reached the engine through ShadowG.calls, what the SDKs logged under the tags Umeng
 * and CKSDK, and the toasts, dialogs and intents that Robolectric records. Before each test,
 * launch clears the shadow's record and keyTaken, then starts the activity named by the manifest's
 * launcher intent. launchWith swaps the package meta-data for a single launch. Prompt requests go
 * through request and answer, which idle the main looper so posted dialogs and clicks take effect
 * before the asserts.
 */
package com.welsatec.racing4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ck.sdk.CKSDK;
import com.welsatec.util.GameView;
import com.welsatec.util.JniProxy;
import com.welsatec.util.ShadowG;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    private GameActivity activity;
    
    @Before
    public void launch() throws Exception
    {
        ShadowG.reset();
        activity = (GameActivity) Start.launch().get();
    }
    
    private GameView gameView(GameActivity game)
    {
        // Walks from android.R.id.content to its first child (a ViewGroup) and then to that
        // group's first child, which the cast expects to be the GameView. Any change to how
        // GameActivity nests its views breaks every test that uses this.
        return (GameView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
    
    private List<String> logs(String tag)
    {
        List<String> lines = new ArrayList<String>();
        // Only the messages are kept, in log order, so tests compare them against the exact text
        // built by the analytics and SDK classes, channel prefix included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
    
    private AlertDialog request(int code)
    {
        // The code must be reported as handled. Idling runs whatever the request posted, so the
        // dialog exists before getLatestDialog is read.
        assertTrue(activity.onGameRequest(code));
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
    
    private void answer(AlertDialog dialog, String text, int button)
    {
        ((EditText) dialog.findViewById(R.id.editText_prompt)).setText(text);
        // The text is set before the click so the button handler can read it. Idling afterwards
        // runs the toasts or engine calls the click posted.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
    
    @Test
    public void launchShowsTheGameWithTheChannelOfTheManifest()
    {
        assertTrue(activity.isResumed());
        assertTrue(gameView(activity) != null);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.welsatec.racing4/files").isDirectory());
        // With the project's own manifest settings the analytics channel comes out as official;
        // the channel test below covers the other settings.
        assertTrue(logs("Umeng").contains("[official] channel set"));
    }
    
    @Test
    public void unreadableStorageToastsAndFinishes()
    {
        // Built directly rather than through Start.launch, which would mount the storage again.
        // Setup must toast and finish instead of starting the game.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(game.getString(R.string.zzx_app_read_storage_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
    }
    
    private GameActivity launchWith(String... settings)
    {
        Context context = RuntimeEnvironment.getApplication();
        // Changing this ApplicationInfo's metaData is what the next launch's package-manager
        // lookups see.
        ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        Bundle manifest = info.metaData;
        // Null settings leave the package with no meta-data at all, while an empty argument list
        // gives an empty Bundle.
        info.metaData = settings != null ? new Bundle() : null;
        // Settings are read as key, value pairs. With an odd count the last key has no value, and
        // settings[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; settings != null && i < settings.length; i += 2) {
            info.metaData.putString(settings[i], settings[i + 1]);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Restored right after setup, so the swap lasts for this one launch only.
        info.metaData = manifest;
        // Clearing the record after setup leaves only what request 107 hands over, so the channel
        // number is the single entry each check compares.
        ShadowG.reset();
        game.onGameRequest(107);
        return game;
    }
    
    @Test
    public void channelNumberAndAnalyticsChannelFollowTheChannelSettings()
    {
        // The cast passes a null array rather than an array holding null, so no meta-data is set
        // and the engine gets an empty channel number.
        launchWith((String[]) null);
        assertEquals(Arrays.asList("GetChannelNum "), ShadowG.calls);
        launchWith();
        assertEquals(Arrays.asList("GetChannelNum "), ShadowG.calls);
        // An empty Bundle makes the analytics channel ckchannel.
        assertTrue(logs("Umeng").contains("[ckchannel] channel set"));
        
        // Channel ID 104 alone gives channel number 10000000 and analytics channel 104.
        launchWith("CK_CHANNELID", "104");
        assertEquals(Arrays.asList("GetChannelNum 10000000"), ShadowG.calls);
        assertTrue(logs("Umeng").contains("[104] channel set"));
        
        // Adding CK_CURRCHANNEL 16 turns the number into uc, and CK_CHANNELNAME comes back through
        // getCkChannelName.
        GameActivity game = launchWith("CK_CHANNELID", "104", "CK_CHANNELNAME", "store", "CK_CURRCHANNEL", "16");
        assertEquals(Arrays.asList("GetChannelNum uc"), ShadowG.calls);
        assertEquals("store", game.getCkChannelName());
    }
    
    @Test
    public void giftCodeAndRenameHandTheTextToTheEngine()
    {
        // Request 19 opens the gift-code prompt and 26 the rename prompt. Confirmed text goes to
        // OnInputText with its length, so RACE2014 arrives with 8.
        AlertDialog gift = request(19);
        assertEquals(activity.getString(R.string.zzx_gift), shadowOf(gift).getTitle().toString());
        answer(gift, "RACE2014", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("OnInputText RACE2014 8"), ShadowG.calls);
        
        AlertDialog rename = request(26);
        assertEquals(activity.getString(R.string.zzx_rename), shadowOf(rename).getTitle().toString());
        // A confirmed empty name and a cancelled name both hand nothing over, so the gift code
        // stays the only entry.
        answer(rename, "", DialogInterface.BUTTON_POSITIVE);
        answer(request(26), "Driver", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ShadowG.calls.size());
    }
    
    @Test
    public void luckyDrawTakesElevenDigitsOnly()
    {
        // Request 102 takes exactly 11 digits. 13800138000 gives the success toast and 1380013800
        // (10 digits) the input-error toast, and neither reaches the engine.
        answer(request(102), "13800138000", DialogInterface.BUTTON_POSITIVE);
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
        answer(request(102), "1380013800", DialogInterface.BUTTON_POSITIVE);
        assertEquals("输入异常", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowG.calls.isEmpty());
    }
    
    @Test
    public void netLuckyDrawHandsElevenDigitsToTheEngine()
    {
        // Request 104 answers empty text with the error toast and hands 10 digits nothing. Only 11
        // digits reach OnInputText, with length 11.
        answer(request(104), "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("输入异常", ShadowToast.getTextOfLatestToast());
        answer(request(104), "1380013800", DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowG.calls.isEmpty());
        answer(request(104), "13800138000", DialogInterface.BUTTON_POSITIVE);
        assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("OnInputText 13800138000 11"), ShadowG.calls);
    }
    
    @Test
    public void signInNeedsTheNetwork()
    {
        // While online, request 103 hands the engine IsNetwork true. With the default network
        // inactive it shows the network toast instead and adds no entry.
        activity.onGameRequest(103);
        assertEquals(Arrays.asList("IsNetwork true"), ShadowG.calls);
        shadowOf((ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.onGameRequest(103);
        assertEquals("请检查您的网络连接,领取奖励需联网。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowG.calls.size());
    }
    
    @Test
    public void exitShowsTheGamesOwnDialogAndCancelKeepsPlaying()
    {
        // Request 0 shows the game's own exit dialog, because CKSDK.exitGame here calls showExit.
        // The negative button must leave the activity running.
        AlertDialog exit = request(0);
        assertEquals("退出游戏", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }
    
    @Test
    public void moreGamesAndRateReachTheChannelAndTheStore()
    {
        // Request 1 reaches CKSDK.moreGame, seen through its log line. Request 2 opens the market
        // page of the app's own package.
        activity.onGameRequest(1);
        assertTrue(logs("CKSDK").contains("moreGame"));
        activity.onGameRequest(2);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.welsatec.racing4", rate.getDataString());
    }
    
    @Test
    public void vibrationStopsWithTheActivity()
    {
        // Request 3 vibrates for 200 ms. The vibration must be off once both onPause and onStop
        // have run.
        activity.onGameRequest(3);
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(200, vibrator.getMilliseconds());
        activity.onPause();
        activity.onStop();
        assertFalse(vibrator.isVibrating());
    }
    
    @Test
    public void toastsForIapLimitAndGiftCode()
    {
        // The purchase-limit toast from request 27 only shows after the main looper runs. Request
        // 101's toast shows without idling.
        activity.onGameRequest(27);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.zzx_iap_limit), ShadowToast.getTextOfLatestToast());
        activity.onGameRequest(101);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }
    
    @Test
    public void soundAndChannelFactsReachTheEngine()
    {
        // Requests 100, 106, 107 and 105 hand, in that order, sound on, channel ID 1, an empty
        // channel number and the subfix CMCC_ANDGAME from the project's manifest.
        activity.onGameRequest(100);
        activity.onGameRequest(106);
        activity.onGameRequest(107);
        activity.onGameRequest(105);
        assertEquals(Arrays.asList("SetSound true", "GetChannelID 1", "GetChannelNum ", "SetCarriersSubfix CMCC_ANDGAME"), ShadowG.calls);
        
        // activity still names the first activity. After the relaunch with CUCC, its request 100
        // adds nothing, and the record holds only launchWith's channel number.
        launchWith("CK_CARRIERS_SUBFIX", "CUCC");
        activity.onGameRequest(100);
        assertEquals(Arrays.asList("GetChannelNum "), ShadowG.calls);
    }
    
    @Test
    public void purchaseIsUnpaidUnlessTheTestPays()
    {
        // StartIap reaches the proxy created last, here by the launch. CKSDK answers unpaid until
        // setPaid(true), which covers item 6 only. The finally resets it because the CKSDK
        // singleton is static and can outlive this test.
        JniProxy.StartIap(5);
        ShadowLooper.idleMainLooper();
        CKSDK.getInstance().setPaid(true);
        try {
            JniProxy.StartIap(6);
            ShadowLooper.idleMainLooper();
        } finally {
            CKSDK.getInstance().setPaid(false);
        }
        assertEquals(Arrays.asList("OnIapResult 5 false", "OnIapResult 6 true"), ShadowG.calls);
    }
    
    @Test
    public void analyticsCollectEventsAndLevels()
    {
        // Clearing the log drops the launch-time reports, so the list can match exactly.
        ShadowLog.clear();
        activity.onEventRecord("race");
        activity.onEventRecord("car", "red");
        activity.onEventRecordBegin("lap");
        activity.onEventRecordEnd("lap");
        // Level types 1, 2 and 3 report start, fail and finish. Type 4 reports nothing, since the
        // expected list ends at L3.
        for (int event = 1; event <= 4; event++) {
            activity.onEventRecordLevel("L" + event, event);
        }
        assertEquals(Arrays.asList("[official] event race", "[official] event car = red", "[official] event begin lap",
                "[official] event end lap", "[official] level start L1", "[official] level fail L2", "[official] level finish L3"), logs("Umeng"));
    }
    
    @Test
    public void backKeyGoesToAndroidUnlessTheEngineTakesIt()
    {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // 27 is the code GameActivity asks g.b about for the back key, not KEYCODE_BACK (4). While
        // the engine takes it, onKeyDown returns false and the activity keeps running.
        ShadowG.keyTaken = 27;
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        ShadowG.keyTaken = -1;
        // With the key no longer taken, a full down and up dispatch lets Android's back handling
        // finish the activity.
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void openUrlAndExitGame()
    {
        activity.OpenURL("http://studio.example/games/");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://studio.example/games/", open.getDataString());
        // ExitGame both finishes the activity and kills the process; ShadowProcess records the
        // kill instead of carrying it out.
        activity.ExitGame();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
    
    @Test
    public void gameViewHandsSizeFramesTouchesAndSnapShotToTheEngine()
    {
        GameView view = gameView(activity);
        final List<String> gl = new ArrayList<String>();
        // This GL10 proxy records every call as its name plus its third and fourth arguments,
        // which for glReadPixels are the width and height. Any other GL call during drawing would
        // add an entry, and a call with fewer arguments would throw.
        GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                gl.add(method.getName() + " " + args[2] + "x" + args[3]);
                return null;
            }
        });
        // The size is set before the snapshot, so readFrame reads 4x2. Of the three frames, only
        // the one after SnapShot reads back.
        view.onSurfaceChanged(gl10, 4, 2);
        view.onDrawFrame(gl10);
        activity.SnapShot();
        view.onDrawFrame(gl10);
        view.onDrawFrame(gl10);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("glReadPixels 4x2"), gl);
        
        long now = SystemClock.uptimeMillis();
        // A single-pointer ACTION_DOWN at (3, 1) arrives as action 0, pointer id 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3f, 1f, 0));
        assertEquals(Arrays.asList("OnSurfaceChanged 4x2", "OnDrawFrame", "OnDrawFrame", "OnDrawFrame", "OnTouch 0 0 3.0,1.0"), ShadowG.calls);
        
        // Pause and resume must reach both CKSDK and the analytics session, which is logged with
        // the activity's simple class name.
        activity.onPause();
        activity.onResume();
        assertTrue(logs("CKSDK").contains("onPause") && logs("CKSDK").contains("onResume"));
        assertTrue(logs("Umeng").contains("[official] session resume GameActivity"));
    }
}

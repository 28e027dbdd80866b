/*
 * Hosts a native racing game in one Android activity. onCreate loads the openal and racing4
 * libraries, wraps a GameView in a RelativeLayout, and sets up CKSDK (with an SmsIAPListener) and
 * the analytics agents. The class implements OnJniListener: numeric requests reach onGameRequest,
 * purchases reach onStartIap, and the onEventRecord* methods log analytics; answers go back
 * through static calls on g. Work that touches the UI is posted with runOnUiThread, so those
 * methods can be called from any thread. Lifecycle callbacks are forwarded to CKSDK, the analytics
 * agents and the GameView, and actInstance is the static handle the analytics runnables use.
 */
package com.welsatec.racing4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.welsatec.isp.SmsIAPListener;
import com.welsatec.util.GameView;
import com.welsatec.util.JniProxy;
import com.welsatec.util.OnJniListener;
import com.welsatec.util.g;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameActivity extends Activity implements OnJniListener, DialogInterface.OnClickListener
{
    /**
     * Log tag for the Log.d calls in this class.
     */
    private static String TAG = "GameActivity";
    private RelativeLayout mLayout;
    private GameView mView;
    private ImageView mImageView;
    private Vibrator mVibrator;    
    private ProgressDialog mProgressDialog=null;    
    private String mMoreGameUrl = "http://studio.example/games/";
    /**
     * Set in onCreate and returned by SE_CHANNEL_NUM. It starts as "", becomes "10000000" when
     * CK_CHANNELID is "104", and becomes "uc" when the current channel is 16. The channel-16 check
     * runs last, so it wins when both hold.
     */
    private String mChannelNo;
    
    /**
     * Null until onCreate builds it. onCreate registers it as the CKSDK listener, and onStartIap
     * sends purchases to it.
     */
    private SmsIAPListener mSmsListener=null;
    private JniProxy mJniProxy;
    
    /**
     * Assigned near the end of onCreate. The analytics runnables use it, not GameActivity.this, as
     * their Context.
     */
    public static GameActivity actInstance;
    
    /**
     * Request codes matched by the switch in onGameRequest. Any other value falls through to
     * default, does nothing and still returns true.
     */
    private static final int SE_EXIT=0;
    private static final int SE_MOREGAME=1;
    private static final int SE_RATE=2;
    private static final int SE_VIBRATOR=3;
    private static final int SE_LEADERBOARD=4;
    private static final int SE_CHARGE=19;
    private static final int SE_GAME_START=12;
    private static final int SE_UPDATE_USERNAME=26;
    private static final int SE_IAP_LIMIT=27;
    
    /**
     * Second block of request codes, starting at 100. It goes through the same switch as the block
     * above.
     */
    private static final int SE_SOUND_HE=100;
    private static final int SE_GIFTCODE_SUCCEED=101;
    private static final int SE_LUCKY_DRAW=102;
    private static final int SE_SIGH_IN=103;
    private static final int SE_NET_LUCKYDRAW=104;
    private static final int SE_CARRIERS_SUBFIX=105;
    private static final int SE_CHANNEL_ID=106;
    private static final int SE_CHANNEL_NUM=107;
    
    /**
     * Level event codes for onEventRecordLevel. Any other value records nothing.
     */
    private static final int LEVEL_BEGIN = 1;
    private static final int LEVEL_FAIL = 2;
    private static final int LEVEL_FINISH = 3;
    
    private int mIapName;
    
    /**
     * Calls finish() and then kills the process at once, so no later lifecycle callbacks run.
     * exit() instead lets CKSDK decide how to close.
     */
    public void ExitGame() 
    {
    	finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
	@SuppressLint("NewApi")
	public void HideSystemBar() {
	    // This snippet hides the system status bars to bring the content of our app
	    // in focus
	    int currentSdkVersion = Build.VERSION.SDK_INT;
	    // Immersive-sticky mode hides the status and navigation bars, and a swipe only shows them
	    // for a moment. The LAYOUT_* flags keep the content laid out full screen while the bars
	    // come and go.
	    int newUiMode = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	    		| View.SYSTEM_UI_FLAG_FULLSCREEN
	    		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	    		| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	    		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	    		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	    // IMMERSIVE_STICKY is only honoured from KitKat (API 19), so older versions just log the
	    // SDK level.
	    if (currentSdkVersion < Build.VERSION_CODES.KITKAT) { 
	    	Log.d(TAG, "sdk version:" + currentSdkVersion);
	    } else { // Android SDK 19 Version++
	        View decorView = getWindow().getDecorView();
	        decorView.setSystemUiVisibility(newUiMode);
	    }
	}
	
    public void OpenURL(String url)
    {
    	// startActivity throws ActivityNotFoundException when no installed app can view the URI.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	startActivity(intent);
    }
    
    /**
     * The int overload takes a string resource id; the String overload shows raw text. Both post
     * to the UI thread because a Toast must be shown there.
     */
    void ShowToastText(final int textid) {
        runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GameActivity.this, textid, Toast.LENGTH_SHORT).show();
                }
            });
    }
    
    void ShowToastText(final String text) {
        runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(GameActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            });
    }
    
    /**
     * Hands the snapshot request straight to the GameView.
     */
    public void SnapShot()
    {
    	mView.SnapShot();
    }
    
	/**
	 * mkdirs builds every missing parent in the path. A failure is only logged, and onCreate
	 * carries on either way.
	 */
	private void _dirChecker(String dir) { 
        File f = new File(dir); 
        if(!f.isDirectory()) {
            if(!f.mkdirs()) { 
                Log.d(TAG, "create directory failed."); 
            }
        }
    }
	
	private void GameStart()
    {
    }
	
	/**
	 * The dialog is created once and reused. The isShowing check stops a second show() while it is
	 * already visible.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("please waiting...");
		}
		if (!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}
	
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog(){
		if (mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	public void exit(){
		// CKSDK chooses how to exit. showExit asks the game to draw its own confirm dialog,
		// onFinish means leave now, and onCancle leaves the game running.
		CKSDK.getInstance().exitGame(new ExitIAPListener() {
			@Override
			public void showExit() {
				new android.app.AlertDialog.Builder(GameActivity.this).setMessage("退出游戏")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish() followed by System.exit(0) ends the process right after the
						// activity closes.
						GameActivity.this.finish();
						System.exit(0);
					}
				}).create().show();
			}
			@Override
			public void onFinish() {
				GameActivity.this.finish();
				System.exit(0);
			}
			@Override
			public void onCancle() {
			}
		});
	}
	
	public void setIapName(int iapName) 
	{    
		mIapName = iapName;
	}
	
	public void getChannelID()
	{
		// The SDK channel number goes to g as a decimal string, for example 16 becomes "16".
		int channelid = CKSDK.getInstance().getCurrChannel();
		g.GetChannelID(Integer.toString(channelid));
	}
	
    /**
     * Fallback order: CK_CHANNELNAME, then CK_CHANNELID, then the literal "ckchannel". The literal
     * is used when the SDK params are null or both keys are missing. onCreate passes the result to
     * AnalyticsConfig.setChannel.
     */
    public String getCkChannelName(){
		SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
		if(sdkParams!=null){
			String channelnameString = sdkParams.getString("CK_CHANNELNAME");
			if(channelnameString!=null)
				return channelnameString;
			channelnameString = sdkParams.getString("CK_CHANNELID");
			if(channelnameString!=null)
				return channelnameString;
		}
		return "ckchannel";
	}
    
    /**
     * Counts as writable only in the MEDIA_MOUNTED state. A read-only mount returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the writable check, a MEDIA_MOUNTED_READ_ONLY state also counts as readable.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
    
    public boolean isNetworkAvailable(Activity activity) {
    	boolean available=false;    	
        // Returns false when the service or the info array is null.
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
        	available=false;
        } else {
        // Scans every network and returns true at the first CONNECTED one. The state and type of
        // each network checked are printed to stdout.
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
        	for (int i = 0; i < info.length; i++) {
        		System.out.println(i + "===状态===" + info[i].getState());
        		System.out.println(i + "===类型===" + info[i].getTypeName());
        		if (info[i].getState() == NetworkInfo.State.CONNECTED) {
        			available=true;
        			break;
        	}else{
        	available=false;}
        		}
        	}else{ 
        	available=false;}
        	}
		return available;
    }
    
    public boolean isNumeric(String str){
        // matches() needs the whole string to be digits: "1380" passes and "13a" fails. Because of
        // the *, an empty string also passes, so callers check the length themselves. A null
        // string throws NullPointerException from matcher().
        Pattern pattern = Pattern.compile("[0-9]*"); 
        Matcher isNum = pattern.matcher(str);
        if(isNum.matches()){
             return true;
        }else {
             return false;
        }
   }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	super.onActivityResult(requestCode, resultCode, data);  
		// CKSDK gets the result after the framework has handled it.
		CKSDK.getInstance().onActivityResult(requestCode,resultCode,data); 
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Shared listener for both buttons of the rename and gift dialogs. A negative press
		// arrives here too and is ignored.
		if(which == DialogInterface.BUTTON_POSITIVE) {
			final AlertDialog alertDialog = (AlertDialog) dialog;
		    // editText_prompt belongs to the input_view layout the dialog was built with.
		    EditText edittxt = (EditText) alertDialog.findViewById(R.id.editText_prompt);
		    String str = edittxt.getText().toString();
		    int len = str.length();
		    // Empty input is dropped. Otherwise the text and its character count go to g, so "abc"
		    // is passed with 3.
		    if (len > 0) {
		    	g.OnInputText(str,len);
		    }
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The game analytics agent is started first, before any other setup.
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(this);
        
        HideSystemBar();
        mJniProxy = new JniProxy(this, this);
		boolean externalStorageWriteable = false;
		boolean externalStorageAvailable = false;
		externalStorageWriteable = isExternalStorageWritable();
		if(externalStorageWriteable == false)
		{
			Log.d(TAG, "External Storage can't Write");
		}
		externalStorageAvailable = isExternalStorageReadable();
		if(externalStorageAvailable == false)
		{
			Log.d(TAG, "External Storage can't read");
		}
		// Path: <external storage>/Android/data/<package>/files/.
		_dirChecker(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/files/");
		
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // finish() only schedules the close, so the rest of onCreate still runs after the toast.
        if (externalStorageAvailable == false) {
        	Toast.makeText(this, R.string.zzx_app_read_storage_fail, Toast.LENGTH_LONG).show();
        	finish();
        }
        mSmsListener = new SmsIAPListener(this);
        CKSDK.getInstance().setSDKListener(mSmsListener);
        CKSDK.getInstance().init(this);       
        mChannelNo="";
        // The first branch matches on the CK_CHANNELID value from the SDK params. It is skipped
        // when those params are null.
        if (CKSDK.getInstance().getSDKParams()!=null && "104".equals(CKSDK.getInstance().getSDKParams().getString("CK_CHANNELID"))){
        	mChannelNo="10000000";
        } else if (CKSDK.getInstance().getCarriersSubfix().startsWith("CUCC")){
        }  
        if (CKSDK.getInstance().getCurrChannel()==16){
        	mChannelNo="uc";
        }   
        // Analytics reports under the name from getCkChannelName, with its "ckchannel" fallback.
        AnalyticsConfig.setChannel(this.getCkChannelName());
        try {
            // openal is loaded first so its symbols are present when racing4 loads. A load failure
            // is only printed, and the activity carries on.
            System.loadLibrary("openal"); 
            System.loadLibrary("racing4");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        MobclickAgent.updateOnlineConfig(this);
        
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        
        mLayout = new RelativeLayout(this);
        // The view is built with the application context. SetActivity then gives it this activity.
        mView = new GameView(getApplication());
        mView.SetActivity(this);
        mLayout.addView(mView);
        
        setContentView(mLayout);
        
        actInstance = this;        
        
        // Used by SE_VIBRATOR and cancelled in onStop.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		CKSDK.getInstance().onDestroy();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated Back press goes to the default handler, and only while
        // g.b(27) returns false. Every other key, and any other Back press, returns false without
        // calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (!g.b(27))) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
    
    /**
     * The event overloads post to the UI thread and use actInstance as the context. That means
     * onCreate must have run first.
     */
    public void onEventRecord(final String name) {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {     
            	MobclickAgent.onEvent(GameActivity.actInstance, name);
            }
        });
    	
    }
    
    /**
     * Records the event with one string value attached.
     */
    public void onEventRecord(final String name, final String value) {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {     
            	MobclickAgent.onEvent(GameActivity.actInstance, name,value);
            }
        });
    }
    
    /**
     * Starts a timed event. It is matched by name with onEventRecordEnd.
     */
    public void onEventRecordBegin(final String name) {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {     
            	MobclickAgent.onEventBegin(GameActivity.actInstance, name);
            }
        });
    }
    
    public void onEventRecordEnd(final String name) {
    	runOnUiThread(new Runnable()
        {
            public void run() 
            {     
            	MobclickAgent.onEventEnd(GameActivity.actInstance, name);
            }
        });
    }
    
    /**
     * Maps LEVEL_BEGIN, LEVEL_FAIL and LEVEL_FINISH to the level calls of the game analytics
     * agent. This runs on the calling thread.
     */
    public void onEventRecordLevel(String id, int event) {
    	if(event == LEVEL_BEGIN)
    	{
    		UMGameAgent.startLevel(id);
    	}
    	else if(event == LEVEL_FAIL)
    	{
    		UMGameAgent.failLevel(id);
    	}
    	else if(event == LEVEL_FINISH)
    	{
    		UMGameAgent.finishLevel(id);
    	}
    }
    
    public void onInterstitialAd() {
    }
    
    /**
     * Dispatches one request code and always returns true, known or not.
     */
    public boolean onGameRequest(int request) {
    	switch(request)
    	{        
	        case SE_MOREGAME:    
	        	 CKSDK.getInstance().moreGame();
	            break;
	        case SE_VIBRATOR:
	        	// Vibrates for 200 ms. Any vibration still running is cancelled in onStop.
	        	mVibrator.vibrate(200);
	        	break;
	        case SE_RATE:
	        	mJniProxy.RateGame();
	        	break;
	        case SE_EXIT:
	        	// exit() may build an AlertDialog, so it is posted to the UI thread.
	        	this.runOnUiThread(new Runnable() {
	        		public void run() {
	        			exit();
	        		}
	        	});	            
	            break;
           case SE_GAME_START:
        	   GameStart();
        	   break;
           // Opens the gift text prompt. Its input ends up in onClick and then g.OnInputText.
           case SE_CHARGE:
        	   onShowPromptDialog();
        	   break;
           case SE_UPDATE_USERNAME:
        	   onShowRenameDialog();
        	   break;
           case SE_IAP_LIMIT:
        	   ShowToastText(R.string.zzx_iap_limit);
        	   break; 
           case SE_LEADERBOARD:
        	   break;
           case SE_SOUND_HE:
        	   // The sound state from CKSDK is only passed to g when the carrier subfix is exactly
        	   // "CMCC_ANDGAME". Other carriers get nothing.
        	   if ("CMCC_ANDGAME".equals(CKSDK.getInstance().getCarriersSubfix())){
        		   g.SetSound(CKSDK.getInstance().isMusicEnabled());
        	   }
        	   break;
           case SE_GIFTCODE_SUCCEED:
        	   runOnUiThread(new Runnable() 
               {
                   public void run() 
                   {    
                	   Toast.makeText(GameActivity.this, "兑换成功", Toast.LENGTH_LONG).show();
                   }
               });            
        	   break;
           case SE_LUCKY_DRAW:
        	   onShowLuckyDrawDialog(); 
        	    break;
           case SE_SIGH_IN:
        	   // With a connection, g is told true. Without one, only a toast is shown and g is
        	   // not called.
        	   if(isNetworkAvailable(this)){
        		    g.IsNetwork(true);
        	   }else{
        		    runOnUiThread(new Runnable() 
                    {
                        public void run() 
                        {    
                     	   Toast.makeText(GameActivity.this, "请检查您的网络连接,领取奖励需联网。", Toast.LENGTH_LONG).show();
                        }
                    });
        	   }
        	   break;
           case SE_CHANNEL_ID:
        	   getChannelID();
        	   break;
           case SE_CHANNEL_NUM:
        	   // Sends the mChannelNo worked out in onCreate. It is "" when neither special case
        	   // matched.
        	   g.GetChannelNum(mChannelNo);
        	   break;
           case SE_NET_LUCKYDRAW:
        	   onShowNetLuckyDrawDialog(); 
        	    break;
           case SE_CARRIERS_SUBFIX:        	
        	   g.SetCarriersSubfix(CKSDK.getInstance().getCarriersSubfix());
        	   break;
           default:
        	   break;
        }        
        
        return true;
    }
    
    public void onSubmitLeaderBoard(String board, int score) {
    }

    public void onSubmitAchievement(String achievement, float progress) {
    }
    
    public static void OnScreenShot(Bitmap bmp) {
    }
    
    protected void onStart() {
		super.onStart();
		// Each lifecycle override calls super first and then forwards the same event to CKSDK.
		CKSDK.getInstance().onStart(); 
	}
    
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CKSDK.getInstance().onNewIntent(intent); 
	}
	
	protected void onRestart() {
		super.onRestart();
		CKSDK.getInstance().onRestart(); 
	} 
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops any vibration still running when the activity leaves the screen.
		mVibrator.cancel();
		CKSDK.getInstance().onStop();		
	}

	@Override
    protected void onPause() {
        super.onPause();
		// Pause goes to analytics, then to the GameView, then to CKSDK. onResume follows the same
		// order.
		MobclickAgent.onPause(this);
		UMGameAgent.onPause(this);
        mView.onPause();
        CKSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
		MobclickAgent.onResume(this);
		UMGameAgent.onResume(this);
        mView.onResume();        
        CKSDK.getInstance().onResume();        
    }        
    
    /**
     * A fresh input_view is inflated on every call. Both buttons use this activity as listener, so
     * the text is handled by onClick.
     */
    public void onShowRenameDialog() 
    {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {        	
            	LayoutInflater factory = LayoutInflater.from(GameActivity.this);
            	final View textEntryView = factory.inflate(R.layout.input_view, null);
            	
            	AlertDialog.Builder ad = new AlertDialog.Builder(GameActivity.this);
            	ad.setTitle(R.string.zzx_rename);
            	ad.setIcon(R.drawable.ic_launcher);
            	ad.setView(textEntryView);
            	ad.setPositiveButton(R.string.zzx_confirm, GameActivity.this);
            	ad.setNegativeButton(R.string.zzx_cancel, GameActivity.this);        	   

            	ad.create().show();
            }            
        });
    }
    
    /**
     * Same dialog as the rename prompt, with the gift title. Its input also goes through onClick.
     */
    public void onShowPromptDialog() 
    {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {     
            	LayoutInflater factory = LayoutInflater.from(GameActivity.this);
            	final View textEntryView = factory.inflate(R.layout.input_view, null);
            	
            	AlertDialog.Builder ad = new AlertDialog.Builder(GameActivity.this);
            	ad.setTitle(R.string.zzx_gift);
            	ad.setIcon(R.drawable.ic_launcher);
            	ad.setView(textEntryView);
            	ad.setPositiveButton(R.string.zzx_confirm, GameActivity.this);
            	ad.setNegativeButton(R.string.zzx_cancel, GameActivity.this); 

            	ad.create().show();
            }
        });
    }


    
    /**
     * The positive button has its own listener and never calls g. It only shows a toast about the
     * entered number.
     */
    public void onShowLuckyDrawDialog() 
    {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {        	
            	LayoutInflater factory = LayoutInflater.from(GameActivity.this);
            	final View textEntryView = factory.inflate(R.layout.input_view, null);
            	
            	AlertDialog.Builder ad = new AlertDialog.Builder(GameActivity.this);
            	ad.setTitle("输入抽奖手机号码");
            	ad.setIcon(R.drawable.ic_launcher);
            	ad.setView(textEntryView);          
            	ad.setPositiveButton(R.string.zzx_confirm, new DialogInterface.OnClickListener() {

                		
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	final AlertDialog alertDialog = (AlertDialog) dialog;
                    	EditText edittxt = (EditText) alertDialog.findViewById(R.id.editText_prompt);
            		    String str = edittxt.getText().toString();
            		    int len = str.length();
            		    // Success needs exactly 11 digits: "13800000000" passes, but a 10-digit
            		    // string or one with a letter gets the error toast.
            		    if(len > 0 && isNumeric(str) && len == 11)
            		    {
            		    	str = "参与成功";
            		    }
            		    else
            		    {
            		    	str = "输入异常";
            		    }
            		    Toast.makeText(GameActivity.this, str, Toast.LENGTH_LONG).show();
                    }
                });    
            	ad.setNegativeButton(R.string.zzx_cancel, GameActivity.this); 

            	ad.create().show();
            }            
        });
    }
    
    /**
     * Only a valid number reaches g. The positive button checks the input itself rather than using
     * onClick.
     */
    public void onShowNetLuckyDrawDialog() 
    {
    	runOnUiThread(new Runnable() 
        {
            public void run() 
            {        	
            	LayoutInflater factory = LayoutInflater.from(GameActivity.this);
            	final View textEntryView = factory.inflate(R.layout.input_view, null);
            	
            	AlertDialog.Builder ad = new AlertDialog.Builder(GameActivity.this);
            	ad.setTitle("输入联系手机号码");
            	ad.setIcon(R.drawable.ic_launcher);
            	ad.setView(textEntryView);           	
            	ad.setPositiveButton(R.string.zzx_confirm, new DialogInterface.OnClickListener() {

            		@Override               		
					public void onClick(DialogInterface dialog, int which) {
                		if(which == DialogInterface.BUTTON_POSITIVE) {
                			final AlertDialog alertDialog = (AlertDialog) dialog;
                		    EditText edittxt = (EditText) alertDialog.findViewById(R.id.editText_prompt);
                		    String str = edittxt.getText().toString();
                		    int len = str.length();
                		    String toast;
                		    // Empty input shows the error toast. Exactly 11 digits shows the
                		    // success toast and sends the number to g with length 11. Any other
                		    // non-empty input shows nothing and sends nothing.
                		    if  (len <= 0) {
                		    	toast = "输入异常";
                		    	Toast.makeText(GameActivity.this, toast, Toast.LENGTH_LONG).show();
                		    } else if(isNumeric(str)  && len == 11 )
                		    {   
                		    	toast = "参与成功";
                		    	Toast.makeText(GameActivity.this, toast, Toast.LENGTH_LONG).show();
                		    	g.OnInputText(str,len);
                		    }
                		}
					}
				});
            	ad.setNegativeButton(R.string.zzx_cancel, GameActivity.this); 

            	ad.create().show();
            }            
        });
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	// Dialogs and focus changes can bring the system bars back, so immersive mode is applied
    	// again when focus returns.
    	if(hasFocus)
    	{
    		HideSystemBar();
    	}
    }

	/**
	 * mSmsListener is created in onCreate, so purchases can only start after that has run.
	 * mIapName is set at once, on the calling thread.
	 */
	@Override
	public void onStartIap(final int item) 
	{
        // The runnable starts the item it was made for, so calls close together each keep their
        // own item.
        mIapName=item;
		runOnUiThread(new Runnable() 
        {
            public void run() 
            {    
         	   mSmsListener.StartIap(GameActivity.this,item);
            }
        });       
	}    
}

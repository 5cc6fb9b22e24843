/*
 * Runs the tablet's main panel. It shows the clock, weather and air readings through a WebView
 * whose JavaScript calls back into WebAppInterface, tracks SIP registration and call state, drives
 * four RS485 relay points, and raises SOS or intrusion alerts from board input lines. Callbacks,
 * receivers, timers and the JavaScript bridge all hand their work to three Handlers, mh, msh and
 * mch, as numbered messages; the numbers overlap, so the same number means different things in
 * each handler. Settings live in the PREF_DATA preferences and are copied into static fields
 * shared with other classes. onResume loads settings and starts the polling, clock and sleep
 * timers, and onPause stops most of them.
 */
package com.obmeNex;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.obmeNex.fragments.MainFrag;
import com.obmeNex.fragments.ManageFragment;
import com.obmeNex.fragments.MediaFragment;
import com.obmeNex.fragments.SecureFragment;
import com.obmeNex.tool.RelayService;
import com.obmeNex.tool.SleepActivity;
import com.sipCall.tpx910.R;
import com.taichuan.board.callback.OnLine8StatusCallBack;
import com.taichuan.board.client.BoardClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

/**
 * Activity de base de l'utilisateur final. Contient la gestion de la registration SIP
 */
public class LinphoneMiniActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Polls RelayService.isReady every 30 ms off the UI thread, then posts onServiceReady to
	 * mHandler so the core listener is attached on the main thread. onStart assigns mHandler
	 * before starting this thread, and that order is required for the post to work.
	 */
	private class ServiceWaitThread extends Thread {
		public void run() {
			while (!RelayService.isReady()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					// An interrupt ends the thread with an exception, so onServiceReady is not
					// called for this activity start.
					throw new RuntimeException("waiting thread sleep() has been interrupted");
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onServiceReady();
				}
			});
		}
	}
	/**
	 * Request code shared by requestPermissions in onCreate and the matching case in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_ALL = 1;
	public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;
	private Handler mHandler;

	public static Call call;
	/**
	 * Built in the static initializer below; it only acts on message 21, whose obj is a JSON reply
	 * string from the tablet API.
	 */
	static Handler remote ;
	public static String regist_state = "0";
	public static String reopen = "true";
	public static int cks_port = 4660;
	public static Boolean loc=false;
	public static Boolean dis_loc=false;
	public static Boolean warning=false;
	public static String dotS="";
	public static PowerManager  pm;
	public static PowerManager.WakeLock wl;
	public static AudioManager am;
	public static Address address;
	public static Core lc;
	private CoreListenerStub mCoreListener;
	public static AuthInfo authInfo;
	public static ProxyConfig proxyConfig;
	public static boolean isSetOn;
	private LinearLayout loadinglayout;
	private static Intent intent=null;
	public static Context panel=null;
	private static Boolean dialogOn=false;
	public static WebView webview;
	/**
	 * swt01 to swt04 mirror the last on/off state sent to relay points 1 to 4; startfindremote
	 * reports them to the server every second.
	 */
	public static boolean swt01=false;
	public static boolean swt02=false;
	public static boolean swt03=false;
	public static boolean swt04=false;
	public static String acnt="";
	public static String domain="";
	public static String domainIP="";
	public static String domainPort="";
	public static String resId="";
	public static MediaPlayer sound_sos;
	private static Process logcatProcess;
	private static final String KEY_MY_VALUE = "myValue";
	public static Context ctx;
	/**
	 * Idle delay in milliseconds before startSleepMode opens SleepActivity: 15000 ms, or 15 s.
	 */
	public static int sleep_sec=15000;
	public static String password="";
	public static File directory,directory_mutter;
	public static File[] files,files_mutter;
	public static String img_path;
	public static String path;
	public static IntentFilter filter;
	public static Siren siren;
	public static String web_url = "";
	public static String manage_num = "";
	/**
	 * getCall resets this to "8" for every call state it handles.
	 */
	public static String cs_state = "8";
	public static String answer_state = "0";
	private static int REQUEST_CODE = 0;
	public static String end_state = "0";
	public static String vid_source = "";
	public static Boolean isSec = false;
	/**
	 * Stays false until the board initialisation thread finishes, about 35 s after start; while
	 * false, sosAlarm and the alert posts do nothing.
	 */
	public static Boolean is30sec = false;
	static LinphoneMiniActivity instance;
	public static Boolean host_status=false;
	public static Boolean web_status=false;
	public static Boolean main_con=false;
	public static Boolean detection=false;
	public static Boolean network=false;
	private static ImageView outIcon,sipIcon,secureIcon,notifyIcon,managerIcon,mediaIcon,sosIcon;
	private static ImageView weather,loading,icon_out;
	private static TextView moistTxt,tempVal,levelVal,tvocTxt,hchoTxt,pm25Txt,coTxt,co2Txt,Wxtext,MinTtext,MaxTtext,todayTtext;
	private static TextView dateTxt,timeTxt,datedayTxt;
	public static Runnable sleep_runnable,remote_runnable;
	/**
	 * 1 after all four points are opened (OutLayout tap or a point-5 open command), 0 after they
	 * are closed; sent as the last field of updateremote.
	 */
	private static int isOpen = 0;
	private static Integer doorbellstate = 1;
	/**
	 * lsTask and cntTask are cancelled by mh message 2 and on permission denial whenever they are
	 * non-null.
	 */
	private static TimerTask lsTask,cntTask,catchTask;
	private BroadcastReceiver linReceiver;
	private Timer msTimer;
	public static Runnable sosRunnable;
	public static Handler sosH,sleep_handler,remote_handler;
	private static View tmpView;

	private Dialog warndialog,setdialog;
	private Uri ringtoneUri;
	private MediaPlayer mMediaPlayer;
	private String msg = null;
	private LinearLayout mainlayout;
	private LinearLayout SosLayout;
	private LinearLayout SipLayout;
	private LinearLayout OutLayout;
	private LinearLayout SecLayout;
	private LinearLayout ＭediaLayout;
	private LinearLayout ManageLayout;
	private LinearLayout InfoLayout;
	/**
	 * Entries come in two formats: "camera_name&no" from the findipcam reply, or raw JSON strings
	 * from camInfo, whichever wrote last.
	 */
	public static String[] camAry;
	public static String[] ptsAry;
	public static Http_Post HP;
	public static FetchImg luffy;
	private TextView input_1,input_2,input_3,input_4;
	private String result;
	/**
	 * clockTimer and timeTask are recreated together in onResume and cancelled and nulled together
	 * in onPause; onResume expects timeTask to be non-null whenever clockTimer is.
	 */
	private static Timer clockTimer=null;
	private static TimerTask timeTask=null;
	private static int secCnt=0, secImg = 0;
	private ImageView buttonRegis,buttonRefresh;
	private String release_sos;
	private static Boolean key_sos=false;
	/**
	 * Latest values pushed from the page through WebAppInterface; they are written on the bridge
	 * thread and read in mch on the UI thread.
	 */
	private static String moistV,tempV,hchoV,co2V,tvocV,pm25V,coV,levelV,MAXTtempV,MinTtempV,WxPhototempV,WxtempV;
	private int myValue;
	private Button btnManage;
	/**
	 * Action of the broadcasts LinReceiver handles; sendMsg("LIN", ...) on board events uses the
	 * same literal.
	 */
	public static final String LIN_RECV = "LIN";
	/**
	 * storePrefs reads preferences through this context, so calling storePrefs before the first
	 * onCreate sets ctx throws a NullPointerException.
	 */
	public static Context getCtx(){ return ctx; }
	static {
		// 處理遠端指令、輸入點與攝影機清單的回應
		remote = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 21 is acted on; any other number falls through to default.
				switch (msg.what) {
					case 21: {
						String ss = (String) msg.obj;
						// Replies that are not parseable JSON are dropped without a log entry.
						if (isJson(ss)) {
							try {
								JSONArray jsonarray = new JSONArray(ss);
								// Only the first element of the outer array is read; its "mode"
								// picks the branch and its "data" holds a further JSON array as a
								// string.
								if (jsonarray.length() >= 1) {
									JSONObject jsonObject = (JSONObject) jsonarray.get(0);
									String mode = jsonObject.getString("mode");
									String commandt = "";
									switch (mode) {
										// Only the first command in data is applied. "open" maps
										// to state code "00" and "close" to "FF"; any other word
										// leaves the code empty and the flag false.
										case "findcommand": {
											JSONArray findcommand_jsonarray = new JSONArray(jsonObject.getString("data"));
											JSONObject findcommand_jsonobject = (JSONObject) findcommand_jsonarray.get(0);
											String no = findcommand_jsonobject.getString("no");
											String point = findcommand_jsonobject.getString("point");
											String command = findcommand_jsonobject.getString("command");
											boolean commanda = false;
											switch (command) {
												case "open":
													commandt = "00";
													commanda = true;
													break;
												case "close":
													commandt = "FF";
													commanda = false;
													break;
												default:
													break;
											}
											// Point "5" addresses all four points. For an open
											// command the loop sends "#b0010001$" through
											// "#b0010004$", sets every swt flag and isOpen to 1,
											// then acknowledges. The break skips the single-point
											// path below.
											if (point.equals("5")) {
												for (int y = 1; y < 5; y++) {
													String commandtt = "#b001" + commandt + "0" + y + "$";
													RS485Manager.getInstance().sendMsg(commandtt.getBytes());
													swt04 = commanda;
													swt03 = commanda;
													swt02 = commanda;
													swt01 = commanda;
													switch (command) {
														case "open":
															isOpen = 1;
															break;
														case "close":
															isOpen = 0;
															break;
														default:
															break;
													}
												}
												// Sends the command's "no" back with mode
												// commanddone so the same command is reported as
												// handled.
												HP.Post("mode&commanddone,no&" + no, web_url + "/api/api_tablet.php");
												break;
											}
											// Frame is "#b001" + state code + "0" + point + "$";
											// for example, close on point "3" gives "#b001FF03$".
											// Points outside 1 to 4 still send a frame but change
											// no flag.
											String commandtt = "#b001" + commandt + "0" + point + "$";
											RS485Manager.getInstance().sendMsg(commandtt.getBytes());
											switch (point) {
												case "1":
													swt01 = commanda;
													break;
												case "2":
													swt02 = commanda;
													break;
												case "3":
													swt03 = commanda;
													break;
												case "4":
													swt04 = commanda;
													break;
												default:
													break;
											}
											HP.Post("mode&commanddone,no&" + no, web_url + "/api/api_tablet.php");
											break;
										}
										// Replaces ptsAry with each entry's point_name and stores
										// the current millis under updateIF; startfindremote
										// compares against it to refetch only every ten minutes.
										case "findinputpoint": {
											JSONArray findinputpoint_jsonarray = new JSONArray(jsonObject.getString("data"));
											ArrayList<String> tmplist = new ArrayList<>();
											for (int i = 0; i < findinputpoint_jsonarray.length(); i++) {
												tmplist.add(findinputpoint_jsonarray.getJSONObject(i).getString("point_name"));
											}
											Object[] list = tmplist.toArray();
											ptsAry = Arrays.copyOf(list, list.length, String[].class);
											Long datetime = System.currentTimeMillis();
											storePrefs("updateIF", "" + datetime);
											break;
										}
										// Builds "camera_name&no" strings. This branch does not
										// touch updateIF, so camera refreshes follow the
										// input-point timestamp.
										case "findipcam": {
											JSONArray findipcam_jsonarray = new JSONArray(jsonObject.getString("data"));
											ArrayList<String> findipcamlist = new ArrayList<>();
											for (int i = 0; i < findipcam_jsonarray.length(); i++) {
												JSONObject findipcam_jsonobject = findipcam_jsonarray.getJSONObject(i);
												findipcamlist.add(findipcam_jsonobject.getString("camera_name") + "&" + findipcam_jsonobject.getString("no"));
											}
											Object[] findipcam_list = findipcamlist.toArray();
											camAry = Arrays.copyOf(findipcam_list, findipcam_list.length, String[].class);
											break;
										}
										default:
											break;
									}
								}
							} catch (JSONException e) {
								// A parse error midway keeps whatever relay frames or flags were
								// already applied before it.
								e.printStackTrace();
							}
						}
						break;
					}
					default:
						break;
				}
			}
		};
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.getString(KEY_MY_VALUE);
		}
		// Translucent status bar, a transparent navigation bar on API 21 and up, and low-profile
		// mode. Both branches of the listener call hideSystemUI, so any visibility change puts the
		// immersive flags back.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		}
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		decorView.setSystemUiVisibility(uiOptions);
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					hideSystemUI();
				} else {
					hideSystemUI();
				}
			}
		});
		setContentView(R.layout.main_iaq);
		// Static references to this activity used by other classes; ctx must be set before any
		// storePrefs call.
		panel = this;
		ctx = this;
		instance = this;
		host_status = false;
		// sleep_handler is static, so a sleep timer left by an earlier instance is cancelled here
		// before it can open SleepActivity.
		if (sleep_handler != null) {
			sleep_handler.removeCallbacks(sleep_runnable);
			sleep_handler = null;
		}



		WebView v = findViewById(R.id.webview);
		// Returning false lets every touch reach the WebView's own handling.
		v.setOnTouchListener((View v1, MotionEvent ev) -> {
			return false;
		});
		String[] PERMISSIONS = {
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// hasPermissions checks the whole array, so the first pass decides: it requests all three
		// permissions at once and breaks, or requests nothing.
		for (int i = 0; i < PERMISSIONS.length ; i ++) {
			if (!hasPermissions(this, PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL );
				break;
			}
		}
		storeActPrefs("PANEL");

		// Sets the voice-call stream to its maximum volume; msh message 0 restores the same level
		// after each call.
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
		am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),0);

		// isFirstRun defaults to true. The first launch opens RegistrationActivity with ACT set to
		// SET. Later launches load settings and queue 43 (bind views and listeners) before 37
		// (load the weather page); both run after onCreate returns, once setContentView has built
		// the views.
		SharedPreferences getSharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		Boolean isFirstRun = getSharedPreferences.getBoolean("isFirstRun", true);
		if (isFirstRun) {
			storeActPrefs("SET");
			intent = new Intent(this, RegistrationActivity.class);
			startActivity(intent);
		} else {
			restoreInstPrefs();
			Message msg = new Message();
			Message msg02 = new Message();
			msg.what = 43;
			mh.sendMessage( msg );
			msg02.what = 37;
			mh.sendMessage( msg02 );

			// Only logs whatever the static files array holds after FetchImg.getImg runs.
			path = "/storage";
			luffy = new FetchImg();
			luffy.getImg();
			if (files != null) {
				Log.d("Files", "Size: " + files.length);
				for (int i = 0; i < files.length; i++) {
					Log.d("Files", "FileName:" + files[i].getName());
				}
			} else{
				Log.d("Path--",path);
			}
		}
		// Cleared after either branch with a synchronous commit, so only the very first launch
		// takes the registration path.
		getSharedPreferences.edit().putBoolean("isFirstRun", false).commit();

		loc = false;
		Log.i("Persona**","Create");
		try
		{
			// Reads the current log dump, then starts a continuous logcat to a file when external
			// storage is mounted writable; an IOException skips both steps without a message.
			Process process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			StringBuilder log = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line);
			}
			bufferedReader.close();
			process.destroy();
			if(isExternalStorageWritable()){
				saveLogcatToFile(this);
			}else if(isExternalStorageReadable()){
				Log.i("Persona--","READonly");
			}else{
				Log.i("Persona--","not accessible");
			}
		}
		catch (IOException e)
		{
		}
		// Maps call states to msh: IncomingReceived to 1 (wake screen, call fragment),
		// StreamsRunning to 2 (video fragment, speaker), End or Released to 0 (teardown).
		// Registration changes are ignored here; the status dot follows mConnReceiver and
		// setRegis. onServiceReady attaches this listener.
		mCoreListener = new CoreListenerStub() {
			@Override
			public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {
			}
			@Override
			public void onCallStateChanged(Core lc, Call call, Call.State cstate, String message) {
				Message msg = new Message();
				if (cstate == Call.State.IncomingReceived){
					msg.what = 1;
					msh.sendMessage( msg );
				}
				if (cstate == Call.State.StreamsRunning){
					msg.what = 2;
					msh.sendMessage( msg );
				}
				if (cstate.equals(Call.State.OutgoingProgress) ) {
				}
				// End and Released both send 0, so teardown can run twice per call; msh 0 checks
				// each fragment tag for null and swallows wakelock release errors.
				if (cstate == Call.State.End || cstate == Call.State.Released){
					msg.what = 0;
					msh.sendMessage( msg );
				}
			}
		};
		NetworkService.startNetworkService(this);
		// An empty value makes restorePrefs return null, so the first remote poll fetches input
		// points and cameras at once.
		storePrefs( "updateIF","" );
		// Shows the loading overlay, waits 30 s, then initialises RS485, the board client and its
		// loop, and the siren, 1 s apart. It then sends close frames to points 1 to 4, clears the
		// flags and sets is30sec, about 35 s in all. View changes go through runOnUiThread because
		// this runs on a background thread.
		Thread passThread = new Thread() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadinglayout = findViewById(R.id.loadinglayout);
							loadinglayout.setVisibility(View.VISIBLE);
						}
					});

					Thread.sleep(30000);
					RS485Manager.getInstance().init();
					Thread.sleep(1000);
					BoardClient.getInstance().init();
					Thread.sleep(1000);
					BoardClient.getInstance().startLoop();
					Thread.sleep(1000);
					siren = new Siren();
					Thread.sleep(1000);
					siren.init();
					Thread.sleep(1000);
					Log.i("Application", "board init");
					// "FF" is the close code also used by the findcommand branch, so all points
					// start closed and match the cleared swt flags.
					RS485Manager.getInstance().sendMsg("#b001FF01$".getBytes());
					RS485Manager.getInstance().sendMsg("#b001FF02$".getBytes());
					RS485Manager.getInstance().sendMsg("#b001FF03$".getBytes());
					RS485Manager.getInstance().sendMsg("#b001FF04$".getBytes());
					swt01 = false;
					swt02= false;
					swt03= false;
					swt04= false;
					// siren is assigned before this flag is set, so code gated on is30sec, such as
					// sosAlarm, can use siren.
					is30sec = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadinglayout = findViewById(R.id.loadinglayout);
							loadinglayout.setVisibility(View.GONE);
							showToast("初始化完畢");
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
			}
		};
		passThread.start();

	}
	/**
	 * Runs only while no child-activity intent is pending. It lays R.layout.start over the content
	 * and adds MainFrag tagged "SIP" to startFrame on the back stack, so msh 11 with tag "SIP" or
	 * popBackStack removes it. Commit exceptions are swallowed.
	 */
	public void startMainFrag() {
		if( intent == null ) {
			Log.i("SIP_FRAG--", "start_MAIN_FRAG");
			storeActPrefs("MAIN");
			View tmpView  = getLayoutInflater().inflate(R.layout.start, null);
			Log.i("INFLATE**","OK");
			getWindow().addContentView(tmpView, new   ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			MainFrag mainFrag = new MainFrag();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.startFrame, mainFrag,"SIP"); // give your fragment container id in first parameter
			transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
			try {
				transaction.commitAllowingStateLoss();
			} catch( Exception e ) {
			}
		}
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}


	/**
	 * Joins by string concatenation, not as a child path, so fileName must begin with "/": a cache
	 * dir "/x/cache" plus "/MyPersonalAppFolder" gives "/x/cache/MyPersonalAppFolder".
	 */
	public static File filePath(Context context, String fileName) {
		File outputFile  = new File(context.getExternalCacheDir() + fileName);
		return outputFile;
	}

	/**
	 * Creates the app folder and then its log subfolder; mkdir makes one level each, so the parent
	 * must come first. It then starts "logcat -f" writing to logcats<millis>.txt. Each call starts
	 * a new process and replaces the reference that onDestroy destroys.
	 */
	public static void saveLogcatToFile(Context context) {
		File appDirectory  = filePath(  context, "/MyPersonalAppFolder");
		File logDirectory = new File( appDirectory + "/log" );
		File logFile = new File( logDirectory, "logcats" + System.currentTimeMillis() + ".txt" );

		// create app folder
		if ( !appDirectory.exists() ) {
			appDirectory.mkdir();
		}

		// create log folder
		if ( !logDirectory.exists() ) {
			logDirectory.mkdir();
		}

		// write the logcat to the file
		try {
			logcatProcess = Runtime.getRuntime().exec("logcat -f " + logFile.getAbsolutePath());
		} catch ( IOException e ) {
			Log.i("File_Out--",String.valueOf(e));
		}
	}
	protected void onResume() {
		super.onResume();

		// restoreInstPrefs returns true only when every required setting is present, and only then
		// is SIP registration requested. It also restarts remote polling, and it runs again below;
		// startfindremote cancels the earlier loop each time, so only one loop runs.
		if (restoreInstPrefs() == true) {
			openSipIntercomService();
		}
		// Registration result receiver; onPause unregisters it, so each onResume must register it
		// again.
		registerReceiver(mConnReceiver, new IntentFilter("com.tc.sipintercom.sipregister"));
		// Board input callback. Every trigger first broadcasts a LIN intent with COMMAND=CHANGE.
		BoardClient.getInstance().setOnLine8StatusCallBack(new OnLine8StatusCallBack() {
			@Override
			public void onTriggerLines(int i) {
				Map<Byte, Integer> data = BoardClient.getInstance().getLine8Status();
				Log.i("msg", "onTriggerLines " + i + ":" + data.get((byte) i));
				sendMsg("LIN","COMMAND","CHANGE");
				if ( i>=4 && i!= 7 ) {
					if (! LinphoneMiniManager.isSos && is30sec) {
						Log.i("msg", "mode&sendalert,device_sn&" + manage_num + ",alertpoint&" + i);
						HP = new Http_Post();
						HP.Post("mode&sendalert,device_sn&" + manage_num + ",alertpoint&" + i, web_url + "/api/api_tablet.php");
					}
					Message msg = new Message();
					msg.what = 15;
					mch.sendMessage(msg);
				}
			}

			@Override
			public void onFault(int i) {

			}

			@Override
			public void onRecover(int i) {
				Log.i("msg", "onRecover" + i);
				sendMsg("LIN","COMMAND","CHANGE");
				if (isSetOn && i<4) {
					Log.i("msg", "mode&sendalert,device_sn&"+manage_num+",alertpoint&" + i);
					HP = new Http_Post();
					HP.Post("mode&sendalert,device_sn&" + manage_num + ",alertpoint&" + i, web_url + "/api/api_tablet.php");
					isSec = true;
					LinphoneMiniManager.isInvade= true;
					storeActPrefs("SECURE");
					getSupportFragmentManager().popBackStack();
					Message msgSec = new Message();
					msgSec.what = 7;
					msh.sendMessage( msgSec );
				}
				if ( i == 7) {
					Log.i("msg", "mode&sendalert,device_sn&"+manage_num+",alertpoint&" + i);
					if (! LinphoneMiniManager.isSos && is30sec) {
						HP = new Http_Post();
						HP.Post("mode&sendalert,device_sn&" + manage_num + ",alertpoint&" + i, web_url + "/api/api_tablet.php");
					}
					Message msg = new Message();
					msg.what = 15;
					mch.sendMessage(msg);
				}
			}
		});
		// Clears the guard checked by startMainFrag, the settings button and msh 9. It also clears
		// the intent that openSipIntercomService stored above, so that guard does not block later
		// taps.
		intent = null;
		isSec = false;
		instance = this;
		// Cancels the previous clock so only one one-second tick keeps posting message 47.
		if( clockTimer != null ) {
			timeTask.cancel();
			clockTimer.cancel();
		}
		timeTimer();
		storePrefs("SERV_INTENT", "LIN");
		Message msg = new Message();
		Message msg02 = new Message();
		msg.what = 43;
		mh.sendMessage( msg );
		msg02.what = 37;
		mh.sendMessage( msg02 );

		restoreInstPrefs();
		if (sleep_handler != null) {
			sleep_handler.removeCallbacks(sleep_runnable);
			sleep_handler = null;
		}
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
		am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),0);
		Log.i("PANEL_", "onResume");
		// Registered with the permission packageName + ".permission.LIN", so only senders holding
		// that permission reach LinReceiver.
		IntentFilter intentFilter = new IntentFilter(LIN_RECV);
		linReceiver = new LinReceiver();
		registerReceiver(linReceiver, intentFilter, getPackageName() + ".permission.LIN", null);
		// Each resume restarts the 15 s countdown to SleepActivity.
		startSleepMode();
	}


	protected void onPause() {
		super.onPause();
		Log.i("PANEL_", "onPause");
		// Unregisters both receivers registered in onResume; a pause without a matching resume
		// would throw on unregister.
		unregisterReceiver(linReceiver);
		unregisterReceiver(mConnReceiver);
		PhoneInfo.restoreActPrefs();
		// Stops the one-second remote poll; the runnable also checks for null, so a tick already
		// running does not reschedule itself.
		if( remote_handler != null ) {
		    remote_handler.removeCallbacks(remote_runnable);
		    remote_handler=null;
	    }
		// sosAlarm's auto-off reads INTENT and broadcasts RELEASE to SEC_RECV only when it holds a
		// value.
		storePrefs("INTENT", "LIN");
		if( clockTimer != null ) {
			clockTimer.cancel();
		}
		if( timeTask != null ) {
			timeTask.cancel();
		}
		// Nulled so the next onResume skips cancelling and builds a new timer.
		clockTimer = null;
		timeTask = null;
		secCnt = 0;
		secImg = 0;

		path = "/storage";
		luffy = new FetchImg();
		luffy.getImg();
		if (files != null) {
			Log.d("Files", "Size: " + files.length);
			for (int i = 0; i < files.length; i++) {
				Log.d("Files", "FileName:" + files[i].getName());
			}
		} else{
			Log.d("Path--",path);
		}

		Log.i("PANEL_--","Common");
		if(PhoneInfo.act.equals("PANEL")) {
		} else {
		}
	}

	protected void onDestroy() {
		Log.i("MAINACT", "onDestroy!");
		Log.i("PANEL_", "onDestroy");
		// Stops the continuous logcat process started by saveLogcatToFile.
		if (logcatProcess != null) logcatProcess.destroy();
		super.onDestroy();
	}

	/**
	 * Exposed to the page as "Core"; speak passes the text to a MyTtsTalker created with this
	 * activity.
	 */
	private class EQECORE {
		MyTtsTalker talker = new MyTtsTalker(LinphoneMiniActivity.this);
		@JavascriptInterface
		public void speak(String word) {
			talker.speak( word,false );
		}
	}


	/**
	 * Cancels any earlier countdown, then after sleep_sec ms opens SleepActivity, unless the core
	 * reports a current call. Either way the handler is nulled, so the timer fires at most once
	 * per call of this method and is not rescheduled during a call.
	 */
	private void startSleepMode(){
			if (sleep_handler != null) {
				sleep_handler.removeCallbacks(sleep_runnable);
				sleep_handler = null;
			}
			sleep_handler = new Handler();
			sleep_runnable = new Runnable() {
				public void run() {
					// onCreate and onResume may null sleep_handler after this runnable was posted,
					// so a stale run does nothing.
					if(sleep_handler != null) {
						if (LinphoneMiniManager.mLinphoneCore != null) {
							Call cCall = LinphoneMiniManager.mLinphoneCore.getCurrentCall();
							if (cCall != null) {
								if (sleep_handler != null) {
									sleep_handler.removeCallbacks(sleep_runnable);
									sleep_handler = null;
								}
							} else {

								Intent dialogIntent = new Intent(LinphoneMiniActivity.this, SleepActivity.class);
								dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								LinphoneMiniActivity.this.startActivity(dialogIntent);
								sleep_handler.removeCallbacks(this);
								sleep_handler = null;
							}
						} else {
							Intent dialogIntent = new Intent(LinphoneMiniActivity.this, SleepActivity.class);
							dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							LinphoneMiniActivity.this.startActivity(dialogIntent);
							sleep_handler.removeCallbacks(this);
							sleep_handler = null;
						}
					}
				}
			};
			sleep_handler.postDelayed(sleep_runnable, sleep_sec);
	}

	/**
	 * Every second: fetch pending commands, report relay state, and, when updateIF is missing or
	 * older than 10 minutes, refetch input points and cameras. Each request makes a new Http_Post
	 * and overwrites HP.
	 */
	private void startfindremote(){
		if (remote_handler != null) {
			remote_handler.removeCallbacks(remote_runnable);
			remote_handler = null;
		}
		remote_handler = new Handler();
		remote_runnable = new Runnable() {
			public void run() {
				if(remote_handler != null) {
					HP = new Http_Post();
					HP.Post("mode&findcommand,device_sn&"+manage_num,web_url+"/api/api_tablet.php");

					HP = new Http_Post();
					boolean outorin = false;
					if ( isOpen == 1 ) outorin = true;
					// With points 1 and 4 on and all open, the body is
					// "mode&updateremote,device_sn&<num>,point&true*false*false*true*true".
					HP.Post("mode&updateremote,device_sn&"+manage_num+",point&"+swt01+"*"+swt02+"*"+swt03+"*"+swt04+"*"+outorin ,web_url+"/api/api_tablet.php" );

					Long datetime = System.currentTimeMillis();
					// restorePrefs gives null for a missing or empty slot, so the "" stored in
					// onCreate forces a fetch on the first tick. After a findinputpoint reply,
					// 10*60*1000 = 600000 ms must pass before the next fetch.
					if (restorePrefs( "updateIF" ) == null) {
						HP = new Http_Post();
						HP.Post("mode&findinputpoint,device_sn&"+manage_num,web_url+"/api/api_tablet.php");
						HP = new Http_Post();
						HP.Post("mode&findipcam,device_sn&"+manage_num,web_url+"/api/api_tablet.php");
					} else if( datetime - Long.parseLong(restorePrefs( "updateIF" )) > 10 * 60 * 1000 ) {
						HP = new Http_Post();
						HP.Post("mode&findinputpoint,device_sn&"+manage_num,web_url+"/api/api_tablet.php");
						HP = new Http_Post();
						HP.Post("mode&findipcam,device_sn&"+manage_num,web_url+"/api/api_tablet.php");
					}

					// Reschedules itself only while remote_handler is set; onPause removes it and
					// nulls it.
					remote_handler.postDelayed( remote_runnable, 1 * 1000);
				}
			}
		};
		remote_handler.postDelayed(remote_runnable, 1 * 1000);
	}

	/**
	 * Broadcasts action filter with one string extra; for example,
	 * sendMsg("LIN","COMMAND","CHANGE") sends action LIN with COMMAND=CHANGE.
	 */
	private void sendMsg(String filter,String type,String msg){
		Intent intent = new Intent(filter);
		intent.putExtra(type, msg);
		sendBroadcast(intent);
	}
	/**
	 * Writes the ACT slot of PREF_DATA synchronously; values used here include PANEL, SET, MAIN,
	 * SEC, SECURE, MEDIA and MANAGE.
	 */
	private void storeActPrefs(String slot) {
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		settings.edit().putString("ACT",slot).commit();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("PANEL_START-- ","START");
		// If RelayService is ready the listener is attached now; otherwise the service is started
		// and ServiceWaitThread attaches it later.
		if (RelayService.isReady()) {
			onServiceReady();
		} else {
			startService(new Intent().setClass(this, RelayService.class));
			mHandler = new Handler();
			new ServiceWaitThread().start();
		}
	}

	/**
	 * Removes before adding so repeated onStart calls leave exactly one registration;
	 * mLinphoneCore must be set once RelayService reports ready.
	 */
	private void onServiceReady() {
		LinphoneMiniManager.mLinphoneCore.removeListener(mCoreListener);
		LinphoneMiniManager.mLinphoneCore.addListener(mCoreListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		host_status=false;
		instance = this;
		storeActPrefs("PANEL");
		ctx = this;
		// CODE must be present when data is: "FILLED" or "SET" reruns the full board
		// initialisation (about 36 s here) and reloads settings and views; "CATCH" only reloads
		// settings and views; an empty code is ignored.
		if( data != null ) {
			String pref_name = data.getExtras().getString("CODE");
			if( !pref_name.equals("") ) {
				Log.i("Return--",pref_name);
				if( pref_name.equals("FILLED")||pref_name.equals("SET") ) {
					Log.i("onActivityResult","in set ");
					Thread passThread = new Thread() {
						@Override
						public void run() {
							try {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadinglayout = findViewById(R.id.loadinglayout);
										loadinglayout.setVisibility(View.VISIBLE);
									}
								});

								Thread.sleep(30000);
								RS485Manager.getInstance().init();
								Thread.sleep(1000);
								BoardClient.getInstance().init();
								Thread.sleep(1000);
								BoardClient.getInstance().startLoop();
								Thread.sleep(1000);
								siren = new Siren();
								Thread.sleep(1000);
								siren.init();
								Thread.sleep(1000);
								Log.i("Application", "board init");
								Thread.sleep(1000);
								RS485Manager.getInstance().sendMsg("#b001FF01$".getBytes());
								RS485Manager.getInstance().sendMsg("#b001FF02$".getBytes());
								RS485Manager.getInstance().sendMsg("#b001FF03$".getBytes());
								RS485Manager.getInstance().sendMsg("#b001FF04$".getBytes());
								swt01 = false;
								swt02= false;
								swt03= false;
								swt04= false;
								is30sec = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										loadinglayout = findViewById(R.id.loadinglayout);
										loadinglayout.setVisibility(View.GONE);
										showToast("初始化完畢");
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();

							}
						}
					};
					passThread.start();
					restoreInstPrefs();

					web_status = false;
					Message msg = new Message();
					Message msg02 = new Message();
					msg.what = 43;
					mh.sendMessage(msg);
					msg02.what = 37;
					mh.sendMessage(msg02);
				}
				if( pref_name.equals("CATCH") ) {
					restoreInstPrefs();
					web_status = false;
					Message msg = new Message();
					Message msg02 = new Message();
					msg.what = 43;
					mh.sendMessage( msg );
					msg02.what = 37;
					mh.sendMessage( msg02 );
				}
			}
		}
	}

	/**
	 * Receivers registered through mainRegisterReceiver are kept here.
	 */
	private static ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	/**
	 * Translates string call states: "1" to msh 1 (incoming), "2" to msh 2 (streams running), "0"
	 * to msh 0 (ended). Other values are only logged.
	 */
	public void getCall(String cst) {
		Log.i("PANEL_GET_CALL--",cst);
		if( cst.equals("1") ) {
			cs_state="8";
			cst = "8";
			Message msg = new Message();
			msg.what = 1;
			msh.sendMessage( msg );
			Log.i("PANEL_--","通話資訊**: 來電** IncomingReceived");
		}
		if( cst.equals("2") ) {
			cs_state="8";
			cst = "8";
			Log.i("PANEL_--","通話資訊**: 串流** StreamsRunning");
			Message msg = new Message();
			msg.what = 2;
			msh.sendMessage( msg );
		}
		if( cst.equals("0") ) {
			cs_state="8";
			Message msg = new Message();
			msg.what = 0;
			msh.sendMessage( msg );
			Log.i("PANEL_--","通話資訊**: 結束通話** CallEnd / CallReleased");
		}
		Log.i("PANEL_----","Alive");
	}

	/**
	 * "3", "4" and "5" become mh 3, 4 and 5, turning the status dot yellow, red or green; other
	 * values do nothing.
	 */
	public void setRegis(String rst) {
		if (rst.equals("3")) {
			Message msg = new Message();
			msg.what = 3;
			mh.sendMessage( msg );
			Log.i("PANEL_--", "註冊中>>>");
		}
		if (rst.equals("4")) {
			Message msg = new Message();
			msg.what = 4;
			mh.sendMessage( msg );
			Log.i("PANEL_--","註冊失敗>>>");
		}
		if (rst.equals("5")) {
			Message msg = new Message();
			msg.what = 5;
			mh.sendMessage( msg );
			Log.i("PANEL_--","註冊成功>>>");
		}
	}

	public void mainRegisterReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
		registerReceiver(broadcastReceiver, filter);
		receivers.add(broadcastReceiver);
	}

	/**
	 * UI handler: 3, 4, 5 and 12 set the status dot; 2 cancels tasks; 15 and 19 call page SOS
	 * functions; 17 and 23 open the keypad dialogs; 37 configures the WebView; 43 binds views; 47
	 * is the clock tick.
	 */
	public Handler mh = new Handler() {
		public void handleMessage( Message msg ) {
			if( msg.what == 12 ) {
				ImageView buttonRegis = findViewById( R.id.stateDot );
				buttonRegis.setImageResource(R.drawable.show_pt);
			}
			if( msg.what == 3 ) {
				dotS = "yellow";
				((ImageView) findViewById( R.id.stateDot )).setImageResource(R.drawable.yellow48);
				Log.i("Panel_Handler--", "註冊中>>>");
			}
			if( msg.what == 4 ) {
				dotS = "red";
				((ImageView) findViewById( R.id.stateDot )).setImageResource(R.drawable.red_dot);
				Log.i("Panel_Handler--", "註冊失敗>>>");
			}
			// On successful registration, settings are reloaded and message 37 reloads the weather
			// page against the current web_url.
			if( msg.what == 5 ) {
				dotS = "green";
				((ImageView) findViewById( R.id.stateDot )).setImageResource(R.drawable.green_dot);
				Log.i("Panel_Handler--", "註冊成功>>>");
				restoreInstPrefs();
				web_status = false;
				Message msg02 = new Message();
				msg02.what = 37;
				mh.sendMessage( msg02 );
			}
			if( msg.what == 2 ) {
				if( lsTask != null) {
					Log.i("lsTask 關閉","Yes");
					lsTask.cancel();
				} else Log.i("lsTask 關閉","Failed");
				if( cntTask != null) {
					Log.i("cntTask 關閉","Yes");
					cntTask.cancel();
				} else Log.i("cntTask 關閉","failed");
			}
			// Calls the page's actSos with the RES setting; with resId "A1" the URL is
			// javascript:actSos("A1").
			if(msg.what == 15) {
				Log.i("SOS_15-- ", "javascript:actSos(\"" + resId + "\")");
				String _act = "javascript:actSos(\""+resId+"\")";
				if( webview != null ) webview.loadUrl( _act );
			}
			if(msg.what == 19) {
				Log.i("SOS_FREE_15-- ","javascript:releaseSos(\"" + resId +"\")");
				String _act = "javascript:releaseSos(\""+resId+"\")";
				if( webview != null ) webview.loadUrl( _act );
			}
			// SOS release dialog, 400 px wide. Submit goes to sosFreeOnClickListener and cancel
			// clears dialogOn. sosdialog binds the keypad to this dialog's fields before show.
			if( msg.what == 17 ) {
				warndialog = new Dialog(LinphoneMiniActivity.this);
				warndialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				warndialog.setContentView(R.layout.warn);

				Window dialogWindow = warndialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

				dialogWindow.setGravity(Gravity.CENTER);
				lp.width = 400; // 宽度
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				dialogWindow.setAttributes(lp);

				Button sos_cancel = warndialog.findViewById(R.id.sos_cancel);
				Button sos_submit = warndialog.findViewById(R.id.sos_submit);
				sos_submit.setOnClickListener(sosFreeOnClickListener);

				sos_cancel.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						dialogOn = false;
						warndialog.dismiss();
					}
				});

				sosdialog(warndialog);
				warndialog.show();
			}
			// Two-step password change. The first submit checks the current code, which is the
			// stored RELEASE or "1234" when none is stored. On a match the submit listener is
			// replaced, so the next submit stores the four typed digits as the new code.
			if( msg.what == 23 ) {
				setdialog = new Dialog(LinphoneMiniActivity.this);
				setdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				setdialog.setContentView(R.layout.warn);

				Window dialogWindow = setdialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

				dialogWindow.setGravity(Gravity.CENTER);
				lp.width = 400; // 宽度
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				dialogWindow.setAttributes(lp);


				TextView sos_name = setdialog.findViewById(R.id.sos_name);
				TextView sos_txt01 = setdialog.findViewById(R.id.sos_txt01);
				final TextView sos_txt02 = setdialog.findViewById(R.id.sos_txt02);

				sos_name.setText("SOS密碼設定");
				sos_txt01.setText("請輸入目前密碼");
				sos_txt02.setText("");

				Button sos_cancel = setdialog.findViewById(R.id.sos_cancel);
				Button sos_submit = setdialog.findViewById(R.id.sos_submit);

				sos_cancel.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						setdialog.dismiss();
					}
				});

				sos_submit.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						int len_1 = input_1.getText().length();
						int len_2 = input_2.getText().length();
						int len_3 = input_3.getText().length();
						int len_4 = input_4.getText().length();

						if(len_1 >0 && len_2>0 && len_3>0 && len_4>0) {
							String key1 = input_1.getText().toString();
							String key2 = input_2.getText().toString();
							String key3 = input_3.getText().toString();
							String key4 = input_4.getText().toString();
							String input_key = key1 + key2 + key3 + key4 ;

							key_sos = restoreSosPrefs();
							if(key_sos) {
								// release_sos was just loaded by restoreSosPrefs, which sets it
								// whenever it returns true.
								if(release_sos.equals(input_key)){
									showToast("密碼正確。");
									sos_txt01.setText("請輸入新密碼");
									sos_txt02.setText("");
									// Fields are cleared so the new code is typed into empty
									// fields.
									input_1.setText("");
									input_2.setText("");
									input_3.setText("");
									input_4.setText("");
									sos_submit.setOnClickListener(new android.view.View.OnClickListener() {
										public void onClick(View arg0) {
											storeSosPrefs();
											showToast("密碼修改完成。");
											setdialog.dismiss();
										}
									});
								}else{
									showToast("密碼錯誤");
									input_1.setText("");
									input_2.setText("");
									input_3.setText("");
									input_4.setText("");
								}
							}else{
								release_sos = "1234";
								if(release_sos.equals(input_key)){
									showToast("密碼正確。");
									sos_txt01.setText("請輸入新密碼");
									sos_txt02.setText("");
									input_1.setText("");
									input_2.setText("");
									input_3.setText("");
									input_4.setText("");

									sos_submit.setOnClickListener(new android.view.View.OnClickListener() {
										public void onClick(View arg0) {
											storeSosPrefs();
											showToast("密碼修改完成。");
											setdialog.dismiss();
										}
									});

								}else{
									showToast("密碼錯誤");
									input_1.setText("");
									input_2.setText("");
									input_3.setText("");
									input_4.setText("");
								}
							}
						}
					}
				});

				sosdialog(setdialog);
				setdialog.show();
			}
			// Enables JavaScript, DOM storage, file access and an 8 MB app cache (1024*1024*8 =
			// 8388608 bytes), and lets media play without a tap on API 17 and up. It exposes
			// WebAppInterface as "Android" and EQECORE as "Core". Each 37 re-adds both interfaces
			// and replaces the clients.
			if( msg.what == 37 ) {
				Log.i("msgmsg", "主頁 in 37 WEB開始。");
				Log.i("PANEL_-- ","WEB開始。");
				webview = findViewById(R.id.webview);
				WebSettings webSettings = webview.getSettings();

				webSettings.setDomStorageEnabled(true);
				webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 緩存
				webSettings.setAllowFileAccess(true);
				webSettings.setAppCacheEnabled(true);// 應用可以有緩存
				webSettings.setJavaScriptEnabled(true);
				if (Build.VERSION.SDK_INT >= 17) {
					webSettings.setMediaPlaybackRequiresUserGesture(false);
				}

				webview.addJavascriptInterface(new WebAppInterface(LinphoneMiniActivity.this),"Android");
				EQECORE eqeCore = new EQECORE();
				webview.addJavascriptInterface(eqeCore, "Core");

				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setDomStorageEnabled(true);
				webview.setWebChromeClient(new WebChromeClient());
				// After every page load, calls the page's reqInfo with a fixed argument; the page
				// then returns values through getWx, getMinT, getMaxT and getWxPhoto.
				webview.setWebViewClient(new WebViewClient(){
					public void onPageFinished(WebView view, String url) {
						String weather_act = "javascript:reqInfo('新竹')";
						if( webview != null ) webview.loadUrl(weather_act);
					}
				});
				webview.setWebChromeClient(new WebChromeClient());
				webview.loadUrl(web_url + "/api/weatherinfo.php");
				Log.i("msgmsg", "web_url:" + web_url + "/api/weatherinfo.php");
				// Resumes JavaScript timers for all WebViews in the process.
				webview.resumeTimers();

			}
			// Binds views into fields and attaches listeners; it must run after
			// setContentView(R.layout.main_iaq). Each run replaces the earlier listeners instead
			// of adding more.
			if(msg.what == 43) {
				Log.i("HANDLE-- ","** 43");
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd",Locale.getDefault());
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
				String cDate = dateFormat.format(date);
				String cTime = timeFormat.format(date);

				dateTxt = findViewById( R.id.dateTxt );
				timeTxt = findViewById( R.id.timeTxt );
				datedayTxt = findViewById(R.id.datedayTxt);
				MinTtext = findViewById(R.id.MinTVal);
				MaxTtext = findViewById(R.id.MaxTVal);
				todayTtext = findViewById(R.id.todayT);
				Wxtext  = findViewById(R.id.WxVal);
				hchoTxt = findViewById(R.id.hchoTxt);
				tvocTxt = findViewById(R.id.tvocTxt);
				coTxt =  findViewById(R.id.coTxt);
				levelVal = findViewById(R.id.levelVal);
				weather = findViewById( R.id.weather);
				buttonRegis = findViewById( R.id.stateDot );
				SosLayout = findViewById(R.id.SosLayout);
				SipLayout = findViewById(R.id.SipLayout);
				OutLayout = findViewById(R.id.OutLayout);
				icon_out = findViewById( R.id.icon_out );
				SecLayout = findViewById(R.id.SecLayout);
				ＭediaLayout = findViewById(R.id.ＭediaLayout);
				ManageLayout = findViewById(R.id.ManageLayout);
				InfoLayout = findViewById(R.id.InfoLayout);
				loading = findViewById(R.id.gifImageView);
				mainlayout =  findViewById(R.id.mainlayout);

				// The press-highlight listener returns false, so the click listeners set below
				// still fire.
				SipLayout.setOnTouchListener(touchListener);
				SosLayout.setOnTouchListener(touchListener);
				OutLayout.setOnTouchListener(touchListener);
				SecLayout.setOnTouchListener(touchListener);
				ＭediaLayout.setOnTouchListener(touchListener);
				ManageLayout.setOnTouchListener(touchListener);

				if( dateTxt != null ) dateTxt.setText(cDate);
				if( timeTxt != null ) timeTxt.setText(cTime);

				Glide.with(LinphoneMiniActivity.this).asGif().load(R.drawable.loading2).into(loading);

				// Launches the intercom app's HomeActivity by explicit package and class name with
				// methodId 0.
				if( SipLayout != null) {
					SipLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent intent2 = new Intent();
							intent2.putExtra("methodId", 0);
							intent2.setClassName("com.tc.sipintercom", "com.tc.sipintercom.ui.activity.HomeActivity");
							startActivity(intent2);
						}
					});
				}

				 if( SecLayout != null ) {
				   SecLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							// The tag check keeps a second SecureFragment from being stacked while
							// one exists.
							Fragment frag  = getSupportFragmentManager().findFragmentByTag("SEC");
							if( frag == null ) {
								Log.i("SEC_FRAG--", "start_SEC_FRAG");
								storeActPrefs("SEC");
								View tmpView = getLayoutInflater().inflate(R.layout.start, null);
								Log.i("INFLATE**", "OK");
								getWindow().addContentView(tmpView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
								SecureFragment secureFragment = new SecureFragment();
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.add(R.id.startFrame, secureFragment, "SEC"); // give your fragment container id in first parameter
								transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
								try {
									transaction.commitAllowingStateLoss();
								} catch( Exception e ) {
								}
							} else {
								Log.i("SEC_FRAG-- ", "SEC_FRAG_EXIST");
							}
						}
					 });
					}
				 if( SosLayout != null) {
					 SosLayout.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View view) {
						  // Posts an alert for point 0 only while no SOS is active and init has
						  // finished, then calls sosAlarm, which checks the same two flags.
						  if( ! LinphoneMiniManager.isSos && is30sec ) {
							  HP = new Http_Post();
							  HP.Post( "mode&sendalert,device_sn&" + manage_num + ",alertpoint&0", web_url + "/api/api_tablet.php" );
						  }
						  sosAlarm();
					  }
					 });
					}
				 if( ＭediaLayout != null) {
					 ＭediaLayout.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						Log.i("MEDIA_FRAG--", "start_MEDIA_FRAG");
						storeActPrefs("MEDIA");
						View tmpView = getLayoutInflater().inflate(R.layout.start, null);
						Log.i("INFLATE**", "OK");
						getWindow().addContentView(tmpView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						MediaFragment mediaFragment = new MediaFragment();
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.add(R.id.startFrame, mediaFragment, "MEDIA"); // give your fragment container id in first parameter
						transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
						try {
							transaction.commitAllowingStateLoss();
						} catch (Exception e) {
						}

					  }
					 });
					}
				 if( ManageLayout != null) {
					 ManageLayout.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View view) {
						Log.i("MANAGE_FRAG--", "start_MANAGE_FRAG");
						storeActPrefs("MANAGE");
						View tmpView = getLayoutInflater().inflate(R.layout.start, null);
						Log.i("INFLATE**", "OK");
						getWindow().addContentView(tmpView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						ManageFragment manageFragment = new ManageFragment();
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.add(R.id.startFrame, manageFragment, "MANAGE"); // give your fragment container id in first parameter
						transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
						try {
							transaction.commitAllowingStateLoss();
						} catch( Exception e ) {
						}

					  }
					 });
					}
				if( OutLayout != null) {
					OutLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Toggles all four points together. When closed it sends "00" frames
							// (the open code) and sets the flags true; when open it sends "FF"
							// frames and clears them. isOpen records the result.
							if(isOpen == 0 ) {
								icon_out.setImageResource(R.drawable.icon_out);
								RS485Manager.getInstance().sendMsg("#b0010001$".getBytes());
								RS485Manager.getInstance().sendMsg("#b0010002$".getBytes());
								RS485Manager.getInstance().sendMsg("#b0010003$".getBytes());
								RS485Manager.getInstance().sendMsg("#b0010004$".getBytes());
								isOpen = 1;
								swt01 = true;
								swt02= true;
								swt03= true;
								swt04= true;
							}else {
								icon_out.setImageResource(R.drawable.icon_out_off);
								RS485Manager.getInstance().sendMsg("#b001FF01$".getBytes());
								RS485Manager.getInstance().sendMsg("#b001FF02$".getBytes());
								RS485Manager.getInstance().sendMsg("#b001FF03$".getBytes());
								RS485Manager.getInstance().sendMsg("#b001FF04$".getBytes());
								isOpen = 0;
								swt01 = false;
								swt02= false;
								swt03= false;
								swt04= false;
							}
						}
					});
				}
				buttonRegis.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						Log.i("SET--", "onClick");
						// Opens SetActivity for a result and sends mh 2 first to cancel tasks. The
						// intent guard stops a second launch until onResume clears it.
						if (intent == null) {
							intent = new Intent(LinphoneMiniActivity.this, SetActivity.class);
							web_status = false;
							storeActPrefs("SET");
							restoreInstPrefs();
							Message msg = new Message();
							msg.what = 2;
							mh.sendMessage(msg);
							startActivityForResult(intent, REQUEST_CODE);
						}
					}
				});



			}
			// One-second tick from timeTimer. It shows "yyyy.MM.dd", "HH:mm" and the weekday;
			// datedayTxt is bound by 43 together with timeTxt.
			if(msg.what == 47) {
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault());
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
				String cDate = dateFormat.format(date);
				String cTime = timeFormat.format(date);
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				Date d = new Date( );
				String sdfD = sdf.format(d);
				String weekDay = weekDayZH(sdfD);
				if( dateTxt != null ) dateTxt.setText(cDate);
				if( timeTxt != null ) {
					timeTxt.setText(cTime);
					datedayTxt.setText(weekDay);
				}

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Call and screen handler: 1 incoming call, 0 call end, 2 video, 7 secure screen, 9 settings,
	 * 11 remove a fragment by tag, 73 toast.
	 */
	public Handler msh = new Handler() {
		public void handleMessage( Message msg ) {
			if( msg.what == 1 ) {
				// Takes a new bright wakelock with ACQUIRE_CAUSES_WAKEUP so the screen turns on
				// for the call; wl is overwritten and message 0 releases it.
				pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "blk:bright" );
				wl.acquire();
				LayoutInflater inflater = LinphoneMiniActivity.this.getLayoutInflater();
				tmpView = inflater.inflate(R.layout.receive, null);
				Log.i("INFLATE**","OK");
				getWindow().addContentView(tmpView, new   ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				PanelCallFragment panelCallFragment = new PanelCallFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(  R.id.frameContainer, panelCallFragment, "PANEL_CALL"); // give your fragment container id in first parameter
				try {
					transaction.commitAllowingStateLoss();
				} catch(Exception e) {
				}
			}
			// Releases the wakelock, restores normal audio at maximum call volume, turns the
			// speaker off, and removes the PANEL_CALL and PANEL_VID fragments when present. A
			// release error, as on a second end message for the same call, is swallowed.
			if(msg.what == 0){
				if( wl != null ) {
					Log.v("Screen lgt--","Releasing wakelock");
					try{
						wl.release();
					} catch( Throwable e ) {

					}
				} else {
					Log.e("Screen lgt","Wakelock reference is null");
				}
				am.setMode(AudioManager.MODE_NORMAL);
				am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),0);
				Boolean if_open = am.isSpeakerphoneOn();
				if(if_open){
					am.setSpeakerphoneOn(false);
				}

				try {
					Fragment frag  = getSupportFragmentManager().findFragmentByTag("PANEL_CALL");
					if( frag != null ) {
						getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("PANEL_CALL")).commit();
						getSupportFragmentManager().popBackStack();
					}
				} catch (Exception se ) {
					Log.i("EXEC_LIN_END_CALL-- ", String.valueOf(se));
				}
				try {
				    Fragment frag  = getSupportFragmentManager().findFragmentByTag("PANEL_VID");
				    if( frag != null ) {
					   getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("PANEL_VID")).commit();
					   getSupportFragmentManager().popBackStack();
			    	}
				} catch ( Exception se ) {
					Log.i("EXEC_LIN_END_CALL-- ", String.valueOf(se));
				}
			}
			// The audio switch to communication mode with the speaker on sits inside the try after
			// the commit, so a commit exception also skips it.
			if( msg.what == 2 ) {
				PanelVideoFragment panelVideoFragment = new PanelVideoFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(  R.id.frameContainer, panelVideoFragment, "PANEL_VID"); // give your fragment container id in first parameter
				try {
					transaction.commitAllowingStateLoss();
					am.setMode(AudioManager.MODE_IN_COMMUNICATION);
					am.setStreamVolume(AudioManager.STREAM_MUSIC,am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
					Boolean if_open = am.isSpeakerphoneOn();
					if(!if_open){
						am.setSpeakerphoneOn(true);
					}
				} catch( Exception e ) {
				}

			}
			// Pops the top entry, lays R.layout.receive over the content and puts SecureFragment,
			// tagged "SEC", in frameContainer.
			if( msg.what == 7 ) {
				getSupportFragmentManager().popBackStack();
				LayoutInflater inflater = LinphoneMiniActivity.this.getLayoutInflater();
				tmpView = inflater.inflate(R.layout.receive, null);
				Log.i("INFLATE**","OK");
				getWindow().addContentView(tmpView, new   ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				SecureFragment secureFragment = new SecureFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace( R.id.frameContainer, secureFragment, "SEC" ); // give your fragment container id in first parameter
				try {
					transaction.commitAllowingStateLoss();
				} catch( Exception e ) {
				}
			}
			if( msg.what == 9 ) {
				if( intent == null ) {
					intent = new Intent( LinphoneMiniActivity.this, SetActivity.class);
					web_status = false;
					storeActPrefs("SET");
					restoreInstPrefs();
					Message msg01 = new Message();
					msg01.what = 2;
					mh.sendMessage( msg01 );
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
			// Removes the fragment named by the FRAG extra and pops the back stack; REV_MEDIA, for
			// example, arrives here with "MEDIA".
			if( msg.what == 11 ) {
				String fragTag = msg.getData().getString("FRAG");
				try {
					Fragment frag  = getSupportFragmentManager().findFragmentByTag(fragTag);
					if( frag != null ) {
						getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(fragTag)).commit();
						getSupportFragmentManager().popBackStack();
					}
					storePrefs("SERV_INTENT", "LIN");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
						}
					}, 2000);
				} catch (Exception e ) {
					Log.i("EXEC_11-- ", String.valueOf(e));
				}
			}
			// Shows the MSG_ text with a "TOAST**" prefix, or EMP_TOAST when the extra is missing.
			if( msg.what == 73 ) {
				String msgTxt = msg.getData().getString("MSG_");
				if( msgTxt != null ) Toast.makeText(LinphoneMiniActivity.this,"TOAST**" + msgTxt, Toast.LENGTH_SHORT).show();
				else Toast.makeText(LinphoneMiniActivity.this,"EMP_TOAST", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles LIN broadcasts. A non-empty TOAST extra becomes msh 73, and each known COMMAND value
	 * maps to one action below; unknown commands, such as CHANGE, do nothing here.
	 */
	public class LinReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String command = intent.getStringExtra("COMMAND");
			String TOAST = intent.getStringExtra("TOAST");
			Log.i("LIN_RECV--", "PANEL**// " + command);
			if( TOAST != null && TOAST.length() > 0 && TOAST != "") {
				Message msg = new Message();
				msg.what = 73;
				Bundle  msgBundle = new Bundle();
				msgBundle.putString("MSG_", TOAST );
				msg.setData(msgBundle);
				msh.sendMessage(msg);
			}
			if (command != null && command.length() > 0 && command !="") {
				// Ends SOS mode: clears the flag, cancels the 60 s auto-off, stops and frees the
				// alarm sound, and calls releaseSos on the page through mh 19.
				if( command.equals("RELEASE")) {
					LinphoneMiniManager.isSos = false;
					if( sosH != null ) {
						sosH.removeCallbacks(sosRunnable);
						sosH = null;
					}
					if( sound_sos != null ) { sound_sos.stop(); sound_sos.release(); sound_sos = null; }
					Message msg = new Message();
					msg.what = 19;
					mh.sendMessage(msg);
				}

				if( command.equals("SET_ERR") ) {
					// isSec stops repeated alerts from stacking secure screens; onResume resets it
					// to false.
					if( ! isSec ) {
						isSec = true;
						LinphoneMiniManager.isInvade = true;
						storeActPrefs("SECURE");
						getSupportFragmentManager().popBackStack();
						Message msgSec = new Message();
						msgSec.what = 7;
						msh.sendMessage( msgSec );
					}
				}

				if( command.equals("START_SOS") ) {
					if( ! isSec ) {
						isSec = true;
						LinphoneMiniManager.isSos = true;
						storeActPrefs("SECURE");
						getSupportFragmentManager().popBackStack();
						Message msgSec = new Message();
						msgSec.what = 7;
						msh.sendMessage( msgSec );
					}
				}

				// CALL_END runs the same teardown as a core End state; START_SET opens settings
				// through msh 9.
				if( command.equals("CALL_END") ) {
					Message msgSec = new Message();
					msgSec.what = 0;
					msh.sendMessage( msgSec );
				}
				if( command.equals("START_SET") ) {
					Message msgSec = new Message();
					msgSec.what = 9;
					msh.sendMessage( msgSec );
				}
				if ( command.equals("REV_SEC") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "SEC" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				if ( command.equals("REV_MEDIA") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "MEDIA" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				if ( command.equals("REV_SIP") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "SIP" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				if ( command.equals("REV_NOTIFY") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "NOTIFY" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				if ( command.equals("REV_MANAGE") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "MANAGE" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				if ( command.equals("REV_CALL") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "PANEL_CALL" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				if ( command.equals("REV_VID") ) {
					Message msg = new Message();
					msg.what = 11;
					Bundle  msgBundle = new Bundle();
					msgBundle.putString("FRAG", "PANEL_VID" );
					msg.setData(msgBundle);
					msh.sendMessage(msg);
				}
				// Sends DTMF "9#" on the current call and toasts the outcome; mLinphoneCore must
				// be set.
				if ( command.equals("OPEN_DOOR") ) {
					Call cCall = LinphoneMiniManager.mLinphoneCore.getCurrentCall();
					if (cCall != null) {
						cCall.sendDtmfs("9#");
						Message msg = new Message();
						msg.what = 73;
						Bundle  msgBundle = new Bundle();
						msgBundle.putString("MSG_", "DTMF_9#" );
						msg.setData(msgBundle);
						msh.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 73;
						Bundle  msgBundle = new Bundle();
						msgBundle.putString("MSG_", "DTMF_FAILED" );
						msg.setData(msgBundle);
						msh.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Page and sensor handler: 2, 4, 5 and 6 load panel.php sections; 7 to 14 and 88 to 99 show
	 * values pushed by the page; 15 starts SOS; 18 and 19 show the WebView; 20 swaps the layout.
	 */
	public Handler mch = new Handler() {
		public void handleMessage( Message msg ) {
			if( msg.what == 2 ) {
				webview.clearCache(true);
				webview.clearHistory();
				webview.loadUrl(web_url+"/index/backend/panel.php#secure");
			}
			if( msg.what == 4 ) {
				webview.clearCache(true);
				webview.clearHistory();
				webview.loadUrl( web_url + "/index/backend/panel.php#notify" );
			}
			if( msg.what == 5 ) {
				webview.clearCache(true);
				webview.clearHistory();
				webview.loadUrl( web_url + "/index/backend/panel.php#manage" );
			}
			if(msg.what == 6){
				webview.clearCache(true);
				webview.clearHistory();
				webview.getSettings().setBuiltInZoomControls(true);
				webview.loadUrl( web_url + "/index/backend/panel.php#meet" );
			}
			if(msg.what == 7) {
				// String plus char appends the percent sign: "55" becomes "55%".
				if( moistV != null && moistTxt != null ) moistTxt.setText(moistV+'%');
			}
			if(msg.what == 8) {
				if( tempV != null && tempVal != null ) tempVal.setText(tempV);
			}
			// Starts at 35 sp, then after layout shrinks the text to fit one line. For example,
			// width 300 px with two 200 px lines and 10 px padding per side gives pp = 2*(20+200)
			// = 440 and f = 300/440, about 0.68, so 70 px text becomes about 47.7 px.
			if(msg.what == 88) {
				if( WxtempV != null && Wxtext != null ) {
					Wxtext.setText(WxtempV);
					Wxtext.setTextSize(35);
					Wxtext.post(new Runnable() {
						@Override
						public void run() {
							Log.i("msg","Wxtext.post:Wxtext.getMeasuredWidth()"+Wxtext.getMeasuredWidth());
							// A zero width means layout has not run yet, so no scaling is done.
							if ( Wxtext.getMeasuredWidth() != 0) {
								try {
									// 多行時縮小字體使其放進一行
									if (Wxtext.getLayout().getLineCount() > 1) {
										int l=Wxtext.getPaddingLeft();
										int r=Wxtext.getPaddingRight();
										float pp = 0;
										for (int i=0; i < Wxtext.getLayout().getLineCount(); i++) {
											pp = pp + l + r + Wxtext.getLayout().getLineWidth(i);
										}
										final float f =(float) Wxtext.getMeasuredWidth() / pp;
										float s = Wxtext.getTextSize() * f ;
										Wxtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
									}
								} catch ( Exception e ) {

								}
							}
						}
					});
				}
			}
			if(msg.what == 89) {
				if( WxPhototempV != null ){
					Date date = new Date();
					SimpleDateFormat timeFormat2 = new SimpleDateFormat("HH", Locale.getDefault());
					String chr = timeFormat2.format(date);

					String daynight ;

					// Hours 7 to 17 count as day: at "07" the name is "ic_d_" plus the code, and
					// at "06" or "18" it is "ic_n_". With code "03" at 10:00 the drawable looked
					// up is ic_d_03.
					if(Integer.parseInt(chr)>6 && Integer.parseInt(chr)<18){
						daynight = "d_";
					}else  {
						daynight = "n_";
					}

					String mDrawableName = "ic_"+daynight+WxPhototempV;
					Log.i("msg","mDrawableName:"+mDrawableName);
					int resID = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
					weather.setImageResource(resID);
				}
			}
			if(msg.what == 99) {
				// The range text joins both temperatures, so if the maximum has not arrived yet,
				// Java prints it as "null": "18°C~null°C".
				if( MinTtext != null && MinTtempV != null ) {
					MinTtext.setText(MinTtempV);
					todayTtext.setText(MinTtempV + "°C" + "~" + MAXTtempV +  "°C");
				}
			}
			if(msg.what == 98) {
				if( MaxTtext != null && MAXTtempV != null ) {
					MaxTtext.setText(MAXTtempV);
					todayTtext.setText(MinTtempV + "°C" + "~" + MAXTtempV +  "°C");
				}
			}
			if(msg.what == 9) {
				if( hchoV != null && hchoTxt != null ) hchoTxt.setText(hchoV);
			}
			if(msg.what == 10) {
				if( tvocV != null && tvocTxt != null ) tvocTxt.setText(tvocV);
			}
			if(msg.what == 11) {
				if( co2V != null && co2Txt != null ) co2Txt.setText(co2V);
			}
			if(msg.what == 12) {
				if( pm25V != null && pm25Txt != null ) pm25Txt.setText(pm25V);
			}
			if(msg.what == 13) {
				if( coV != null && coTxt != null ) coTxt.setText(coV);
			}
			if(msg.what == 14) {
				if( levelV != null && levelVal != null ) levelVal.setText(levelV);
			}
			if(msg.what == 15) {
				sosAlarm();
			}
			// 18 and 19 hide panel_sec_root, which must be in the current layout, and show the
			// WebView on the notify or manage section.
			if(msg.what == 18) {
				LinearLayout secRoot = findViewById(R.id.panel_sec_root);
				secRoot.setVisibility(View.INVISIBLE);
				String notify_url = web_url + "/index/backend/panel.php#notify";
				webview.setVisibility(View.VISIBLE);
				webview.loadUrl(notify_url);
			}
			if(msg.what == 19) {
				LinearLayout secRoot = findViewById(R.id.panel_sec_root);
				secRoot.setVisibility(View.INVISIBLE);
				String manage_url = web_url + "/index/backend/panel.php#manage";
				webview.setVisibility(View.VISIBLE);
				webview.loadUrl(manage_url);
			}
			if(msg.what == 20) {
				setContentView(R.layout.main);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns false at the first permission not granted; a null context or array returns true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only the first result is checked. If it is denied, tasks are cancelled, CODE "CATCH" is set
	 * as the result, and the activity finishes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_ALL: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					host_status = false;
					if(cntTask != null) cntTask.cancel();
					if(lsTask != null) lsTask.cancel();
					Bundle bundle = new Bundle();
					bundle.putString("CODE", "CATCH");
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					Log.i("Main--","End");
					finish();
				}
				return;
			}
		}
	}

	/**
	 * Exposed to the page as "Android". Calls arrive on a WebView background thread, so each
	 * method only stores a value or builds a message, and the handlers do the view work on the UI
	 * thread.
	 */
	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Same path as actAndroidSos: mch 15 calls sosAlarm on the UI thread.
		 */
		@JavascriptInterface
		public void sosAlarm(){
			Message msg = new Message();
			msg.what = 15;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void sosDialog(){
			Message msg = new Message();
			msg.what = 17;
			mh.sendMessage(msg);
		}

		@JavascriptInterface
		public void sosModifyDialog(){
			Message msg = new Message();
			msg.what = 23;
			mh.sendMessage(msg);
		}

		/**
		 * Each setter below stores its value in a static field, then posts the mch number that
		 * shows it: moisture 7, temperature 8, weather text 88, icon 89, min 99, max 98, HCHO 9,
		 * TVOC 10, CO2 11, PM2.5 12, CO 13, level 14.
		 */
		@JavascriptInterface
		public void   sendMoistInfo(String moistInfo) {
			moistV = moistInfo;
			Message msg = new Message();
			msg.what = 7;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void   sendTempInfo(String tempInfo) {
			tempV = tempInfo;

			Message msg = new Message();
			msg.what = 8;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void   getWx(String WxInfo) {
			WxtempV = WxInfo;
			Message msg = new Message();
			msg.what = 88;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void   getWxPhoto(String WxPhotoInfo) {
			Log.i("JS_TEMP-- ", "msg- " + WxPhotoInfo);
			WxPhototempV = WxPhotoInfo;
			// Zero-pads to two digits, so "3" becomes "03"; a non-numeric value throws
			// NumberFormatException and no message is sent.
			int WxPhototempV_int = Integer.parseInt(WxPhototempV);
			WxPhototempV = String.format("%02d",WxPhototempV_int);
			Message msg = new Message();
			msg.what = 89;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void   getMinT(String MinTInfo) {
			MinTtempV = MinTInfo;
			Message msg = new Message();
			msg.what = 99;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void   getMaxT(String MaxTInfo) {
			MAXTtempV = MaxTInfo;
			Message msg = new Message();
			msg.what = 98;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void sendHchoInfo(String info){
			hchoV = info;
			Message msg = new Message();
			msg.what = 9;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void sendTvocInfo(String info){
			tvocV = info;
			Message msg = new Message();
			msg.what = 10;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void sendCo2Info(String info){
			co2V = info;
			Message msg = new Message();
			msg.what = 11;
			mch.sendMessage(msg);
		}
		@JavascriptInterface
		public void sendPm25Info(String info){
			pm25V = info;
			Message msg = new Message();
			msg.what = 12;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void sendCoInfo(String info){
			coV = info;
			Message msg = new Message();
			msg.what = 13;
			mch.sendMessage(msg);
		}

		@JavascriptInterface
		public void sendLevelInfo(String info){
			levelV = info;
			Message msg = new Message();
			msg.what = 14;
			mch.sendMessage(msg);
		}

		/**
		 * 2 opens the secure screen when no child activity is pending; 3 to 6 go to mch under the
		 * same number, where 4, 5 and 6 load the notify, manage and meet sections.
		 */
		@JavascriptInterface
		public void sendMessage(int message) {
			Log.i("JS_SEND-- ", "msg- " + message);
			if( message == 2 ) {
				if (intent == null) {
					storeActPrefs("SEC");
					Message msg = new Message();
					msg.what = 2;
					mh.sendMessage(msg);
					Message msgSec = new Message();
					msgSec.what = 7;
					msh.sendMessage(msgSec);
				}
			}

			if(message == 3) {
				Message msg = new Message();
				msg.what = 3;
				mch.sendMessage( msg );
			}

			if(message == 4) {
				Message msg = new Message();
				msg.what = 4;
				mch.sendMessage( msg );
			}

			if(message == 5) {
				Message msg = new Message();
				msg.what = 5;
				mch.sendMessage( msg );
			}
            if(message == 6) {
                Message msg = new Message();
                msg.what = 6;
                mch.sendMessage( msg );
            }
		}
		@JavascriptInterface
		public void ptInfo(String[] ary) {
			for( int i = 0; i < ary.length ; i ++ )
				Log.i("ARY_itm" + i + "-- ", "**" + ary[i]);
			 // Replaces the point list from the server reply with the page's array.
			 ptsAry= ary;
		}

		/**
		 * Each entry is JSON with name, ip, set, vid_id and vid_pwd; ip, id and password are
		 * stored as "VID_IP0"+i and so on. At i = 10 the key is "VID_IP010". A malformed entry is
		 * skipped and the rest are still stored.
		 */
		@JavascriptInterface
		public void camInfo(String[] ary) {
			camAry = ary;
			Log.i("WEB_INFO-- ", "CAM_INFO**");
			JSONObject obj ;
			for ( int _i = 0; _i < camAry.length; _i ++ ) {
				try {
					obj = new JSONObject(camAry[_i]);

					String name = obj.getString("name");
					String ip = obj.getString("ip");
					String set = obj.getString("set");
					String vid_id = obj.getString("vid_id");
					String vid_pwd = obj.getString("vid_pwd");
					storePrefs( "VID_IP0" + _i , ip );
					storePrefs( "VID_ID0" + _i, vid_id );
					storePrefs( "VID_PWD0" + _i, vid_pwd );
					Log.i("VID_IP0" + _i + "-- ", ip);
					Log.i("VID_ID0" + _i + "-- ", vid_id );
					String txt = restorePrefs("VID_ID0" + _i);
					Log.i("ID_TXT" + _i + "-- ", txt);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@JavascriptInterface
		public void actAndroidSos(String cxt) {
			Log.i("WEB_ACT_SOS_-- ", "**" + cxt );
			Message msg = new Message();
			msg.what = 15;
			mch.sendMessage(msg);
		}
	}



	@Override
	public void onWindowFocusChanged( boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the immersive flags whenever focus changes, for example after a dialog closes.
		hideSystemUI();
	}

// This snippet hides the system bars.
	private void hideSystemUI() {
		// SYSTEM_UI_FLAG_IMMERSIVE lets a swipe show the bars; that fires the visibility listener
		// from onCreate, which hides them again.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		| View.SYSTEM_UI_FLAG_FULLSCREEN
		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE
		);
}

	// This snippet shows the system bars, keeping the content laid out under them.
	private void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/**
	 * Requires USER, DOMAIN, PWD, URL and NUM to be non-empty; RES is optional. It fills the
	 * static connection fields and restarts remote polling as a side effect.
	 */
	private boolean restoreInstPrefs() {
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		if( ! settings.getString("USER", "").equals("")
				&&
				! settings.getString("DOMAIN", "").equals("")
				&&
				! settings.getString("PWD", "").equals("")
				&&
				! settings.getString("URL", "").equals("")
				&&
				! settings.getString("NUM", "").equals("")
				&&
				! settings.getString("NUM", "").equals("")
			) {
			acnt = settings.getString("USER", "");
			domain = settings.getString("DOMAIN","");
			// "pbx:5070" gives domainIP "pbx" and domainPort "5070"; "pbx" alone gives port
			// "5060". openSipIntercomService later parses the port with Integer.valueOf, so a
			// non-numeric port throws there.
			if( domain.indexOf(":") >= 0 ) {
				domainIP = domain.substring( 0,domain.indexOf(":"));
				domainPort = domain.substring( domainIP.length()+1,domain.length());
			}
			else {
				domainIP = domain;
				domainPort = "5060";
			}
			password = settings.getString("PWD", "");
			web_url = settings.getString("URL", "");
			Log.i("URL", web_url);
			manage_num = settings.getString("NUM", "");
			resId = settings.getString("RES", "");
			startfindremote();
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Returns true and sets release_sos only when a non-empty RELEASE code is stored.
	 */
	private boolean restoreSosPrefs() {
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		if(! settings.getString("RELEASE", "").equals("")){
			release_sos = settings.getString("RELEASE", "");
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Joins the four keypad fields, so "4", "7", "0", "1" is stored as "4701".
	 */
	private void storeSosPrefs() {
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		String key1 =input_1.getText().toString();
		String key2 =input_2.getText().toString();
		String key3 =input_3.getText().toString();
		String key4 =input_4.getText().toString();
		String input_key = key1 + key2 + key3 + key4 ;
		settings.edit().putString("RELEASE",input_key).commit();
	}

	/**
	 * Returns null for both a missing and an empty slot, so callers treat an empty value as unset.
	 */
	private String  restorePrefs(String slot) {
		String v = null;
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		if(! settings.getString(slot, "").equals("")){
			v = settings.getString(slot, "");
		}
		return v;
	}

	/**
	 * Static so the remote handler and bridge code can use it; the synchronous commit blocks the
	 * calling thread until written.
	 */
	static void storePrefs(String slot,String v) {
		SharedPreferences settings = getCtx().getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		settings.edit().putString(slot,v).commit();
	}

	public void showToast(String toast){
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key-down event, so the Back key does not finish the activity.
		return true;
	}

	//**********************public Method
	public void sosAlarm() {
		Log.i("SOS_ALARM-- ","START**");
		if(! LinphoneMiniManager.isSos && is30sec) {
			LinphoneMiniManager.isSos = true;
			sound_sos = MediaPlayer.create(LinphoneMiniActivity.this, R.raw.alarm);
			sound_sos.setLooping(true);
			sound_sos.start();
			siren.setSirenStatus(true);
			sosH = new Handler();
			sosRunnable = new Runnable() {
				@Override
				public void run() {
					Log.i("CLOSE_SOS--", "SOS_OFF");
					// Auto-off stops the sound and siren, notifies SEC_RECV with RELEASE only if
					// an INTENT was stored, and clears isSos so a new alarm can start.
					if( sound_sos != null ) { sound_sos.stop(); sound_sos.release(); sound_sos = null; }
					siren.setSirenStatus(false);
					String recv = restorePrefs("INTENT");
					if (recv != null) sendMsg("SEC_RECV","COMMAND","RELEASE");
					LinphoneMiniManager.isSos = false;
				}
			};
			sosH.postDelayed(sosRunnable, 60000);
			storeActPrefs("SECURE");
			Message msgSec = new Message();
			msgSec.what = 7;
			msh.sendMessage( msgSec );
		}

	}

	/**
	 * Maps English weekday names to Chinese ones; anything else passes through unchanged. The
	 * caller formats with the default locale, so on a non-English locale the name is shown as
	 * formatted.
	 */
	public String weekDayZH(String day){
		String v = day;
		if (day.equals("Monday")){
			v = "星期一";
		}
		if (day.equals("Tuesday")){
			v = "星期二";
		}
		if (day.equals("Wednesday")){
			v = "星期三";
		}
		if (day.equals("Thursday")){
			v = "星期四";
		}
		if (day.equals("Friday")){
			v = "星期五";
		}
		if (day.equals("Saturday")){
			v = "星期六";
		}
		if (day.equals("Sunday")){
			v = "星期日";
		}
		return v;
	}

	//**********************public Method END

	/*--------------------------------dialog start----------------------------------*/

	public void sosdialog(Dialog dialog){
		input_1 = dialog.findViewById(R.id.input_1);
		input_2 = dialog.findViewById(R.id.input_2);
		input_3 = dialog.findViewById(R.id.input_3);
		input_4 = dialog.findViewById(R.id.input_4);
		Button  del = dialog.findViewById(R.id.sos_del);
		del.setOnClickListener(this);
		Button  sos_zero = dialog.findViewById(R.id.sos0);
		sos_zero.setOnClickListener(this);
		Button  sos_one = dialog.findViewById(R.id.sos1);
		sos_one.setOnClickListener(this);
		Button  sos_two = dialog.findViewById(R.id.sos2);
		sos_two.setOnClickListener(this);
		Button  sos_three = dialog.findViewById(R.id.sos3);
		sos_three.setOnClickListener(this);
		Button  sos_four = dialog.findViewById(R.id.sos4);
		sos_four.setOnClickListener(this);
		Button  sos_five = dialog.findViewById(R.id.sos5);
		sos_five.setOnClickListener(this);
		Button  sos_six = dialog.findViewById(R.id.sos6);
		sos_six.setOnClickListener(this);
		Button  sos_seven = dialog.findViewById(R.id.sos7);
		sos_seven.setOnClickListener(this);
		Button  sos_eight = dialog.findViewById(R.id.sos8);
		sos_eight.setOnClickListener(this);
		Button  sos_nine = dialog.findViewById(R.id.sos9);
		sos_nine.setOnClickListener(this);
	}

	/**
	 * Needs all four digits. The code is compared with the stored RELEASE or, when none is stored,
	 * with "1234". A match calls releaseSos on the page through mh 19 and closes the dialog; a
	 * mismatch clears the fields.
	 */
	View.OnClickListener sosFreeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int len_1 = input_1.getText().length();
			int len_2 = input_2.getText().length();
			int len_3 = input_3.getText().length();
			int len_4 = input_4.getText().length();

			if(len_1 >0 && len_2>0 && len_3>0 && len_4>0) {
				String key1 = input_1.getText().toString();
				String key2 = input_2.getText().toString();
				String key3 = input_3.getText().toString();
				String key4 = input_4.getText().toString();
				String input_key = key1 + key2 + key3 + key4 ;

				key_sos = restoreSosPrefs();

				if(key_sos) {
					if(release_sos.equals(input_key)){
						String cks_url = web_url.replaceFirst("http://", "");
						String cks_sign = ":" ;

						if( cks_url.contains( cks_sign )) {
							System.out.println( "Eureka we've found Java!" );
							int chr_index = cks_url.indexOf(cks_sign);
							cks_url = cks_url.substring( 0, chr_index );
							Log.i("Panel Url--",cks_url);
						}

						Message msg = new Message();
						msg.what = 19;
						mh.sendMessage( msg );
						showToast("SOS解除");
						dialogOn = false;
						warndialog.dismiss();
					}else{
						showToast("密碼錯誤");
						input_1.setText("");
						input_2.setText("");
						input_3.setText("");
						input_4.setText("");
					}
				}else{
					release_sos = "1234";
					if(release_sos.equals(input_key)){
						String cks_url = web_url.replaceFirst("http://", "");
						String cks_sign = ":" ;

						if( cks_url.contains( cks_sign )) {
							System.out.println( "Eureka we've found Java!" );
							int chr_index = cks_url.indexOf(cks_sign);
							cks_url = cks_url.substring( 0, chr_index );
							Log.i("Panel Url--",cks_url);
						}

						Message msg = new Message();
						msg.what = 19;
						mh.sendMessage( msg );
						showToast("SOS解除");
						dialogOn = false;
						warndialog.dismiss();
					}else{
						showToast("密碼錯誤");
						input_1.setText("");
						input_2.setText("");
						input_3.setText("");
						input_4.setText("");
					}
				}
			}

		}
	};

	/**
	 * Keypad handler. A digit fills the first empty field from left to right and is ignored when
	 * all four are full; delete clears the last filled field. Typing 1 and 2, then delete, leaves
	 * only input_1 holding "1".
	 */
	@Override
	public void onClick(View v) {
		String sos_num = null;
		switch (v.getId()){
			case R.id.sos0:
				sos_num = "0";
				break;
			case R.id.sos1:
				sos_num = "1";
				break;
			case R.id.sos2:
				sos_num = "2";
				break;
			case R.id.sos3:
				sos_num = "3";
				break;
			case R.id.sos4:
				sos_num = "4";
				break;
			case R.id.sos5:
				sos_num = "5";
				break;
			case R.id.sos6:
				sos_num = "6";
				break;
			case R.id.sos7:
				sos_num = "7";
				break;
			case R.id.sos8:
				sos_num = "8";
				break;
			case R.id.sos9:
				sos_num = "9";
				break;
			case R.id.sos_del:
				sos_num = "del";
				break;
			default:
				break;
		}

		if(input_1 != null) {
			int len_1 = input_1.getText().length();
			int len_2 = input_2.getText().length();
			int len_3 = input_3.getText().length();
			int len_4 = input_4.getText().length();
			if (sos_num != null) {
				if (!sos_num.equals("del") && !sos_num.equals("submit") && !sos_num.equals("cancel")) {
					Log.i("Num--", sos_num);
					if (len_1 <= 0) {
						input_1.setText(sos_num);
					} else if (len_2 <= 0) {
						input_2.setText(sos_num);
					} else if (len_3 <= 0) {
						input_3.setText(sos_num);
					} else if (len_4 <= 0) {
						input_4.setText(sos_num);
					}
				} else {
					if (sos_num.equals("del")) {
						if (len_4 > 0) {
							input_4.setText("");
						} else if (len_3 > 0) {
							input_3.setText("");
						} else if (len_2 > 0) {
							input_2.setText("");
						} else if (len_1 > 0) {
							input_1.setText("");
						}
					}
				}
			}
		}
	}
	/*---------------------------------dialog End------------------------------------*/

	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registration result from the intercom service: code 503 sends mh 4 (red) and 200
			// sends mh 5 (green); other codes, including a missing one read as 0, are only logged.
			String action = intent.getAction();
			Log.d("MyReceiver", "onReceive: " + action);

			if (action.equals("com.tc.sipintercom.sipregister")) {
				Log.d("msg", "onReceive: " + intent.getIntExtra("registerCode", 0));
				Log.d("msg", "onReceive: " + intent.getStringExtra("registerMsg"));
				if (intent.getIntExtra("registerCode", 0) == 503) {
					Message msg = new Message();
					msg.what = 4;
					mh.sendMessage( msg );
					Log.i("PANEL_--","註冊失敗>>>");
				}
				if (intent.getIntExtra("registerCode", 0) == 200) {
					Message msg = new Message();
					msg.what = 5;
					mh.sendMessage( msg );
					Log.i("PANEL_--","註冊成功>>>");
				}
			}
		}
	};

	/**
	 * Runs on the Timer's own thread, so it posts message 47 to mh instead of touching views; the
	 * first tick is immediate and the next follow every 1000 ms.
	 */
	private void timeTimer() {
		timeTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 47;
				mh.sendMessage( msg );
			}
		};

		clockTimer = new Timer("LinphoneMini scheduler");
		clockTimer.schedule(timeTask, 0, 1000);
	}

	/**
	 * Shows the yellow dot, then starts the intercom's SipEventService by explicit name with
	 * number, password, host and integer port. It stores the request in the static intent, which
	 * onResume clears right after this call.
	 */
	private void openSipIntercomService() {
		Message msg = new Message();
		msg.what = 3;
		mh.sendMessage(msg);
		Log.i("PANEL_--","註冊中>>>");
		intent = new Intent();
		intent.putExtra("sipNumber", acnt);
		intent.putExtra("password", password);
		intent.putExtra("host", domainIP);
		intent.putExtra("port", Integer.valueOf(domainPort));
		intent.setClassName("com.tc.sipintercom", "com.tc.sipintercom.service.SipEventService");
		intent.setAction("com.tc.sipintercom.sipregister");
		startService(intent);
	}

	/**
	 * Converts a JSON array into strings: ["a","b"] gives [a, b]; non-array input throws
	 * JSONException.
	 */
	static ArrayList<String> jsonStringToArray(String jsonString) throws JSONException
	{
		ArrayList<String> stringArray = new ArrayList<String>();
		JSONArray jsonArray = new JSONArray(jsonString);
		for(int i = 0; i < jsonArray.length(); i++)
		{
			stringArray.add(jsonArray.getString(i)) ;
		}
		return stringArray;
	}


	/**
	 * Text containing both brackets is parsed as an array and anything else as an object; only a
	 * JSONException turns into false, so "[{...}]" returns true.
	 */
	private static boolean isJson(String str) {
		try {
			//含有"["與"]"的視為jsonArray
			if (str.contains("[") && str.contains("]")) {
				JSONArray jsonArray = new JSONArray(str);
				return true;
			} else {
				JSONObject jsonObject = new JSONObject(str);
				return true;
			}
		} catch (JSONException e) {
			return false;
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only myValue is saved; the static fields keep their values across recreation in the same
		// process.
		outState.putInt(KEY_MY_VALUE, myValue);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		myValue = savedInstanceState.getInt(KEY_MY_VALUE);
	}
	/**
	 * Swaps each button to its pressed drawable on ACTION_DOWN and back on ACTION_UP; returning
	 * false keeps the click listeners working.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int code = v.getId();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				switch(code) {
					case R.id.ManageLayout:
						v.setBackgroundResource(R.drawable.button_c_ipcam);
						break;
					case R.id.OutLayout:
						v.setBackgroundResource(R.drawable.button_c_out);
						break;
					case R.id.SecLayout:
						v.setBackgroundResource(R.drawable.button_c_sec);
						break;
					case R.id.SipLayout:
						v.setBackgroundResource(R.drawable.button_c_sip);
						break;
					case R.id.SosLayout:
						v.setBackgroundResource(R.drawable.button_c_sos);
						break;
					case R.id.ＭediaLayout:
						v.setBackgroundResource(R.drawable.button_c_callelev);
						break;
				}
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch(code) {
					case R.id.ManageLayout:
						v.setBackgroundResource(R.drawable.button_ipcam);
						break;
					case R.id.OutLayout:
						v.setBackgroundResource(R.drawable.button_out);
						break;
					case R.id.SecLayout:
						v.setBackgroundResource(R.drawable.button_sec);
						break;
					case R.id.SipLayout:
						v.setBackgroundResource(R.drawable.button_sip);
						break;
					case R.id.SosLayout:
						v.setBackgroundResource(R.drawable.button_sos);
						break;
					case R.id.ＭediaLayout:
						v.setBackgroundResource(R.drawable.button_callelev);
						break;
				}
			}
			return false;
		}
	};
}

/*
 * Hosts a Unity game as its Android activity, with public methods for the game side that answer
 * back through UnitySendMessage to the UnityCom object. On creation it checks launcher apps for a
 * hacking tool and prepares a screen wake lock. It also layers a hidden progress spinner and an
 * empty relative layout over the content. The wake lock is held only between onResume and onPause,
 * and vibration is stopped on pause and stop. Spinner and web requests pass through a Handler so
 * view changes run on the main thread. Web-page flags set before leaving are reported back to
 * Unity on the next resume.
 */
package com.lorritro.drarilio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;
import com.ralrovo.support.BridgeActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MainActivity extends BridgeActivity
{
	/**
	 * Set only after VibratorStart starts a pattern, so VibratorStop cancels only a vibration this
	 * class began.
	 */
	private boolean m_IsVibrator;
	private Vibrator m_Vibrator;
	private RelativeLayout mMainLayout;
	/**
	 * Static, so the flags outlive a recreated activity; goWebPage and its siblings set them and
	 * onResume clears them.
	 */
	private static boolean ShowWebPage = false;

	private static boolean ShowNews = false;
	private static boolean ShowEvent = false;	
	

	private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;

	private ProgressBar mCircleProgress;

	/////////////////////////////////////////
	public void sendMessage(String objname, String method, String msg)
	{
		UnityPlayer.UnitySendMessage(objname, method, msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		CheatCheck();

		mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT keeps the screen fully on while held, and ON_AFTER_RELEASE keeps it lit a
		// little longer after release.
		mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "hard_WakeAlways");

		FrameLayout spinner = new FrameLayout(this);
		addContentView(spinner, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		mCircleProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleInverse);
		spinner.addView(mCircleProgress, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		// Consumes the back key when the spinner has focus, matching the activity's own onKeyDown.
		mCircleProgress.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});
		mCircleProgress.setVisibility(View.GONE);
		mCircleProgress.setIndeterminate(true);

		mMainLayout = new RelativeLayout(getApplicationContext());
		addContentView(mMainLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		UnityPlayer.UnitySendMessage("UnityCom", "storeInit", "");
	}

	
	public void OpenURLWeb(final String URL)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri u = Uri.parse(URL);
		i.setData(u);
		startActivity(i);
	}
	
	public void storeInit(String store, String deployType)
	{
		Log.d("myLog", "storeInit(" + store + "," + deployType + ")");
	}
	
	/////////////////////////////////////////
	
	// The back key is consumed and does nothing
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}

		return false;
	}

	// Anti-HackingTool 기능추가
	public void CheatCheck()
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Lists every app with a launcher entry and flags a hit if any package name contains the
		// marked substring.
		List<ResolveInfo> pkgAppsList = this.getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);
		boolean _cheat_detected = false;
		for (int i = 0; i < pkgAppsList.size(); i++)
		{
			ResolveInfo resolveinfo = pkgAppsList.get(i);
			ActivityInfo activityInfo = resolveinfo.activityInfo;
			Log.i("cheat", "PackageName : " + activityInfo.packageName);
			
			if (activityInfo.packageName.contains("org.sbtools.gamehack"))
			{
				_cheat_detected = true;
				Log.i("cheat", "_cheat_detected!!");
			}
		}

		if (_cheat_detected)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// The dialog can't be dismissed, and its one button ends the whole process with
			// System.exit.
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("確認", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					System.exit(0);
				}
			});

			alertDialog.setTitle("警告");
			alertDialog.setMessage("偵測到修改程式.");
			alertDialog.show();
		}
	}

	/////////////////////////////////////////

	public void AlreadyPurchaseCheck()
	{

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void BuyCash(String itemID)
	{
		Log.d("myLog", "itemID = " + itemID);
	
			
	}
	
	
	/////////////// KOR/////////
	public void ResetAgreeView()
	{
		
	}
	
	public void initialize(final String APP_CODE, final String IAP_KEY)
	{
		
		
	}
	


	/**
	 * Each request method below forwards its own name here, so one place receives every store
	 * call.
	 */
	void SetNstoreFunc(String FuncName)
	{
		
	}

	public void requestProductInfos()
	{
		SetNstoreFunc("requestProductInfos");
	}

	public void requestPayment()
	{
		SetNstoreFunc("requestPayment");
	}

	public void requestReceipt()
	{
		SetNstoreFunc("requestReceipt");
	}

	public void requestAllProductLicenses()
	{
		SetNstoreFunc("requestAllProductLicenses");
	}

	public void requestProductLicenses()
	{
		SetNstoreFunc("requestProductLicenses");
	}

	public void requestProductLicensesHistory()
	{
		SetNstoreFunc("requestProductLicensesHistory");
	}

	public void checkAppstoreLoggedIn()
	{
		SetNstoreFunc("checkAppstoreLoggedIn");
	}

	///////// Web

	public void goWebPage()
	{
		Log.d("myLog", "WebPage");
		ShowWebPage = true;
	}

	public void goNewsNoticePage()
	{
		Log.d("myLog", "News");
		ShowNews = true;
	}

	public void goNewsEventPage()
	{
		Log.d("myLog", "Event");
		ShowEvent = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each acquire here is paired with the release in onPause; the isHeld check there keeps a
		// pause without a matching acquire from throwing.
		mWakeLock.acquire();

		// Only one flag is reported per resume, in the order web page, news, event; any other set
		// flag stays true and is reported on a later resume.
		if (ShowWebPage)
		{
			UnityPlayer.UnitySendMessage("UnityCom", "ResultFromAndroid", "CloseWebPage");
			ShowWebPage = false;
		}
		
		else if (ShowNews)
		{
			UnityPlayer.UnitySendMessage("UnityCom", "ResultFromAndroid", "CloseNews");
			ShowNews = false;
		}
		else if (ShowEvent)
		{
			UnityPlayer.UnitySendMessage("UnityCom", "ResultFromAndroid", "CloseEvent");
			ShowEvent = false;
		}
		
	}

	public void stopEmptyService()
	{
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (mWakeLock.isHeld())
			mWakeLock.release();

		VibratorStop();
	}

	public void onStop()
	{
		super.onStop();

		VibratorStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();

	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

	}

	/**
	 * Message codes for the handler below; the values only need to differ from each other.
	 */
	private final int SHOW_SPINNER = 5;
	private final int HIDE_SPINNER = 6;
	private final int OPEN_WEB = 3;

	private boolean ShowSpinner = false;

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, the main
	 * thread, so posting here moves view work there from any caller thread.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SHOW_SPINNER:
			{
				ShowSpinner();
			}
			break;
			case HIDE_SPINNER:
			{
				HideSpinner();
			}
			break;
			case OPEN_WEB:
			{
				OpenURL();
			}
			break;

			default:
				break;
			}
		}
	};

	public void androidShowSpinner()
	{
		handler.sendEmptyMessage(SHOW_SPINNER);
	}

	public void androidHideSpinner()
	{
		handler.sendEmptyMessage(HIDE_SPINNER);
	}

	public void ShowSpinner()
	{
		// The ShowSpinner flag makes repeated show or hide requests no-ops.
		if (!ShowSpinner)
		{
			mCircleProgress.setVisibility(View.VISIBLE);
			ShowSpinner = true;
		}
	}

	public void HideSpinner()
	{
		if (ShowSpinner)
		{
			mCircleProgress.setVisibility(View.GONE);
			ShowSpinner = false;
		}
	}

	public void OpenURL()
	{
	}

	public void AgreeWebView()
	{
		handler.sendEmptyMessage(OPEN_WEB);
	}

	public void VibratorStart(String x, String y, String z)
	{
		VibratorStop();

		m_Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// z is the pulse count and must parse as a non-negative integer; x and y parse as
		// milliseconds of pause and pulse.
		int repeat_value = Integer.parseInt(z);
		if (repeat_value != 0)
		{
			// Android patterns alternate wait and vibrate times; z=3, x=100, y=200 gives
			// {0,200,100,200,100,200}: three 200 ms pulses 100 ms apart, played once because
			// repeat is -1.
			long[] pattern = new long[repeat_value * 2];
			for (int i = 0; i < repeat_value * 2; i = i + 2)
			{
				if (i == 0)
					pattern[i] = 0;
				else
					pattern[i] = Long.parseLong(x);

				pattern[i + 1] = Long.parseLong(y);
			}
			m_Vibrator.vibrate(pattern, -1);
		}
		else
		{
			// With z=0 the pattern {x, y} is played with repeat index 0, so it loops from the
			// start until cancelled.
			long[] pattern = { Long.parseLong(x), Long.parseLong(y) };
			m_Vibrator.vibrate(pattern, repeat_value);
		}

		m_IsVibrator = true;
	}

	public void ForceVibratorStop()
	{
		// Needs a prior VibratorStart, since m_Vibrator is only assigned there, and leaves
		// m_IsVibrator unchanged.
		m_Vibrator.cancel();
	}

	public void VibratorStop()
	{
		if (m_IsVibrator)
		{
			m_Vibrator.cancel();
			m_IsVibrator = false;
		}
	}


	public String GetDeviceID()
	{
		return "";
	}

	public String GetPhoneIdentificationNumber()
	{

		// Returns the registration ID that GCMRegistrar has stored for this app.
		return GCMRegistrar.getRegistrationId(this);
	}

	public String GetPhoneModel()
	{
		return android.os.Build.MODEL;
	}

	public String GetDeviceVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
}

/*
 * Shows a server-supplied HTML announcement in a dialog scaled to the screen. The constructor
 * measures the display and derives width and height scale factors against a 1920x1080 design size,
 * swapped in portrait. It then inflates the dialog and, when an app ID is given, asks
 * ConnectUjetServer for SDK advertising data. The listener's onAdSwitchResult stores the title and
 * HTML, then builds and shows the view on the UI thread through showAnnouncementView. close
 * dismisses the dialog, either from the default close button or from caller code when a custom
 * click listener is supplied.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorbemex.payment.MWebViewClient;
import com.lorbemex.payment.MyWebChromeClient;

public class Announcement 
{ 	    
    private Dialog dialog;
    private RelativeLayout dialog_c;
    private Activity activity;
    private DisplayMetrics myDisplayMetrics;
    
    private String postTitle;
    private String postValue;
    private View.OnClickListener onClickListener;
    
    private ConnectUjetServer connect;
    
    private int OrientationType;
    /**
     * WRate and HRate scale design pixels to screen pixels. A 1280x720 landscape screen gives
     * 1280/1920 and 720/1080, both about 0.667.
     */
    float WRate;
    float HRate;
    
    public Announcement(Activity activity,String appID,View.OnClickListener onClickListener)
    {
    	this.activity = activity;
    	this.onClickListener = onClickListener;
    	
        //取得螢幕之相關訊息
        myDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);
        // Wider than tall counts as landscape; a square screen falls into portrait.
        if(myDisplayMetrics.widthPixels > myDisplayMetrics.heightPixels)
        {
            WRate = myDisplayMetrics.widthPixels/1920f;
            HRate = myDisplayMetrics.heightPixels/1080f;
            OrientationType = UjetLoginActivity.EnumOrientationType.landscape.ordinal();
        }
        else
        {
            WRate = myDisplayMetrics.widthPixels/1080f;
            HRate = myDisplayMetrics.heightPixels/1920f;
            OrientationType = UjetLoginActivity.EnumOrientationType.portrait.ordinal();
        }
        
        dialog = new Dialog(activity,Utilities.getStyleID(activity, "MyDialog"));
        dialog.setContentView(Utilities.getLayoutID(activity, "pwd_dialog_layout"));
        
        dialog_c = (RelativeLayout)dialog.findViewById(Utilities.getItemID(activity, "mainLayout"));
        dialog_c.setBackgroundResource(Utilities.getDrawableID(activity, "drarilio_announcecmet_dialog"));
        
        // With a null or empty app ID nothing is fetched, so no reply ever triggers
        // showAnnouncementView and postTitle and postValue stay null.
        if(appID!=null && !appID.isEmpty())
        {
            connect = new ConnectUjetServer(activity);
            // onCompleteListener is a field initializer, which runs before this constructor body,
            // so it is already set here even though it is declared further down.
            connect.setOnCompleteListener(onCompleteListener);
            connect.getSDKAdvertising(appID);
        }       
    }
    
    public void showAnnouncementView()
    {   
    	if(dialog == null||dialog_c == null)
        {
    		Log.e(this.toString(),"Calling this mwthod without building announcement dialog first");
        }
    	
    	// Clearing the container first lets repeated calls rebuild the content instead of stacking
    	// duplicates.
    	dialog_c.removeAllViews();
    	
        int cW;
        int cH;
        // The panel is 1280x900 design pixels in landscape or 900x1280 in portrait; on the
        // 1280x720 example it becomes 853x600.
        if(OrientationType==UjetLoginActivity.EnumOrientationType.landscape.ordinal())
        {
            cW = (int)(1280f*WRate); 
            cH = (int)(900f*HRate);
        }
        else
        {
            cW = (int)(900f*WRate);
            cH = (int)(1280f*HRate);
        }

        dialog_c.getLayoutParams().width  = cW;
        dialog_c.getLayoutParams().height = cH;
        dialog_c.setBackgroundResource(Utilities.getDrawableID(activity, "drarilio_announcecmet_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        
        //公告Title
        CustomTextView postTitleStr = new CustomTextView(activity,myDisplayMetrics.density);
        postTitleStr.setId(0x9011);
        postTitleStr.setTextColor(Color.WHITE);
        postTitleStr.setText(postTitle);
        postTitleStr.setGravity(Gravity.CENTER_HORIZONTAL);
        postTitleStr.setViewSizeForHeight(postTitle, (int)(80f*HRate));
        RelativeLayout.LayoutParams postTitleStrParams = new RelativeLayout.LayoutParams(cW, (int)(100f*HRate));
        postTitleStrParams.setMargins(0, (int)(10f*WRate), 0, 0);
        dialog_c.addView(postTitleStr,postTitleStrParams);
        
        //Webview外圍光圈
        RelativeLayout shadowsLayout = new RelativeLayout(activity);
        // The gray layout is added before the web view and sized 8 scaled pixels larger each way.
        // With the web view centred and given a 4-pixel top margin, it shows as a frame about 4
        // scaled pixels wide on every side. Both sit below the title through its id.
        shadowsLayout.setId(0x0917);
        shadowsLayout.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams shadowsLayoutParams = new RelativeLayout.LayoutParams(cW-(int)(80f*WRate), cH-(int)(176f*HRate));
        shadowsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shadowsLayoutParams.addRule(RelativeLayout.BELOW, postTitleStr.getId());
        dialog_c.addView(shadowsLayout,shadowsLayoutParams);
        
        //內容
        WebView web = new WebView(activity);
        web.setId(0x9018);
        WebSettings webSetting = web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setSupportZoom(true);
        web.setWebChromeClient(new MyWebChromeClient());
        web.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );
        web.setHorizontalScrollBarEnabled(false);
        web.setWebViewClient(new MWebViewClient()
        {
            // Links clicked inside the announcement load in this same web view, and returning true
            // stops the system from handling them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                if(view!=null)
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // postValue is loaded as HTML text in UTF-8 rather than fetched as a URL.
        web.loadDataWithBaseURL("",postValue, "text/html","UTF-8",""); 
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(cW-(int)(88f*WRate), cH-(int)(184f*HRate));
        webParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        webParams.setMargins(0, (int)(4f*HRate), 0, 0);
        webParams.addRule(RelativeLayout.BELOW, postTitleStr.getId());
        dialog_c.addView(web,webParams);

        //離開Button
        RelativeLayout enterLayout = new RelativeLayout(activity);
        enterLayout.setId(0x202);
        enterLayout.setBackgroundResource(Utilities.getDrawableID(activity, "drarilio_close_button"));
        // The close button is square, using the height factor for both sides.
        RelativeLayout.LayoutParams enterLayoutParams = new RelativeLayout.LayoutParams((int)(100f*HRate), (int)(100f*HRate)); 
        enterLayoutParams.setMargins(0, (int)(10f*WRate), (int)(10f*WRate), 0);
        enterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dialog_c.addView(enterLayout,enterLayoutParams);
        // A caller-supplied listener replaces the default close action, so that listener is then
        // responsible for calling close.
        if(onClickListener!=null)
        {
        	enterLayout.setOnClickListener(onClickListener);
        }
        else
        {
        	enterLayout.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v) 
				{	
					close();
				}
            });
        }

        dialog.show();
    }
    
	/**
	 * Only onAdSwitchResult acts on server replies; every other callback is left empty.
	 */
	OnCompleteListener onCompleteListener = new OnCompleteListener()
	{

		@Override
		public void onActivityICON() 
		{
			
		}

		@Override
		public void onAdSwitchResult(int isSwitch, String ad_appid, String ad_signature, int postSwitch, String postValue,String postTitle) 
		{
			Announcement.this.postTitle = postTitle;
			Announcement.this.postValue = postValue;
			
			// runOnUiThread is needed because showAnnouncementView creates and adds views. It runs
			// at once when already on the UI thread and is otherwise posted there.
			activity.runOnUiThread(new Runnable()
        	{
				@Override
				public void run() 
				{
					 showAnnouncementView();   
				}
			});
		}

		@Override
		public void onActivityStrResult(String[][] strList) 
		{
			
		}

		@Override
		public void onError(com.lorbemex.login.ConnectUjetServer.ConnectError connectError) 
		{
			
		}
		
        public void onLoginSuccess(UjetUser ujet_user, String tieacc, String isTie64) 
        {
        	
        }

        public void onFacebookSuccess (UjetUser.User facebook_user)
        {
        	
        }

        public void onFastSignUpSuccess(String account, String pws,UjetUser ujet_user) 
        {
        	
        }

        public void onSignUpSuccess(String account, String pws) 
        {
        	
        }

        public void onForgetPwdResult(String msg_result) 
        {
        	
        }

        public void onChangePwdResult(int result_code,String result_msg,String result_hash) 
        {
        	
        }
        
        public void onOpenTrade(boolean isOpen)
        {
        	
        }
        
        public void onUpdateCreditsSuccess(UjetUser.User user)
        {
        	
        }
        
        public void onTieAccResult(int result_code,String result_msg)
        {
        	
        }
        
        public void onGetSDKBg(int result_code,String result_str,String sdk_bg64)
        {
        	
        }

		@Override
		public void onChangeDataResult(int result_code, String result_msg) 
		{
			
		}

		@Override
		public void onChangeAllDataResult(int result_code, String result_msg, String result_hash) 
		{
			
		}
	};
	
	/**
	 * Dismisses the dialog if it exists. The dialog object is kept, so showAnnouncementView can
	 * show it again.
	 */
	public void close()
	{
		if(dialog!=null)
		{
			dialog.dismiss();	
		}
	}
}

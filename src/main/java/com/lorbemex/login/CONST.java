/*
 * Holds the SDK's shared constants and global state in static fields. These cover the
 * SharedPreferences file name, mode and key names, server endpoint URLs, push-notification
 * preference keys and run-time flags. Many fields are public and non-final, so any code can read
 * and reassign them, and their values are shared across the whole process rather than per
 * activity.
 */
package com.lorbemex.login;

import com.google.android.gms.plus.PlusClient;

public class CONST {
	   
	public static final String VERSION                              = "1.0.2"; 
	
    public static final String DISPLAY_MESSAGE_ACTION               = "com.lorbemex.login.DISPLAY_MESSAGE";
    /**
     * Package-private, unlike the action name above, so only code in this package can read it.
     */
    static final String EXTRA_MESSAGE                               = "message";
            
    /**
     * Non-final switch for debug logging; SendRequestToFriend checks it before logging the invited
     * IDs.
     */
    public static boolean DEBUG                                     = true;
    //SharedPreferences
    public static final String PREFS_NAME                           = "ujet_login_sdk";
    /**
     * 0 is the value of Context.MODE_PRIVATE, which makes a preferences file readable only by this
     * app.
     */
    public static final int    PREFS_MODE                           = 0;  
    
    /**
     * Key names rather than stored values; LoginView, for example, reads the saved account type
     * with REMEMBER_ACC_TYPE through PreferencesManager. They are non-final, so reassigning one
     * points later lookups at a different key.
     */
    public static String REMEMBER_A                                 = "account";
    public static String REMEMBER_P                                 = "password";
    
    public static String IS_CHECK_ASK                               = "isCheck";
    public static String IS_FAST_ACCOUNT                            = "isFastAcc";
    public static String IS_HAS_FAST_ACCOUNT                        = "isHaveFastAcc";
    public static String IS_TIE_TYPE                                = "isTieType";
	public static String REMEMBER_ACC_TYPE                          = "acc_type";
	public static String REMEMBER_COMMUNITY_ID                      = "community_id";
	public static String REMEMBER_TIEACCOUNT                        = "tie_acc";
    
    public static String SDK_AD_SWITCHS                             = "ad_switch";
    public static String SDK_AD_APP_ID                              = "ad_appid";
    public static String SDK_AD_SIGNATURE                           = "ad_signature";
    
    public static String SDK_BG                                     = "sdk_bg";
    
	/**
	 * Starts at -1 until a tie type is assigned; it is non-final and shared across the process.
	 */
	public static int tie_type_code                                 = -1;
    
    //API
    //電商(Google Billing) 取得遊戲密鑰等相關資訊
    public static final String BILLING_SETTING_FOR_OLD              = "http://pay.payportal.example/iab/setting/";
    /**
     * Each billing step below has a _FOR_OLD and a _FOR_NEW endpoint, except the order-status
     * lookup, which has only the old one.
     */
    public static final String BILLING_SETTING_FOR_NEW              = "http://pay.payportal.example/iab/getIABSetting/";
    //電商(Google Billing) 取得遊戲訂單號碼
    public static final String BILLING_NEW_ID_FOR_OLD               = "http://pay.payportal.example/igb/?";
    /**
     * Both order-number URLs end in a question mark, so a query string appended to them needs no
     * separator.
     */
    public static final String BILLING_NEW_ID_FOR_NEW               = "http://pay.payportal.example/igb/getGoogleOrder/?";
	//電商(Google Billing) 回傳資料 
    public static final String BILLING_GET_RESULT_FOR_OLD	        = "http://pay.payportal.example/receipt/GoogleCheckoutTest/";
    public static final String BILLING_GET_RESULT_FOR_NEW	        = "http://pay.payportal.example/receipt/GoogleCheckout2/";
	//電商(Google Billing) 查詢訂單狀態
    public static final String BILLING_GET_ORDER_STATUS_FOR_OLD	    = "http://pay.payportal.example/order/";
    //登入或註冊用的伺服器網址
	public static final String NORMAL_LOGIN_URL                     = "http://www.gameportal.example/loginApi/login.php?type=1";
	/**
	 * The login.php endpoints share one script path and differ only in the type query value; no
	 * two of them, including GET_SDK_AD, share a type value.
	 */
	public static final String NORMAL_LOGIN_URL_NEW                 = "http://www.gameportal.example/loginApi/login.php?type=14";
	public static final String NORMAL_SIGNUP_URL                    = "http://www.gameportal.example/loginApi/login.php?type=2";
	public static final String FREE_SIGNUP_URL                      = "http://www.gameportal.example/loginApi/login.php?type=13";
	public static final String FB_SIGNUP_URL                        = "http://www.gameportal.example/loginApi/login.php?type=4";
	public static final String GP_SIGNUP_URL                        = "http://www.gameportal.example/loginApi/login.php?type=11";             
	public static final String OPEN_TRADE_URL            			= "http://www.gameportal.example/loginApi/login.php?type=5";
	public static final String UPDATE_CREDITS_URL        			= "http://www.gameportal.example/loginApi/login.php?type=6";
	public static final String FORGET_PWD_URL            			= "http://www.gameportal.example/loginApi/login.php?type=7";    
	public static final String CHANGE_PWD_URL            			= "http://www.gameportal.example/loginApi/login.php?type=8";
	public static final String CHANGE_DATA_URL          			= "http://www.gameportal.example/loginApi/login.php?type=9";
	public static final String UPDATE_GCM_START_URL      			= "http://www.gameportal.example/loginApi/login.php?type=10";
	public static final String CHANGE_ALL_DATA_URL       			= "http://www.gameportal.example/loginApi/login.php?type=12";
	public static final String TIE_ACCOUNT               			= "http://www.gameportal.example/loginApi/login.php?type=15";
	public static final String GET_ACCOUNT_TIETYPE       			= "http://www.gameportal.example/loginApi/login.php?type=16";
	public static final String GET_SDK_BG                			= "http://www.gameportal.example/loginApi/login.php?type=17";
	
	//滾動公告
	public static final String GET_ACTIVITY_URL          			= "http://www.gameportal.example/loginApi/activityApi.php"; 
	//SDK廣告
	public static final String GET_SDK_AD                			= "http://www.gameportal.example/loginApi/login.php?type=18";
	
	//邀請好友
	public static final String INVITE_FRIEND_URL     				= "http://www.gameportal.example/loginApi/invite.php?type=2";
	/**
	 * The invite.php endpoints likewise differ only by type, with values 1 to 4 across these four
	 * constants.
	 */
	public static final String SEND_LIKE_URL                        = "http://www.gameportal.example/loginApi/invite.php?type=4"; //讚
	public static final String SEND_INVITATION_URL                  = "http://www.gameportal.example/loginApi/invite.php?type=1"; //邀請
	public static final String SEND_REWARD_URL                      = "http://www.gameportal.example/loginApi/invite.php?type=3"; //獎金               
	
    //通知開關
    public static String PREFS_REGISTER_ID_C2DM                     = "registerID";
    /**
     * Preference key names for push registration and notification options; like the account keys,
     * they are reassignable statics.
     */
    public static String PREFS_REGISTER_C2DM                        = "register";
    public static String PREFS_PUSH_C2DM                            = "push";
    public static String PREFS_ASK_PUSH                             = "ask_push";
    public static String PREFS_GCM_OPEN		                        = "gcm_open";
    public static String PREFS_GCM_TYPE		                        = "gcm_type";
    public static String PREFS_GCM_SHOCK	                        = "gcm_shock";
    public static String PREFS_GCM_SOUND	                        = "gcm_sound";
    //用來取得GCM的Server端回應
    public static int CONNECT_STATUS_CODE				            = 0x0000;
	//GCM值
    public static String C2DM_APPLICATION_SENDER_ID 	            = "YOUR_GCM_SENDER_ID";
    /**
     * Push server endpoint ending in a question mark, ready for a query string; it is non-final
     * like the sender ID above it.
     */
    public static String C2DM_SERVER_URL				            = "http://push.gameportal.example/pushmessage/set?";
    
    /**
     * No initializer, so it is null until assigned.
     */
    public static String applicationLanguage;
    /**
     * Null until game information is stored, so readers must handle the unset case.
     */
    public static GameInformation GAME_INFO                         = null;
    
    /**
     * Process-wide login flag, false at start; it lasts as long as the process, not a single
     * activity.
     */
    public static boolean isLogin                                   = false;
	
    /**
     * A boxed Boolean with no initializer, so it is null rather than false until assigned, and
     * unboxing it before then throws NullPointerException.
     */
    public static Boolean APP_RUN;
    
    /**
     * One shared Google+ client for the process, null until assigned.
     */
    public static PlusClient mPlusClient                            = null;

    public static String UUID                                       = "";
    public static String IID                                        = "";
    
    public static boolean isFloatingMenuOpen                        = false;
    
    /**
     * Feature switches: the new billing process flag defaults to on and the like-view flag to off.
     */
    public static boolean IS_PRESS_LIKE_USE_LIKEVIEW               = false;
    public static boolean IS_USE_NEW_BILLING_PROCESS                = true;
}

/*
 * Runs an Android screen that lets a player pick Facebook friends, send them a game invitation and
 * claim rewards for reaching invitation thresholds or liking a fan page. It starts by asking the
 * game server for the invitation settings. The server reply reaches a Handler, which draws the
 * thresholds, progress bar and reward buttons and then starts the Facebook login. After login it
 * loads the friend list and pictures, and the grid is built once the loading dialog is cancelled.
 * Each successful send or reward claim is reported to the server, and the matching Handler case
 * updates counts, buttons and lists in place.
 */
package com.drarilio.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LikeView;
import com.lorbemex.login.CONST;
import com.lorbemex.login.ConnectUjetServer;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorbemex.login.Utilities;
import com.lorbemex.util.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend extends Activity{
	//邀請好友數上限
	private final int SINGLE_INVITE_LIMIT = 30;
		
	//fb登入回傳值
	private final int BACK_FROM_FB_LOGIN=99;
	
	//show invite page screen orientation
	int activityOrientation ;
	
	//press like or not
	private final int BACK_FROM_PRESS_LIKE=100;
	/**
	 * Request code for the login that starts when the user sends while not logged in. In
	 * onActivityResult, results with this code fall into the final branch, which hands them to
	 * uiHelper only when the LikeView made one.
	 */
	private final int BACK_FROM_LOGIN_FACEBOOK=101;
	/**
	 * Created only when the Handler sets up the LikeView; while it stays null, onActivityResult
	 * skips the last branch.
	 */
	UiLifecycleHelper uiHelper;
	/**
	 * The three invite-count thresholds, copied from inviteBundle by the GET_INVITE_SETTING case
	 * of the Handler. setInviteBar reads them to split the bar into segments, so they hold 0 until
	 * the server settings arrive.
	 */
	int thirdCondition;
	int secondCondition;
	int firstCondition;
	DisplayMetrics displayMetrics;
	
	//connect
	ConnectUjetServer connect;
	String gameAccount;
	String app_id;
	
	/**
	 * A single dialog is created on first use and reused by every connectServer call; each server
	 * callback dismisses it before handling the result.
	 */
	private ProgressDialog connectDialog;
	
	//is tablet
	private int Friend_PAGE_SELECT_NUM = 8;
	
	/**
	 * Built by the send button as {"list": [names]} and sent to the server by connectServer for
	 * GET_SENDING_RECORD. The invite callback therefore has to run after a send has filled it.
	 */
	JSONObject inviteFriendNameObject;
	
	/**
	 * Receives the outcome of the Facebook invite dialog; only onSuccess changes state, and the
	 * other three only show a toast.
	 */
	FacebookOncompleteListener inviteOnCompleteListener = new FacebookOncompleteListener() {

		@Override
		public void onSuccess(Bundle values) {
			// The invited friends leave the grid after the server answers, so the per-send tick
			// count starts again from zero.
			inviteCount=0;
			// Reports the names just invited to the server; its reply goes to the
			// GET_SENDING_RECORD case, which updates the bar and removes those friends from the
			// lists.
			connectServer(EnumInviteState.GET_SENDING_RECORD);
			// Clearing the search box fires searchWatch, so searchFriends rebuilds the grid from
			// the full list; with an empty query, indexOf("") is 0 and every name matches.
			etSearch.setText("");
			Toast.makeText(context, "Invite Success", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onException(FacebookException e) {
			Toast.makeText(context, "Invite Error", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFail() {
			Toast.makeText(context, "Invite Fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "Invite Cancel", Toast.LENGTH_SHORT).show();
		}

	};
	
	// 已邀請名單
	JSONArray haveInviteFriendNameList;
		
	//Fb friend list
	ArrayList<GraphUser> allFriendList;
	
	//Fb friend name
	ArrayList<String> allFriendNameList;
	
	//Fb friend picture
	ArrayList<Bitmap> allFriendPictureList;
	
	//Fb friend id;
	ArrayList<String> allFriendIDList;
	
	//search result
	ArrayList<String> searchFriendNameList;
	/**
	 * Kept index-aligned with searchFriendNameList: every search fills a placeholder image where a
	 * friend's picture has not been loaded yet.
	 */
	ArrayList<Bitmap> searchFriendPictureList;
	
	//invite friend id;
	ArrayList<String> inviteFriendIDList;
	
	//hashmap <is not/need select>
	HashMap<String, Boolean> inviteFriendCheckMap;
	
	//select check message
	ArrayList<TextView> friendSelectList;
	
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	//		Layout component
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	EditText etSearch;
	GridView friendGridView;
	GridViewAdapter gridViewAdapter;
	
	Button btnSearchFriend;
	Button btnSelectCurrentPage;
	Button btnSendInvitation;
	Button btnCloseInvitePage;
	
	Button btnGetLikeReward;
	Button btnGetGift1;
	Button btnGetGift2;
	Button btnGetGift3;
	
	private MessageDialogBuilder.MessageDialog messageDialog;  
	private MessageDialogBuilder messageDialogBuilder;
	
	/**
	 * Ten digit images indexed 0 to 9; the Handler shows each threshold as a tens image and a ones
	 * image, so only thresholds from 0 to 99 have images.
	 */
	Drawable[] numDrawable;
	
    Context context;

    /**
     * Ordinals double as Handler message codes: the server callbacks send ordinal() as
     * Message.what, and handleMessage maps it back with values(). Reordering the constants changes
     * both ends together.
     */
    enum EnumInviteState {
    	GET_INVITE_SETTING, GET_SENDING_RECORD, GET_REWARD_RECORD ,CONNECT_ERROR
    }
    
    // connect return info
    InviteBundle inviteBundle;
    
    // 本次已選取的邀請人數
    int inviteCount;
    
    // 進度條
    int  barWidth;
 	int  barHeight;
 	int  frameWidth;
    ImageView ivInviteBar;
    ImageView ivUninviteBar;
    ImageView ivBarFrame;
        
    //connect server message
    String rewardNo;
    String inviteMessage;
        
    /**
     * Taken from a static field on ShowInvitePage during onCreate; the GET_REWARD_RECORD case
     * calls it with the claimed reward number.
     */
    GetRewardOnCompeleteListener getRewardOnCompeleteListener;
    
    //getReward Dialog
    GetRewardDialog getRewardDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Stored so that anonymous listeners and inner classes can reach the activity as a
    	// Context.
    	context = this;
    	messageDialogBuilder = new MessageDialogBuilder(this);
		activityOrientation = getResources().getConfiguration().orientation;
		if (activityOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(Utilities.getLayoutID(context,"drarilio_invite_fb_friend_landscape"));
		}
		else if(activityOrientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(Utilities.getLayoutID(context,"drarilio_invite_fb_friend_portrait"));
		}
    	// Screen size in pixels, kept for GetRewardDialog, which sizes itself from the width in
    	// portrait and the height in landscape.
    	displayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
    	etSearch = (EditText) findViewById(Utilities.getItemID(context,"if_et_search"));
    	// Every edit to the search box runs searchFriends through this watcher, so results update
    	// while typing.
    	etSearch.addTextChangedListener(searchWatch);
    	
    	friendGridView = (GridView) findViewById(Utilities.getItemID(context,"if_lv_friends"));
    	
    	btnSelectCurrentPage = (Button) findViewById(Utilities.getItemID(context,"if_btn_select_current_page"));
    	btnSelectCurrentPage.setOnClickListener(bTNSelectListener);
    	
    	btnSendInvitation = (Button) findViewById(Utilities.getItemID(context,"if_btn_send_invitation"));
    	btnSendInvitation.setOnClickListener(bTNSendListener);
    	
    	btnCloseInvitePage = (Button) findViewById(Utilities.getItemID(context,"if_btn_close"));
    	btnCloseInvitePage.setOnClickListener(bTNCloseListener);
    	
    	btnSearchFriend = (Button) findViewById(Utilities.getItemID(context,"if_btn_search_button"));
    	// The search button is hidden; filtering is done only by the text watcher.
    	btnSearchFriend.setVisibility(View.INVISIBLE);
    	
    	ImageView ivIcon = (ImageView) findViewById(Utilities.getItemID(context,"if_iv_icon"));
    	ivIcon.setImageResource(getApplicationInfo().icon);
    	
    	TextView tvGameName = (TextView) findViewById(Utilities.getItemID(context,"if_tv_game_name"));
    	tvGameName.setText(getResources().getString(getApplicationInfo().labelRes) + Utilities.getString(context, "invite_official_fan_page"));
    	
        ivInviteBar = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_have_count_bar"));
        ivBarFrame = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_bar"));
        
    	//init numDrawable
    	Drawable[] numDrawable = { getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_0")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_1")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_2")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_3")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_4")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_5")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_6")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_7")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_8")),
    							 getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_9")) };
    	// The array above is a local variable with the same name, so this line is what makes the
    	// images visible to the Handler.
    	this.numDrawable = numDrawable;
        // The map must exist before any grid cell is bound, since setFriendView unboxes its value
        // for every name shown.
        inviteFriendCheckMap = new HashMap<String, Boolean>();
        inviteMessage = getIntent().getStringExtra("inviteMessage");
        getRewardOnCompeleteListener = ShowInvitePage.getRewardOnCompeleteListener;
        allFriendNameList = new ArrayList<String>();
        allFriendIDList = new ArrayList<String>();
        friendSelectList  = new ArrayList<TextView>();
     
        // Every server reply for this screen goes to invitePageOnCompleteListener, which forwards
        // it to the Handler on the main thread.
        connect = new ConnectUjetServer(this,invitePageOnCompleteListener );
        gameAccount = getIntent().getStringExtra("gameAccount");
        app_id = getIntent().getStringExtra("app_id");
        // Starts the whole chain: settings reply, Handler setup, Facebook login, then loading of
        // friends and pictures.
        connectServer(EnumInviteState.GET_INVITE_SETTING); 
    }

    @Override
	protected void onResume() {
		super.onResume();
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	    
	//show invite friend data
	void setInviteFriendData(InviteBundle inviteBundle,int invite_count){
		if (inviteBundle!=null) {
			this.inviteBundle = inviteBundle;
		}
		if(invite_count != -1){
			if (this.inviteBundle.invite_count != invite_count) {
				this.inviteBundle.invite_count = invite_count;
			}
			else {
				if (CONST.DEBUG) {
					Log.e("發送結果", "後台寫入失敗,回傳邀請人數未變動");
				}
			}
		}
	} 
	
	//set up invite bar;
	private void setInviteBar(){
		
		//invite count for each count
		int inviteCount = inviteBundle.invite_count;
		// Fills the invited part of the progress bar in three linear segments. The first fifth of
		// the frame covers 0 to firstCondition, the next 3/10 covers up to secondCondition, and
		// the rest runs from half the frame to barWidth. A count of 0 leaves width 0.
		Bitmap source = BitmapFactory.decodeResource(getResources(),Utilities.getDrawableID(context, "drarilio_invite_have_count_bar"));
		Bitmap bitmapCountBar;
		Drawable drawableCountBar;
		
		int haveInviteBarWidth = 0;
		// calculate invite width
		if ((inviteBundle.invite_count > 0) &&(inviteBundle.invite_count <= firstCondition)) {
		
			// distance of origin to first thousandth
			haveInviteBarWidth = frameWidth/5 * inviteCount / firstCondition;
			
		} else if ((inviteBundle.invite_count > firstCondition) && (inviteBundle.invite_count <= secondCondition)) {
		
			// distance of first thousandth to second thousandth
			inviteCount =  (inviteBundle.invite_count - firstCondition);
			// Example with frameWidth 500, firstCondition 10, secondCondition 20 and count 15:
			// inviteCount = 5, 500*3/10 = 150, 150*5/10 = 75, plus 500/5 = 100, giving a width of
			// 175.
			haveInviteBarWidth = frameWidth * 3 / 10 * inviteCount / (secondCondition - firstCondition) + frameWidth/5;
			
		} else if ((inviteBundle.invite_count > secondCondition) && (inviteBundle.invite_count <= thirdCondition)) {
		
			// distance of second thousandth to third thousandth
			inviteCount = (inviteBundle.invite_count - secondCondition);
			// Example with barWidth 480, frameWidth 500, secondCondition 20, thirdCondition 30 and
			// count 25: (480-250)*5/10 = 115, plus 250, giving a width of 365. Integer division
			// truncates at each step, left to right.
			haveInviteBarWidth = (barWidth - frameWidth/2) * inviteCount / (thirdCondition - secondCondition) + frameWidth/2;
			
		} else if (inviteBundle.invite_count > thirdCondition) {
			// Above the top threshold the bar is drawn at its full width.
			inviteCount = thirdCondition;
			haveInviteBarWidth = barWidth;
		}
		
		//set active content 
		bitmapCountBar = Bitmap.createBitmap(source, (int)ivInviteBar.getX(),(int)ivInviteBar.getY(),(int)(source.getWidth()-ivInviteBar.getX()),(int)(source.getHeight()-ivInviteBar.getY()));
		// The bar image is cropped from the view's own x and y offsets to the bitmap's edge and
		// set as the background. Only the layout width below changes with the count.
		drawableCountBar= new BitmapDrawable(getResources(),bitmapCountBar);
		ivInviteBar.setBackground(drawableCountBar);
		// The bar is aligned to the left and bottom of the frame view, so it grows rightwards from
		// the frame's left edge.
		RelativeLayout.LayoutParams inviteBarParams = new RelativeLayout.LayoutParams(haveInviteBarWidth ,barHeight);         
		inviteBarParams.addRule(RelativeLayout.ALIGN_LEFT, Utilities.getItemID(context, "if_iv_bar"));
		inviteBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, Utilities.getItemID(context, "if_iv_bar"));
		ivInviteBar.setLayoutParams(inviteBarParams);
	}

    //==========================================================================
    //
    //     fb
    //
    //==========================================================================
	private void fbLogin(){
		if (CONST.DEBUG) {
			Log.i(this.toString(), "fbLogin");
		}
		// The result comes back to onActivityResult with BACK_FROM_FB_LOGIN; a successful login
		// goes on to getFriendPicture.
		FacebookProcess.getInstance().loginFacebook(this, BACK_FROM_FB_LOGIN);
	} 

	//取得facebook朋友清單與照片
	private void getFriendPicture() {
		// Not cancelable by the user. The grid is built in cancelListener, so it appears only once
		// this dialog is cancelled from code; a dismiss alone does not run it.
		friendLoadingDialog = new ProgressDialog(context);
		friendLoadingDialog.setMessage(Utilities.getString(context, "Loading_message"));
		friendLoadingDialog.setCancelable(false);
		friendLoadingDialog.setOnCancelListener(cancelListener);
		friendLoadingDialog.show();
		
		// Same list object as DrarilioFBLogin.friendList, so removeUninvitable also removes invited
		// friends from that shared list.
		allFriendList = DrarilioFBLogin.friendList;
		
		if (allFriendList != null) {
			//若為第二次開啟邀請頁面，移除已邀請名單。
			if (inviteBundle.invite_names != null) {
				haveInviteFriendNameList = inviteBundle.invite_names;
				removeUninvitable();
				
				//若扣除已邀請名單後,沒有可邀請好友將按鈕設為不可用。
				if (allFriendList.size() == 0) {
                    if (friendLoadingDialog != null && friendLoadingDialog.isShowing()) {
                        friendLoadingDialog.dismiss();
                    }
                    btnSelectCurrentPage.setEnabled(false);
                }
			}
			
			// Pictures are requested only once per activity, and only when there are friends left.
			// ProcessEngine is handed the empty list to fill, in the same order as allFriendList.
			if (allFriendPictureList == null && DrarilioFBLogin.friendList.size() > 0) {
				ProcessEngine processEngine = ProcessEngine.getInstance(this);
				allFriendPictureList = new ArrayList<Bitmap>();
				processEngine.inviteFriend(processEngine.getUrlList(allFriendList), allFriendPictureList);
			}
		} else {
			if (friendLoadingDialog != null && friendLoadingDialog.isShowing()) {
				friendLoadingDialog.dismiss();
			}
		}
	}
    
  //=====================================
//     facebook return method 
//=====================================		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (CONST.DEBUG) {
				Log.i(this.getLocalClassName(), "requestCode = " + requestCode + " resultCode = " + resultCode);
			}
			// Handles three request codes: the login from fbLogin, the return from the fan page,
			// and every other code, which goes to uiHelper when it exists. RESULT_FIRST_USER
			// closes the screen, 2 shows the login-failure toast and closes it, and any other
			// result loads friends.
			if (requestCode==BACK_FROM_FB_LOGIN) {
				//背景關閉
				if(resultCode==Activity.RESULT_FIRST_USER){
					finish();
				}
				//facebook 登入失敗
				else if(resultCode==2){
					Toast.makeText(context, Utilities.getString(context, "Login_Facebook_fail"), Toast.LENGTH_LONG).show();
					finish();
				}
				//facebook 登入成功
				else{
					getFriendPicture();
				}
			}
			else if(requestCode == BACK_FROM_PRESS_LIKE){
				// On return from the fan page, the like is reported and marked once, and only
				// while neither the like nor its reward is already recorded. The result code is
				// not checked.
				if(!inviteBundle.isLike&&!inviteBundle.isGetLikeReward){
					connect.sendPressLike(gameAccount,app_id, inviteBundle.act_id) ;
					inviteBundle.isLike = true;
				}
			}
				else if (uiHelper != null) {
				uiHelper.onActivityResult(requestCode, resultCode, data, null);
			}
		}
   
    // 移除已邀請人物。
	private void removeUninvitable() {
		// 已邀請人數判斷
		if (inviteBundle.invite_count != 0 && haveInviteFriendNameList.length() > 0) {
			// For each invited name, the first friend with an equal name is removed and the inner
			// loop stops. The break keeps the index shift from skipping anyone, and one invited
			// name removes at most one friend. When invite_count is 0, nothing is removed.
			for (int i = 0; i < haveInviteFriendNameList.length(); i++) {
				for (int j = 0; j < allFriendList.size(); j++) {
					try {
						if (allFriendList.get(j).getName().equals(haveInviteFriendNameList.get(i))) {
							allFriendList.remove(j);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return;
		}
	}
	
	// 扣除已邀請人數。
	private void removeUninvitableBySend() {
		// 已邀請人數判斷
		if (inviteBundle.invite_count != 0) {
			// Walks both lists backwards, so removing index j does not shift entries not yet
			// visited. Name, ID and picture are removed together to keep the three lists aligned,
			// and the name is unticked. A picture still loading has no entry to remove yet.
			for (int i = haveInviteFriendNameList.length() - 1; i > -1; i--) {
				for (int j = allFriendNameList.size() - 1; j > -1; j--) {
					String friend = allFriendNameList.get(j);
					if (haveInviteFriendNameList.optString(i).equals(friend)) {
						if (CONST.DEBUG) {
							Log.i("已邀請好友", "好友" + i + ":" + allFriendNameList.get(j));
						}
						inviteFriendCheckMap.put(haveInviteFriendNameList.optString(i), false);
						allFriendNameList.remove(j);
						allFriendIDList.remove(j);
						if (j < allFriendPictureList.size()) {
							allFriendPictureList.remove(j);
						}
						break;
					}
				}
			}
		} else {
			return;
		}
	}

	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	//
	//     set up  grid view
	//
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// 設定每位朋友在Grid View中的顯示內容。
	public void setFriendView(View convertView, Bitmap friendBitmap,String friendName, int friendCount) {

		// Binds one grid cell: picture, name and the tick view, whose visibility mirrors
		// inviteFriendCheckMap. A new click listener is attached on each bind, so a recycled cell
		// acts for the friend it now shows.
		RelativeLayout rLFriendView = (RelativeLayout) convertView.findViewById(Utilities.getItemID(context, "if_rl_friend_view"));

		ImageView iVFriendImage = (ImageView) convertView.findViewById(Utilities.getItemID(context, "if_iv_friend_picture"));
		iVFriendImage.setImageBitmap(friendBitmap);

		TextView tVFriendName = (TextView) convertView.findViewById(Utilities.getItemID(context, "if_tv_friend_name"));
		tVFriendName.setText(friendName);

		TextView tVFriendView = (TextView) convertView.findViewById(Utilities.getItemID(context, "if_tv_friend_view"));
		// Unboxing the map value requires an entry for every name that can appear in the grid;
		// cancelListener adds false for every friend before the adapter exists.
		if (inviteFriendCheckMap.get(friendName)) {
			tVFriendView.setVisibility(View.VISIBLE);
		} else {
			tVFriendView.setVisibility(View.GONE);
		}

		rLFriendView.setOnClickListener(new FriendInviteSelectListener(friendName, tVFriendView));
		// Stored at the adapter position: a position bound before gets its new view in place, and a
		// new position is added. ArrayList.add(index, e) throws if index is larger than the size.
		if (friendCount < friendSelectList.size()) {
			friendSelectList.set(friendCount, tVFriendView);
		} else {
			friendSelectList.add(friendCount, tVFriendView);
		}
	}

	/**
	 * Shows the given name list; pictures come from the activity's searchFriendPictureList by the
	 * same position, so the two lists must stay aligned.
	 */
	public class GridViewAdapter extends BaseAdapter {
		ArrayList<String> friendSearchNameList;

		public GridViewAdapter(ArrayList<String> friendSearchNameList) {
			this.friendSearchNameList = friendSearchNameList;
		}

		@Override
		public int getCount() {
			return friendSearchNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendSearchNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, Utilities.getLayoutID(context, "drarilio_invite_friend_eachlayout"), null);
			}
			// A position past the loaded pictures gets the default placeholder image, because
			// pictures may still be filling in.
			if (position < searchFriendPictureList.size()) {
				setFriendView(convertView, searchFriendPictureList.get(position), friendSearchNameList.get(position), position);
			} else {
				setFriendView(convertView, BitmapFactory.decodeResource(getResources(), Utilities.getDrawableID(context, "drarilio_initial_fb_picture")), friendSearchNameList.get(position), position);
			}
			return convertView;
		}
	}
    
	// 進程專用變數
	private int firstVisibleItem;
	/**
	 * Static, so it is shared across instances of this activity; getFriendPicture creates a new
	 * dialog on each call.
	 */
	static ProgressDialog friendLoadingDialog;
	
	/**
	 * Builds the name, ID and tick data from allFriendList and creates the first adapter. It runs
	 * when the loading dialog is cancelled. The picture and name lists for the grid are the same
	 * objects as the full lists, so removals from the full lists also show up in the grid.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        String friendName;
		
		@Override
		public void onCancel(DialogInterface dialog) {
			searchFriendPictureList = allFriendPictureList;
			for (int i = 0; i < allFriendList.size(); i++) {
				friendName = allFriendList.get(i).getName();
				allFriendNameList.add(friendName);
				allFriendIDList.add(allFriendList.get(i).getId());
				inviteFriendCheckMap.put(friendName, false);
			}

			searchFriendNameList = allFriendNameList;
			friendGridView.setOnScrollListener(gridViewScrollListener);
			//Judge tab
			if (Utilities.isTablet(context)) {
				friendGridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 890));
				Friend_PAGE_SELECT_NUM=16;
			}
			gridViewAdapter = new GridViewAdapter(searchFriendNameList);
			friendGridView.setAdapter(gridViewAdapter);
        }
	};
	
	//~~~~~~~~~~~~~~~~~~~~~~~~~~
	//		 Edit text
	//~~~~~~~~~~~~~~~~~~~~~~~~~~
    //search name	
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action filters; returning false for other actions lets
			// the default handling run. The filter is the same substring match as searchFriends.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Set up search arraylist
				searchFriendNameList = new ArrayList<String>();
				searchFriendPictureList = new ArrayList<Bitmap>();

				for (int j = 0; j < allFriendNameList.size(); j++) {
					// indexOf is a case-sensitive substring test, so "an" matches "Jane" but not
					// "Andy".
					if (allFriendNameList.get(j).indexOf(etSearch.getText().toString()) != -1) {
						searchFriendNameList.add(allFriendNameList.get(j));
						if(j<allFriendPictureList.size()){
							searchFriendPictureList.add(allFriendPictureList.get(j));
						}
						else{
							searchFriendPictureList.add(BitmapFactory.decodeResource(getResources(), Utilities.getDrawableID(context, "drarilio_initial_fb_picture")));
						}
					}
				}
				gridViewAdapter = new GridViewAdapter(searchFriendNameList);
				friendGridView.setAdapter(null);
				friendGridView.setAdapter(gridViewAdapter);
				return true;
			}
			return false;
		}
	};
    
    /**
     * Same filtering as searchFriends: it builds new result lists and resets the adapter so that
     * cell positions start again from 0.
     */
    View.OnClickListener bTNSearchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			searchFriendNameList = new ArrayList<String>();
			searchFriendPictureList = new ArrayList<Bitmap>();

			for (int j = 0; j < allFriendNameList.size(); j++) {
				if (allFriendNameList.get(j).indexOf(etSearch.getText().toString()) != -1) {
					searchFriendNameList.add(allFriendNameList.get(j));
					if(j<allFriendPictureList.size()){
						searchFriendPictureList.add(allFriendPictureList.get(j));
					}
					else{
						searchFriendPictureList.add(BitmapFactory.decodeResource(getResources(), Utilities.getDrawableID(context, "drarilio_initial_fb_picture")));
					}
				}
			}

			// set up adapter
			gridViewAdapter = new GridViewAdapter(searchFriendNameList);
			friendGridView.setAdapter(null);
			friendGridView.setAdapter(gridViewAdapter);
		}
	};
    
    //選取好友邀請
    View.OnClickListener bTNSelectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ticks the friends in one page starting at firstVisibleItem, skipping any already
			// ticked, and stops with a toast at the limit. Example: with inviteCount 26 and 8 per
			// page, four friends are ticked, then the toast shows.
			for (int j = firstVisibleItem; j < firstVisibleItem + Friend_PAGE_SELECT_NUM; j++) {
				if (inviteCount >= SINGLE_INVITE_LIMIT) {
					Toast.makeText(context, Utilities.getString(InviteFriend.this, "invite_single_invite_limit_alert"), Toast.LENGTH_SHORT).show();
					break;
				}
				// if selected user exist
				if (j < searchFriendNameList.size()&&!inviteFriendCheckMap.get(searchFriendNameList.get(j))) {
					inviteFriendCheckMap.put(searchFriendNameList.get(j), true);
					inviteCount++;
					// friendSelectList is indexed by adapter position; positions not yet bound
					// have no view, and notifyDataSetChanged below redraws them from the map.
					if (j < friendSelectList.size()) {
						friendSelectList.get(j).setVisibility(View.VISIBLE);
					}
				}
			}
			gridViewAdapter.notifyDataSetChanged();
		}
	};
   
    //傳送邀請訊息
	View.OnClickListener bTNSendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inviteFriendIDList = new ArrayList<String>();
			haveInviteFriendNameList = new JSONArray();

			int NameListPosition = 0;
			// Walks the full list, not the search results, so friends ticked before a search
			// narrowed the grid are still sent; IDs and names share index j.
			for (int j = 0; j < allFriendNameList.size(); j++) {
				if (inviteFriendCheckMap.get(allFriendNameList.get(j))) {
					inviteFriendIDList.add(allFriendIDList.get(j));
					try {
						haveInviteFriendNameList.put(NameListPosition, allFriendNameList.get(j));
						NameListPosition++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Both lists grow together, so either size check decides; an empty selection shows the
			// alert dialog instead of sending.
			if (haveInviteFriendNameList.length() > 0 && inviteFriendIDList.size() > 0) {
				try {
					inviteFriendNameObject = new JSONObject().put("list", haveInviteFriendNameList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The invitation dialog needs a live Facebook session; without one, a login starts
				// instead.
				if (FacebookProcess.getInstance().isLoginFacebook()) {
					FacebookProcess.getInstance().sendInvitation(InviteFriend.this, inviteFriendIDList,inviteMessage,inviteOnCompleteListener);
				}
				else{
					FacebookProcess.getInstance().loginFacebook(InviteFriend.this, BACK_FROM_LOGIN_FACEBOOK);
				}
			} else {
				messageDialogBuilder.setMessage(Utilities.getString(InviteFriend.this, "invite_send_empty_list_alert")).build()
						.show();
			}
		}
	};
    	
	View.OnClickListener bTNCloseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
    /**
     * Toggles one friend's tick on tap. Unticking always succeeds and lowers inviteCount; ticking
     * only succeeds below SINGLE_INVITE_LIMIT and otherwise shows the limit toast.
     */
    class FriendInviteSelectListener implements View.OnClickListener {
    	String friendName;
    	TextView tVFriendView;
    
    	public FriendInviteSelectListener(String friendName, TextView tVFriendView) {
    		this.friendName = friendName;
    		this.tVFriendView = tVFriendView;
    	}
    
    	@Override
    	public void onClick(View v) {
    		if (inviteFriendCheckMap.get(friendName)) {
    			tVFriendView.setVisibility(View.GONE);
    			inviteFriendCheckMap.put(friendName, false);
    			inviteCount--;
    		} else if (inviteCount < SINGLE_INVITE_LIMIT) {
    			tVFriendView.setVisibility(View.VISIBLE);
    			inviteFriendCheckMap.put(friendName, true);
    			inviteCount++;
    		} else {
    			Toast.makeText(context, Utilities.getString(InviteFriend.this, "invite_single_invite_limit_alert"), Toast.LENGTH_SHORT).show();
    		}
    	}
    }
		
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	//		get reward
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	private void connectServer(EnumInviteState enumInviteState){
		// Shows the shared progress dialog and starts one server request; the matching
		// InvitePageOnCompleteListener method dismisses the dialog when the reply or error comes
		// back.
		if (connectDialog == null) {
			connectDialog = new ProgressDialog(context);
			connectDialog.setMessage(Utilities.getString(context, "Connecting_message"));
		}
		connectDialog.show();
		switch (enumInviteState) {
		case GET_INVITE_SETTING:
			connect.inviteFriend(gameAccount,app_id);
			break;
		case GET_SENDING_RECORD:
			// Uses act_id from the settings bundle, so it needs the GET_INVITE_SETTING reply to
			// have arrived first.
			connect.sendInvitation(gameAccount,app_id,inviteBundle.act_id,inviteFriendNameObject);
			break;
		case GET_REWARD_RECORD:
			connect.sendRewardRecord(gameAccount,app_id,inviteBundle.act_id,rewardNo);
			break;
		default:
			break;
		}
	}	
	
	/**
	 * Server replies are turned into Handler messages so that all view updates happen in
	 * handleMessage; a non-zero result_code only dismisses the dialog and logs in debug builds.
	 */
	private InvitePageOnCompleteListener invitePageOnCompleteListener = new InvitePageOnCompleteListener(){

		@Override
		public void getSendingRecord(int invite_count, int result_code,
				String result_msg) {
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
			}
			if(CONST.DEBUG){Log.d("取得發送記錄", "result_code = "+result_code+" , result_msg = "+result_msg);}
			if (result_code == 0) {
				// Passes null to keep the stored bundle and updates only the invite count.
				setInviteFriendData(null, invite_count);
				handler.sendEmptyMessage(EnumInviteState.GET_SENDING_RECORD.ordinal());
			}
		}

		@Override
		public void getRewardRecord(int result_code,String result_msg) {
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
			}
			if(CONST.DEBUG){Log.d("取得領獎記錄", "result_code = "+result_code+" , result_msg = "+result_msg);}
			if(result_code == 0){
				handler.sendEmptyMessage(EnumInviteState.GET_REWARD_RECORD.ordinal());
			}
		}

		@Override
		public void getInviteFriendSetting(
				InviteBundle inviteBundle, int result_code,
				String result_msg) {
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
			}
			if(CONST.DEBUG){Log.d("取得邀請檔", "result_code = "+result_code+" , result_msg = "+result_msg);}
			if (result_code == 0) {
				// Stores the whole bundle; -1 leaves its invite_count as the server sent it.
				setInviteFriendData(inviteBundle, -1);
				handler.sendEmptyMessage(EnumInviteState.GET_INVITE_SETTING.ordinal());
			}
		}

		@Override
		public void showError(String errorMsg, String key) {
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
			}
			// The error text and key travel in the message's data Bundle; the CONNECT_ERROR case
			// uses the key to choose between closing the screen and closing the dialog.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", errorMsg);
			bundle.putString("key", key);
			msg.setData(bundle);
			msg.what = EnumInviteState.CONNECT_ERROR.ordinal();
			handler.sendMessage(msg);
		}

	};
    
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message.what holds an EnumInviteState ordinal, set by invitePageOnCompleteListener.
			switch (EnumInviteState.values()[msg.what]) {
			case GET_INVITE_SETTING://取回邀請檔
				
				//設定首獎門檻
				firstCondition = inviteBundle.first_condition;
				ImageView ivTensDigitPage1 = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_first_invite_tens"));
				// Example: a threshold of 25 shows numDrawable[2] as tens and numDrawable[5] as
				// ones.
				ivTensDigitPage1.setImageDrawable(numDrawable[firstCondition / 10]);
				ImageView ivOnesDigitPage1 = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_first_invite_ones"));
				ivOnesDigitPage1.setImageDrawable(numDrawable[firstCondition % 10]);
				// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

				// 設定二獎門檻
				secondCondition = inviteBundle.second_condition;
				ImageView ivTensDigitPage2 = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_second_invite_tens"));
				ivTensDigitPage2.setImageDrawable(numDrawable[secondCondition / 10]);
				ImageView ivOnesDigitPage2 = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_second_invite_ones"));
				ivOnesDigitPage2.setImageDrawable(numDrawable[secondCondition % 10]);
				// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

				// 設定三獎門檻
				thirdCondition = inviteBundle.third_condition;
				ImageView ivTensDigitPage3 = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_third_invite_tens"));
				ivTensDigitPage3.setImageDrawable(numDrawable[thirdCondition / 10]);
				ImageView ivOnesDigitPage3 = (ImageView) findViewById(Utilities.getItemID(context, "if_iv_third_invite_ones"));
				ivOnesDigitPage3.setImageDrawable(numDrawable[thirdCondition % 10]);

				// 設定已邀請人數
				TextView tvHaveInviteNumber = (TextView) findViewById(Utilities.getItemID(context,"if_tv_have_invite_number"));
				tvHaveInviteNumber.setText(String.valueOf(inviteBundle.invite_count));
				
				//setup invite bar
				barWidth = ivInviteBar.getWidth();
				barHeight = ivInviteBar.getHeight();
				frameWidth = ivBarFrame.getWidth();
				setInviteBar();
	
				//set get reward button 
				//set get like reward button
				btnGetLikeReward = (Button) findViewById(Utilities.getItemID(context,"if_btn_get_like_reward"));
				if (inviteBundle.isGetLikeReward) {
					btnGetLikeReward.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_have_got_reward"));
				}
				else {
					// Reward number "1" stands for the like reward; the dialog lets the user claim
					// it only when isLike is true.
					btnGetLikeReward.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							rewardNo = "1";
							Drawable drawableRewardClose=getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_never_press_like_to_take_reward")) ;
							Drawable drawableRewardOpen=getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_page_like_reward_open"));
							//根據按讚與否來判斷是否可獲得獎勵
							getRewardDialog = new GetRewardDialog(inviteBundle.like_info,drawableRewardClose,drawableRewardOpen,inviteBundle.isLike);
						}
					});
					
					//can get like reward but not get like reward
					if(inviteBundle.isLike){
						btnGetLikeReward.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_page_like_reward_open"));
					}
				}
				
				// set get first level reward button
				btnGetGift1 = (Button) findViewById(Utilities
						.getItemID(context,"if_btn_get_gift1"));
				if (inviteBundle.isGetFirstReward) {
					btnGetGift1
							.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift1_get"));
				} 
				else {
					btnGetGift1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							rewardNo = "2";
							Drawable drawableRewardClose=getResources().getDrawable(Utilities.getDrawableID(context,"drarilio_invite_gift1_close")) ;
							Drawable drawableRewardOpen=getResources().getDrawable(Utilities.getDrawableID(context,"drarilio_invite_page_gift1_open")) ;
							// The dialog can be claimed once invite_count reaches the first
							// threshold; numbers 3 and 4 below follow the same pattern with the
							// second and third thresholds.
							getRewardDialog = new GetRewardDialog(inviteBundle.first_info,drawableRewardClose,drawableRewardOpen,inviteBundle.invite_count>=inviteBundle.first_condition);
						}
					});
					if (inviteBundle.invite_count >= inviteBundle.first_condition) {
						btnGetGift1
								.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_page_gift1_open"));
					}
				}

				// set get second level reward button
				btnGetGift2 = (Button) findViewById(Utilities.getItemID(context, "if_btn_get_gift2"));
				if (inviteBundle.isGetSecondReward) {
					btnGetGift2.setBackgroundResource(Utilities.getDrawableID(context,"drarilio_invite_gift2_get"));
				} else {
					btnGetGift2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							rewardNo = "3";
							Drawable drawableRewardClose=getResources().getDrawable(Utilities.getDrawableID(context,"drarilio_invite_gift2_close")) ;
							Drawable drawableRewardOpen=getResources().getDrawable(Utilities.getDrawableID(context,"drarilio_invite_page_gift2_open")) ;
							getRewardDialog = new GetRewardDialog(inviteBundle.second_info,drawableRewardClose,drawableRewardOpen,inviteBundle.invite_count>=inviteBundle.second_condition);
						}
					});
					if (inviteBundle.invite_count >= inviteBundle.second_condition) {
						btnGetGift2.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_page_gift2_open"));
					}
				}

				// set get third level reward button
				btnGetGift3 = (Button) findViewById(Utilities.getItemID(context,"if_btn_get_gift3"));
				if (inviteBundle.isGetThirdReward) {
					btnGetGift3.setBackgroundResource(Utilities.getDrawableID(context,"drarilio_invite_gift3_get"));
				} 
				else {
					btnGetGift3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							rewardNo = "4";
							Drawable drawableRewardClose=getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_gift3_close")) ;
							Drawable drawableRewardOpen=getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_page_gift3_open")) ;
							getRewardDialog = new GetRewardDialog(inviteBundle.third_info,drawableRewardClose,drawableRewardOpen,inviteBundle.invite_count>=inviteBundle.third_condition);
						}
					});
					if (inviteBundle.invite_count >= inviteBundle.third_condition) {
						btnGetGift3.setBackgroundResource(Utilities.getDrawableID(context,"drarilio_invite_page_gift3_open"));
					}
				}
	
				//set press like button;
				if (CONST.IS_PRESS_LIKE_USE_LIKEVIEW) {
					// LikeView mode: uiHelper is created here so that unmatched activity results
					// reach it. Otherwise a plain button opens the fan page and returns with
					// BACK_FROM_PRESS_LIKE.
					uiHelper = new UiLifecycleHelper(InviteFriend.this, null);
					LikeView lvLikeButton = (LikeView) findViewById(Utilities.getItemID(context, "if_lv_like_view"));
					lvLikeButton.setObjectId("https://m.facebook.com/"+ inviteBundle.fansID);
					lvLikeButton.setForeground(getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_press_like")));
				}
				else{
					Button btnLikeButton = (Button)findViewById(Utilities.getItemID(context, "if_btn_like"));
					btnLikeButton.setVisibility(View.VISIBLE);
					btnLikeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent;
							try {
								// 有安裝facebook app時以app開啟粉絲頁
								context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
								intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("fb://page/" + inviteBundle.fansID));
							} catch (PackageManager.NameNotFoundException e) {
								intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://www.facebook.com/"+ inviteBundle.fansID));
							}
							startActivityForResult(intent, BACK_FROM_PRESS_LIKE);
						}
					});
				}

				// Login starts only after the settings have been applied, since getFriendPicture
				// reads inviteBundle.invite_names.
				fbLogin();
				break;
			case GET_SENDING_RECORD://送出好友邀請
				// After a successful send, the count, reward buttons and bar are redrawn from the
				// updated invite_count.
				TextView tvInviteNumber = (TextView) findViewById(Utilities.getItemID(context,"if_tv_have_invite_number"));
				tvInviteNumber.setText(String.valueOf(inviteBundle.invite_count));
				
				//set get reward button
				if(!inviteBundle.isGetFirstReward&&inviteBundle.invite_count >= inviteBundle.first_condition){
					btnGetGift1.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift1_open"));
				}
				if(!inviteBundle.isGetSecondReward&&inviteBundle.invite_count >= inviteBundle.second_condition){
					btnGetGift2.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift2_open"));
				}
				if(!inviteBundle.isGetThirdReward&&inviteBundle.invite_count >= inviteBundle.third_condition){
					btnGetGift3.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift3_open"));
				}
				setInviteBar();
				//remove invited friends from the list
				removeUninvitableBySend();
				// Set up search arraylist
				searchFriendNameList = allFriendNameList;
				searchFriendPictureList = allFriendPictureList;
				//Set adapter
				gridViewAdapter = new GridViewAdapter(searchFriendNameList);
				friendGridView.setAdapter(null);
				friendGridView.setAdapter(gridViewAdapter);
				
				//回復成第一頁
				firstVisibleItem = 0;
				break;
			case GET_REWARD_RECORD://取得領獎記錄
				//set layout
				if(rewardNo.equalsIgnoreCase("1")){
					inviteBundle.isGetLikeReward=true;
					btnGetLikeReward.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_have_got_reward"));
					btnGetLikeReward.setEnabled(false);
					if (getRewardDialog!=null) {
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_have_got_reward")));
					}
					messageDialogBuilder.setMessage(Utilities.getString(InviteFriend.this, "invite_get_reward")).build().show();
				}
				else if(rewardNo.equalsIgnoreCase("2")){
					inviteBundle.isGetFirstReward=true;
					btnGetGift1.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift1_get"));
					btnGetGift1.setEnabled(false);
					if (getRewardDialog!=null) {
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_gift1_get")));
					}
					messageDialogBuilder.setMessage(Utilities.getString(InviteFriend.this, "invite_get_reward")).build().show();
				}
				else if(rewardNo.equalsIgnoreCase("3")){
					inviteBundle.isGetSecondReward=true;
					btnGetGift2.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift2_get"));
					btnGetGift2.setEnabled(false);
					if (getRewardDialog!=null) {
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_gift2_get")));
					}
					messageDialogBuilder.setMessage(Utilities.getString(InviteFriend.this, "invite_get_reward")).build().show();
				}
				else if(rewardNo.equalsIgnoreCase("4")){
					inviteBundle.isGetThirdReward=true;
					btnGetGift3.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_gift3_get"));
					btnGetGift3.setEnabled(false);
					if (getRewardDialog!=null) {
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(Utilities.getDrawableID(context, "drarilio_invite_gift3_get")));
					}
					messageDialogBuilder.setMessage(Utilities.getString(InviteFriend.this, "invite_get_reward")).build().show();
				}
				//call back program
				Reward reward = new Reward();
				reward.setRewardNo(rewardNo);
				getRewardOnCompeleteListener.getReward(reward);
				break;
			case CONNECT_ERROR:
					// The key "invite_friend" closes the screen when the dialog is clicked, any
					// other key only closes the dialog, and a null key leaves both open.
					final String key = msg.getData().getString("key");
					messageDialog = messageDialogBuilder.setMessage(msg.getData().getString("errorMsg"))
						.setOnclickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (key != null) {
										if (key.equals("invite_friend")) {
											InviteFriend.this.finish();
										} else {
											messageDialog.dismiss();
										}
									}
								}
							}).build().show();
				break;
			default:
				break;
			}
		}	
    };
	
	/**
	 * A modal reward popup sized from the screen. It shows a description and an image; when the
	 * reward can be claimed, tapping the image asks the server to record it.
	 */
	public class GetRewardDialog {

		int length;
		Dialog dialog;

		Button btnCloseDialog;
		TextView tvDescription;
		ImageView ivReward;

		public GetRewardDialog(String description,
				Drawable drawableRewardClose, Drawable drawableRewardOpen,
				boolean canGetReward) {
			// The shorter screen side is used in the usual orientation, so the popup fits across
			// the screen.
			if(activityOrientation==Configuration.ORIENTATION_PORTRAIT){
				length = displayMetrics.widthPixels;
			}
			else{
				length = displayMetrics.heightPixels;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(
					Utilities.getLayoutID(context, "drarilio_invite_get_reward_dialog"), null);

			// Example with length 1080: the dialog is 1080x648, the reward image 270x216, the
			// close button 90x90, and the description box 540x360.
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
					length, length * 3 / 5);
			
			RelativeLayout.LayoutParams ivRewardParams = new RelativeLayout.LayoutParams(
					length / 4, length / 5);
			ivRewardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivRewardParams.setMargins(0, length / 5, length / 10, 0);

			RelativeLayout.LayoutParams btnCloseParams = new RelativeLayout.LayoutParams(
					length / 12, length / 12);
			btnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnCloseParams.setMargins(0, length / 30, length / 30, 0);
			

			RelativeLayout.LayoutParams tvDescriptionParams = new RelativeLayout.LayoutParams(
					length / 2, length / 3);
			tvDescriptionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvDescriptionParams.setMargins(length / 10, length / 6, 0, 0);			
			
			ivReward = (ImageView) layout.findViewById(Utilities.getItemID(context, "if_iv_get_reward_gift"));
			ivReward.setLayoutParams(ivRewardParams);
			//set success reward or false reward
			if (canGetReward) {
				ivReward.setImageDrawable(drawableRewardOpen);
				
				ivReward.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						connectServer(EnumInviteState.GET_REWARD_RECORD);
					}
				});
			} else {
				ivReward.setImageDrawable(drawableRewardClose);
			}

			btnCloseDialog = (Button) layout.findViewById(Utilities.getItemID(context, "if_btn_get_reward_close"));
			btnCloseDialog.setLayoutParams(btnCloseParams);
			btnCloseDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			
			tvDescription = (TextView) layout.findViewById(Utilities.getItemID(context, "if_tv_get_reward_info"));
			tvDescription.setLayoutParams(tvDescriptionParams);
			tvDescription.setText(description);

			dialog = new Dialog(context, Utilities.getStyleID(context, "MyDialog"));
			dialog.setContentView(layout, dialogParams);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * Tracks the first visible position the page-select button uses. It is updated only after the
	 * user touches the grid, and not by scrolls started in code. When scrolling stops, the grid is
	 * scrolled smoothly to that item.
	 */
	AbsListView.OnScrollListener gridViewScrollListener = new AbsListView.OnScrollListener() {
		boolean isScrollToPosition = false;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				isScrollToPosition = true;
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The flag is set on touch and cleared only when scrolling stops, so fling motion
				// still updates firstVisibleItem.
				friendGridView.smoothScrollToPosition(firstVisibleItem);
				isScrollToPosition = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItemTemp,
				int visibleItemCount, int totalItemCount) {
			if (isScrollToPosition) {
				firstVisibleItem = firstVisibleItemTemp;
			}
		}
	};

	/**
	 * Only afterTextChanged does any work; each change rebuilds the search results.
	 */
	TextWatcher searchWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			searchFriends();
		}
	};
	
	/**
	 * Rebuilds the name and picture result lists from the full lists using a substring match.
	 * Missing pictures get the placeholder so that the two lists stay aligned, and the adapter is
	 * reset so that positions start again from 0.
	 */
	private void searchFriends() {
		// Set up search arraylist
		searchFriendNameList = new ArrayList<String>();
		searchFriendPictureList = new ArrayList<Bitmap>();
		for (int j = 0; j < allFriendNameList.size(); j++) {
			if (allFriendNameList.get(j).indexOf(etSearch.getText().toString()) != -1) {
				searchFriendNameList.add(allFriendNameList.get(j));
				if (j < allFriendPictureList.size()) {
					searchFriendPictureList.add(allFriendPictureList.get(j));
				} else {
					searchFriendPictureList.add(BitmapFactory.decodeResource(getResources(), Utilities.getDrawableID(context, "drarilio_initial_fb_picture")));
				}
			}
		}
		gridViewAdapter = new GridViewAdapter(searchFriendNameList);
		friendGridView.setAdapter(null);
		friendGridView.setAdapter(gridViewAdapter);
	}

    @Override
	protected void onStart() {
		super.onStart();
		// inviteBundle is null until the settings reply arrives, so the first start skips this;
		// later starts show the like reward as claimable when the like is recorded and its reward
		// is not.
		if(inviteBundle!=null){
			//set like reward button
			if (inviteBundle.isLike&&!inviteBundle.isGetLikeReward) {
				btnGetLikeReward.setBackgroundResource(Utilities.getDrawableID(context, "drarilio_invite_page_like_reward_open"));
			}
		}
		if (CONST.DEBUG) {
			Log.i(this.getLocalClassName(), "onStart");
		}
	}
}

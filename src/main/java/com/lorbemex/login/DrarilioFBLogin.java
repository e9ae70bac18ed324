/*
 * Runs a Facebook login inside an activity and returns the signed-in user's profile to the caller
 * as the activity result. onCreate opens a new active Session for read permissions, and
 * SessionStatusCallback reacts when it is opened by starting three asynchronous Graph requests:
 * one for the profile and two, in sequence, for friend lists. The requests share executeCount, and
 * the callback that brings it to 3 calls loginCompletely. That call posts a message to myHandler,
 * which packs userProfileObject into the result intent and finishes. Any callback exception or
 * JSON parse failure ends the activity early with LOGIN_CANCEL or LOGIN_EXCEPTION.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.drarilio.share.FacebookFriendList;
import com.drarilio.share.FacebookProcess;
import com.drarilio.share.FacebookProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DrarilioFBLogin extends Activity {
	
	private static List<String> readPermission;
	
	public static ArrayList<GraphUser> friendList;

	private ProgressDialog dialog;

	/**
	 * Message code posted by loginCompletely; myHandler treats any other code as a plain finish
	 * with no result set.
	 */
	private final int LOGIN_COMPLETELY = 200;

	/**
	 * Number of Graph callbacks that have completed: one profile plus two friend lists, so
	 * completion happens at exactly 3.
	 */
	private int executeCount = 0;

	private final int LOGIN_SUCCESS = 0;

	private final int LOGIN_CANCEL = 1;

	private final int LOGIN_EXCEPTION = 2;

	private FacebookProfile userProfile = null;

	private FacebookProfile friendProfile = null;

	private FacebookFriendList facebookFriendList = null;

	/**
	 * Filled in by the profile callback and sent back under the "fbuser" extra; it stays null if
	 * the profile response had no user.
	 */
	protected BundleFBUser userProfileObject = null;

	public final static int LoginSuccess = 0x101;

	private Handler myHandler;

	/**
	 * Graph path of the friend-list request in flight; executeFriendList reads it inside its
	 * callback, so it must not be changed while a request is pending.
	 */
	String inviteMode = null;

	/**
	 * Graph "type" value for profile pictures ("small", "normal" or "large"), set before any
	 * request is started.
	 */
	private String pictureSize = null;
	
	/**
	 * A new Session replaces whatever was active, so a fresh login flow starts each time the
	 * activity is created. It asks for read access to email and the friend list, and each state
	 * change is routed to statusCallback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(this.toString(), "onCreate");
		
		// Runs on the main thread, so building the result and finishing happen there even when
		// loginCompletely is called from a request callback.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOGIN_COMPLETELY: {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.putExtra("fbuser", userProfileObject);
					intent.putExtra("result", "success");
					intent.putExtras(bundle);
					DrarilioFBLogin.this.setResult(LOGIN_SUCCESS, intent);
					DrarilioFBLogin.this.finish();
					break;
				}
				default: {
					DrarilioFBLogin.this.finish();
					break;
				}
				}
			}
		};
		
		
		readPermission = new ArrayList<String>();
		readPermission.add("email");
		readPermission.add("user_friends");
		
		Session session = Session.getActiveSession();
		session = new Session(this);
		Session.setActiveSession(session);
		SessionState state = session.getState();

		
		//此控制觀察是否當前Session已經執行過Open
		if (state == SessionState.CREATED){
			if (!session.isOpened() && !session.isClosed()) {
			    // A CREATED session that is neither opened nor closed is opened with the explicit
			    // permission list; every other state falls back to openActiveSession with login UI
			    // allowed.
			    session.openForRead(new Session.OpenRequest(this)
				        .setCallback(statusCallback)
				        .setPermissions(readPermission));
			    
			    
			} else {
				Session.openActiveSession(this, true, statusCallback);
			}
		}else
			Session.openActiveSession(this, true, statusCallback);
    }
	
	
	Session.StatusCallback statusCallback = new SessionStatusCallback();

	/**
	 * A cancelled login also clears the stored token so that the next attempt starts clean. Any
	 * other exception ends with LOGIN_EXCEPTION, and only calls without an exception go on to
	 * processSessionStatus.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (exception != null) {
				if (exception instanceof FacebookOperationCanceledException) {
					if (Session.getActiveSession() != null)
						Session.getActiveSession().closeAndClearTokenInformation();
					DrarilioFBLogin.this.setResult(LOGIN_CANCEL);
					DrarilioFBLogin.this.finish();
				} else {
					DrarilioFBLogin.this.setResult(LOGIN_EXCEPTION);
					DrarilioFBLogin.this.finish();
				}
			} else {
				processSessionStatus(session, state, exception);
			}
		}

		public void processSessionStatus(Session session, SessionState state, Exception exception) {
			
			// The dialog is created once and reused, because this callback can run for several
			// session state changes.
			if (DrarilioFBLogin.this.dialog == null)
				DrarilioFBLogin.this.dialog = new ProgressDialog(DrarilioFBLogin.this);
			DrarilioFBLogin.this.dialog.setMessage("Login....");
			DrarilioFBLogin.this.dialog.show();
			// Requests are started only once the session reports an opened state; earlier states
			// just show the dialog.
			if (session != null && state.isOpened()) {
				Intent drarilioFBIntent = getIntent();
				FacebookProcess.EnumPictureSize enumPictureSize = (FacebookProcess.EnumPictureSize) drarilioFBIntent .getSerializableExtra("pictureSize");
				
				// The caller may pass a FacebookProcess.EnumPictureSize under "pictureSize"; if it
				// is absent, small pictures are used.
				if (enumPictureSize == null) {
					enumPictureSize = FacebookProcess.EnumPictureSize.SMALL_SIZE;
				}
				
				switch (enumPictureSize) {
				case SMALL_SIZE:
					pictureSize = "small";
					break;
				
				case NORMAL_SIZE:
					pictureSize = "normal";
					break;
					
				case LARGE_SIZE:
					pictureSize = "large";
					break;
					
				default:
					pictureSize = "small";
					break;
				}
				
				executeProfile(session);

				// The invitable list is fetched first, and its callback then switches inviteMode
				// to "/me/friends" for the second fetch.
				inviteMode = "/me/invitable_friends";
				executeFriendList(session);
			}
		}
	}
	
	/**
	 * Asks for the picture of the given ID with redirect=false, so the Graph response holds
	 * picture data rather than a redirect to the image. The callback only logs the response, and
	 * the request uses the active session, not the session argument.
	 */
	public void excutePicture(Session session, String ProfileID) {
		Request picRequest = Request.newGraphPathRequest(Session.getActiveSession(), "/" + ProfileID + "/picture", new Request.Callback() {
			
			@Override
			public void onCompleted(Response response) {
				Log.d(this.toString(), response.toString());
			}
		});

		Bundle bundle = new Bundle();

		bundle.putBoolean("redirect", false);
		bundle.putString("type", pictureSize);

		picRequest.setParameters(bundle);
		
		picRequest.executeAsync();
	}

	/**
	 * Fetches id, name, picture, email and birthday for the signed-in user. The picture URL goes
	 * into the shared FacebookProfile instance, and the other fields go into userProfileObject.
	 */
	public void executeProfile(Session session) {
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (CONST.DEBUG)
					Log.d(this.toString(), "Profile Response : " + response.toString());
				
				if (user != null) {

					HashMap<String, String> params = new HashMap<String, String>();

					GraphObject graphObject = response.getGraphObject();
					// Email is read from the raw response map because it may be missing; in that
					// case the email is left null.
					Map<String, Object> responseMap = graphObject.asMap();
					
					try {
						JSONObject jsonObject = (JSONObject) user.getProperty("picture");
						userProfile = FacebookProfile.getInstance();

						userProfile.setUserIdentifier(user.getId());
						userProfile.setUserName(user.getName());
						// The picture property is nested as picture.data.url; if it is malformed
						// the JSONException path finishes the activity and does not count this
						// callback.
						userProfile.setPictureUrl(jsonObject.getJSONObject("data").optString("url"));

					} catch (JSONException e) {
						Log.e(this.toString(), "JSONException From User's Profile : " + e.toString());
						e.printStackTrace();
						DrarilioFBLogin.this.setResult(LOGIN_EXCEPTION);
						DrarilioFBLogin.this.finish();
						return;
					}
					
					String email = null;
					if (responseMap.get("email") != null) {
						email = responseMap.get("email").toString();
					}
					
					userProfileObject = new BundleFBUser();
					userProfileObject.setUserName(user.getName());
					userProfileObject.setUserBirthday(user.getBirthday());
					userProfileObject.setUserID(user.getId());
					userProfileObject.setUserEmail(email);
				}
				
				// The count is taken even when user is null, so a failed profile still lets login
				// complete with a null fbuser.
				executeCount++;
				if (executeCount == 3) {
					loginCompletely();
				}
			}
		});
		Bundle parametersBundle = new Bundle();
		parametersBundle.putString("fields", "id , name , picture , email , birthday");

		request.setParameters(parametersBundle);
		request.executeAsync();
		
	}

	/**
	 * Fetches up to 1000 entries of the path in inviteMode with id, name and picture. Each entry
	 * is stored as a FacebookProfile in the FacebookFriendList singleton: under invitable friends
	 * for "/me/invitable_friends", and under invited friends for "/me/friends".
	 */
	public void executeFriendList(Session session) {
		
		Request request = Request.newGraphPathRequest(session, inviteMode, new Request.Callback() {
			
			@Override
			public void onCompleted(Response response) {
				
				if (CONST.DEBUG)
					Log.d(this.toString(), "Friend's list response : " + response);
				
				// On a Graph error the list is skipped, but the callback still counts toward the
				// three completions below.
				if (response.getError() == null) {
					
					GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
					GraphObjectList<GraphObject> data = multiResult.getData();
					List<GraphUser> graphUserList = data.castToListOf(GraphUser.class);
					
					if (inviteMode.equalsIgnoreCase("/me/invitable_friends")) {
						// Only the invitable list is exposed through the static friendList; the
						// friends list populates FacebookFriendList alone.
						friendList = new ArrayList<GraphUser>(graphUserList);
					}
					
					for (int i = 0; i < graphUserList.size(); i++) {
						
						JSONObject jsonObject;
						try {
							jsonObject = (JSONObject) graphUserList.get(i).getProperty("picture");
							jsonObject = jsonObject.getJSONObject("data");
							
							// A new profile object per friend, since each one is handed to the
							// shared list.
							friendProfile = new FacebookProfile();

							friendProfile.setUserIdentifier(graphUserList.get(i).getId());
							friendProfile.setUserName(graphUserList.get(i).getName());
							friendProfile.setPictureUrl(jsonObject.getString("url"));
							
						} catch (JSONException e) {
							Log.e(this.toString(), "JSONException From friend's list : " + e.toString());
							e.printStackTrace();
							DrarilioFBLogin.this.setResult(LOGIN_EXCEPTION);
							DrarilioFBLogin.this.finish();
							return;
						}

						facebookFriendList = FacebookFriendList.getInstance();
						if (inviteMode.equalsIgnoreCase("/me/invitable_friends")) {
							facebookFriendList.addInvitableFriendToList(friendProfile);
						} else if (inviteMode.equalsIgnoreCase("/me/friends")) {
							facebookFriendList.addInvitedFriendToList(friendProfile);
						}
						
					}
					
				}

				// 判斷 executeCount 執行三次才關閉Activity
				if (++executeCount < 3 && inviteMode.equalsIgnoreCase("/me/invitable_friends")) {
					// This branch is reached only after the invitable fetch, where the count is 1
					// or 2. It starts the second fetch, and whichever of the three callbacks
					// finishes last takes the else branch with a count of 3.
					inviteMode = "/me/friends";
					executeFriendList(Session.getActiveSession());
				} else if (executeCount == 3) {
					loginCompletely();
				}
			}
		});
		
		Bundle parametersBundle = new Bundle();
		parametersBundle.putString("fields", "id , name , picture");
		parametersBundle.putString("limit", "1000");

		request.setParameters(parametersBundle);
		Request.executeBatchAsync(request);
		
	}

	/**
	 * Hides the progress dialog and hands the finish to myHandler instead of finishing directly
	 * from the request callback.
	 */
	public void loginCompletely() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		Message message = new Message();
		message.what = LOGIN_COMPLETELY;
		myHandler.sendMessage(message);
	}
	
	/**
	 * The Facebook login UI returns here, and forwarding the result to the session moves it to its
	 * next state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FbLogin", "Result Code is - " + resultCode);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	
	
	/**
	 * statusCallback is attached while the activity is started and detached in onStop, so state
	 * changes are not delivered while the activity is stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Session.getActiveSession().addCallback(statusCallback);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	

}

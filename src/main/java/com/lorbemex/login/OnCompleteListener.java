/*
 * Callback interface for ConnectUjetServer's requests. UjetLoginActivity implements it: it acts on
 * login, sign-up, credit and password replies, and shows the rest as text or ignores them.
 */
package com.lorbemex.login;

/**
 * Replies of ConnectUjetServer, one method a request.
 */
public interface OnCompleteListener
{
	public void onActivityICON();
	public void onAdSwitchResult(int isSwitch, String ad_appid, String ad_signature, int postSwitch, String postValue, String postTitle);
	public void onActivityStrResult(String[][] strList);
	public void onError(ConnectUjetServer.ConnectError connectError);
	/**
	 * tieacc and isTie arrive with the user; UjetLoginActivity reads only the user.
	 */
	public void onLoginSuccess(UjetUser ujet_user, String tieacc, String isTie);
	public void onFacebookSuccess(UjetUser.User facebook_user);
	public void onSignUpSuccess(String account, String pws);
	public void onForgetPwdResult(String msg_result);
	/**
	 * UjetLoginActivity decodes result_hash once from Base64 and stores it as the password; an
	 * empty hash or nonzero code skips storing.
	 */
	public void onChangePwdResult(int result_code, String result_msg, String result_hash);
	public void onOpenTrade(boolean isOpen);
	public void onUpdateCreditsSuccess(UjetUser.User user);
	public void onTieAccResult(int result_code, String result_msg);
	public void onGetSDKBg(int result_code, String result_str, String sdk_bg_path);
	public void onChangeDataResult(int result_code, String result_msg);
	public void onChangeAllDataResult(int result_code, String result_msg, String result_hash);
}

package com.drarilio.share;

public interface InvitePageOnCompleteListener
{
	public void getInviteFriendSetting(InviteBundle inviteBundle, int result_code, String result_msg);
	public void getSendingRecord(int invite_count, int result_code, String result_msg);
	public void getRewardRecord(int result_code, String result_msg);
	/**
	 * The error message comes first, then the key of the request that failed.
	 */
	public void showError(String errorMsg, String key);
}

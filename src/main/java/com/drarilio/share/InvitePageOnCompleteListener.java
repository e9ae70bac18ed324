package com.drarilio.share;

public interface InvitePageOnCompleteListener
{
	public void getInviteFriendSetting(InviteBundle settingBundle, int settingStartCount, String network);
	public void getSendingRecord(int totalCount, int sendCount, String inviteFriendIDSet);
	public void getRewardRecord(int totalCount, String rewardIDSet);
	/**
	 * The error message comes first and the error code second.
	 */
	public void showError(String errorMessage, String errorCode);
}

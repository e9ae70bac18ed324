package com.drarilio.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the friend-invite page. The listener is handed on through a static field, since an
 * Intent can't carry it.
 */
public class ShowInvitePage
{
	public static GetRewardOnCompeleteListener getRewardOnCompeleteListener;

	public ShowInvitePage(Activity activity, String inviteMessage, String gameAccount, String appId,
			GetRewardOnCompeleteListener listener)
	{
		getRewardOnCompeleteListener = listener;
		Intent intent = new Intent(activity, InviteFriend.class);
		intent.putExtra("inviteMessage", inviteMessage);
		intent.putExtra("gameAccount", gameAccount);
		intent.putExtra("app_id", appId);
		activity.startActivity(intent);
	}
}

/*
 * Callback taking a claimed Reward; ShowInvitePage keeps it in a static field.
 */
package com.drarilio.share;

public interface GetRewardOnCompeleteListener
{
	public void getReward(Reward reward);
}

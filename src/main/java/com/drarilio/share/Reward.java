package com.drarilio.share;

/**
 * A claimed reward: "1" like, "2" first, "3" second, "4" third.
 */
public class Reward
{
	private String rewardNo;

	public void setRewardNo(String rewardNo)
	{
		this.rewardNo = rewardNo;
	}

	public String getRewardNo()
	{
		return rewardNo;
	}
}

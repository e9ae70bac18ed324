package com.drarilio.share;

import org.json.JSONArray;

/**
 * The invite page's settings and the account's progress, from the server's "invite_friend" reply.
 */
public class InviteBundle
{
	public String act_id, like_info, first_info, second_info, third_info, fansID;
	public int first_condition, second_condition, third_condition, invite_count;
	public JSONArray invite_names;
	public boolean isGetLikeReward, isGetFirstReward, isGetSecondReward, isGetThirdReward, isLike;
}

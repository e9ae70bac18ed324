/*
 * Keeps one shared Facebook user's identifier, name and picture URL as strings that start empty,
 * and joins them into one '|'-separated line.
 */
package com.drarilio.share;

public class FacebookProfile
{
	/**
	 * Lazily created by getInstance; the public constructor also allows separate instances, which
	 * FacebookFriendList's lists can hold.
	 */
	private static FacebookProfile instance;
	private String userIdentifier;
	private String userName;
	private String userPictureUrl;
	private StringBuilder strProfile;
	
	public static FacebookProfile getInstance()
	{
		if(instance == null)
			instance = new FacebookProfile();
		
		return instance;
	}
	
	public FacebookProfile()
	{
		userIdentifier = "";
		userName = "";
		userPictureUrl = "";
	}
	
	public void setUserIdentifier(String userIdentifier)
	{
		this.userIdentifier = userIdentifier;
	}
	
	public String getUserIdentifier()
	{
		return userIdentifier;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setPictureUrl(String userPictureUrl)
	{
		this.userPictureUrl = userPictureUrl;
	}
	
	public String getPictureUrl()
	{
		return userPictureUrl;
	}
	
	/**
	 * 清除所有資料
	 */
	public void clearProfile()
	{
		userPictureUrl = "";
		userName = "";
		userIdentifier = "";
	}
	
	/**
	 * 取得經特殊格式字串 '|'符號區隔
	 * */
	public String getStringFormatProfile()
	{
		// The builder is kept between calls and emptied before reuse; with identifier 42, name Ann
		// and URL p the result is "42|Ann|p".
		if(strProfile == null)
			strProfile = new StringBuilder();
		else
			strProfile.delete(0, strProfile.length());
		
		strProfile.append(userIdentifier);
		strProfile.append("|");
		strProfile.append(userName);
		strProfile.append("|");
		strProfile.append(userPictureUrl);
		
		return strProfile.toString();
	}
}

/*
 * Keeps, in one shared instance, two lists of Facebook profiles (friends that can be invited and
 * friends already invited) and turns either list into one text line. Callers fill the lists
 * through the add methods and read them through the getters. The two string methods share one
 * private formatter and one reused builder.
 */
package com.drarilio.share;

import java.util.ArrayList;

public class FacebookFriendList
{
	private static FacebookFriendList instance;
	private ArrayList<FacebookProfile> facebookInvitableFriendList;
	private ArrayList<FacebookProfile> facebookInvitedFriendList;
	private StringBuilder strFriendList;
	
	public static FacebookFriendList getInstance()
	{
		if(instance == null)
			instance = new FacebookFriendList();
		
		return instance;
	}
	
	public FacebookFriendList()
	{
		if(facebookInvitableFriendList == null)
			facebookInvitableFriendList = new ArrayList<FacebookProfile>();
		if(facebookInvitedFriendList == null)
			facebookInvitedFriendList = new ArrayList<FacebookProfile>();
	}
	
	public void addInvitableFriendToList(FacebookProfile friendProfile)
	{
		facebookInvitableFriendList.add(friendProfile);
	}
	
	public void addInvitedFriendToList(FacebookProfile friendProfile)
	{
		facebookInvitedFriendList.add(friendProfile);
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in the shared
	 * instance.
	 */
	public ArrayList<FacebookProfile> getInvitableFriendList()
	{
		return facebookInvitableFriendList;
	}
	public ArrayList<FacebookProfile> getInvitedFriendList()
	{
		return facebookInvitedFriendList;
	}
	
	public String getStringFormatInvitableFriendList()
	{
		return getStringFormat(facebookInvitableFriendList);
	}
	
	public String getStringFormatInvitedFriendList()
	{
		return getStringFormat(facebookInvitedFriendList);
	}
	
	private String getStringFormat(ArrayList<FacebookProfile> friendList)
	{
		StringBuilder IDFormat = new StringBuilder();
		StringBuilder NameFormat = new StringBuilder();
		StringBuilder PictureUrlFormat = new StringBuilder();
		// The builder is a field reused across calls; the returned String is a separate snapshot,
		// so earlier results stay valid.
		if(strFriendList == null)
			strFriendList = new StringBuilder();
		else
			strFriendList.delete(0, strFriendList.length());
		
		// Every value gets a trailing comma and the three groups are joined by '|': profiles (1,
		// A, a) and (2, B, b) give "1,2,|A,B,|a,b,".
		for(int i = 0 ; i < friendList.size() ; i++)
		{
			FacebookProfile friendProfile = friendList.get(i);
			IDFormat.append(friendProfile.getUserIdentifier());
			IDFormat.append(",");
			NameFormat.append(friendProfile.getUserName());
			NameFormat.append(",");
			PictureUrlFormat.append(friendProfile.getPictureUrl());
			PictureUrlFormat.append(",");
		}
		strFriendList.append(IDFormat);
		strFriendList.append("|");
		strFriendList.append(NameFormat);
		strFriendList.append("|");
		strFriendList.append(PictureUrlFormat);
		
		return strFriendList.toString();
	}
	
	public void clear()
	{
		// Only the invitable list is emptied; invited entries are kept.
		if(facebookInvitableFriendList != null)
			facebookInvitableFriendList.clear();
	}
}

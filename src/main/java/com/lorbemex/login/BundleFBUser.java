/*
 * Serializable holder of a Facebook user's id, name, birthday and email, carried between
 * activities as an Intent extra.
 */
package com.lorbemex.login;

import java.io.Serializable;

/**
 * The Facebook user that DrarilioFBLogin hands back as the extra "fbuser".
 */
public class BundleFBUser implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String user_name;
	public String user_birthday;
	public String user_email;
	/**
	 * Starts empty, so a user whose id was never set has "" here rather than null.
	 */
	public String user_link = "";

	/**
	 * Keeps the link in step with the id: the facebook.com base followed by the id.
	 */
	public void setUserID(String id)
	{
		user_id = id;
		user_link = "https://www.facebook.com/" + id;
	}

	public void setUserName(String name)
	{
		user_name = name;
	}

	public void setUserBirthday(String birthday)
	{
		user_birthday = birthday;
	}

	public void setUserEmail(String email)
	{
		user_email = email;
	}
}

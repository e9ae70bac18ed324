// Stand-in for Google Play services' Google+ Person: the signed-in user's profile.
package com.google.android.gms.plus.model.people;

public class Person
{
	private final String id, displayName;
	private final Image image;
	private final int gender;

	public Person(String id, String displayName, String imageUrl, int gender)
	{
		this.id = id;
		this.displayName = displayName;
		this.image = new Image(imageUrl);
		this.gender = gender;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Image getImage()
	{
		return image;
	}

	/** 0 male, 1 female, 2 other. */
	public int getGender()
	{
		return gender;
	}

	public static class Image
	{
		private final String url;

		Image(String url)
		{
			this.url = url;
		}

		public String getUrl()
		{
			return url;
		}
	}
}

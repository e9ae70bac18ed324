// Stands in for Facebook's servers behind the Facebook SDK stand-in: the user and friends the graph
// answers with (filled by a test or the start) and records of the posts, requests and activations.
package standin;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookGraph
{
	private static JSONObject me;
	private static final List<JSONObject> invitable = new ArrayList<JSONObject>(), friends = new ArrayList<JSONObject>();
	private static final List<Bundle> posts = new ArrayList<Bundle>(), requests = new ArrayList<Bundle>();
	private static final Map<String, Long> delays = new HashMap<String, Long>();
	private static int activations, lastId;

	public static synchronized void setMe(String id, String name, String pictureUrl, String email, String birthday)
	{
		me = obj("id", id, "name", name, "picture", picture(pictureUrl), "email", email, "birthday", birthday);
	}

	public static synchronized void addInvitableFriend(String id, String name, String pictureUrl)
	{
		invitable.add(obj("id", id, "name", name, "picture", picture(pictureUrl)));
	}

	public static synchronized void addFriend(String id, String name, String pictureUrl)
	{
		friends.add(obj("id", id, "name", name, "picture", picture(pictureUrl)));
	}

	/** Facebook answers at its own pace: requests for path are answered millis later. */
	public static synchronized void delay(String path, long millis) { delays.put(path, millis); }

	public static synchronized void reset()
	{
		me = null;
		delays.clear();
		invitable.clear();
		friends.clear();
		posts.clear();
		requests.clear();
		activations = 0;
	}

	/** Each completed feed dialog: its params plus "post_id". */
	public static synchronized List<Bundle> feedPosts() { return new ArrayList<Bundle>(posts); }

	/** Each completed requests dialog: its params plus "request" and "to[i]". */
	public static synchronized List<Bundle> requestsSent() { return new ArrayList<Bundle>(requests); }

	public static synchronized int activations() { return activations; }

	// Used by the stand-in.

	/** The graph object at path ("/me", "/me/invitable_friends", "/me/friends", "/<id>/picture"), or null. */
	public static synchronized JSONObject answer(String path)
	{
		if (path.equals("/me"))
			return me;
		if (path.equals("/me/invitable_friends"))
			return obj("data", new JSONArray(invitable));
		if (path.equals("/me/friends"))
			return obj("data", new JSONArray(friends));
		if (path.startsWith("/") && path.endsWith("/picture"))
		{
			String id = path.substring(1, path.length() - 8);
			List<JSONObject> all = new ArrayList<JSONObject>(invitable);
			all.addAll(friends);
			if (me != null)
				all.add(0, me);
			for (JSONObject u : all)
				if (id.equals(u.optString("id")) || (u == me && id.equals("me")))
					return u.optJSONObject("picture");
		}
		return null;
	}

	public static synchronized long delayOf(String path) { return delays.getOrDefault(path, 0L); }

	public static synchronized String newId() { return String.valueOf(++lastId); }

	public static synchronized void recordPost(Bundle post) { posts.add(post); }

	public static synchronized void recordRequest(Bundle request) { requests.add(request); }

	public static synchronized void recordActivation() { activations++; }

	private static JSONObject picture(String url)
	{
		return obj("data", obj("url", url));
	}

	private static JSONObject obj(Object... keysAndValues)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			if (keysAndValues[i + 1] != null)
				map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return new JSONObject(map);
	}
}

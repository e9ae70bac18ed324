/*
 * Posts a story through the Facebook feed web dialog, tied to the activity given at construction,
 * and turns the dialog's result into one call on the caller's listener.
 */
package com.drarilio.share;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lorbemex.login.Utilities;

public class FacebookShare
{
	/**
	 * Package-visible so FacebookProcess can tell which activity a cached instance belongs to.
	 */
	Activity activity;
	
	public FacebookShare(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 透過WebDialog發佈動態訊息
	 * @param name - 栏位名称
	 * @param caption - 栏位主题
	 * @param description - 内容文字描述
	 * @param link -互连内容的网址。例如，如果您在位置 www.example.com/url/ 内有一个文档，您在这里所输入的应是该位置
	 * @param picture - 栏位相片主题
	 */
	public void shareContent(
	        String name, String caption, String description, String link, String picture,
	        final FacebookOncompleteListener facebookOncompleteListener)
	{
        // Each argument goes in under the feed dialog's parameter name.
        Bundle postParams = new Bundle();
        postParams.putString("name", name);
        postParams.putString("caption", caption);
        postParams.putString("description", description);
        postParams.putString("link", link);
        postParams.putString("picture", picture);

        // Callback for the feed dialog that's posted.
        WebDialog.OnCompleteListener onCompleteListener =
        		new WebDialog.OnCompleteListener()
        {
            public void
            onComplete(Bundle values, FacebookException error)
            {
                // Results map as follows: no values and no error gives onFail, no values with an
                // error gives onException, values with a non-empty post_id give onSuccess, and
                // values without one give onCancel.
                if (values == null)
                {
                	if(error == null)
                	 	facebookOncompleteListener.onFail();
                	else
                		facebookOncompleteListener.onException(error);
                }
                else
                {
                    String postId = values.getString("post_id");
                    if (postId != null && !postId.equals(""))
                    {
                    	facebookOncompleteListener.onSuccess(values);
                    }
                    else
                    {
                    	facebookOncompleteListener.onCancel();
                    }
                }
            }
        };

        // Uses whatever session is active when called, so callers must check the session first as
        // FacebookProcess does; the theme is looked up by the style name RequestDialog.
        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), postParams)).
                setOnCompleteListener(onCompleteListener).setTheme(Utilities.getStyleID(activity, "RequestDialog")).build();
        feedDialog.show();
	}

}

/*
 * Opens the Facebook SDK's app-request web dialog addressed to a list of user IDs and reports the
 * outcome to a FacebookOncompleteListener. The IDs are joined into the dialog's "to" parameter,
 * and the dialog uses the active Session and a theme looked up by name. Its completion callback
 * sorts the result into cancel, error, success or failure.
 */
package com.drarilio.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lorbemex.login.CONST;
import com.lorbemex.login.Utilities;

import java.util.List;

public class SendRequestToFriend 
{
    public static void inviteFriends(final Activity activity, List<String> inviteFriendIDList,String message, final FacebookOncompleteListener facebookOncompleteListener)
    {
        if(CONST.DEBUG)
        {   
            Log.d("SendRequestToFriend.inviteFriends", "inviteFriendIDList : " + inviteFriendIDList);
        }
        // Builds a comma-joined ID string with a trailing comma, so IDs 12 and 34 give "12,34,". A
        // null or empty list leaves it empty.
        String inviteFriendIDStr = "";
        if(inviteFriendIDList != null)
        {
            for (int i = 0; i < inviteFriendIDList.size(); i++) 
            {
                inviteFriendIDStr = inviteFriendIDStr + inviteFriendIDList.get(i) +",";
            }
        }
        // A null message is replaced by a default invitation text.
        if(message == null)
        {
            message = "join the game and play with me";
        }
        
        
        
        Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("to", inviteFriendIDStr);
        
        WebDialog.RequestsDialogBuilder requestsDialog = (
                new WebDialog.RequestsDialogBuilder(activity,
                        Session.getActiveSession(),
                        params))
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                // A cancellation by the user is reported through onCancel; any
                                // other SDK error goes to onException.
                                if (error != null) 
                                {
                                    if (error instanceof FacebookOperationCanceledException) 
                                    {
                                        facebookOncompleteListener.onCancel();
                                    } 
                                    else 
                                    {
                                        facebookOncompleteListener.onException(error);
                                    }
                                } 
                                else 
                                {
                                    // Without an error, the returned bundle counts as a success
                                    // only if it holds a request id; otherwise onFail is called.
                                    final String requestId = values.getString("request");
                                    if (requestId != null) 
                                    {
                                        facebookOncompleteListener.onSuccess(values);
                                    } 
                                    else 
                                    {
                                        facebookOncompleteListener.onFail();
                                    }
                                }
                            }

                        }).setTheme(Utilities.getStyleID(activity, "RequestDialog"));
        // The dialog is shown immediately; all results arrive later through the listener.
        requestsDialog.build().show();
    }

}

/*
 * Turns a friend list into profile-picture URLs and downloads those pictures off the main thread.
 * One shared instance owns a HandlerThread, and inviteFriend posts a runnable to its Handler. That
 * runnable fetches each URL in order, decodes it to a Bitmap and appends it to the caller's list.
 * The list is filled from the worker thread while the caller still holds a reference to it, and
 * the static InviteFriend.friendLoadingDialog is cancelled from there as pictures arrive.
 */
package com.drarilio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.facebook.model.GraphUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessEngine {

    public static ProcessEngine instance = null;
    Context context;
    HandlerThread thread;
    Handler		  handler;
    
    /**
     * Starts a dedicated looper thread and binds handler to it, so every posted runnable runs on
     * that thread, one at a time in post order.
     */
    public ProcessEngine(Context context)
    {
        this.context = context;
        this.thread  = new HandlerThread(this.toString());
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }
    
    /**
     * Only the first call creates the engine; the context passed on later calls is ignored and the
     * first one is kept.
     */
    public static ProcessEngine getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new ProcessEngine(context);
        }
        return instance;
    }
    
    /**
     * Reads picture.data.url from each friend's properties. A friend whose JSON lacks those keys
     * is logged and skipped, so the result can be shorter than the input and its indexes need not
     * match the friend list.
     */
    public LinkedList<String> getUrlList(List<GraphUser> allFriendList)
    {
        LinkedList<String> urlList = new LinkedList<String>();
        
        for (int i = 0; i< allFriendList.size(); i++) 
        {
            GraphUser eachFriend = allFriendList.get(i);
            JSONObject eachObject = (JSONObject) eachFriend.getProperty("picture");
            try 
            {
                urlList.add(eachObject.getJSONObject("data").getString("url"));
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
            
        }
        return urlList;
    }
    
    /**
     * Returns at once; the downloads run later on the engine's thread, and several calls queue
     * behind each other.
     */
    public void inviteFriend(LinkedList<String> urlList,ArrayList<Bitmap> allFriendPictureList)
    {
        handler.post(new inviteFriendRunnable(urlList, allFriendPictureList));
    }
      
    public class inviteFriendRunnable implements Runnable
    {
        LinkedList<String> urlList;
        ArrayList<Bitmap>  allFriendPictureList;
        String url;
        
        public inviteFriendRunnable(LinkedList<String> urlList,ArrayList<Bitmap> allFriendPictureList)
        {
            this.urlList              = urlList;
            this.allFriendPictureList = allFriendPictureList;
        }
        
        @Override
        public void run() 
        {
            // With no URLs the loop below does nothing, so the loading dialog is dismissed here.
            if(urlList.size()==0)
            {
                InviteFriend.friendLoadingDialog.cancel();
            }
                
                
            for(int i=0;i<urlList.size();i++)
            {
                url               = urlList.get(i);
                Bitmap bitmap     = null;
                
                // A fresh client is built for each URL and shut down after its request.
                HttpGet httpRequest = new HttpGet(url);      
                HttpClient httpclient = new DefaultHttpClient();      
                try 
                {  
                        HttpResponse httpResponse = httpclient.execute(httpRequest);
      
                        if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
                        {
                            HttpEntity httpEntity = httpResponse.getEntity();
                            InputStream is = httpEntity.getContent();
                            bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                        }
                        else
                        {
                            Toast.makeText(context, "連接失敗!", Toast.LENGTH_SHORT).show();
                        }
                }
                catch (ConnectTimeoutException e) 
                {
                    InviteFriend.friendLoadingDialog.cancel();
                }
                catch (ClientProtocolException e) 
                {  
                    e.printStackTrace();  
                } 
                catch (IOException e) 
                {  
                    e.printStackTrace();  
                }  
                httpclient.getConnectionManager().shutdown();
                
                // A null bitmap is added when the status is not OK or the request throws one of
                // the caught exceptions, so a failed fetch still takes a slot and positions stay
                // aligned with urlList.
                allFriendPictureList.add(bitmap);
                
                // After the ninth picture (index 8) the loading dialog is cancelled while the
                // remaining URLs keep downloading.
                if(i==8)
                {
                    if(InviteFriend.friendLoadingDialog!=null && InviteFriend.friendLoadingDialog.isShowing())
                    {
                        InviteFriend.friendLoadingDialog.cancel();
                    }
                }
            }
            
            
            // Covers lists with fewer than nine URLs: five URLs never reach index 8, so the dialog
            // is cancelled here. For longer lists it is already closed and the isShowing check
            // skips it.
            if(InviteFriend.friendLoadingDialog!=null && InviteFriend.friendLoadingDialog.isShowing())
            {
                InviteFriend.friendLoadingDialog.cancel();
            }
        
        }
        
    }
}

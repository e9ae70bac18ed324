/*
 * Callback set for Facebook dialogs; FacebookShare reports each finished feed dialog through
 * exactly one of these methods.
 */
package com.drarilio.share;

import android.os.Bundle;

import com.facebook.FacebookException;

public interface FacebookOncompleteListener
{
	public void onSuccess(Bundle values);
	public void onException(FacebookException error);
	public void onFail();
	public void onCancel();
}

/*
 * Builds a non-cancellable dialog that shows a message above an OK button, with the button label
 * taken from the resource "dialog_ok". The builder collects a message and an optional click
 * listener, and build() hands both to a new MessageDialog and then clears them. A second build()
 * without new setter calls therefore gives an empty message and the default dismissing button.
 */
package com.lorbemex.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbemex.login.Utilities;

/**
 * Builds a plain dialog with a message and an OK button. The button dismisses the dialog unless
 * setOnclickListener gave another listener; each build() starts the next dialog afresh.
 */
public class MessageDialogBuilder
{
	private Context context;
	private String message;
	private View.OnClickListener onClickListener;

	public MessageDialogBuilder(Context context)
	{
		this.context = context;
	}

	public MessageDialogBuilder setMessage(String message)
	{
		this.message = message;
		return this;
	}

	public MessageDialogBuilder setOnclickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
		return this;
	}

	public MessageDialog build()
	{
		// The new dialog keeps its own references to the message and listener, so clearing the
		// builder's fields next cannot change a dialog already built.
		MessageDialog dialog = new MessageDialog(context, message, onClickListener);
		// Clearing here keeps one dialog's message and listener from carrying over into the next
		// build().
		message = null;
		onClickListener = null;
		return dialog;
	}

	public static class MessageDialog
	{
		private Dialog dialog;

		MessageDialog(Context context, String message, View.OnClickListener onClickListener)
		{
			dialog = new Dialog(context);
			// Back presses and outside taps can't close it, so the OK button is the only way out.
			dialog.setCancelable(false);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView tvMessage = new TextView(context);
			tvMessage.setText(message);
			layout.addView(tvMessage);
			Button btnOk = new Button(context);
			btnOk.setText(Utilities.getString(context, "dialog_ok"));
			// A supplied listener replaces the dismissing one, so the dialog stays up unless that
			// listener closes it itself.
			btnOk.setOnClickListener(onClickListener != null ? onClickListener : new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
			layout.addView(btnOk);
			dialog.setContentView(layout);
		}

		public MessageDialog show()
		{
			dialog.show();
			return this;
		}

		public void dismiss()
		{
			dialog.dismiss();
		}
	}
}

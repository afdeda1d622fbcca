package com.zentezo.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

/**
 * 
 * 与AlertDialog一致，只是禁止点击dialog外部关闭窗口。
 */
public class DialogBuilder
{

	/**
	 * Dialog whose content and buttons are held by an MMAlertController rather than AlertDialog's
	 * own. Dialogs built by Builder never cancel on a touch outside the window.
	 */
	public static class CustomAlertDialog extends AlertDialog
	{

		/**
		 * Set in every constructor, so it is never null after construction; onCreate calls
		 * installContent on it.
		 */
		private MMAlertController controller;

		protected CustomAlertDialog(Context context)
		{
			super(context);

			controller = new MMAlertController(context, this, getWindow());
		}

		protected CustomAlertDialog(Context context, int theme)
		{
			super(context, theme);

			controller = new MMAlertController(context, this, getWindow());
		}

		protected CustomAlertDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener)
		{
			super(context, cancelable, cancelListener);

			controller = new MMAlertController(context, this, getWindow());
		}

		/**
		 * Any Exception from the platform cancel is logged and dropped, so the call always returns
		 * normally to the caller.
		 */
		@Override
		public void cancel()
		{
			try
			{
				super.cancel();
			}
			catch (Exception e)
			{
				Logger.e("MMAlertDialog", "MMAlertDialog cancel exception"
						+ "\n" + Log.getStackTraceString(e));
			}
		}

		/**
		 * As with cancel, a failing dismiss is only logged and never reaches the caller.
		 */
		@Override
		public void dismiss()
		{
			try
			{
				super.dismiss();
			}
			catch (Exception e)
			{
				Logger.e("MMAlertDialog", "MMAlertDialog dismiss exception"
						+ "\n" + Log.getStackTraceString(e));
			}

		}

		/**
		 * Forwards touch events to the contained views.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev)
		{
			// Content views get the event first; onTouchEvent runs only when none of them consumed
			// it.
			if (getWindow().superDispatchTouchEvent(ev))
			{
				return true;
			}
			return onTouchEvent(ev);
		}

		/**
		 * Forwards trackball events to the contained views.
		 */
		@Override
		public boolean dispatchTrackballEvent(MotionEvent ev)
		{
			if (getWindow().superDispatchTrackballEvent(ev))
			{
				return true;
			}
			return onTrackballEvent(ev);
		}

		public Button getButton(int whichButton)
		{
			return controller.getButton(whichButton);
		}

		public ListView getListView()
		{
			return controller.getListView();
		}

		/**
		 * The content comes only from controller.installContent; super.onCreate is not called
		 * here.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			Logger.d("MMAlertDialog", "onCreate: " + savedInstanceState);

			controller.installContent();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The SEARCH key is consumed on key down, so neither the controller nor AlertDialog
			// ever sees it.
			if (keyCode == KeyEvent.KEYCODE_SEARCH)
				return true;
			// The controller handles keys first; only keys it leaves unhandled reach AlertDialog.
			if (controller.onKeyDown(keyCode, event))
				return true;
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			if (controller.onKeyUp(keyCode, event))
				return true;
			return super.onKeyUp(keyCode, event);
		}

		/**
		 * whichButton is one of the DialogInterface.BUTTON_ constants. Exactly one of listener or
		 * message is passed, and the other is null.
		 */
		public void setButton(int whichButton, CharSequence text,
				OnClickListener listener)
		{
			controller.setButton(whichButton, text, listener, null);
		}

		public void setButton(int whichButton, CharSequence text, Message msg)
		{
			controller.setButton(whichButton, text, null, msg);
		}

		/**
		 * setButton, setButton2 and setButton3 map to the positive, negative and neutral buttons.
		 */
		public void setButton(CharSequence text, OnClickListener listener)
		{
			setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		}

		public void setButton(CharSequence text, Message msg)
		{
			setButton(DialogInterface.BUTTON_POSITIVE, text, msg);
		}

		public void setButton2(CharSequence text, OnClickListener listener)
		{
			setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
		}

		public void setButton2(CharSequence text, Message msg)
		{
			setButton(DialogInterface.BUTTON_NEGATIVE, text, msg);
		}

		public void setButton3(CharSequence text, OnClickListener listener)
		{
			setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
		}

		public void setButton3(CharSequence text, Message msg)
		{
			setButton(DialogInterface.BUTTON_NEUTRAL, text, msg);
		}

		public void setCustomTitle(View customTitleView)
		{
			controller.setCustomTitle(customTitleView);
		}

		public void setIcon(int resId)
		{
			controller.setIcon(resId);
		}

		public void setIcon(Drawable icon)
		{
			controller.setIcon(icon);
		}

		public void setInverseBackgroundForced(boolean forceInverseBackground)
		{
			controller.setInverseBackgroundForced(forceInverseBackground);
		}

		public void setMessage(CharSequence message)
		{
			controller.setMessage(message);
		}

		/**
		 * Sets an OnKeyListener on the dialog to receive key events.
		 * 
		 * @param onKeyListener
		 *            The OnKeyListener to use.
		 */
		public void setOnKeyListener(OnKeyListener onKeyListener)
		{
			super.setOnKeyListener(onKeyListener);
		}

		/**
		 * Sets the title text displayed in the title area.
		 * 
		 * @param title
		 *            the title string to display in the title area
		 * @see #setIcon(int)
		 */
		@Override
		public void setTitle(CharSequence title)
		{
			// Updates both the window title and the controller's title so the two stay the same.
			super.setTitle(title);
			controller.setTitle(title);
		}

		public void setView(View view)
		{
			controller.setView(view);
		}

		/**
		 * Set a custom view to be the contents of the Dialog.
		 * 
		 * @param view
		 *            The view to use as the contents of the Dialog.
		 * @param viewSpacingLeft
		 *            Spacing between the left edge of the view and the dialog
		 *            frame
		 * @param viewSpacingTop
		 *            Spacing between the top edge of the view and the dialog
		 *            frame
		 * @param viewSpacingRight
		 *            Spacing between the right edge of the view and the dialog
		 *            frame
		 * @param viewSpacingBottom
		 *            Spacing between the bottom edge of the view and the dialog
		 *            frame
		 */
		public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
				int viewSpacingRight, int viewSpacingBottom)
		{
			controller.setView(view, viewSpacingLeft, viewSpacingTop,
					viewSpacingRight, viewSpacingBottom);
		}

		/**
		 * A failing show is logged and swallowed, so the caller gets no error and may have no
		 * visible dialog.
		 */
		@Override
		public void show()
		{
			try
			{
				super.show();
			}
			catch (Exception e)
			{
				Logger.e("MMAlertDialog", "MMAlertDialog show exception"
						+ "\n" + Log.getStackTraceString(e));
			}
		}

		static class Builder
		{

			private final MMAlertController.AlertParams params;

			/**
			 * Constructor using a context for this builder and the
			 * {@link AlertDialog} it creates.
			 */
			public Builder(Context context)
			{
				params = new MMAlertController.AlertParams(context);
			}

			/**
			 * Creates an {@link AlertDialog} with the arguments supplied to
			 * this builder.
			 * <p>
			 * Calling this method does not display the dialog.
			 */
			public AlertDialog create()
			{
				// The params are applied to the controller first, then cancel behaviour is set.
				// setCancelable does not affect outside touches, which stay disabled either way.
				final CustomAlertDialog dialog = new CustomAlertDialog(
						params.context);

				params.apply(dialog.controller);
				dialog.setCancelable(params.cancelable);
				dialog.setOnCancelListener(params.onCancelListener);
				dialog.setCanceledOnTouchOutside(false);
				// A null listener is skipped rather than passed on.
				if (params.onKeyListener != null)
				{
					dialog.setOnKeyListener(params.onKeyListener);
				}
				return dialog;
			}

			public Builder setTheme(int theme)
			{
				params.theme = theme;
				return this;
			}

			/**
			 * Set a listener to be invoked when the negative button of the
			 * dialog is pressed.
			 * 
			 * @param textId
			 *            The resource id of the text to display in the negative
			 *            button
			 * @param listener
			 *            The {@link DialogInterface.OnClickListener} to use.
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setNegativeButton(int textId,
					OnClickListener listener)
			{
				// The text is resolved now through context.getText, so an unknown id throws
				// Resources.NotFoundException here rather than in create.
				params.negativeButtonText = params.context.getText(textId);
				params.negativeButtonListener = listener;
				return this;
			}

			/**
			 * Set a custom view to be the contents of the alert dialog.
			 * 
			 * @param view
			 *            The view to use as the contents of the alert dialog.
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setCustomView(View view)
			{
				params.view = view;
				// Marks spacing as unspecified, dropping any spacing an earlier call recorded.
				params.viewSpacingSpecified = false;
				return this;
			}

			/**
			 * Set the title to display.
			 * 
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setTitle3(CharSequence title)
			{
				params.title = title;
				return this;
			}

			/**
			 * Set a listener to be invoked when the positive button of the
			 * dialog is pressed.
			 * 
			 * @param text
			 *            The text to display in the positive button
			 * @param listener
			 *            The {@link DialogInterface.OnClickListener} to use.
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setPositiveButton(CharSequence text,
					OnClickListener listener)
			{
				params.positiveButtonText = text;
				params.positiveButtonListener = listener;
				return this;
			}

			/**
			 * Sets whether the dialog is cancelable or not.
			 * 
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setCancelable(boolean cancelable)
			{
				params.cancelable = cancelable;
				return this;
			}

			/**
			 * Creates an {@link AlertDialog} with the arguments supplied to
			 * this builder and specified theme.
			 * <p>
			 * Calling this method does not display the dialog.
			 * 
			 * @param themeId
			 *            the resource id of the theme against which to inflate
			 *            this dialog
			 */
			public AlertDialog createWithTheme(int themeId)
			{
				// Same steps as create, but the themeId argument chooses the theme; params.theme
				// is not read here.
				final CustomAlertDialog dialog = new CustomAlertDialog(
						params.context, themeId);
				params.apply(dialog.controller);
				dialog.setCancelable(params.cancelable);
				dialog.setOnCancelListener(params.onCancelListener);
				dialog.setCanceledOnTouchOutside(false);
				if (params.onKeyListener != null)
				{
					dialog.setOnKeyListener(params.onKeyListener);
				}
				return dialog;
			}

			/**
			 * Set the message to display.
			 * 
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setMessage3(CharSequence message)
			{
				params.message = message;
				return this;
			}

			/**
			 * Set a listener to be invoked when the negative button of the
			 * dialog is pressed.
			 * 
			 * @param text
			 *            The text to display in the negative button
			 * @param listener
			 *            The {@link DialogInterface.OnClickListener} to use.
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setNegativeButton(CharSequence text,
					OnClickListener listener)
			{
				params.negativeButtonText = text;
				params.negativeButtonListener = listener;
				return this;
			}

			/**
			 * Set a listener to be invoked when the neutral button of the
			 * dialog is pressed.
			 * 
			 * @param text
			 *            The text to display in the neutral button
			 * @param listener
			 *            The {@link DialogInterface.OnClickListener} to use.
			 * @return This Builder object to allow for chaining of calls to set
			 *         methods
			 */
			public Builder setNeutralButton(CharSequence text,
					OnClickListener listener)
			{
				params.neutralButtonText = text;
				params.neutralButtonListener = listener;
				return this;
			}

		}
	}

	Context context;

	int themeResId = 5;
	CustomAlertDialog.Builder builder;
	/**
	 * create() passes themeResId only when this is true.
	 */
	boolean useTheme = false;

	public DialogBuilder(Context context)
	{
		this.context = context;
		// An Activity context is replaced by what CommonUtils.getRootActivity returns before the
		// builder is made. Any other context is used as given.
		if (context instanceof Activity)
		{
			this.context = CommonUtils.getRootActivity((Activity) context);
		}
		builder = new CustomAlertDialog.Builder(this.context);
	}

	/**
	 * Each call builds a new dialog from the same accumulated params.
	 */
	public AlertDialog create()
	{

		AlertDialog dialog = null;
		if (useTheme)
		{
			dialog = builder.createWithTheme(themeResId);
		}
		else
		{
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * Only the builder's params change here; useTheme and themeResId stay as they are.
	 */
	public DialogBuilder setTheme(int theme)
	{
		this.builder.setTheme(theme);
		return this;
	}

	public DialogBuilder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener)
	{
		this.builder.setNegativeButton(textId, listener);
		return this;
	}

	public DialogBuilder setCustomView(View view)
	{
		this.builder.setCustomView(view);
		return this;
	}

	public DialogBuilder setTitle2(CharSequence title)
	{
		this.builder.setTitle3(title);
		return this;
	}

	public DialogBuilder setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener)
	{
		this.builder.setPositiveButton(text, listener);
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable)
	{
		this.builder.setCancelable(cancelable);
		return this;
	}

	public DialogBuilder setMessage2(CharSequence message)
	{
		this.builder.setMessage3(message);
		return this;
	}

	public DialogBuilder setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener)
	{
		this.builder.setNegativeButton(text, listener);
		return this;
	}

	public DialogBuilder setNeutralButton(CharSequence text,
			DialogInterface.OnClickListener listener)
	{
		this.builder.setNeutralButton(text, listener);
		return this;
	}
}

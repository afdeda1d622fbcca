/*
 * AlertParams collects the builder's settings, and apply() copies them in through the setters.
 * installContent() then builds the view tree from whatever was set, so every setter must run
 * before it; later changes do not show. Buttons live in three parallel arrays indexed 0 for
 * positive, 1 for negative and 2 for neutral. The message's ScrollView is made by installContent,
 * and the key handlers forward to it.
 */
package com.zentezo.framework.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The content of DialogBuilder's dialog, after the platform's internal AlertController: a title
 * row (icon, title or custom title), the message, a custom view or a list, and up to three buttons
 * that call their listener (or send their Message) and then dismiss the dialog. The layout is
 * built in code.
 */
public class MMAlertController {

	final Context context;
	final DialogInterface dialogInterface;
	private final Window window;

	private CharSequence title;
	private CharSequence message;
	private View customTitleView;
	private View view;
	/**
	 * Padding as left, top, right, bottom for view. Null keeps the view's own padding.
	 */
	private int[] viewSpacing;
	private Drawable icon;
	/**
	 * A resource icon, used only when no Drawable icon is set; 0 means none.
	 */
	private int iconId;
	private ListView listView;
	private ScrollView scrollView;
	/**
	 * A null text in a slot means that button is left out.
	 */
	private final CharSequence[] buttonTexts = new CharSequence[3];
	/**
	 * Each slot holds either a DialogInterface.OnClickListener or a Message, or null for a button
	 * that only dismisses.
	 */
	private final Object[] buttonActions = new Object[3];
	private final Button[] buttons = new Button[3];

	public MMAlertController(Context context, DialogInterface di, Window window) {
		this.context = context;
		this.dialogInterface = di;
		this.window = window;
	}

	/** Index 0..2 of a DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL constant. */
	private static int index(int which) {
		// Any value other than positive or negative maps to 2, so an unknown constant lands in the
		// neutral slot. For example, BUTTON_NEGATIVE gives 1.
		return which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
	}

	public void installContent() {
		// Turns off the window's own title before any content is set, as requestFeature requires;
		// the title row below replaces it.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Converts 10 dp to pixels, so at density 2.0 the padding is 20 px.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		// A custom title takes precedence, and title and icon are then ignored.
		if (customTitleView != null) {
			root.addView(customTitleView);
		} else if (title != null && title.length() > 0) {
			LinearLayout titleRow = new LinearLayout(context);
			titleRow.setGravity(Gravity.CENTER_VERTICAL);
			if (icon != null || iconId != 0) {
				ImageView iv = new ImageView(context);
				if (icon != null) {
					iv.setImageDrawable(icon);
				} else {
					iv.setImageResource(iconId);
				}
				titleRow.addView(iv);
			}
			TextView tv = new TextView(context);
			tv.setText(title);
			tv.setTextSize(20);
			titleRow.addView(tv);
			root.addView(titleRow);
		}
		// The ScrollView is made only when there is a message, so the key handlers return false
		// for dialogs without one.
		if (message != null) {
			scrollView = new ScrollView(context);
			TextView tv = new TextView(context);
			tv.setText(message);
			tv.setPadding(0, pad, 0, pad);
			scrollView.addView(tv);
			root.addView(scrollView);
		}
		if (listView != null) {
			// Height 0 with weight 1 lets the list take only the space left over, so a long list
			// scrolls instead of pushing the buttons off.
			root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		if (view != null) {
			if (viewSpacing != null) {
				view.setPadding(viewSpacing[0], viewSpacing[1], viewSpacing[2], viewSpacing[3]);
			}
			root.addView(view);
		}
		LinearLayout bar = new LinearLayout(context);
		for (int i = 0; i < 3; i++) {
			if (buttonTexts[i] == null) {
				continue;
			}
			// Turns the slot back into a DialogInterface constant, so the listener receives
			// BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
			final int which = i == 0 ? DialogInterface.BUTTON_POSITIVE : i == 1 ? DialogInterface.BUTTON_NEGATIVE
					: DialogInterface.BUTTON_NEUTRAL;
			// Captured here, so a setButton call after installContent does not change what a click
			// does.
			final Object action = buttonActions[i];
			buttons[i] = new Button(context);
			buttons[i].setText(buttonTexts[i]);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (action instanceof DialogInterface.OnClickListener) {
						((DialogInterface.OnClickListener) action).onClick(dialogInterface, which);
					} else if (action instanceof Message) {
						// Sends a copy so the stored Message stays intact and each click can send
						// again.
						Message.obtain((Message) action).sendToTarget();
					}
					// The dialog closes after every click, whether a listener, a Message or
					// nothing was set.
					dialogInterface.dismiss();
				}
			});
			// Width 0 with weight 1 makes the buttons share the bar's width equally.
			bar.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// With no buttons, the empty bar is left out.
		if (bar.getChildCount() > 0) {
			root.addView(bar);
		}
		window.setContentView(root);
	}

	public Button getButton(int which) {
		// Null before installContent, and for any button that was given no text.
		return buttons[index(which)];
	}

	public ListView getListView() {
		return listView;
	}

	/** Lets the message's ScrollView take the arrow keys. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a dialog with a message has the ScrollView; for any other dialog this returns
		// false.
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		buttonTexts[index(which)] = text;
		// A listener wins over msg when both are given.
		buttonActions[index(which)] = listener != null ? listener : msg;
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	public void setIcon(int resId) {
		iconId = resId;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setInverseBackgroundForced(boolean forceInverseBackground) {
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setView(View view) {
		this.view = view;
		// Clears spacing left by an earlier call that set padding.
		viewSpacing = null;
	}

	public void setView(View view, int left, int top, int right, int bottom) {
		this.view = view;
		viewSpacing = new int[] { left, top, right, bottom };
	}

	/** The list of an item, single-choice or multi-choice dialog. */
	public static class RecycleListView extends ListView {
		public RecycleListView(Context context) {
			super(context);
		}
	}

	/** What DialogBuilder's Builder collects; apply() hands it to a controller. */
	public static class AlertParams {
		public final Context context;
		public int theme;
		public CharSequence title;
		public CharSequence message;
		public View view;
		public boolean viewSpacingSpecified;
		public int viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom;
		public boolean cancelable = true;
		public CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
		public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener, neutralButtonListener;
		public DialogInterface.OnCancelListener onCancelListener;
		public DialogInterface.OnKeyListener onKeyListener;
		public CharSequence[] items;
		public ListAdapter adapter;
		public DialogInterface.OnClickListener onClickListener;
		public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
		public boolean[] checkedItems;
		public boolean isMultiChoice;
		public boolean isSingleChoice;
		public int checkedItem = -1;

		public AlertParams(Context context) {
			this.context = context;
		}

		/**
		 * Only non-null fields are copied, so unset ones leave the controller untouched.
		 */
		public void apply(MMAlertController dialog) {
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (positiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
			}
			if (negativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
			}
			if (neutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
			}
			// If both items and adapter are set, the list uses adapter and items are not shown.
			if (items != null || adapter != null) {
				createListView(dialog);
			}
			if (view != null) {
				if (viewSpacingSpecified) {
					dialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
				} else {
					dialog.setView(view);
				}
			}
		}

		private void createListView(MMAlertController dialog) {
			RecycleListView list = new RecycleListView(context);
			ListAdapter a = adapter;
			if (a == null) {
				// Multi-choice is checked first, so a list with both flags set gets multi-choice
				// rows.
				int layout = isMultiChoice ? android.R.layout.select_dialog_multichoice
						: isSingleChoice ? android.R.layout.select_dialog_singlechoice
								: android.R.layout.select_dialog_item;
				a = new CenteredListAdapter(this, context, layout, android.R.id.text1, items);
			}
			list.setAdapter(a);
			// The same order holds here: with both flags set, the list is multi-choice.
			if (isMultiChoice) {
				list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				if (checkedItems != null) {
					for (int i = 0; i < checkedItems.length; i++) {
						list.setItemChecked(i, checkedItems[i]);
					}
				}
				if (onCheckboxClickListener != null) {
					list.setOnItemClickListener(new MultiChoiceClickListener(this, list, dialog));
				}
			} else {
				if (isSingleChoice) {
					list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
					// The default of -1 checks nothing.
					if (checkedItem > -1) {
						list.setItemChecked(checkedItem, true);
					}
				}
				if (onClickListener != null) {
					list.setOnItemClickListener(new SingleChoiceClickListener(this, dialog));
				}
			}
			// Set directly on the controller. installContent adds it after the message and before
			// the custom view.
			dialog.listView = list;
		}
	}
}

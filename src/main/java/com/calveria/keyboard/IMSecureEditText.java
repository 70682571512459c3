/*
 * Shows a secure input field from a layout inside the activity's decor view and passes what the
 * user types to a callback. showkeyboard inflates the field, adds it hidden to the decor view and
 * sends it a synthetic ACTION_UP, so the superclass handles a touch. onTouchEvent then resizes the
 * superclass popup through fields read by reflection. afterTextChanged sends the text to
 * KeyboardCallback.onInput, and key code -4 sends it to onConfirm and removes the field.
 * closekeyboard and isShowKeyboard look the field up by R.id.pin, so they only find one whose
 * layout gives it that id.
 */
package com.calveria.keyboard;

import logging.ErrorLogger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galtenex.widget.securekeyboard.SecureEditText;
import com.calveria.R;

import java.lang.reflect.Field;

public class IMSecureEditText extends SecureEditText implements TextWatcher {

	/**
	 * Reads a field that may be private, searching the runtime class and its superclasses through
	 * findField; an access failure is logged and gives null.
	 */
	private static Object getFieldValue(Object target, String name) {
		Field field = findField(target,name);
		field.setAccessible(true);
		try {
			return field.get(target);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public IMSecureEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMSecureEditText(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	/**
	 * Dismisses the popup held in the superclass field keyboardWindow, then detaches the field
	 * from the decor view. Each step has its own catch, so a missing view or popup neither stops
	 * the other step nor reaches the caller.
	 */
	public static void closekeyboard(Activity activity) {
		if (activity == null) {
			return;
		}

		ViewGroup decorView = (ViewGroup) (activity.getWindow().getDecorView());
		IMSecureEditText imSecureEditText = (IMSecureEditText) (decorView
				.findViewById(R.id.pin));
		try {
			PopupWindow popupWindow = (PopupWindow) getFieldValue(
					imSecureEditText, "keyboardWindow");
			popupWindow.dismiss();
		} catch (Exception e) {

		}

		try {
			decorView.removeView(imSecureEditText);
		} catch (Exception e) {

		}
	}

	/**
	 * True when any view with id R.id.pin is attached to the decor view; the popup's own state is
	 * not checked.
	 */
	public static boolean isShowKeyboard(Activity activity) {
		if (null == activity) {
			return false;
		}

		ViewGroup decorView = (ViewGroup) (activity.getWindow().getDecorView());
		IMSecureEditText imSecureEditText = (IMSecureEditText) (decorView
				.findViewById(R.id.pin));
		if (null != imSecureEditText) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Runs after every edit because showkeyboard registers the field as its own TextWatcher;
	 * nothing is sent until a listener is set.
	 */
	public void afterTextChanged(Editable arg0) {
		if (null != listener) {
			String valueString = getText().toString();
			listener.onInput(valueString);
		}

	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Key code -4 sends the current text to onConfirm and removes this field; the superclass
		// still receives every key afterwards.
		if (primaryCode == -4) {
			if (null != listener) {
				String valueString = getText().toString();
				listener.onConfirm(valueString);
			}
			try {
				((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
			} catch (Exception e) {

			}
		}
		super.onKey(primaryCode, keyCodes);
	}

	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	private KeyboardCallback listener;

	/**
	 * Order matters: layout params, activity, addView, synthetic touch, then listener and watcher.
	 */
	public static void showkeyboard(Activity activity, int layoutID,
			KeyboardCallback listener) {

		ViewGroup decorView = (ViewGroup) (activity.getWindow().getDecorView());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		IMSecureEditText pin = (IMSecureEditText) LayoutInflater.from(activity)
				.inflate(layoutID, null);
		pin.setVisibility(View.GONE);
		pin.setBackgroundColor(Color.CYAN);
		pin.setText("");
		// Synthetic ACTION_UP at (0,0), with an event time 100 ms after its down time; it is
		// dispatched after addView so onTouchEvent runs on an attached view.
		final MotionEvent tochuo = MotionEvent.obtain(
				SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
				MotionEvent.ACTION_UP, 0, 0, 0);
		pin.setLayoutParams(layoutParams);
		// Must be set before the touch is dispatched, because onTouchEvent passes it to
		// SecureEditText.getSmartBarHeight.
		pin.activity = activity;

		// Added before the touch, so findViewById(R.id.pin) in closekeyboard and isShowKeyboard
		// can see it.
		decorView.addView(pin);
		pin.dispatchTouchEvent(tochuo);
		// Attached after setText(""), so clearing the field sends no onInput.
		pin.listener = listener;
		pin.addTextChangedListener(pin);
	}

	private Activity activity;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The superclass handles the touch first. The popup is then re-anchored with width -1,
		// which keeps its current width, and a height of measured content plus SecureEditText.getSmartBarHeight.
		// Failures are only printed, and flag is still returned.
		boolean flag = super.onTouchEvent(event);

		try {

			// Both are superclass fields read by name; if either lookup fails, the exception is
			// caught below.
			PopupWindow popupWindow = (PopupWindow) getFieldValue(this, "keyboardWindow");
			View tView = (View) getFieldValue(this, "decorView");

			popupWindow.update(tView, -1,
					getRealHeight(popupWindow.getContentView())
							+ SecureEditText.getSmartBarHeight(activity));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Walks up from the runtime class, stopping before Object, and returns the first declared
	 * field with that name, or null when none matches.
	 */
	private static Field findField(Object target, String name) {
		Class<?> clazz = target.getClass();
		while (clazz != Object.class) {
			try {
				return clazz.getDeclaredField(name);
			} catch (Exception e) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * Measures content height: the width spec comes from getChildMeasureSpec with size 0, and the
	 * height is EXACTLY for a positive layout height, otherwise UNSPECIFIED. For example, height
	 * 300 measures exactly 300, while WRAP_CONTENT (-2) or MATCH_PARENT (-1) measures what the
	 * content needs.
	 */
	public static int getRealHeight(final View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
		return view.getMeasuredHeight();
	}

	/**
	 * onInput gets the text after each change, and onConfirm gets it when key -4 is pressed.
	 */
	public interface KeyboardCallback {
		void onInput(String string);

		void onConfirm(String cipher);
	}

}

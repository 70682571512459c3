package com.galtenex.vccard.bean;

import android.content.Context;

/**
 * Holds the Android Context and a pin. The one-argument constructor leaves pin null until setPin
 * is called.
 */
public class BaseParam {
	private Context context;
	private String pin;
	
	public BaseParam(Context context) {
		this.context = context;
	}
	
	public BaseParam(String pin, Context context) {
		this.pin = pin;
		this.context = context;
	}
	
	/**
	 * @return the context
	 */
	public Context getContext() {
	    return context;
	}

	/**
	 * 获取pin
	 * @return pin
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
	    this.context = context;
	}

	/**
	 * 对pin进行赋值
	 * @param pin pin
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}
}

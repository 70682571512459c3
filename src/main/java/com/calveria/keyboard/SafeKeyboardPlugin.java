/*
 * Serves web page actions for the secure keyboard. handleEvent handles showSafeKeyBoard,
 * closeSafeKeyBoard and isShowSafeKeyBoard and returns false for other actions. Showing picks a
 * layout from the type and random params, closes any field already in the activity, and opens a
 * new one whose callbacks report each input and the confirm through sendCipherResult. onPrepare
 * passes the filter and a new KeyBoardPlugin to registerEventFilter.
 */
package com.calveria.keyboard;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.brarator.sme.plugins.KeyBoardPlugin;
import com.calveria.R;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;
import app.bridge.H5EventFilterKt;

public class SafeKeyboardPlugin extends H5SimplePlugin {

	/**
	 * Builds {cipherText, isConfirm}, with "0" for input and "1" for confirm. When the event
	 * carried a callback name, the result goes to that web callback; otherwise it is the bridge
	 * result of the event. The two branches differ only in isConfirm.
	 */
	private void sendCipherResult(final H5Event event,
			final H5BridgeContext context, final String cpcMac,
			final boolean isConfirm) {
		JSONObject params = new JSONObject();
		String callback = event.getParam().getString("callback");
		if (!isConfirm) {
			params.put("cipherText", cpcMac);
			params.put("isConfirm", "0");

			BridgeResultBuilder builderNoHtml = new BridgeResultBuilder(event)
					.withSuccess().withData(params);
			if (TextUtils.isEmpty(callback)) {
				H5BridgeContextKt.sendBuilderResult(context, builderNoHtml);
			} else {
				H5BridgeContextKt.sendEventToWeb(context, callback,
						builderNoHtml);
			}
		} else {
			params.put("cipherText", cpcMac);
			params.put("isConfirm", "1");
			BridgeResultBuilder builderNoHtml = new BridgeResultBuilder(event)
					.withSuccess().withData(params);
			if (TextUtils.isEmpty(callback)) {
				H5BridgeContextKt.sendBuilderResult(context, builderNoHtml);
			} else {
				H5BridgeContextKt.sendEventToWeb(context, callback,
						builderNoHtml);
			}
		}

	}

	@Override
	public boolean handleEvent(final H5Event h5Event,
			final H5BridgeContext bridgeContext) {
		final String action = h5Event.getAction();
		if ("showSafeKeyBoard".equals(action)) {

			final H5BridgeContext context = bridgeContext;
			final H5Event event = h5Event;
			JSONObject jsonObject = h5Event.getParam();
			String type = jsonObject.getString("type");
			Object randomKeysObject = jsonObject.get("random");
			// 标志： 是否随机排列按键
			String random = randomKeysObject != null ? randomKeysObject
					.toString() : "false";
			boolean isRandomKeys = Boolean.valueOf(random);
			// Uses the qwert layout by default and the number layout when type equals "number" in
			// any case; each has a randomkeys variant. For example, type "NUMBER" with random true
			// gives imsecure_edittext_number_randomkeys.
			int defaultLayoutResID = R.layout.imsecure_edittext_qwert;
			defaultLayoutResID = isRandomKeys ? R.layout.imsecure_edittext_qwert_randomkeys
					: defaultLayoutResID;
			if (null != type && type.equalsIgnoreCase("number")) { // 数字
				defaultLayoutResID = R.layout.imsecure_edittext_number;
				defaultLayoutResID = isRandomKeys ? R.layout.imsecure_edittext_number_randomkeys
						: defaultLayoutResID;
			}

			// Closing first means a repeated show replaces the earlier field found by R.id.pin
			// instead of adding a second one.
			Activity activity = bridgeContext.getActivity();
			// 如果已展示键盘，则先关闭
			IMSecureEditText.closekeyboard(activity);

			// With no activity nothing is shown and no result is sent, but the action is still
			// claimed by returning true.
			if (null != activity) {

				// 展示键盘
				IMSecureEditText.showkeyboard(activity, defaultLayoutResID,
						new IMSecureEditText.KeyboardCallback() {
							// Both callbacks reuse the original event, so every keystroke answers
							// the same request or callback name.
							@Override
							public void onInput(String cpcMac) {

								sendCipherResult(event, context, cpcMac, false);

							}

							@Override
							public void onConfirm(String cpcMac) {
								sendCipherResult(event, context, cpcMac, true);

							}
						});
			}

			return true;

		}
		else if ("closeSafeKeyBoard".equals(action)) {

			// Success is sent whether or not a keyboard was open.
			IMSecureEditText.closekeyboard(bridgeContext.getActivity());
			H5BridgeContextKt.sendSuccessMessage(bridgeContext, h5Event, null);
			return true;
		}
		else if ("isShowSafeKeyBoard".equals(action)) {

			boolean isShow = IMSecureEditText.isShowKeyboard(bridgeContext
					.getActivity());
			JSONObject params = new JSONObject();
			// The flag is sent as the string "1" or "0", not as a boolean.
			params.put("isShow", isShow ? "1" : "0");
			H5BridgeContextKt.sendBuilderResult(bridgeContext,
					new BridgeResultBuilder(h5Event).withSuccess()
							.withData(params));
			return true;
		}
		return false;

	}

	@Override
	public void onPrepare(H5EventFilter filter) {
		super.onPrepare(filter);
		H5EventFilterKt.registerEventFilter(filter, new KeyBoardPlugin());
	}

}

package com.mpaas.android.push_fcm.autogenerate;

public final class R {
	private R() {
	}
}

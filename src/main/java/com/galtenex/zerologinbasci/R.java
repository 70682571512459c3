package com.galtenex.zerologinbasci;

public final class R {
	private R() {
	}
}

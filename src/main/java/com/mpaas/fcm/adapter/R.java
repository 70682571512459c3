package com.mpaas.fcm.adapter;

public final class R {
    private R() {
    }
}

/*
 * Runnable that checks the network when run: if connected, it installs the stored token on ParkApi
 * before calling startLogin, so the login request uses it. If offline, it does nothing and is not
 * retried.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

/**
 * Starts a silent login with the stored token when the network is up.
 */
class AutoLoginTask implements Runnable {
    final MainActivity activity;
    final String token;
    AutoLoginTask(MainActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        if(UiUtil.isNetworkConnected()) {
            Logger.info("MainActivity", "Auto login.");
            ParkApi.setAuthToken(token);
            Bundle bundle = new Bundle();
            bundle.putBoolean("auto", true);
            activity.startLogin(0, bundle);
        }
    }
}

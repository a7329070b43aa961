package com.draratro.songpal.prirarel;

import android.app.Application;

/**
 * Application subclass; PriraRelMainActivity casts getApplication() to this type when it builds
 * its DeviceManager.
 */
public class PriraRelApplication extends Application {

}

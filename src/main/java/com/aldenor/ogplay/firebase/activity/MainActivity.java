package com.aldenor.ogplay.firebase.activity;

import android.app.Activity;

/**
 * Plain activity; only its class name is used, as SplashActivity's log tag.
 */
public class MainActivity extends Activity {
}

package com.dornevan.cctv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseActivity;

/**
 * 启动页: shows the splash layout for about a second, then opens MainActivity and finishes.
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_DELAY = 1000;
    private final Handler handler = new Handler();
    private final Runnable goMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(goMain, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early (back key) must not open the main screen afterwards.
        handler.removeCallbacks(goMain);
        super.onDestroy();
    }
}

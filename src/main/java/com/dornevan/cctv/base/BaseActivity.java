package com.dornevan.cctv.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It is an AppCompatActivity so subclasses get the support fragment
 * manager and the v7 dialogs.
 */
public class BaseActivity extends AppCompatActivity {
}

package com.dalleto.activity;

import android.app.Activity;

/*
 * 全景图片
 */
public class PanoramaActivity extends Activity {
}

package com.dalnoren.maowan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * 所有普通页面的基类：记录打开的页面，提供带动画的 finish
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The open screens. Logout sets it to null, so onCreate recreates it on demand.
     */
    public static ArrayList<Activity> CONTEXTLIST = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CONTEXTLIST == null) CONTEXTLIST = new ArrayList<>();
        CONTEXTLIST.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CONTEXTLIST != null) CONTEXTLIST.remove(this);
    }

    /**
     * 关闭页面，withAnim 为 true 时带滑出动画
     */
    public void finish(boolean withAnim) {
        finish();
        if (withAnim) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}

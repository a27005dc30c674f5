/*
 * Runs the shared fragment host with no title bar and full-screen window flags, then hides top_bar
 * once the parent has inflated its layout.
 */
package com.calbedor.nxnews.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.nxnews.R;

public class NXCommonFullScreenFragmentActivity extends NXCommonFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be set before the parent's onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        findViewById(R.id.top_bar).setVisibility(View.GONE);
    }

    protected static Class getMyClass() {
        return NXCommonFullScreenFragmentActivity.class;
    }
}

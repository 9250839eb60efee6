/*
 * Home screen that sets Global.hasEnterApp when created and opens the voice-assistant screen from
 * its button.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.drateren.newmtrader.R;

/**
 * 首页：进入后标记 Global.hasEnterApp，提供智能语音助手入口
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation of this screen and not cleared here.
        Global.hasEnterApp = true;
        findViewById(R.id.btn_voice_assistant).setOnClickListener(v ->
                startActivity(new Intent(this, IntelligentSpeechActivity.class)));
    }
}

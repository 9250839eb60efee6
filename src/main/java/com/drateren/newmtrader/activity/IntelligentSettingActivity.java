/*
 * Settings screen with one switch for voice announcements. It shows the stored VOICE_SPEECH
 * preference and, on each toggle, saves the new value and then starts or releases the shared
 * text-to-speech engine.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.widget.Switch;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.voice.VoiceTTSManager;

/** 语音助手设置：语音播报开关（VOICE_SPEECH） */
public class IntelligentSettingActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_intelligent_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch speak = findViewById(R.id.setting_speak);
        // The default is true, so announcements count as enabled until the user turns them off.
        speak.setChecked(SharePrefUtil.getBoolean(this, "VOICE_SPEECH", true));
        speak.setOnCheckedChangeListener((button, checked) -> {
            // The preference is written before the engine changes, so the choice is stored even if
            // init or destory throws.
            SharePrefUtil.put(this, "VOICE_SPEECH", checked);
            if (checked) {
                VoiceTTSManager.INSTANCE.init(this);
            } else {
                VoiceTTSManager.INSTANCE.destory();
            }
        });
    }
}

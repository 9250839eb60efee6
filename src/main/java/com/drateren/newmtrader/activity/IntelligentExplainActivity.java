/*
 * Voice-assistant help screen that only supplies its layout through BaseActivity's layoutId hook.
 */
package com.drateren.newmtrader.activity;

import com.dalverix.android.common.base.BaseActivity;
import com.drateren.newmtrader.R;

/** 语音助手帮助 */
public class IntelligentExplainActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_intelligent_explain;
    }
}

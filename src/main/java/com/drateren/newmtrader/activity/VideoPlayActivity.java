/*
 * Plays the video whose URI is in the "videouri" extra, with standard playback controls, and
 * closes itself when playback completes.
 */
package com.drateren.newmtrader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalverix.android.common.base.BaseActivity;
import com.drateren.newmtrader.R;

/** 播放 extra "videouri" 的视频（语音助手的指导视频），播完关闭 */
@Route(path = "/shell/VideoPlayActivity")
public class VideoPlayActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> finish());
        // String.valueOf turns a missing extra into the text "null", so Uri.parse never receives
        // null.
        videoView.setVideoURI(Uri.parse(String.valueOf(getIntent().getStringExtra("videouri"))));
        videoView.start();
    }
}

/*
 * Plays the video URL passed under "INTENT_BEAN" in an IjkVideoView, with a PhoneSeekBarController
 * over it. The controller starts shown and is hidden after 7 s by a single delayed
 * SHOW_HIDE_CONTROLLER message; each tap on the video area flips it. onPrepared and onInfo hand
 * the player to the controller, and onInfo also drives the buffering indicator and the
 * controller's drop-able flag. onStop pauses and saves the position, and onResume seeks back to
 * it. The zoom callback switches between fullscreen landscape and portrait, and the back key first
 * leaves that state before closing.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.widget.media.IjkVideoView;
import com.peldaro.ifensitoken.ui.widget.moniindicator.MonIndicator;
import com.peldaro.ifensitoken.utils.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ITVideoActivity extends ITBaseActivity implements PhoneSeekBarController
        .OnClickZoomOutListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener {

    private MonIndicator monIndicator;
    private IjkVideoView vvRing;
    private String sourceUrl;//播放的url
    /**
     * Filled by onStop only when a URL was set, and used by onResume.
     */
    private int currentPos;//切后台暂停位置

    private RelativeLayout rlVideo;
    private boolean isZoomOut = false;

    private PhoneSeekBarController seekBarController;
    /**
     * Mirrors whether the controller is shown; it starts true because initView shows it.
     */
    private boolean isVisible = true;
    /**
     * Set by onStop and cleared by onResume, so the position is saved once per stop and a seek
     * happens only after a stop.
     */
    private boolean isPause = false;

    private final long HIDE_TIME = 7 * 1000;
    private final int SHOW_HIDE_CONTROLLER = 2;
    /**
     * Each message flips the controller, so the one delayed message from initView hides it after 7
     * s, and later flips come only from taps.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDE_CONTROLLER:
                    //判断视频控制条是否被隐藏
                    if (isVisible) {
                        seekBarController.hide();
                        isVisible = false;
                    } else {
                        seekBarController.show();
                        isVisible = true;
                    }
                    break;
            }

        }
    };

    @Override
    protected void startRequest() {

    }

    @Override
    public void initView() {
        // 初始化播放器
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        monIndicator = (MonIndicator) findViewById(R.id
                .mi_indicator);
        monIndicator.setColors(new int[]{Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE});
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        vvRing = (IjkVideoView) findViewById(R.id.vv_ring);
        seekBarController = new PhoneSeekBarController(this, rlVideo, true, this);
        seekBarController.setOnDropAble(true);
        seekBarController.show();
        // The first automatic hide, 7000 ms after the view is set up.
        mHandler.sendEmptyMessageDelayed(SHOW_HIDE_CONTROLLER, HIDE_TIME);
        rlVideo.setOnClickListener(this);

        vvRing.setOnPreparedListener(this);
        vvRing.setOnInfoListener(this);
        vvRing.setOnCompletionListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_video;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_video:
                // A tap replaces the pending 7 s toggle, which would otherwise undo it.
                mHandler.removeMessages(SHOW_HIDE_CONTROLLER);
                mHandler.sendEmptyMessage(SHOW_HIDE_CONTROLLER);
                break;
        }
    }

    @Override
    public void initData() {
        sourceUrl = getIntent().getStringExtra("INTENT_BEAN");
        // A missing or empty URL only shows an error toast; nothing is played.
        if (TextUtils.isEmpty(sourceUrl)) {
            Logger.e(" videourl = null return");
            showToast(R.string.video_play_error);
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        Logger.i("playVideo");
        // Stopping first resets any earlier playback before the new path is set.
        vvRing.stopPlayback();
        vvRing.setVideoPath(sourceUrl);
        vvRing.setVisibility(View.VISIBLE);
        vvRing.requestFocus();
        vvRing.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (vvRing != null && isPause) {
            Logger.w("rePlay");
            vvRing.seekTo(currentPos);
            isPause = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A second onStop without a resume in between does not pause again or overwrite the saved
        // position.
        if (!isPause) {
            if (vvRing != null && !TextUtils.isEmpty(sourceUrl)) {
                Logger.w("VideoView pause");
                vvRing.pause();
                currentPos = vvRing.getCurrentPosition();
            }
        }
        isPause = true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (seekBarController != null) {
            seekBarController.setMediaPlayer(iMediaPlayer);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.i("onInfo  what = " + what);
        boolean isDropAble = true;
        // Buffering pauses playback and passes false to the controller. When buffering ends or the
        // first frame renders, true is passed; any other code also leaves the flag true.
        if (what == 701) {// 缓冲开始
            monIndicator.setVisibility(View.VISIBLE);
            if (iMediaPlayer.isPlaying()) {
                iMediaPlayer.pause();
            }
            isDropAble = false;
        } else if (what == 702) {// 缓冲结束
            monIndicator.setVisibility(View.GONE);
            iMediaPlayer.start();
            isDropAble = true;
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {// 开始渲染
            monIndicator.setVisibility(View.GONE);
            isDropAble = true;
        }
        // The player is handed over again on every info event, as well as in onPrepared.
        if (seekBarController != null) {
            seekBarController.setOnDropAble(isDropAble);
            seekBarController.setMediaPlayer(iMediaPlayer);
        }
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Hides the indicator in case playback ends while it is still showing buffering.
        monIndicator.setVisibility(View.GONE);
        Logger.i("video======onCompletion");
        if (seekBarController != null) {
            seekBarController.onCompletion(iMediaPlayer);
        }
    }

    @Override
    public void onBackPressed() {
        if (isZoomOut) {
            isZoomOut = false;
            // Leaves fullscreen too, as the zoom button does.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏
        } else {
            // After leaving, the controller's callbacks are removed.
            super.onBackPressed();
            finish();
            if (seekBarController != null) {
                seekBarController.removeCallBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (vvRing != null) {
            vvRing.stopPlayback();
        }
        // Pairs with native_profileBegin in initView.
        IjkMediaPlayer.native_profileEnd();
        // Drops any pending show or hide toggle before the handler is released.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }
    @Override
    public void onZoomOutCLick() {
        // The flags are changed on the window attributes and applied together by setAttributes
        // below.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isZoomOut) {
            isZoomOut = false;
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏
        } else {
            isZoomOut = true;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换为横屏
        }
        getWindow().setAttributes(attrs);
        // The no-limits layout flag is cleared on every toggle, in both directions.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


}

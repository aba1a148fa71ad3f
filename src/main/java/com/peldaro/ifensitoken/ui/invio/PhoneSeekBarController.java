/*
 * Adds a bottom playback bar (play/pause, elapsed and total time, a 1000-step seek bar, an
 * optional zoom-out button) to a parent view and drives it from an IMediaPlayer. Refresh runs as a
 * chain: show() or a START_UPDATE message calls startCallBack, which posts MyRunnabe. Every 500 ms
 * it sends SHOW_PROGRESS, whose handler reads position and duration, updates the labels and bar,
 * and calls onComplet at the end. A drag pauses playback and stops the refresh, then seeks on
 * release; onSeekComplete either resumes and restarts the refresh or treats the seek as the end.
 * The isRePlay and isCompleate flags are shared by completion, the pause button and
 * updatePausePlay, so a tap after the end restarts from zero.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressWarnings("ALL")
public class PhoneSeekBarController implements IMediaPlayer.OnSeekCompleteListener {
    private ITBaseActivity mActivity;
    private ViewGroup viewGroup;
    private OnClickZoomOutListener onClickZoomOutListener;

    public interface OnHiddenListener {
        public void onHidden();
    }

    public interface OnShownListener {
        public void onShown();
    }

    public interface OnCreateViewListener {
        public void onInitViewSuccess();
    }

    private static final String TAG = "PhoneSeekBarController";

    /**
     * Non-null only while a refresh chain is scheduled; removeCallBack cancels it and sets it back
     * to null.
     */
    private MyRunnabe runnable;
    private ViewGroup view;
    private IMediaPlayer mPlayer;
    private Context mContext;
    private ImageView mPauseButton;

    private ImageView iv_zoom_out;


    private RelativeLayout mPauseRl;
    private RelativeLayout mZoomRl;

    private OnHiddenListener mHiddenListener;
    private OnShownListener mShownListener;


    /**
     * Refresh period in ms; onSeekComplete waits twice this, 1000 ms, before restarting the
     * refresh.
     */
    private static final long UPDATETIME = 500;
    private static final int START_UPDATE = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int UPDATE_BUTTON = 3;

    private TextView mCurrentTime;
    private TextView mEndTime;
    private SeekBar seeker;
    /**
     * Enables the seek bar, and also makes updatePausePlay show the pause icon; it stays false
     * until setOnDropAble(true).
     */
    private boolean mDropProgress = false;
    private LinearLayout seek_bar_ll;
    private boolean isShowProView = true;

    private OnCreateViewListener mOnCreateViewListener;
    /**
     * Written both by each SHOW_PROGRESS tick and by a user drag; onStopTrackingTouch seeks to
     * whichever wrote it last.
     */
    private long currentPos = 0;

    private boolean isShowZoomOut = false;
    /**
     * Set on completion and cleared by a user drag or by a replay; the next tap on pause rewinds
     * to 0 while it is set.
     */
    private boolean isRePlay = false;
    /**
     * While true, updatePausePlay always shows the play icon, whatever the player reports.
     */
    private boolean isCompleate = false;

    /**
     * PhoneSeekBarController初始化
     *
     * @param mContext
     * @param viewGroup
     * @param isShowZoomOut
     * @param onClickZoomOutListener
     */
    public PhoneSeekBarController(ITBaseActivity mContext, ViewGroup viewGroup, boolean isShowZoomOut, OnClickZoomOutListener onClickZoomOutListener) {
        mActivity = mContext;
        this.viewGroup = viewGroup;
        this.isShowZoomOut = isShowZoomOut;
        this.onClickZoomOutListener = onClickZoomOutListener;
        isRePlay = false;

        // The bar is inflated and attached during construction, so viewGroup must already exist.
        initView();
    }

    //初始化view
    private void initView() {
        //加载自定义的view，添加到父布局底部
        view = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.l_seek_bar, null);
        // Full width, height of its content, and ALIGN_PARENT_BOTTOM pins it to the bottom; the
        // rule only applies when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewGroup.addView(view, params);

        initController(mActivity);

        //初始化view中内部控件
        findViewId(view);
    }

    //开始定时更新进度
    private void startCallBack() {
        // Cancelling first keeps at most one MyRunnabe chain alive, so repeated START_UPDATE
        // messages or calls to show() don't speed up the refresh.
        removeCallBack();
        runnable = new MyRunnabe();
        mHandler.post(runnable);
    }

    //停止定时更新进度
    public void removeCallBack() {
        if (runnable != null) {
            Logger.i("removeCallbacks runnable");
            if (mHandler != null) {
                // This removes only posts of the runnable; a SHOW_PROGRESS message already in the
                // queue still runs once.
                mHandler.removeCallbacks(runnable);
            }
            runnable = null;
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Logger.i("onSeekComplete");
        if (mPlayer != null) {
            // A seek that lands at or past the duration counts as completion instead of resuming.
            if (isEnd(mPlayer.getCurrentPosition(), mPlayer.getDuration())) {
                Logger.i("播放完成");
                onComplet();
            } else {
                mPlayer.start();
                mPauseButton.setImageResource(R.mipmap.video_pause);
                // The refresh restarts through START_UPDATE after 2 × 500 = 1000 ms.
                mHandler.sendEmptyMessageDelayed(START_UPDATE, UPDATETIME * 2);
            }
        }
    }

    public void setMediaPlayer(IMediaPlayer player) {
        mPlayer = player;
        // updatePausePlay returns early if the pause views were not found.
        updatePausePlay();
        // player must not be null; it is dereferenced here.
        mPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * External completion hook; it also replaces the stored player with the one that finished.
     */
    public void onCompletion(IMediaPlayer player) {
        mPlayer = player;
        onComplet();

    }
    //播放完成
    private void onComplet() {
        mPauseButton.setImageResource(R.mipmap.video_play);

        // The chain is cancelled one second later, so up to two more 500 ms ticks can run; each
        // tick past the end calls onComplet again and queues another delayed cancel.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //停止定时更新
                removeCallBack();
            }
        }, 1000);

        // These flags make the next pause tap rewind and replay, and keep the play icon shown in
        // the meantime.
        isRePlay = true;
        isCompleate = true;
    }

    //初始化view中内部控件
    private void findViewId(ViewGroup v) {
        seek_bar_ll = (LinearLayout) v.findViewById(R.id.seek_bar_ll);
        iv_zoom_out = (ImageView) v.findViewById(R.id.iv_zoom_out);
        mZoomRl = (RelativeLayout) v.findViewById(R.id.rl_zoom_out);

        mPauseButton = (ImageView) v.findViewById(R.id.iv_pause);
        mPauseRl = (RelativeLayout) v.findViewById(R.id.rl_pause);
        if (mPauseRl != null) {
            mPauseRl.requestFocus();
            mPauseRl.setOnClickListener(mPauseListener);
        }

        seeker = (SeekBar) v.findViewById(R.id.setting_view_bright_seekbar);
        seeker.setOnSeekBarChangeListener(mSeekListener);
        seeker.setThumbOffset(1);
        // A max of 1000 makes progress a per-mille of the duration; seekBar and onProgressChanged
        // convert with this same scale.
        seeker.setMax(1000);
        seeker.setEnabled(mDropProgress);

        mEndTime = (TextView) v.findViewById(R.id.tv_end_time);
        mCurrentTime = (TextView) v.findViewById(R.id.tv_start_time);

        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.onInitViewSuccess();
        }

        mZoomRl.setVisibility(isShowZoomOut ? View.VISIBLE : View.GONE);
        if (mZoomRl != null) {
            mZoomRl.requestFocus();
            mZoomRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickZoomOutListener != null) {
                        onClickZoomOutListener.onZoomOutCLick();
                    }
                }
            });
        }
    }

    //更新播放状态
    private void updatePausePlay() {
        if (mPauseRl == null || mPlayer == null) {
            Logger.e("mPauseRl == null || mPlayer == null return");
            return;
        }
        // Completion is checked first, so a finished video shows play even if mDropProgress is
        // set.
        if (isCompleate) {
            mPauseButton.setImageResource(R.mipmap.video_play);
            return;
        } else if (mPlayer.isPlaying() || mDropProgress) {
            mPauseButton.setImageResource(R.mipmap.video_pause);
        } else {
            mPauseButton.setImageResource(R.mipmap.video_play);
        }
    }

    //暂停或开始播放
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPauseButton.setImageResource(R.mipmap.video_play);
        } else {
            mPlayer.start();
            mPauseButton.setImageResource(R.mipmap.video_pause);
        }
    }

    private boolean initController(Context context) {
        this.mContext = context;
        return true;
    }

    /**
     * Drag flow: start pauses playback and stops the refresh so ticks don't move the thumb,
     * progress changes compute the target, and stop seeks and restarts the refresh.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (bar == null || mPlayer == null) {
                return;
            }
            mPlayer.pause();
            mPauseButton.setImageResource(R.mipmap.video_play);
            removeCallBack();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (bar == null || mPlayer == null) {
                return;
            }
            if (fromuser) {
                // A drag cancels the pending replay, so seeking back from the end plays from the
                // chosen point, not from 0.
                isRePlay = false;
                //每个进度单位对应的毫秒数
                long msPerUnit = (mPlayer.getDuration() / 1000);

                // Example: duration 125,500 ms gives msPerUnit = 125, so progress 500 gives
                // currentPos 62,500 ms.
                currentPos = progress * msPerUnit;

                String time = generateTime(currentPos);
                if (mCurrentTime != null) {
                    mCurrentTime.setText(time);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (bar == null || mPlayer == null) {
                return;
            }
            Logger.i("onStopTrackingTouch seekTo currentPos = " + currentPos);
            // Narrowed to int for seekTo.
            mPlayer.seekTo((int) currentPos);

            mHandler.sendEmptyMessageDelayed(UPDATE_BUTTON, 200);
            // The refresh restarts at once; the later START_UPDATE from onSeekComplete cancels
            // this chain before starting another, so only one runs.
            startCallBack();
        }
    };

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            // doPauseResume runs first; after completion the block below then rewinds to 0,
            // starts, restarts the refresh and clears both flags.
            doPauseResume();
            //如果视频已经播放完 执行重放
            if (isRePlay && mPlayer != null) {
                mPlayer.seekTo(0);
                mPlayer.start();
                mHandler.sendEmptyMessage(START_UPDATE);
                isRePlay = false;
                isCompleate = false;
            }
        }
    };

    //处理开始更新和刷新进度的消息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_UPDATE:
                    startCallBack();
                    break;
                case SHOW_PROGRESS:
                    if (mPlayer != null) {
                        //获取总时长
                        long duration = mPlayer.getDuration();
                        if (mEndTime != null) {
                            mEndTime.setText((generateTime(duration)));
                        }
                        // The label is skipped when the position exceeds the duration, but the bar
                        // is still updated.
                        currentPos = mPlayer.getCurrentPosition();
                        // 位置 <= 总长
                        if (currentPos <= duration) {
                            mCurrentTime.setText(generateTime(currentPos));
                        }
                        //更新bar
                        seekBar(currentPos);

                        // The duration > 0 guard matters before the player knows the length:
                        // position 0 and duration 0 would pass isEnd and end playback at once.
                        if (duration > 0 && isEnd(currentPos, duration)) {
                            Logger.i("播放完成");
                            onComplet();
                        }
                    }
                    break;

            }
        }
    };

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnCreateViewListener(OnCreateViewListener mOnCreateViewListener) {
        this.mOnCreateViewListener = mOnCreateViewListener;
    }

    public boolean isShowProView() {
        return isShowProView;
    }

    public void setShowProView(boolean isShowProView) {
        this.isShowProView = isShowProView;
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
    }

    //判断播放是否完成
    private boolean isEnd(long cPos, long duration) {
        // True when the position is at or past the duration, e.g. 10,000 against 10,000.
        return (cPos - duration) >= 0;
    }

    //时间转换
    private static String generateTime(long position) {
        // Example: 3,725,400 ms gives 3725 s, which is 1 h 2 min 5 s, "01:02:05"; 65,000 ms has no
        // hours and gives "01:05". Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 按播放进度更新seekbar
     *
     * @param size 播放进度值
     */
    private void seekBar(long size) {
        if (mPlayer != null) {
            //进度条
            long duration = mPlayer.getDuration();
            int sMax = seeker.getMax();

            if (duration != 0) {
                // Multiplying before dividing keeps precision: 1000 × 62,500 / 125,500 = 498. The
                // zero check avoids a division by zero before the duration is known.
                seeker.setProgress((int) (sMax * size / duration));
            }
        }
    }

    /**
     * Showing the bar also restarts the refresh through a START_UPDATE message.
     */
    public void show() {
        view.setVisibility(View.VISIBLE);
        if (mPauseRl != null) {
            mPauseRl.requestFocus();
        }
        mHandler.sendEmptyMessage(START_UPDATE);
        if (mShownListener != null) {
            mShownListener.onShown();
        }
    }

    public void hide() {
        // 隐藏时会立刻取消message
        removeCallBack();
        view.setVisibility(View.GONE);
        // The listener runs after the bar is already gone.
        if (mHiddenListener != null) {
            mHiddenListener.onHidden();
        }
    }

    // 定时更新时间
    private final class MyRunnabe implements Runnable {
        public MyRunnabe() {
        }

        /**
         * Sends a tick, then re-posts itself; the chain ends only when removeCallBack removes the
         * pending post.
         */
        public void run() {
            //通知更新进度
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            //通知再次调用
            mHandler.postDelayed(this, UPDATETIME);
        }
    }

    public void setSeekBarbBackground(int color) {
        seek_bar_ll.setBackgroundColor(color);
    }

    public void setOnDropAble(boolean isDrop) {
        this.mDropProgress = isDrop;
        // seeker already exists because the constructor built the views.
        seeker.setEnabled(mDropProgress);
    }

    public interface OnClickZoomOutListener {
        void onZoomOutCLick();
    }

    public int getHeight() {
        // Returns 0 until the bar has been laid out.
        return view.getHeight();
    }
}

/*
 * Wraps an IjkMediaPlayer behind a video view: setVideoURI creates a new player and prepares it
 * asynchronously, and the internal prepared callback marks it ready, calls the caller's listener,
 * then applies a pending seek and a pending start. Until then start() and seekTo() only record the
 * request, and the query methods return false or 0. Completion and info listeners are stored, so a
 * player created later gets them too.
 */
package com.peldaro.ifensitoken.ui.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video through an IjkMediaPlayer. start() and seekTo() called before the player is
 * prepared are kept and applied once it is. The listeners get the player itself, so callers can
 * drive it directly.
 */
public class IjkVideoView extends FrameLayout {

    private IMediaPlayer mMediaPlayer;
    /**
     * False from release until the new player's prepared callback; each call that uses the player
     * checks it first.
     */
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    /**
     * 0 means no pending seek, so a seek to 0 made before preparing has the same effect as none.
     */
    private int mSeekWhenPrepared;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The caller's listener runs before the pending seek and start, so a pause() inside it
            // cancels the start here.
            if (mSeekWhenPrepared != 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mStartWhenPrepared) {
                mp.start();
            }
        }
    };

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /** Drops any player in use and starts preparing a new one for the uri. */
    public void setVideoURI(Uri uri) {
        // release() leaves the pending start and seek in place, so a start() or seekTo() made for
        // the old video carries over to this one.
        release();
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setDataSource(uri.toString());
        mMediaPlayer.prepareAsync();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(l);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(l);
        }
    }

    public void start() {
        mStartWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Clearing the flag also cancels a start that is still waiting for preparation.
        mStartWhenPrepared = false;
        if (mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // The player reports milliseconds as a long, which is narrowed to int here.
        return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    /** Stops playing and drops the player; a new path is needed to play again. */
    public void stopPlayback() {
        release();
        // Unlike release on its own, this also drops the pending start and seek.
        mStartWhenPrepared = false;
        mSeekWhenPrepared = 0;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }
}

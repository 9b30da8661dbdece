package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DKVideoPlayer's VideoView (a renderer, not rebuilt here): a black box that runs the
 * player of the configured factory through its states and tells its controller and listeners.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout implements MediaPlayerControl, AbstractPlayer.PlayerEventListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_START_ABORT = 8;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final FrameLayout mPlayerContainer;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    protected AbstractPlayer mMediaPlayer;
    private StandardVideoController mVideoController;
    private ProgressManager mProgressManager;
    private String mUrl;
    private Map<String, String> mHeaders;
    private long mCurrentPosition;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mIsFullScreen;

    public VideoView(Context context) {
        super(context);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getPlayerContainer() {
        return mPlayerContainer;
    }

    /** The media to play next; a player still open is let go, the skip position stays. */
    public void setUrl(String url, Map<String, String> headers) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            setPlayState(STATE_IDLE);
        }
        mUrl = url;
        mHeaders = headers;
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    public void setVideoController(StandardVideoController controller) {
        if (mVideoController != null) mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void skipPositionWhenPlay(long position) {
        mCurrentPosition = position;
    }

    /** True when playback may start now: no warning about mobile data is due. */
    public boolean showNetWarning(String url) {
        return mVideoController == null || !mVideoController.showNetWarning();
    }

    /**
     * No audio focus is requested and the screen is not kept on here, unlike DKVideoPlayer's
     * start.
     */
    @Override
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_START_ABORT || mCurrentPlayState == STATE_ERROR) {
            startPlay();
        } else if (mMediaPlayer != null && (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PLAYBACK_COMPLETED)) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * The mobile-data warning is never checked and STATE_START_ABORT is never set here;
     * DKVideoPlayer's startPlay does both before it creates a player.
     */
    private void startPlay() {
        if (mUrl == null) return;
        if (mProgressManager != null) {
            long saved = mProgressManager.getSavedProgress(mUrl, mHeaders);
            if (saved > 0) mCurrentPosition = saved;
        }
        mMediaPlayer = VideoViewManager.getConfig().mPlayerFactory.createPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.setDataSource(mUrl, mHeaders);
        setPlayState(STATE_PREPARING);
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) mMediaPlayer.seekTo(mCurrentPosition);
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        mCurrentPosition = 0;
        if (mProgressManager != null) mProgressManager.saveProgress(mUrl, mHeaders, 0);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mCurrentPlayState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mMediaPlayer != null && mCurrentPlayState == STATE_PAUSED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            if (mProgressManager != null && mCurrentPlayState != STATE_PLAYBACK_COMPLETED) {
                mProgressManager.saveProgress(mUrl, mHeaders, mMediaPlayer.getCurrentPosition());
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentPosition = 0;
        setPlayState(STATE_IDLE);
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) mCurrentPosition = 0;
        else if (mMediaPlayer != null) mCurrentPosition = mMediaPlayer.getCurrentPosition();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        startPlay();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer == null ? mCurrentPosition : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        if (mMediaPlayer != null) mMediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getBufferedPercentage();
    }

    @Override
    public void setSpeed(float speed) {
        if (mMediaPlayer != null) mMediaPlayer.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return mMediaPlayer == null ? 1f : mMediaPlayer.getSpeed();
    }

    /**
     * Only the flag and the listeners change here; DKVideoPlayer's VideoView also moves its player
     * container into the activity's decor view and hides the system bars.
     */
    @Override
    public void startFullScreen() {
        if (!mIsFullScreen) {
            mIsFullScreen = true;
            setPlayerState(PLAYER_FULL_SCREEN);
        }
    }

    /**
     * Likewise only the flag and listeners change; the library also puts the container back into
     * this view.
     */
    @Override
    public void stopFullScreen() {
        if (mIsFullScreen) {
            mIsFullScreen = false;
            setPlayerState(PLAYER_NORMAL);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /** Back leaves full screen first, turning the screen upright. */
    public boolean onBackPressed() {
        if (mIsFullScreen) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            stopFullScreen();
            return true;
        }
        return false;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Sets and tells a play state, such as STATE_START_ABORT for a playback held back. */
    public void setPlayState(int state) {
        mCurrentPlayState = state;
        if (mVideoController != null) mVideoController.setPlayState(state);
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) listener.onPlayStateChanged(state);
    }

    private void setPlayerState(int state) {
        if (mVideoController != null) mVideoController.setPlayerState(state);
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) listener.onPlayerStateChanged(state);
    }
}

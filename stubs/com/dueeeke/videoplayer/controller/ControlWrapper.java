package com.dueeeke.videoplayer.controller;

/** Stand-in for DKVideoPlayer's wrapper that components use: the player's controls and the controller's. */
public class ControlWrapper implements MediaPlayerControl, IVideoController {
    private final MediaPlayerControl player;
    private final IVideoController controller;

    public ControlWrapper(MediaPlayerControl player, IVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        player.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public void startFullScreen() {
        player.startFullScreen();
    }

    @Override
    public void stopFullScreen() {
        player.stopFullScreen();
    }

    @Override
    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    @Override
    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public void replay(boolean resetPosition) {
        player.replay(resetPosition);
    }

    public void togglePlay() {
        if (isPlaying()) pause(); else start();
    }

    @Override
    public boolean isLocked() {
        return controller.isLocked();
    }

    @Override
    public boolean hasCutout() {
        return controller.hasCutout();
    }

    @Override
    public int getCutoutHeight() {
        return controller.getCutoutHeight();
    }
}

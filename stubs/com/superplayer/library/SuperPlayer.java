// Stand-in for the SuperPlayer video view library: plays through the framework's VideoView/MediaPlayer.
package com.superplayer.library;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class SuperPlayer extends RelativeLayout {

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final VideoView videoView;
    private final TextView titleView;
    private boolean live;
    private String url;
    private int position;
    private Runnable completeListener;
    private OnErrorListener errorListener;

    public SuperPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(20, 10, 20, 10);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completeListener != null) {
                    completeListener.run();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(what, extra);
                }
                return true;
            }
        });
    }

    /** A live stream starts again from its current point on resume instead of the saved position. */
    public SuperPlayer setLive(boolean live) {
        this.live = live;
        return this;
    }

    public SuperPlayer onComplete(Runnable listener) {
        this.completeListener = listener;
        return this;
    }

    public SuperPlayer onError(OnErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public SuperPlayer setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public void play(String url) {
        this.url = url;
        position = 0;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Plays the url again from the start. */
    public void reStart(String url) {
        videoView.stopPlayback();
        play(url);
    }

    public void pause() {
        videoView.pause();
    }

    public void onPause() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResume() {
        if (url == null) {
            return;
        }
        if (!live && position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    public void onDestroy() {
        videoView.stopPlayback();
        url = null;
    }
}

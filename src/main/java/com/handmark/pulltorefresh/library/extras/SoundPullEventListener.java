package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

import java.util.HashMap;

/**
 * Plays a raw sound resource when the pull reaches a state it was given for.
 */
public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    private final Context mContext;
    private final HashMap<State, Integer> mSoundMap = new HashMap<>();
    private MediaPlayer mCurrentMediaPlayer;

    public SoundPullEventListener(Context context) {
        mContext = context;
    }

    public void addSoundEvent(State event, int resId) {
        mSoundMap.put(event, resId);
    }

    @Override
    public final void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction) {
        Integer soundResId = mSoundMap.get(state);
        if (soundResId == null) return;
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.release();
        }
        // create returns null when the sound can't be opened; the pull goes on silently.
        mCurrentMediaPlayer = MediaPlayer.create(mContext, soundResId);
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.start();
        }
    }
}

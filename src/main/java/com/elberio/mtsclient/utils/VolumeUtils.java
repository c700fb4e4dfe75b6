/*
 * Reads and sets the music stream's volume through the system AudioManager that the constructor
 * obtains from the given Context.
 */
package com.elberio.mtsclient.utils;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtils {
    AudioManager mAudioManager;

    public VolumeUtils(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean setVolume(int size) {
        // The index is expected to lie between 0 and getMaxVolume(). Flag 0 asks for no volume UI
        // and no sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, size, 0);

        return false;
    }

    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

}

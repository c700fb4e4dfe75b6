/*
 * Shows a dialog that sets the music stream volume through a slider, two step buttons and the
 * volume keys, and closes itself after a few idle seconds. onCreate reads the stream's range and
 * level, raises a level of 0 or 1 to 2, and starts a one-second timer. Each control writes the new
 * level to the AudioManager, reads it back and sets isStop. The runnable restarts its count
 * whenever isStop is set, and dismisses the dialog through the handler after two quiet ticks.
 */
package com.elberio.offtestclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.elberio.ck3.R;

public class SoundSetting extends Dialog implements View.OnClickListener {

	SeekBar seekbar;
	Button btn1, btn2;
	/**
	 * Set by any slider change or button press; it tells the timer to restart its idle count.
	 */
	boolean isStop = true;
	/**
	 * Number of idle ticks allowed before the dialog is dismissed.
	 */
	final int size = 2;
	public AudioManager audiomanage;
	private int maxVolume, currentVolume;

	private Context context;
	int index = 0;
	/**
	 * Any message closes the dialog; only the runnable sends one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingsound);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		btn1 = (Button) findViewById(R.id.sound_vo1);
		btn2 = (Button) findViewById(R.id.sound_vo2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		audiomanage = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// 最大音量
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekbar.setMax(maxVolume);
		// Levels below 2 are raised to 2, so the dialog never opens with the stream muted.
		if (currentVolume > 1) {
			seekbar.setProgress(currentVolume);
		} else {
			currentVolume = 2;
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
			seekbar.setProgress(currentVolume);
		}
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// A drag to 0 is refused by snapping back to the last level, so the slider
					// cannot mute the stream.
					if (progress > 0) {
						audiomanage.setStreamVolume(
								AudioManager.STREAM_MUSIC, progress, 0);
						currentVolume = audiomanage
								.getStreamVolume(AudioManager.STREAM_MUSIC);
						// Snaps the slider to the level the stream actually accepted.
						if (currentVolume != progress) {
							seekBar.setProgress(currentVolume);
						}
					} else {
						seekBar.setProgress(currentVolume);
					}

				}
				// Set even for changes made by code, so volume key presses also restart the idle
				// count.
				isStop = true;
			}
		});
		seekbar.setMax(maxVolume);
		seekbar.setProgress(currentVolume);
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Trace: the first tick resets index to 0 and reposts with index 1, the second reposts
			// with index 2, and the third dismisses, so the dialog closes 2 to 3 seconds after the
			// last change.
			if (isStop)
				index = 0;
			isStop = false;
			if (index >= size) {
				handler.sendEmptyMessage(0);

			} else {
				handler.postDelayed(runnable, 1000);
				index++;
			}
		}
	};

	public SoundSetting(Context context) {
		super(context, R.style.Dialog_style);
		this.context = context;
	}

	/**
	 * Returns true for every key, back included, so no key reaches the dialog's default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:

			// SeekBar clamps progress at its max, so the stream is never set above it.
			seekbar.setProgress(seekbar.getProgress() + 1);
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
					seekbar.getProgress(), 0);
			currentVolume = audiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			int num = seekbar.getProgress() - 1;
			// Stops at 1, the same floor the minus button keeps.
			if (num > 0) {
				seekbar.setProgress(seekbar.getProgress() - 1);

				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						seekbar.getProgress(), 0);
				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);

			}
			break;

		}
		return true;
	};

	@Override
	public void onClick(View v) {
		if (btn1 == v) {
			if (seekbar.getProgress() > 1)
				seekbar.setProgress(seekbar.getProgress() - 1);
		} else {
			seekbar.setProgress(seekbar.getProgress() + 1);
		}
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
				seekbar.getProgress(), 0);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		isStop = true;
	}

}

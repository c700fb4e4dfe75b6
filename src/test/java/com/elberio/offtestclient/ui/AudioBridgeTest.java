/*
 * Drives the audio calls of the page bridge on a launched app through Page.call and compares each
 * reply with Page.answer. A fake microphone source feeds a tone, so the recorded MP3 can be
 * decoded and measured. ShadowMediaPlayer stands in for playback, and the volume tests read
 * AudioManager directly. The last test checks RingBuffer on its own.
 */
package com.elberio.offtestclient.ui;

import static com.elberio.offtestclient.ui.Page.answer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import com.elberio.ck3.R;
import com.elberio.mtsclient.utils.AudioUtils;
import com.elberio.mtsclient.utils.FileUtils;
import com.elberio.mtsclient.utils.mp3.RingBuffer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import de.sciss.jump3r.lowlevel.LameDecoder;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.LameGlobalFlags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioBridgeTest {
	Page page;
	AudioManager audio;

	@Before
	public void start() throws Exception {
		page = new Page(AppStart.launch().get());
		audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
		// Gives every media source a 1000 ms duration so the shadow player can prepare and play
		// any path.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Reads a private field by reflection; getDeclaredField looks only at the owner's own class,
	 * not its superclasses.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Feeds one second of a 440 Hz tone to the microphone. */
	static class Tone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Volatile because the recorder thread advances it while the test thread polls it.
		 */
		volatile int pos = 0;

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			int n = 0;
			// n + 1 < size keeps room for both bytes of a sample; after 44100 samples each read
			// returns 0.
			for (; n + 1 < size && pos < 44100; pos++) {
				short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * pos / 44100));
				// Low byte first, matching the little-endian 16-bit PCM that the recorder decodes.
				data[offset + n++] = (byte) s;
				data[offset + n++] = (byte) (s >> 8);
			}
			return n;
		}
	}

	@Test
	public void recordAudioWritesAnMp3OfTheRecordedSound() throws Exception {
		Tone tone = new Tone();
		ShadowAudioRecord.setSource(tone);
		assertEquals(answer("recordAudio", "{\"success\":1}"), page.call("recordAudio", "{\"file\":\"a1\"}"));
		// A second start while recording is refused and creates no file.
		assertEquals(answer("recordAudio", "{\"success\":0}"), page.call("recordAudio", "{\"file\":\"a1b\"}"));
		// Waits at most 500 × 10 ms = 5 s for the tone to be read out before stopping.
		for (int i = 0; i < 500 && tone.pos < 44100; i++) {
			Thread.sleep(10);
		}
		String url = page.call("stopRecordAudio", "");
		String path = FileUtils.ANSWER_URL + "/a1.mp3";
		assertFalse(new File(FileUtils.ANSWER_URL + "/a1b.mp3").exists());
		assertEquals(answer("stopRecordAudio", "{\"success\":1,\"data\":{\"size\":" + new File(path).length()
				+ ",\"sha1\":\"" + FileUtils.getSha1(path) + "\"}}"), url);

		// Decodes the file through the decoder's private GetAudio and flags.
		LameDecoder decoder = new LameDecoder(path);
		GetAudio getAudio = (GetAudio) field(decoder, "gaud");
		LameGlobalFlags flags = (LameGlobalFlags) field(decoder, "gfp");
		short[][] pcm = new short[2][1152];
		int samples = 0, peak = 0, n;
		while ((n = getAudio.get_audio16(flags, pcm)) > 0) {
			samples += n;
			for (int i = 0; i < n; i++) {
				peak = Math.max(peak, Math.abs(pcm[0][i]));
			}
		}
		// A sample count within three 1152-sample frames of one second allows for encoder delay
		// and padding; the peak window brackets the 8000 amplitude.
		assertEquals(44100, samples, 3 * 1152);
		assertTrue("peak " + peak, peak > 6000 && peak < 10000);
	}

	@Test
	public void playAudioPlaysItemAudioOrRecordedAnswerAndStops() throws Exception {
		MediaPlayer player = (MediaPlayer) field(AudioUtils.Instance(), "mp");
		String ok = answer("playAudio", "{\"success\":1}");
		assertEquals(ok, page.call("playAudio", "{\"type\":1,\"guid\":\"item1\",\"file\":\"audio1\"}"));
		assertEquals(FileUtils.PACKAGE_URL + "/items/item1/audio1.mp3",
				ShadowLog.getLogsForTag("AudioUtils").get(ShadowLog.getLogsForTag("AudioUtils").size() - 1).msg);
		assertTrue(player.isPlaying());
		page.call("pauseAudio", "");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		page.call("stopAudio", "");
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());

		FileUtils.writeFile(FileUtils.ANSWER_URL + "/a2.mp3", "mp3");
		// Type 16 plays from the answers folder; a name with no file there fails.
		assertEquals(ok, page.call("playAudio", "{\"type\":16,\"file\":\"a2.mp3\"}"));
		assertEquals(answer("playAudio", "{\"success\":0}"), page.call("playAudio", "{\"type\":16,\"file\":\"none\"}"));

		page.call("playAudio", "{\"type\":16,\"file\":\"a2\"}");
		// Made visible first so the test can see stopPlayAudio hide it again.
		page.activity.videoview.setVisibility(android.view.View.VISIBLE);
		assertEquals(answer("stopPlayAudio", "{\"success\":1}"), page.call("stopPlayAudio", ""));
		assertFalse(player.isPlaying());
		assertEquals(android.view.View.INVISIBLE, page.activity.videoview.getVisibility());
	}

	@Test
	public void setVolumeNeedsMoreThanFiveStepsAndGetVolumeAnswersPercent() {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// Replies give whole percent rounded up: with a maximum of 15, level 3 gives ceil(20.0) =
		// 20.
		int percent = (int) Math.ceil(100.0 * 3 / max);
		assertEquals(answer("getVolume", "{\"success\":1,\"volume\":" + percent + "}"), page.call("getVolume", ""));

		// Five steps in percent, floored: 33 when the maximum is 15. The request is rejected, the
		// level stays 3, and the reply carries the current percent.
		int low = 100 * 5 / max;
		assertEquals(answer("setVolume", "{\"success\":0,\"volume\":" + percent + "}"),
				page.call("setVolume", "{\"volume\":" + low + "}"));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(answer("setVolume", "{\"success\":1,\"volume\":60}"), page.call("setVolume", "{\"volume\":60}"));
		// 60 percent maps back to ceil(0.6 × max) steps, which is 9 for a maximum of 15.
		assertEquals((int) Math.ceil(0.6 * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void tunerStepsTheVolumeNotBelowOneAndClosesWhenIdle() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		assertEquals(answer("showTuner", "{\"success\":1}"), page.call("showTuner", ""));
		SoundSetting tuner = (SoundSetting) ShadowDialog.getLatestDialog();
		assertTrue(tuner.isShowing());
		// Two steps down from 2 stop at 1.
		tuner.findViewById(R.id.sound_vo1).performClick();
		tuner.findViewById(R.id.sound_vo1).performClick();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tuner.findViewById(R.id.sound_vo2).performClick();
		tuner.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tuner.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The tuner is still open 2.5 s after the last key and closed after 3.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(tuner.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(tuner.isShowing());
	}

	@Test
	public void ringBufferKeepsOneByteFreeAndWrapsAround() {
		// One slot stays free, so a ring of size 5 takes only 4 bytes.
		RingBuffer ring = new RingBuffer(5);
		byte[] out = new byte[10];
		assertEquals(0, ring.read(out, 10));
		assertEquals(4, ring.write(new byte[] {1, 2, 3, 4, 5, 6}, 6));
		assertEquals(0, ring.write(new byte[] {9}, 1));
		assertEquals(3, ring.read(out, 3));
		// The two bytes wrap past the end of the storage back to its start.
		assertEquals(2, ring.write(new byte[] {7, 8}, 2));
		assertEquals(3, ring.read(out, 10));
		assertArrayEquals(new byte[] {4, 7, 8}, java.util.Arrays.copyOf(out, 3));
		assertEquals(0, ring.read(out, 10));
	}
}

/*
 * Records microphone audio into an MP3 file with two threads that share a ring buffer. The record
 * thread copies PCM from AudioRecord into the buffer, and the encode thread drains it in
 * 1152-sample chunks through a mono LAME encoder. Calls go setFile, then startRecording, then
 * stopRecording. Clearing isRecording stops the record thread. The encode thread ends once that
 * thread has died and the buffer is empty, after flushing LAME and closing the file.
 */
package com.elberio.mtsclient.utils.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elberio.mtsclient.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * 录音并编码为MP3：录音线程把麦克风的PCM（单声道16位）写入RingBuffer，编码线程从中读出并用LAME编码写入文件
 */
public class Mp3Recorder {
	static final String tag = "Mp3Recorder";
	static final int SAMPLE_RATE = 44100;
	static final int BIT_RATE = 64;
	static final int QUALITY = 5;
	/**
	 * 每次编码的采样数
	 */
	static final int FRAME_SAMPLES = 1152;

	String filePath;
	AudioRecord audioRecord;
	/**
	 * 10秒的PCM；大小为奇数，容量为偶数，读写的字节数因此总是整采样
	 */
	RingBuffer ringBuffer;
	Thread recordThread, encodeThread;
	/**
	 * Volatile because the caller's thread writes it and the record thread polls it.
	 */
	volatile boolean isRecording = false;

	Lame lame;
	LameGlobalFlags gfp;

	/**
	 * 设置录音文件，并建好其目录；正在录音时不换文件
	 */
	public void setFile(String path) {
		if (isRecording) {
			throw new IllegalStateException("正在录音");
		}
		File dir = new File(path).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		this.filePath = path;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public String getFilePath() {
		return filePath;
	}

	public void startRecording() throws Exception {
		if (isRecording) {
			throw new IllegalStateException("正在录音");
		}
		// The buffer is at least 1152 × 2 = 2304 bytes, so one read can hold a full encoder frame.
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		ringBuffer = new RingBuffer(SAMPLE_RATE * 2 * 10 + 1);
		final FileOutputStream out = new FileOutputStream(filePath);
		initEncoder();
		audioRecord.startRecording();
		// Set before the threads start; otherwise the record loop would see false and exit at
		// once.
		isRecording = true;

		final byte[] pcm = new byte[bufferSize];
		recordThread = new Thread() {
			@Override
			public void run() {
				try {
					while (isRecording) {
						int n = audioRecord.read(pcm, 0, pcm.length);
						int written = 0;
						while (n > 0 && written < n) {
							// After a partial write the unwritten tail is copied to a new array
							// starting at index 0, because write takes no offset.
							byte[] rest = written == 0 ? pcm : Arrays.copyOfRange(pcm, written, n);
							int w;
							synchronized (ringBuffer) {
								w = ringBuffer.write(rest, n - written);
							}
							written += w;
							// The ring is full; this waits for the encode thread to drain it, then
							// retries the same bytes.
							if (w == 0) {
								Thread.sleep(5);
							}
						}
					}
				} catch (Exception ex) {
					Logs.e(tag, ex);
				}
			}
		};
		encodeThread = new Thread() {
			@Override
			public void run() {
				byte[] data = new byte[FRAME_SAMPLES * 2];
				int[] samples = new int[FRAME_SAMPLES];
				// 1.25 × 1152 + 7200 = 8640 bytes, the worst-case MP3 output LAME can produce for
				// one call of this size.
				byte[] mp3 = new byte[(int) (1.25 * FRAME_SAMPLES) + 7200];
				try {
					while (true) {
						// 读之前录音线程已结束，读不到数据时缓冲已空
						boolean finished = !recordThread.isAlive();
						int n;
						synchronized (ringBuffer) {
							n = ringBuffer.read(data, data.length);
						}
						if (n == 0) {
							if (finished) {
								break;
							}
							Thread.sleep(5);
							continue;
						}
						int count = n / 2;
						for (int i = 0; i < count; i++) {
							// Each little-endian 16-bit sample is sign-extended through short and
							// shifted into the top of a 32-bit int, the range
							// lame_encode_buffer_int takes: the bytes 0x34, 0x12 give 0x1234, then
							// 0x12340000. The same array is passed for both channels.
							samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8)) << 16;
						}
						int len = lame.lame_encode_buffer_int(gfp, samples, samples, count, mp3, 0, mp3.length);
						if (len > 0) {
							out.write(mp3, 0, len);
						}
					}
					// Once the loop ends, flushing writes the frames the encoder still holds.
					int len = lame.lame_encode_flush(gfp, mp3, 0, mp3.length);
					if (len > 0) {
						out.write(mp3, 0, len);
					}
				} catch (Exception ex) {
					Logs.e(tag, ex);
				} finally {
					lame.lame_close(gfp);
					try {
						out.close();
					} catch (Exception ex) {
						Logs.e(tag, ex);
					}
				}
			}
		};
		recordThread.start();
		encodeThread.start();
	}

	/**
	 * 停止录音：两个线程结束后，编码器已刷新，文件已关闭
	 */
	public void stopRecording() throws Exception {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		// Joined before stop and release, so the recorder is never released while the record
		// thread is still inside read.
		recordThread.join();
		audioRecord.stop();
		audioRecord.release();
		encodeThread.join();
	}

	/**
	 * 按jump3r的模块关系组装LAME编码器：单声道、固定码率
	 */
	void initEncoder() {
		lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		// lame_init must follow the module wiring above, and lame_init_params must come after
		// every field is set, because it derives the encoder state from them.
		gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = SAMPLE_RATE;
		gfp.mode = MPEGMode.MONO;
		gfp.brate = BIT_RATE;
		gfp.quality = QUALITY;
		// 文件按流写出，不回写VBR标签帧
		gfp.bWriteVbrTag = false;
		id3.id3tag_init(gfp);
		gfp.write_id3tag_automatic = false;
		lame.lame_init_params(gfp);
	}
}

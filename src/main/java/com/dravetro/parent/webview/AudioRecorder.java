/*
 * Wraps one MediaRecorder per recording and writes an AMR-NB file named by the current time. Calls
 * must go ready, then start, then stop. ready builds and configures a new recorder and picks the
 * path, start prepares and starts it, and stop stops and releases it. isRecording keeps start,
 * stop and getAmplitude from acting in the wrong state.
 */
package com.dravetro.parent.webview;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音: 包装 MediaRecorder, 录成 amr 文件 (SD卡/dayangres/record/时间.amr)
 */
public class AudioRecorder {

	private MediaRecorder recorder;
	private String filePath;
	private boolean isRecording = false;

	/** 每次录音前调用: 定好文件名, 配置新的 MediaRecorder */
	public void ready() {
		File folder = new File(Environment.getExternalStorageDirectory(), "dayangres" + File.separator + "record");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		filePath = new File(folder, name + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(filePath);
	}

	/** 开始录音; 准备或开始失败时释放录音器, 返回 false */
	public boolean start() {
		if (!isRecording) {
			try {
				recorder.prepare();
				recorder.start();
				// Set only after both calls succeed. A failure in either call leaves it false,
				// which triggers the release below.
				isRecording = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			if (!isRecording) {
				// A released recorder cannot be used again, so another attempt needs ready()
				// first.
				recorder.release();
			}
		}
		return isRecording;
	}

	public void stop() {
		if (isRecording) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时 stop 会抛异常, 文件无效
				e.printStackTrace();
			}
			// release runs even when stop threw, and the next recording needs a new ready().
			recorder.release();
			isRecording = false;
		}
	}

	/** 删除本次录音文件 (取消或太短) */
	public void deleteOldFile() {
		if (filePath != null) {
			new File(filePath).delete();
		}
	}

	/** 当前音量 (0 ~ 32767) */
	public double getAmplitude() {
		// getMaxAmplitude reports the peak since its previous call, so polling it at a fixed
		// interval gives one level per interval.
		if (!isRecording) {
			return 0;
		}
		return recorder.getMaxAmplitude();
	}

	public String getFilePath() {
		return filePath;
	}
}

/*
 * Records a short video with the legacy Camera and MediaRecorder APIs and returns its path. The
 * camera is opened and previewing once the surface exists and is released when the surface is
 * destroyed. startRecord hands the unlocked camera to a new MediaRecorder, and timeRunnable ticks
 * every STEP ms on the main handler, advancing the progress bar until MAX_TIME, so 100 ticks end a
 * recording. stopRecord then either keeps the file and swaps in the retake and confirm buttons, or
 * deletes it when the clip is too short. videoFile, isRecording and recordTime are the state these
 * paths share.
 */
package com.dravetro.smallvideo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravetro.parent.R;
import com.dravetro.parent.util.Tool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拍小视频：相机预览，点按钮开始录，再点或满10秒停止；
 * 确认后 resultCode 200 返回 "data"(ArrayList<String>，只有录好的视频路径)
 */
public class SmallRcordActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Callers must check for 200 itself; it is not Activity.RESULT_OK.
	 */
	private static final int RESULT_CODE_VIDEO = 200;
	private static final int MAX_TIME = 10 * 1000;// 最长录10秒
	private static final int STEP = 100;

	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private ImageView circle_button;
	private ImageView iv_videoCancel;
	private ImageView iv_videoYes;
	private ProgressBar progress_bar;
	private File videoFile;
	private boolean isRecording;
	/**
	 * Counted in milliseconds of ticks, not wall-clock time, and used directly as the progress
	 * value because the bar's max is MAX_TIME.
	 */
	private int recordTime;
	private Handler handler = new Handler();

	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick adds 100; after the 100th tick recordTime is 10000 and recording stops
			// without rescheduling.
			recordTime += STEP;
			progress_bar.setProgress(recordTime);
			if (recordTime >= MAX_TIME) {
				stopRecord();
			} else {
				handler.postDelayed(this, STEP);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_record);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.main_surface_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		circle_button = (ImageView) findViewById(R.id.circle_button);
		iv_videoCancel = (ImageView) findViewById(R.id.iv_videoCancel);
		iv_videoYes = (ImageView) findViewById(R.id.iv_videoYes);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar.setMax(MAX_TIME);

		circle_button.setOnClickListener(this);
		iv_videoCancel.setOnClickListener(this);
		iv_videoYes.setOnClickListener(this);
		findViewById(R.id.iv_videoBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_button:
			if (isRecording) {
				stopRecord();
			} else {
				startRecord();
			}
			break;
		case R.id.iv_videoCancel:// 重拍
			videoFile.delete();
			videoFile = null;
			showRecordButton(true);
			break;
		case R.id.iv_videoYes:// 使用该视频
			ArrayList<String> data = new ArrayList<String>();
			data.add(videoFile.getPath());
			Intent intent = new Intent();
			// A one-element list holding the recorded file's path.
			intent.putExtra("data", data);
			setResult(RESULT_CODE_VIDEO, intent);
			finish();
			break;
		case R.id.iv_videoBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void startRecord() {
		// Null when surfaceCreated failed to open the camera.
		if (camera == null) {
			Tool.Toast(getApplicationContext(), "相机打开失败");
			return;
		}
		// Each attempt gets a new millisecond-stamped file in the app's external cache directory.
		videoFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".mp4");
		// The camera must be unlocked before MediaRecorder.setCamera can use it; releaseRecorder
		// locks it again.
		camera.unlock();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		// MediaRecorder needs this order: sources, then output format, then encoders and sizes,
		// then the output file, all before prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoSize(640, 480);
		mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		// Tags the file with the same 90-degree rotation that surfaceCreated applies to the
		// preview.
		mediaRecorder.setOrientationHint(90);
		mediaRecorder.setOutputFile(videoFile.getPath());
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Releases the recorder and relocks the camera so the preview continues and a retry is
			// possible.
			releaseRecorder();
			Tool.Toast(getApplicationContext(), "录制失败");
			return;
		}
		isRecording = true;
		recordTime = 0;
		progress_bar.setProgress(0);
		circle_button.setImageResource(R.drawable.video_recorder_stop_btn);
		handler.postDelayed(timeRunnable, STEP);
	}

	private void stopRecord() {
		// Removing the pending tick first stops it from calling stopRecord a second time after a
		// manual stop.
		handler.removeCallbacks(timeRunnable);
		isRecording = false;
		circle_button.setImageResource(R.drawable.video_recorder_start_btn);
		boolean ok = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 时间太短没有录到内容
			ok = false;
		}
		releaseRecorder();
		// ok stays true only if stop returned normally.
		if (ok) {
			showRecordButton(false);
		} else {
			// The partial file is removed and the record button stays visible for another try.
			videoFile.delete();
			videoFile = null;
			Tool.Toast(getApplicationContext(), "录制时间太短");
		}
	}

	private void releaseRecorder() {
		// Always followed by camera.lock, returning the camera to this activity for preview.
		mediaRecorder.release();
		mediaRecorder = null;
		camera.lock();
	}

	/**
	 * 录制按钮与“重拍/确定”按钮切换
	 */
	private void showRecordButton(boolean show) {
		circle_button.setVisibility(show ? View.VISIBLE : View.GONE);
		iv_videoCancel.setVisibility(show ? View.GONE : View.VISIBLE);
		iv_videoYes.setVisibility(show ? View.GONE : View.VISIBLE);
		if (show) {
			progress_bar.setProgress(0);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Camera.open can succeed and a later call fail, so an opened camera is released here.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			Tool.Toast(getApplicationContext(), "相机打开失败");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping first releases the recorder and relocks the camera before the camera itself is
		// released.
		if (isRecording) {
			stopRecord();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}

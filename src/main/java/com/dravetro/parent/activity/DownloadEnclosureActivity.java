/*
 * Downloads an attachment named by intent extras and opens it in MuPDFActivity. resName sets the
 * title, fileSize sets the size shown on the button, and imgUrl is the source. The file is written
 * under a temporary name, renamed to its final path on success, and then the viewer starts and
 * this activity finishes. Cancel and back both stop the handler and clear bool_download, so a
 * failure reported after a stop shows no dialog. A missing url or a failed download shows a dialog
 * whose button calls back().
 */
package com.dravetro.parent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.AppUtils;
import com.dravetro.util.FileUtils;
import com.dravetro.util.SubStrUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownloadEnclosureActivity extends BaseActivity {
	private TextView tv_title, tv_notice, tv_progress;
	private Button btn_download;
	private ProgressBar download_enclosure_progressbar;
	private ImageView iv_progress_delete;
	private RelativeLayout rl_progress;
	private FinalHttp finalHttp;
	private HttpHandler hHandler;
	/**
	 * True while a download is wanted; cancel and back clear it, so the failure callback stays
	 * silent after a stop.
	 */
	private boolean bool_download = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.activity_download_enclosure);
		findviewid();
		initview();
	}

	private void findviewid() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		btn_download = (Button) findViewById(R.id.btn_download);
		download_enclosure_progressbar = (ProgressBar) findViewById(R.id.download_enclosure_progressbar);
		iv_progress_delete = (ImageView) findViewById(R.id.iv_progress_delete);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);

		btn_download.setOnClickListener(this);
		iv_progress_delete.setOnClickListener(this);
	}

	private void initview() {
		
		initTitle(getIntent().getStringExtra("resName"));
		
		tv_title.setText(getIntent().getStringExtra("resName"));
		// The mobile-data notice is hidden only when the connection is Wi-Fi.
		if (AppUtils.getAPNType(this) == AppUtils.NETTYPE_WIFI) {
			tv_notice.setVisibility(View.GONE);
		}
		// fileSize is multiplied by 1024 and cut to a long before formatting: 2.5 gives 2560, and
		// a missing extra defaults to 1, which gives 1024.
		btn_download.setText("下载("
				+ FileUtils.formatFileSize(new Double(getIntent()
						.getDoubleExtra("fileSize", 1) * 1024).longValue())
				+ ")");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_download:
			// With no network, the click changes nothing.
			if (AppUtils.isNetworkConnected(DownloadEnclosureActivity.this)) {

				// Reset so a restart after a cancel reports failures again.
				bool_download = true;
				rl_progress.setVisibility(View.VISIBLE);
				btn_download.setVisibility(View.GONE);
				if (!Tool.isEmpty(getIntent().getStringExtra("imgUrl"))) {
					// The final path is the SD path, then dayangres, then the full file name taken
					// from the url.
					final String target = FileUtils.getSDPath()
							+ File.separator
							+ "dayangres"
							+ File.separator
							+ new SubStrUtil(getIntent().getStringExtra(
									"imgUrl")).getFullName();
					finalHttp = Http.initFinalHttp(this);
					// The data goes to the target path plus a suffix, and only a completed file is
					// renamed to the final path.
					hHandler = finalHttp.download(
							getIntent().getStringExtra("imgUrl"),
							target + "@@@@@@######", true,
							new AjaxCallBack<File>() {

								@Override
								public void onSuccess(File t) {
									super.onSuccess(t);
									// The file takes its final name before the viewer gets its
									// path.
									t.renameTo(new File(target));

									// The plain file path becomes the data Uri of an ACTION_VIEW
									// intent aimed at MuPDFActivity.
									Uri uri = Uri.parse(target);
									Intent intent = (new Intent(DownloadEnclosureActivity.this, MuPDFActivity.class));
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(uri);
									startActivity(intent);
									finish();
									overridePendingTransition(
											R.anim.slide_in_from_right,
											R.anim.slide_out_to_left);
								}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									// Failures that come after a user cancel or back show no
									// dialog.
									if (bool_download) {
										showMessageDialog();
									}
								}

								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
									tv_progress
											.setText("下载中...("
													+ FileUtils
															.formatFileSize(current)
													+ "/"
													+ FileUtils
															.formatFileSize(count)
													+ ")");
									// The percentage is computed in long before the cast: current
									// 512 of count 2048 gives 25.
									download_enclosure_progressbar
											.setProgress((int) (100 * current / count));
								}

							});
				} else {
					// With no url there is nothing to download, so the unsupported dialog is
					// shown.
					showMessageDialog();
				}
			}
			break;
		case R.id.iv_progress_delete:
			// The handler is stopped and the button returns as 继续下载, and clicking it runs the
			// whole download branch again.
			if (hHandler != null) {
				hHandler.stop();
				bool_download = false;
			}

			btn_download.setText("继续下载");
			btn_download.setVisibility(View.VISIBLE);
			rl_progress.setVisibility(View.GONE);
			break;
		case R.id.tvBack:
			back();
			break;
		}
	}

	@Override
	public void back() {
		// Stops a running download before finishing, so its later callbacks stay silent.
		if (hHandler != null) {
			hHandler.stop();
			bool_download = false;
		}
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * Hides both the progress bar and the button, so the dialog's button, which calls back(), is
	 * the way out.
	 */
	private void showMessageDialog() {
		rl_progress.setVisibility(View.GONE);
		btn_download.setVisibility(View.GONE);
		DialogUtil.showComementStatusDialog(this,
				"您的手机暂不支持查看该附件，请移步人人通空间查看哦！", "知道了", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						back();

					}
				});

	}
}

/*
 * Downloads an APK from a fixed address into the app's cache directory on a background task, shows
 * a horizontal progress dialog, then offers to install the file. One shared instance is kept, and
 * each getInstance call swaps in the caller's context so dialogs attach to the current screen.
 * DownloadYouniTask creates the progress dialog in onPreExecute, and downloadApkFromURL reads that
 * dialog. Cancelling the dialog and confirming sets the volatile stopped flag, which the read loop
 * checks between chunks.
 */
package com.quararex.youni.sdk;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 提供下载Youni、取消Youni下载的服务
 * 
 */
public class YouniHelper {
	private Context mContext;
	public static final String PKG_NAME = "com.quararex.youni";
	public static final String expectedSHA1Digest = "B7:D9:C6:68:BF:03:06:68:7D:75:E5:C0:55:87:EA:80:18:82:A1:71";
	public static final String expectedMD5Digest = "51:22:6E:21:C8:75:02:DC:60:EB:73:3D:DD:97:82:27";
	public static final String downloadUrl = "http://apk.example/download/android?net=web&from=sdp_sdk";
	private static final String TEMP_APK_NAME = "com.quararex.youni_tmp.apk";
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOAD_CANCEL = 1;
	private static final int DOWNLOAD_FAILED = -1;

	private static YouniHelper downloader;
	private ProgressDialog mProgress = null;
	/**
	 * Written on the UI thread by the confirm button and read on the worker thread by the download
	 * loop; volatile makes the write visible there.
	 */
	private volatile boolean stopped;

	private static Integer lock = 0;

	/**
	 * 用mContext作参数，可区分是在哪个activity里使用该服务。
	 * 
	 * @param mContext
	 */
	private YouniHelper(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获取实例
	 */
	public static YouniHelper getInstance(Context mContext) {
		// Creation is double-checked under lock; when an instance already exists, only its context
		// is replaced, so the latest caller's context wins.
		if (downloader == null) {
			synchronized (lock) {
				if (downloader == null)
					downloader = new YouniHelper(mContext); // private constructor
			}
		} else {
			synchronized (lock) {
				downloader.mContext = mContext;
			}
		}

		return downloader;
	}

	public boolean checkIsYouniInstalled(boolean isTest) {
		// The test path checks only the package against the number 122, while the other path also
		// passes both digests to ApkHelper.
		if (isTest)
			return new ApkHelper(mContext).checkAppWithoutDigest(PKG_NAME, 122);
		else
			return new ApkHelper(mContext).checkApp(PKG_NAME, expectedMD5Digest, expectedSHA1Digest, 122);
	}

	public void downloadYouni() {
		new DownloadYouniTask().execute(downloadUrl);
	}

	class DownloadYouniTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling hides the progress dialog and asks for confirmation. Confirming only sets
			// stopped, and declining re-shows the same dialog, so the download keeps running until
			// the loop sees the flag.
			mProgress.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("确认取消下载Youni客户端吗？");
					builder.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopped = true;
						}
					});

					builder.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProgress.setCancelable(true);
							mProgress.setTitle("正在下载：Youni客户端");
							mProgress.show();
						}
					});

					builder.show();
				}
			});

			mProgress.setCancelable(true);
			mProgress.setTitle("正在下载：Youni客户端");
			mProgress.show();

		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Any exception that escapes the download, such as a failed connection, becomes
				// DOWNLOAD_FAILED.
				return downloadApkFromURL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return DOWNLOAD_FAILED;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			closeProgress();
			// Any unexpected code falls through to the failure dialog, the same as
			// DOWNLOAD_FAILED.
			switch (result) {
			case DOWNLOAD_SUCCESS:
				showInstallConfirmDialog();
				break;
			case DOWNLOAD_CANCEL:
				Toast.makeText(mContext, "下载已取消", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_FAILED:
			default:
				showDownloadFailedDialog();
				break;
			}

		}

		@Override
		protected void onProgressUpdate(Integer... integers) {
			mProgress.setProgress(integers[0]);
		}

	}

	private int downloadApkFromURL(String strUrl) throws IOException {
		stopped = false;
		URL url = new URL(strUrl);
		URLConnection conn = url.openConnection();
		if (conn == null) {
			throw new IOException();
		}
		// getContentLength returns -1 when the server sends no length, and that value goes
		// straight to the progress maximum.
		int totalSize = conn.getContentLength();
		mProgress.setMax(totalSize);
		byte[] buffer = new byte[1024];
		int progress = 0;
		InputStream is = conn.getInputStream();
		File file = new File(mContext.getCacheDir(), TEMP_APK_NAME);
		if (!file.exists()) {
			file.createNewFile();
		}
		Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());

		OutputStream os = new FileOutputStream(file);
		try {
			for (;;) {
				int nRead = is.read(buffer, 0, buffer.length);
				// A read of -1 marks the end of the stream; a zero-length read also ends the loop.
				if (nRead <= 0) {
					break;
				}

				// The flag is checked after a read but before the write, so the chunk just read is
				// dropped; the finally block still closes both streams.
				if (stopped) {
					return DOWNLOAD_CANCEL;
				}

				os.write(buffer, 0, nRead);
				// Progress counts bytes; for example, after three full 1024-byte reads it is 3072.
				progress += nRead;
				mProgress.setProgress(progress);

			}
			os.flush();
		} catch (Exception e) {
			// A failure inside the loop returns DOWNLOAD_FAILED here instead of reaching the catch
			// in doInBackground.
			return DOWNLOAD_FAILED;
		} finally {
			is.close();
			os.close();
		}

		return DOWNLOAD_SUCCESS;
	}

	private void closeProgress() {
		try {
			// The field is set to null after dismissing, so a second call does nothing; errors
			// from dismiss are only logged.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showInstallConfirmDialog() {
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("安装提示");
		builder.setMessage("点击确定，立即安装！");
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rebuilds the cache path that the download wrote to; the new-task flag lets the
				// install screen start from a context that is not an activity.
				String filePath = mContext.getCacheDir().getAbsolutePath() + "/" + TEMP_APK_NAME;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				mContext.startActivity(i);
			}
		});

		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	private void showDownloadFailedDialog() {
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("下载Youni失败,请检查手机联网状态是否良好");
		builder.setPositiveButton("关闭", null);
		builder.show();
	}

}

/*
 * Downloads UpdateController.url into a .tmp file under the external update directory, then
 * renames it to the .apk or .patch name. Paths, size text and progress go into UpdateController's
 * static fields. Each stage is reported through UpdateController.updateStatus: 0 when no path is
 * available, 1 for progress, 2 when the download is complete and 3 for a bad URL or an I/O error.
 * Silent mode reads only while Wi-Fi is the last seen network type and reports only completion.
 * Dialog mode reports every chunk and stops on the cancelled flag.
 */
package com.weldevo.train.settings.update;

import android.os.Environment;

import com.weldevo.train.constants.AppConfig.AppPathConfig;
import com.weldevo.train.platform.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

final class DownloadTask implements Runnable {

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			String fileName = "xiaofang_" + UpdateController.versionName + ".apk";
			// A patch URL gets the .patch suffix instead of .apk, while the temp name is the same
			// for both.
			if (UpdateController.isPatchUrl(UpdateController.url)) {
				fileName = "xiaofang_" + UpdateController.versionName + ".patch";
			}
			// Data lands in the .tmp file first, so the final name exists only after the stream
			// has been read to its end.
			String tempname = "xiaofang_" + UpdateController.versionName + ".tmp";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppPathConfig.baseDir + AppPathConfig.updateDir + File.separator;
				File parent = new File(parentPath);
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// Both paths are set only when external storage is mounted.
				UpdateController.filePath = parentPath + fileName;
				UpdateController.tempPath = parentPath + tempname;
			}
			if (StringUtils.isEmpty(UpdateController.filePath)) {
				// no target path available: report the download as failed
				UpdateController.updateStatus(0);
				return;
			}
			File apkFile = new File(UpdateController.filePath);
			File tempFile = new File(UpdateController.tempPath);
			FileOutputStream fout = new FileOutputStream(tempFile);
			conn = (HttpURLConnection) new URL(UpdateController.url).openConnection();
			conn.connect();
			InputStream is;
			if (UpdateController.silentDownload) {
				is = new BufferedInputStream(conn.getInputStream());
				int len = 0;
				byte[] buffer = new byte[1024];
				// a silent download only continues while the device stays on Wi-Fi
				while (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == NetworkInfo.lastNetworkType) {
					len = is.read(buffer);
					if (len > 0) {
						fout.write(buffer, 0, len);
					} else {
						if (tempFile.renameTo(apkFile)) {
							UpdateController.updateStatus(2);
						}
						break;
					}
				}
			} else {
				int totalBytes = 0;
				// A size already known to UpdateController takes precedence over the
				// Content-Length header.
				if (UpdateController.totalBytes > 0) {
					totalBytes = UpdateController.totalBytes;
				} else {
					totalBytes = conn.getContentLength();
				}
				is = new BufferedInputStream(conn.getInputStream());
				int len = 0;
				int bytesRead = 0;
				DecimalFormat df = new DecimalFormat("0.00");
				// Example: 5,242,880 bytes / 1024 / 1024 = 5 MiB, shown as "5.00MB".
				String megabytes = df.format(totalBytes / 1024f / 1024f);
				UpdateController.totalSizeText = megabytes + "MB";
				byte[] buffer = new byte[1024];
				while (true) {
					len = is.read(buffer);
					// At the end of the stream read returns -1, which adds nothing to the count.
					bytesRead += Math.max(len, 0);
					megabytes = df.format(bytesRead / 1024f / 1024f);
					UpdateController.downloadedText = megabytes + "MB";
					// Example: 2,621,440 of 5,242,880 bytes gives 0.5 × 100 = 50.
					UpdateController.progress = (int) (((float)bytesRead / totalBytes) * 100f);
					UpdateController.updateStatus(1);
					if (len > 0) {
						fout.write(buffer, 0, len);
					} else {
						// The rename happens only once read returns no more data, and status 2 is
						// sent only if the rename succeeds.
						if (tempFile.renameTo(apkFile)) {
							UpdateController.updateStatus(2);
						}
						break;
					}
					// stop when the user has cancelled the download
					if (UpdateController.cancelled) {
						break;
					}
				}
			}
			fout.close();
			is.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			UpdateController.updateStatus(3);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			UpdateController.updateStatus(3);
		} finally {
			if (null != conn) {
				conn.disconnect();
			}
		}
	}

}

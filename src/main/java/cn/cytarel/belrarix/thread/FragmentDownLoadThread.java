/*
 * Downloads one byte range of a file over HTTP into its own part file and reports progress to the
 * shared DownloadTask. The range comes from the task's fileLength and the fragment count. The stop
 * flag is checked on every read, and the finally block counts the fragment as finished whatever
 * happened.
 */
package cn.cytarel.belrarix.thread;

import cn.belretra.demo.DownLoadAppActivity;
import cn.cytarel.one.core.CommonUtil;

import com.belrarix.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentDownLoadThread implements Runnable {
	private int fragmentIndex;
	private int fragmentCounts;
	private DownloadTask downloadTask;
	private String fileUrl;
	public static String PathFile = MainApplication.mainApplication
			.getFilesDir().getAbsolutePath()
			+ "/apks/";

	public FragmentDownLoadThread(DownloadTask downloadTask, int fragmentIndex,
			int fragmentCounts, String fileUrl) {
		this.downloadTask = downloadTask;
		this.fragmentIndex = fragmentIndex;
		this.fragmentCounts = fragmentCounts;
		this.fileUrl = fileUrl;
	}

	@Override
	public void run() {

		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		InputStream inputStream = null;
		try {
			connection = (HttpURLConnection) new URL(fileUrl)
					.openConnection();
			int start, end;
			String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
			String filePathUrl = PathFile + fileName;
			// Each fragment writes to the file name plus "." and its index; an old part file is
			// deleted first.
			File file = new File(filePathUrl + "." + fragmentIndex);
			if (file.exists()) {
				// 如果有文件了，先删除他
				file.delete();
			}
			// The first fragmentCounts-1 fragments get equal blocks and the last takes the rest.
			// With 1000 bytes and 4 fragments, blockSize is 333: fragments 0-2 cover 0-332,
			// 333-665 and 666-998, and the last covers 999-999.
			int blockSize = downloadTask.fileLength / (fragmentCounts - 1);
			int remainder = downloadTask.fileLength
					- (fragmentCounts - 1) * blockSize;
			if (fragmentIndex != fragmentCounts - 1) {
				start = fragmentIndex * blockSize;
				end = (fragmentIndex + 1) * blockSize - 1;
			} else {
				// When the length divides evenly, as with 999 bytes over 4 fragments, the last
				// fragment has nothing to fetch and returns; the finally block still counts it.
				if (remainder == 0) {
					return;
				}
				start = fragmentIndex * blockSize;
				end = downloadTask.fileLength - 1;
			}
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Range", "bytes=" + (start) + "-"
					+ end);
			// 设置获取实体数据的范围 必须设置
			// 服务器返回206表示部分内容请求成功
			int sc = connection.getResponseCode();
			// Any response other than 206 Partial Content marks the task as failed.
			if (sc == HttpURLConnection.HTTP_PARTIAL) {
				file.createNewFile();
				fos = new FileOutputStream(file);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					inputStream = connection.getInputStream();
					int batchCounts = 0;// 每块读取计数
					int batchSum = 0;// 自上次通知后读取的字节数
					byte[] buffer = new byte[1024 * 4];// 使用4K缓冲器
					int length = -1;
					while (true) {
						length = inputStream.read(buffer);
						if (-1 == length) {
							// At the end of the stream, the bytes read since the last report are
							// added to the progress count.
							downloadTask.notifyIncreasedProgress(batchSum);
							fos.flush();
							break;
						}
						// The flag is checked after each read, so each fragment that sees it calls
						// stopProgress, and listeners may get onStop more than once.
						if (DownLoadAppActivity.isStop) {
							downloadTask.stopProgress();
							return;
						}
						fos.write(buffer, 0, length);
						batchSum += length;
						batchCounts++;
						// Progress is reported every 100 reads, which is up to 400 KB with the 4
						// KB buffer.
						if (batchCounts % 100 == 0) {
							downloadTask.notifyIncreasedProgress(batchSum);
							batchSum = 0;
							batchCounts = 0;
						}
					}
				}
			} else {
				downloadTask.status = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			downloadTask.status = -1;
		} finally {
			if (downloadTask.taskCounts.decrementAndGet() == 0) {
				// A failed fragment stops the download rather than completing it; a download that
				// the user stopped still completes, for the listener to clear it up.
				if (downloadTask.status == 0 || DownLoadAppActivity.isStop) {
					downloadTask.notifyComplete();
				} else {
					downloadTask.stopProgress();
				}
			}
			if (connection != null)
				connection.disconnect();
			CommonUtil.closeQuietly(fos);
			CommonUtil.closeQuietly(inputStream);
		}
	}
}

/*
 * Coordinates a download split into fragments. excute notifies start and submits one
 * FragmentDownLoadThread per fragment to the thread pool. Fragments report bytes through
 * notifyIncreasedProgress, set status to -1 on failure and decrement taskCounts, so the last
 * fragment to finish reports completion or stop to the listeners.
 */
package cn.cytarel.belrarix.thread;

import cn.cytarel.one.tool.ThreadPool;

import com.belrarix.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTask {
	private List<DownloadProgressListener> downloadProgressListenerList = new ArrayList<DownloadProgressListener>();
	/**
	 * Passed to each fragment as the URL it downloads from.
	 */
	private String filePath;
	private int fragmentCounts;
	volatile int status = 0;// 下载状态
	volatile int fileLength = -1;// 文件长度
	/**
	 * Starts at the fragment count, and each fragment decrements it once when it ends.
	 * setFragmentCounts does not change it, so set the count before constructing.
	 */
	AtomicInteger taskCounts = null;// 下载任务计数
	AtomicLong downloadedFileSize = new AtomicLong(0L);// 已经下好的大小，初始为0
	volatile int lastNotifiedProgress = -1;

	public DownloadTask(String filePath, int fileLength, int fragmentCounts) {
		this.filePath = filePath;
		this.fragmentCounts = fragmentCounts;
		this.fileLength = fileLength;
		this.taskCounts = new AtomicInteger(fragmentCounts);
		// Makes sure the apks folder under the app files directory exists before the fragments
		// write there.
		File f = new File(MainApplication.mainApplication.getFilesDir()
				.getAbsolutePath(), "/apks/");
		if (!f.exists())
			f.mkdirs();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFragmentCounts() {
		return fragmentCounts;
	}

	public void setFragmentCounts(int fragmentCounts) {
		this.fragmentCounts = fragmentCounts;
	}

	/**
	 * Register listeners before excute, because the pool threads iterate this list.
	 */
	public void addProgressListener(
			DownloadProgressListener downloadProgressListener) {
		if (downloadProgressListener != null) {
			downloadProgressListenerList.add(downloadProgressListener);
		}
	}

	public void excute() {
		notifyStart();
		for (int i = 0; i < fragmentCounts; i++) {
			FragmentDownLoadThread fragmentDownLoadThread = new FragmentDownLoadThread(
					this, i, fragmentCounts, filePath);
			ThreadPool.getInstance().submitSlowTask(fragmentDownLoadThread);
		}
	}

	void notifyStart() {
		for (DownloadProgressListener downloadProgressListener : downloadProgressListenerList) {
			downloadProgressListener.onStart();
		}
	}

	void notifyComplete() {
		for (DownloadProgressListener downloadProgressListener : downloadProgressListenerList) {
			downloadProgressListener.onComplete();
		}
	}

	void notifyIncreasedProgress(int increasedBytes) {
		// Cumulative bytes times 100, divided by fileLength in long arithmetic: 250,000 of
		// 1,000,000 bytes gives 25.
		int progress = (int) (downloadedFileSize.addAndGet(increasedBytes) * 100 / fileLength);
		if (lastNotifiedProgress != progress) {
			// The lock is on the class, so every DownloadTask shares it. The second check stops
			// two threads from both reporting the same percent.
			synchronized (DownloadTask.class) {
				if (lastNotifiedProgress != progress) {
					lastNotifiedProgress = progress;
					for (DownloadProgressListener downloadProgressListener : downloadProgressListenerList) {
						downloadProgressListener
								.onProgress(lastNotifiedProgress);
					}
				}
			}
		}
	}

	public void stopProgress() {
		for (DownloadProgressListener downloadProgressListener : downloadProgressListenerList) {
			downloadProgressListener.onStop();
		}
	}

}

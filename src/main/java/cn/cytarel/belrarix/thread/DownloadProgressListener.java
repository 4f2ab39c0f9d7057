/*
 * Callbacks for download start, percent progress, completion and stop.
 */
package cn.cytarel.belrarix.thread;

public interface DownloadProgressListener {
	
	void onStart();
	void onProgress(int progress);
	void onComplete();

	void onStop();
	
}

/*
 * Runs until interrupted. Each acquire of faceCompareWait, which realNameStart releases, is
 * followed by one FaceTimesService.incr call. An interrupt ends the loop, and any other error is
 * logged and the loop waits again.
 */
package cn.cytarel.belrarix.thread;

import com.belrarix.MainApplication;

import cn.cytarel.belrarix.service.FaceTimesService;
import cn.cytarel.one.core.SystemContext;
import cn.cytarel.one.tool.Logger;

/**
 * Counts each face comparison announced on MainApplication.faceCompareWait.
 */
public class ManageFaceTimes implements Runnable {

	@Override
	public void run() {
		while (true) {
			try {
				MainApplication.faceCompareWait.acquire();
				SystemContext.getInstance().getManagedBean(FaceTimesService.class).incr(null);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}
}

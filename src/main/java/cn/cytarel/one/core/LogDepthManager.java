/*
 * Counts log nesting for each thread through one shared instance: enterLog raises the count,
 * starting at 1, exitLog lowers it, and getLogDepth returns it.
 */
package cn.cytarel.one.core;

/**
 * Log缓存层深度管理实现类
 */
public class LogDepthManager {
	private ThreadLocal<Integer> cache = new ThreadLocal<Integer>();
	private static LogDepthManager instance = new LogDepthManager();
	
	private LogDepthManager() {
	}
	
	public static LogDepthManager getInstance(){
		return instance;
	}
	
	public void enterLog(){
		Integer depth = cache.get();
		Integer newDepth = (depth == null ? 1 : depth+1);
		cache.set(newDepth);
	}
	
	public void exitLog(){
		Integer depth = cache.get();
		depth--;
		if(depth <= 0){
			// At zero the entry is removed, so the depth reads null again.
			cache.remove();
		}else{
			cache.set(depth);
		}
	}
	
	public Integer getLogDepth(){
		return cache.get();
	}
}

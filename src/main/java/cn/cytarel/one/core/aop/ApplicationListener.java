package cn.cytarel.one.core.aop;

import cn.cytarel.one.core.SystemContext;

/**
 * Application中的组件应用程序初始完成后调用
 */
public interface ApplicationListener {
	/**
	 * 应用程序初始完成后被调用
	 */
	public void onApplicationInited(SystemContext context);
}

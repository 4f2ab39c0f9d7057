package cn.cytarel.one.core.aop;

import cn.cytarel.one.core.H2OContext;

import java.lang.reflect.Method;

/**
 * AOP拦截器基础接口
 */
public interface AOPListener {
	/**
	 * 方法执行前调用，此方法一般可用于参数检查，方法调用监控等。
	 */
	public Object beforeInvoke(Object target, Method method,
			Object[] args, H2OContext context);

	/**
	 * 方法执行后调用，此方法一般可用于返回结果修改，方法调用监控等。
	 */
	public Object afterInvoke(Object target, Method method, Object[] args,
			Object obj, H2OContext context);

	/**
	 * 方法执行异常时调用，可用于异常记录和跟踪等
	 */
	public void exceptionInvoke(Throwable exception, H2OContext context);

	/**
	 * 方法执行完毕调用，可用于方法执行状态监控
	 */
	public void finalInvoke(Object target, Method method, Object[] args,
			Object returnValue, H2OContext context);
}

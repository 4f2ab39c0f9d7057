package cn.cytarel.one.core.aop;

/**
 * 普通拦截器<br>
 * 根据正则表达式进行拦截，确定需要拦截的方法
 */
public interface MethodListener extends AOPListener {
	/**
	 * 返回MethodListener的正则表达式，根据正则表达式进行方法匹配
	 */
	public String getMethodRegEx();
}

package cn.cytarel.one.core.aop;

import java.lang.annotation.Annotation;

/**
 * 注解拦截器接口，注解拦截器必须返回指定的注解类。且该注解必须有@Target和@Retention注解<br>
 * eg:@Target({ ElementType.TYPE, ElementType.METHOD })<br>
 * @Retention(RetentionPolicy.RUNTIME)<br>
 * public @interface ServiceMethod {
 *
 */
public interface AnnotationListener extends AOPListener {
	/**
	 * 拦截指定注解类
	 */
	public Class<? extends Annotation> targetAnnotation();
}

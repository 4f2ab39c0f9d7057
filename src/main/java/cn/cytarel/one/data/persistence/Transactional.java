/*
 * Runtime-visible method annotation holding one Throwable subclass in rollBackFor, which is
 * Throwable itself unless a narrower type is given.
 */
package cn.cytarel.one.data.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Transactional {
	 Class<? extends Throwable> rollBackFor() default Throwable.class;
}

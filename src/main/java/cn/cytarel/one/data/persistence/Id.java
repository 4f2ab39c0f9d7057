/*
 * Runtime-visible marker for an id, on a field or a type, with the same optional length and name
 * members as Column.
 */
package cn.cytarel.one.data.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE})
public @interface Id {
	int length() default 0;
	
	String name() default "";
}

/*
 * Runtime-visible field annotation carrying an optional length, default 0, and an optional column
 * name, both readable by reflection.
 */
package cn.cytarel.one.data.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	int length() default 0;
	
	String name() default "";
}

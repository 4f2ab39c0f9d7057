/*
 * Memberless runtime field annotation; its presence alone marks a field, and reflection can detect
 * it.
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
public @interface Text {
	
}

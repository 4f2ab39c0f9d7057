/*
 * Runtime-visible class annotation naming a target context, DefaultContext unless set; being
 * @Inherited, subclasses of an annotated class carry it too.
 */
package cn.cytarel.one.data.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Entity {
	String targetContext() default "DefaultContext";
	
}

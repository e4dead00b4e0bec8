// Stand-in for the host's ApiField: describes a field of an admin API record.
package com.softwareag.is.admin.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiField {
	String description();

	boolean required() default false;

	String defaultValue() default "";

	String[] validValues() default {};

	String[] oneOf() default {};
}

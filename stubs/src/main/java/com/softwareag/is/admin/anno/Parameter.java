// Stand-in for the host's Parameter: describes a request parameter of an admin API operation.
package com.softwareag.is.admin.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Parameter {
	String name();

	String description();

	boolean required() default false;

	String[] values() default {};
}

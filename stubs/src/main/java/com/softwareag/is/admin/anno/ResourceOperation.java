// Stand-in for the host's ResourceOperation: an HTTP method and URL template served by a method.
package com.softwareag.is.admin.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResourceOperation {
	String url();

	String method();

	String description();

	String in() default "";

	String out() default "";

	boolean internal() default false;
}

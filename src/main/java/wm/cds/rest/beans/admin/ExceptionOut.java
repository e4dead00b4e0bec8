/*
 * Output record describing one exception by class name, message, cause and stack trace.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for details of an exception.")
public class ExceptionOut implements Structure {
	@ApiField(description = "The class name of the exception.")
	public String className;
	@ApiField(description = "Message content of the exception.")
	public String message;
	/**
	 * Holds the cause as a Throwable object rather than as another ExceptionOut, so it is not
	 * flattened into the same shape.
	 */
	@ApiField(description = "The causing exception if it exists.")
	public Throwable exCause;
	@ApiField(description = "Stacktrace of the current exception.")
	public StackTraceElement[] stacktrace;

}

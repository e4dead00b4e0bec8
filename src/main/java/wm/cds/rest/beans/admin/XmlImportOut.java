/*
 * Output record returning the response of an XML import, typed as Object so any response shape can
 * be carried.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "The response from the performed xmlImport operation..")
public class XmlImportOut implements Structure {
	@ApiField(description = "The response content of an xmlImport operation.")
	public Object xmlResponse;
}

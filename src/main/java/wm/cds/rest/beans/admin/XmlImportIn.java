/*
 * Input record carrying the full text of an XML import file as a single string.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for details of an exception.")
public class XmlImportIn implements Structure {
	@ApiField(description = "The contents of an xmlImport xml file.")
	public String xmlData;

}

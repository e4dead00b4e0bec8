/*
 * Response giving one directory service type's default field values as a map from field name to
 * value. Every value is a string, so non-text defaults arrive in their text form.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import java.util.Map;

@ApiRec(description = "Container for returning the default values for particular directory service type.")
public class DirServicesDefaultValuesOut implements Structure {
    @ApiField(
            description = "Map containing default fields as 'key' and default values as 'value'",
            required = true
    )
    public Map<String, String> defaultValues;

}

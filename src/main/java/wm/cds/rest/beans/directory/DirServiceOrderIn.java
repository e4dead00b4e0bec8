/*
 * Request body listing directory service ids in the order they should be evaluated, so each id's
 * position in the array sets its evaluation rank.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for updating the evaluation order of directory services.")
public class DirServiceOrderIn implements Structure {

    @ApiField(
            description = "List of directory service id's in the new order."
    )
    public String[] directoryServices;

}

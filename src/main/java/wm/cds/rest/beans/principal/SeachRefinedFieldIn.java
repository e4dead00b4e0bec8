/*
 * One name and value pair for refining a directory search. SearchQueryIn holds an array of these,
 * and each pair asks for a match where the field equals the value.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Holder for particular field search matching.")
public class SeachRefinedFieldIn implements Structure {

    @ApiField(description = "The name of the field.", required = true)
    public String fieldName;

    @ApiField(description = "The value it should be equal to.", required = true)
    public String fieldValue;

}

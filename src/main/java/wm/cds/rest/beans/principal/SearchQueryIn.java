/*
 * Refining criteria for a directory search, nested in SearchDirectoryIn: a result cap, a keyword
 * for roles and an array of field matches.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Advanced parameters for refined directory searching.")
public class SearchQueryIn implements Structure {

    /**
     * The initializer keeps the default of 200 in the object itself, so a record built without
     * this field still holds 200.
     */
    @ApiField(description = "Maximum allowed size of the search results.", defaultValue = "200", required = false)
    public int resultSize = 200;

    @ApiField(description = "Keyword to match roles by.", required = false)
    public String keywordQuery;

    @ApiField(description = "Fields to match principals by.", required = false)
    public SeachRefinedFieldIn[] refineQueryFields;

}

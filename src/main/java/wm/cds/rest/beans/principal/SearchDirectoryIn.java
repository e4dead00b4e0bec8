/*
 * Input for a directory search: the principal type is the only required field, while the
 * directory, the refining query and the paging cookie are optional. searchQuery nests the refining
 * criteria of SearchQueryIn, and pagingCookie carries paging state between requests.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import wm.cds.rest.beans.CdsPagingCookie;

@ApiRec(description = "Search input for simple or advanced directory searching..")
public class SearchDirectoryIn implements Structure {

    /**
     * Primitive boolean, so it is false when the request omits it, which matches the declared
     * default.
     */
    @ApiField(description = "Specifies if the service returns cookie data. It contains page count and result count ", defaultValue = "false", required = false)
    public boolean returnCookie;

    /**
     * Optional in the metadata, and per its description it matters for User and Group searches but
     * not for Role.
     */
    @ApiField(description = "the directory ID to search into. Only required for 'Users' and 'Group' types", required = false)
    public String directoryServiceID;

    @ApiField(description = "The type of the principal to search for.", validValues = {"User", "Group", "Role"}, required = true)
    public String principalType;

    @ApiField(description = "Query fields for search refining.", required = false)
    public SearchQueryIn searchQuery;

    @ApiField(description = "Cookie for search paging.", required = false)
    public CdsPagingCookie pagingCookie;

}

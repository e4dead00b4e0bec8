/*
 * Defines the paging state passed with CDS searches as an annotated Structure, covering page size
 * and index, sort order and key, the start and end bounds, and the total match count.
 */
package wm.cds.rest.beans;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec( description = "Paging cookie for searching within CDS" )
public class CdsPagingCookie implements Structure {
    @ApiField( required = true, description = "Size of the page requested." )
	public int pageSize;
	
    @ApiField( required = false, description = "Order for result set, ascending or descending." )
    public String ascending;
    
    @ApiField( required = false, description = "Which column to sort for." )
    public String sortKey;
    
    @ApiField( required = false, description = "Which page is requested." )
	public int pageIndex;
    
    /**
     * The ranges in these descriptions are not checked by this class, and an unset int field
     * defaults to 0.
     */
    @ApiField( required = false, description = "Where to start result set from. Must be bigger than 0" )
    public int start;

    @ApiField( required = false, description = "Where result set should end. Must be bigger than start" )
	public int end;
    
    @ApiField( required = true, description = "The number of all results which match the "
    											  + "requested query." )
	public int total;
}

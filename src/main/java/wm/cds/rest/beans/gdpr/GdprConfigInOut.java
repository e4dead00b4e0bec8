/*
 * Wraps a single gdprConfig record, matching the 'gdprConfig' key that GdprConfig.validateGdpr
 * takes from the request pipeline.
 */
package wm.cds.rest.beans.gdpr;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "GDPR Configuration IN/OUT bean")
public class GdprConfigInOut implements Structure {
	
	@ApiField (
		description  = "The object containing GDPR configuration.",
		required     = true
	)
	public wm.cds.rest.beans.gdpr.GdprConfig gdprConfig;	
}

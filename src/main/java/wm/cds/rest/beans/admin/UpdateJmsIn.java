/*
 * Input record carrying the new JMS provider URL used to update the connection.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Update jms provider url connection.")
public class UpdateJmsIn implements Structure {
    @ApiField(description = "The endpoint for JMS communication.")
    public String jmsProviderUrl;
}

/*
 * Output record describing the state of the directory services runtime. It holds the overall
 * status, any exceptions from a start attempt, the database and cluster connection details, and
 * the JMS provider connection. Only status and runtimeVersion are required, and the rest may be
 * absent.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Status reporting data for 'Common Directory Services' runtime.")
public class CdsStatusOut implements Structure {
    @ApiField(description = "The status of the CDS library.", required = true)
    public String status;
    @ApiField(description = "If the runtime has attempted to start, what exceptions prevented it.", required = false)
    public ExceptionOut[] exceptions;
    @ApiField(description = "What is the runtime version of the CDS runtime.", required = true)
    public String runtimeVersion;
    @ApiField(description = "What is the version of the database where the CDS runtime is pointed to.", required = false)
    public String dbVersion;
    /**
     * Restricted to INPROC, REST or UM, with INPROC as the default when nothing is supplied.
     */
    @ApiField(description = "What is the default transport returned by the CDS API.", defaultValue = "INPROC", validValues = { "INPROC", "REST", "UM" }, required = false)
    public String defaultTransport;
    @ApiField(description = "What is the database url to which the CDS runtime is pointed.", required = false)
    public String dbUrl;
    @ApiField(description = "What is the database username with which the CDS runtime is connecting to the DB.", required = false)
    public String dbUser;
    @ApiField(description = "What is the cluster ID CDS runtime is connecting to the DB.", required = false)
    public String clusterID;
    /**
     * A primitive boolean, so it reads false whenever it is not set explicitly; the same holds for
     * isJMSConnected.
     */
    @ApiField(description = "Is CDS in a clustered environment.", required = false)
    public boolean isClustered;
    @ApiField(description = "What is the URL for the JMS provider.", required = false)
    public String umUrl;
    @ApiField(description = "Is CDS connected to the JMS provider server.", required = false)
    public boolean isJMSConnected;
}

/*
 * Exposes datasource create, read, update, delete, list and connectivity-test operations as admin
 * REST endpoints under /admin/cds/datasources. Each method passes the request's pipeline IData to
 * a matching static method of services_java. It then reads the outcome back out of that same
 * pipeline and returns it in a new IDataMap, so the service call must run before the read.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;

import wm.cds.services_java;

@Resource(
	name	=	"Datasources",
	tags	=	{ "CDS", "Datasources" }
)
public class DatasourcesRest {
    
    @ResourceOperation(url = "/admin/cds/datasources",method = "POST",description = "Create a new datasource.",in = "wm.cds.rest.beans.datasource.DataSourceInOut",out = "wm.cds.rest.beans.datasource.DataSourceInOut",internal = false)
    public IDataMap createDatasource(IDataMap pipeline)	throws AdminAPIException {
    	// The service works on the pipeline in place, and the next line depends on it having
    	// stored the created datasource under "datasource".
    	services_java.createDatasource(pipeline.getIData());
    	// Only the "datasource" entry is returned, so other request keys left in the pipeline stay
    	// out of the response.
    	return new IDataMap("datasource",pipeline.getAsIData("datasource"));	
    }
    
	@ResourceOperation(url = "/admin/cds/datasources/{name}",method = "PUT",description = "Update an existing datasource.",in = "wm.cds.rest.beans.datasource.DataSourceInOut",out = "wm.cds.rest.beans.datasource.DataSourceInOut",internal = false)
	public IDataMap updateDatasource(IDataMap pipeline)	throws AdminAPIException {
		services_java.updateDatasource(pipeline.getIData());
    	return new IDataMap("datasource",pipeline.getAsIData("datasource"));	
	}
 
	@ResourceOperation(url = "/admin/cds/datasources/{name}",method = "DELETE",description = "Delete an existing datasource.",internal = false)
	public IDataMap deleteDatasource(IDataMap pipeline)	throws AdminAPIException {
		services_java.deleteDatasource(pipeline.getIData());
		// Returns the whole pipeline as it stands after the delete rather than one named entry,
		// since no output bean is declared.
		return pipeline;
	}
	  
	@ResourceOperation(url = "/admin/cds/datasources/{name}",method = "GET",description = "Get all data for a particular datasource.",out = "wm.cds.rest.beans.datasource.DataSourceInOut",internal = false)
	public IDataMap getDatasource(IDataMap pipeline) throws AdminAPIException {
		services_java.getDatasource(pipeline.getIData());
		return new IDataMap("datasource", pipeline.getAsIData("datasource"));
	}
  
	@ResourceOperation(url = "/admin/cds/datasources",method = "GET",description = "List all available datasources.",out = "wm.cds.rest.beans.datasource.DataSourcesInOut",internal = false)
	public IDataMap listDatasource(IDataMap pipeline) throws AdminAPIException {
		services_java.listDatasources(pipeline.getIData());
		// Uses the plural key "datasources" and reads it as an array, in line with the
		// DataSourcesInOut bean rather than the single-datasource one.
		return new IDataMap("datasources", pipeline.getAsIDataArray("datasources"));
	}
	  
	@ResourceOperation(url = "/admin/cds/datasources/{name}/test",method = "GET",description = "Test a particular datasource for connectivity.",out = "wm.cds.rest.beans.datasource.DataSourceTestOut",internal = false)
	public IDataMap testDatasource(IDataMap pipeline)	throws AdminAPIException {
		services_java.testDatasourceConnection(pipeline.getIData());
		// The result is built from two separate top-level keys, "successful" and "message", which
		// the test call leaves in the pipeline, instead of from one nested record.
		IDataMap idOut = new IDataMap();
		idOut.put("successful", pipeline.getAsBoolean("successful"));
		idOut.put("message", pipeline.getAsString("message"));
		return idOut;
	}
}

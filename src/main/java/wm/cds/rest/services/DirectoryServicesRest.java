/*
 * Maps directory-service administration (default values, listing, evaluation order, create, read,
 * update, delete) onto REST endpoints under /admin/cds/dirservices. Each handler hands the
 * pipeline IData to a static service method. It then pulls one named result back out of that same
 * pipeline: "defaultValues", "directoryService" or the "directoryServices" array. Listing goes
 * through wm.cds.pub.services_java, while every other handler uses the imported
 * wm.cds.services_java.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Parameters;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataUtil;

import wm.cds.services_java;

@Resource(

		name = "Directory Services", tags = { "CDS", "Directory Services" }

)

public class DirectoryServicesRest {

	@ResourceOperation(url = "/admin/cds/dirservices_default", method = "GET", description = "Get directory service default values", out = "wm.cds.rest.beans.directory.DirServicesDefaultValuesOut", internal = false)

	@Parameters(value = { @Parameter(name = "type", description = "Directory service type", values={"ldap","database","external"},required = true),

			@Parameter(name = "subType", description = "Directory service sub type. Valid only for 'ldap' type", values={"adsi","adam"},required = false) })

	public IDataMap getDirectoryServiceDefaults(IDataMap pipeline) throws AdminAPIException {

		// The declared "type" and "subType" parameters are not read here; they stay in the
		// pipeline for the service call to use.
		services_java.getDirectoryServiceDefaultValues(pipeline.getIData());

		return new IDataMap("defaultValues", pipeline.getAsIData("defaultValues"));

	}

	@ResourceOperation(url = "/admin/cds/dirservices/order", method = "POST", description = "Update the evaluation order of directory services.", in = "wm.cds.rest.beans.directory.DirServiceOrderIn", out = "wm.cds.rest.beans.directory.DirServicesInOut", internal = false)

	public IDataMap updateDirServicesOrder(IDataMap pipeline) throws AdminAPIException {

		// The response is the "directoryServices" array that the service leaves behind, not the
		// order request that was submitted.
		services_java.updateDirectoryServicesOrder(pipeline.getIData());

		return new IDataMap("directoryServices", pipeline.getAsIDataArray("directoryServices"));

	}

	

	@ResourceOperation(url = "/admin/cds/dirservices", method = "GET", description = "List all directory services", out = "wm.cds.rest.beans.directory.DirServicesInOut")

	@Parameter(name = "neededProps", description = "Additional properties to include from directory services", required = false)

	public IDataMap listDirectoryServices(IDataMap pipeline) throws AdminAPIException {

		// Fully qualified because this call goes to the pub package's services_java, a different
		// class from the imported one; the optional "neededProps" parameter stays in the pipeline
		// for it.
		wm.cds.pub.services_java.listDirectoryServices(pipeline.getIData());

		return new IDataMap("directoryServices", pipeline.getAsIDataArray("directoryServices"));

	}

	@ResourceOperation(url = "/admin/cds/dirservices", method = "POST", description = "Create a new directory service", in = "wm.cds.rest.beans.directory.DirServiceInOut", out = "wm.cds.rest.beans.directory.DirServiceInOut", internal = false)

	public IDataMap createDirectoryService(IDataMap pipeline) throws AdminAPIException {

		// The IData is kept in a local so the result can be read from the same object through a
		// cursor after the service call.
		IData data = pipeline.getIData();

		services_java.createDirectoryService(data);

		// IDataUtil.get returns the value as a plain Object, so whatever the service stored under
		// "directoryService" is passed through without a cast.
		return new IDataMap("directoryService", IDataUtil.get(data.getCursor(), "directoryService"));

	}

	@ResourceOperation(url = "/admin/cds/dirservices/{dirServiceName}", method = "GET", description = "Get all data for a particular directory service.", out = "wm.cds.rest.beans.directory.DirServiceInOut", internal = false)

	public IDataMap getDirService(IDataMap pipeline) throws AdminAPIException {

		services_java.getDirectoryService(pipeline.getIData());

		return new IDataMap("directoryService", pipeline.getAsIData("directoryService"));

	}

	

	// Calls the same getDirectoryService as the by-name endpoint; only the path variable differs
	// (directoryServiceID instead of dirServiceName), so the service decides which lookup applies.
	@ResourceOperation(url = "/admin/cds/dirservices/{directoryServiceID}/id", method = "GET", description = "Get all data for a particular directory service.", out = "wm.cds.rest.beans.directory.DirServiceInOut", internal = false)

	public IDataMap getDirServiceByID(IDataMap pipeline) throws AdminAPIException {

		services_java.getDirectoryService(pipeline.getIData());

		return new IDataMap("directoryService", pipeline.getAsIData("directoryService"));

	}

	

	@ResourceOperation(url = "/admin/cds/dirservices/{dirServiceName}", method = "PUT", description = "Update a particular directory service.", in = "wm.cds.rest.beans.directory.DirServiceInOut", out = "wm.cds.rest.beans.directory.DirServiceInOut", internal = false)

	public IDataMap updateDirService(IDataMap pipeline) throws AdminAPIException {

		services_java.updateDirectoryService(pipeline.getIData());

		return new IDataMap("directoryService", pipeline.getAsIData("directoryService"));

	}

	@ResourceOperation(url = "/admin/cds/dirservices/{dirServiceName}", method = "DELETE", description = "Delete a particular directory service.", internal = false)

	public IDataMap deleteDirService(IDataMap pipeline) throws AdminAPIException {

		services_java.deleteDirectoryService(pipeline.getIData());

		// As with datasource deletion, the whole pipeline after the call is returned because no
		// output bean is declared.
		return pipeline;

	}

}

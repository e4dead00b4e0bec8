/*
 * Lists, reads, tests, registers, updates and unregisters portal data sources through the
 * connection manager policy, each call first acquiring an admin context from the context provider.
 * Reads are turned into IData by toIDataMeta for the four summary fields or by toIDataFull, which
 * adds connection parameters without the password and test SQL.
 */
package wm.cds.utils;

import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.biz.IBizPolicyManager;
import com.webmethods.portal.bizPolicy.biz.sql.IConnectionManagerPolicy;
import com.webmethods.portal.service.sql.IConnectionInfo;
import com.webmethods.portal.service.sql.IConnectionProvider;
import com.webmethods.portal.system.PortalSystem;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import wm.cds.rest.beans.datasource.DataSource;

public class DatasourcesUtil {
	
	private static IConnectionManagerPolicy getPolicy() {
		return (IConnectionManagerPolicy) ((IBizPolicyManager) PortalSystem.getComponentProvider(IBizPolicyManager.class))
		        .getComponent("connectionmanager");
    }
	
	public static IData[] getDataSources() throws PortalException {
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		List<IConnectionInfo> connList = getPolicy().listDataSources(cp.acquireAdminContext());
		List<IData> dataList = new ArrayList<IData>();
		connList.forEach(e->{ dataList.add(toIDataMeta(e)); });
		return dataList.toArray(new IData[dataList.size()]);
	}
	
	public static IData getDataSource(String name) throws Exception {
		IConnectionInfo connInfo = getDataSourceInfo(name);
		
		// A missing name becomes a plain Exception here, whereas getDataSourceInfo hands back
		// whatever the policy returns.
		if (connInfo == null) {
			throw new Exception("The Datasource named '" + name + "' was not found");
		}
		
		return toIDataFull(connInfo);
	}
	
	public static IConnectionInfo getDataSourceInfo(String name) throws PortalException {
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		return getPolicy().getDataSource(cp.acquireAdminContext(), name);
	}
	
	public static void testDataSourceConn(String name) throws PortalException {
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		IConnectionInfo conn = getPolicy().getDataSource(cp.acquireAdminContext(), name);
		IConnectionProvider connProv = conn.getConnProvider();
		connProv.testConnection(conn, connProv.getTemporaryConnection(conn));
	}
	
	public static void unregisterDataSource(String name) throws Exception {
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		// Existence is checked first so an unknown name fails with the same not-found message as
		// getDataSource.
		if (getPolicy().getDataSource(cp.acquireAdminContext(), name) != null) {
			getPolicy().unregisterDataSource(cp.acquireAdminContext(), name);
		}
		else {
			throw new Exception("The Datasource named '" + name + "' was not found");
		}
	}
	
	public static void registerDataSource(DataSource newDataSource) throws PortalException {
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		// The two null arguments are passed as-is; the bean's connection settings travel as one
		// string from toPropertiesString.
		getPolicy().registerDataSource(cp.acquireAdminContext(), newDataSource.getName(), newDataSource.getDisplayName(), 
				newDataSource.isDefault(), newDataSource.getServerType(), null, null, newDataSource.toPropertiesString());
	}
	
	public static void updateDataSource(String newName, DataSource updatedDataSource) throws Exception {
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		String dsName = updatedDataSource.getName();
		// An empty or null new name keeps the current name, so the same call serves both renaming
		// and in-place edits; the lookup always uses the old name.
		String newDsName = (StringTools.notEmpty(newName)) ? newName : dsName;
		if (getPolicy().getDataSource(cp.acquireAdminContext(), dsName) != null) {
			getPolicy().updateDataSource(cp.acquireAdminContext(), dsName, newDsName, updatedDataSource.getDisplayName(),
					updatedDataSource.isDefault(), updatedDataSource.getServerType(), null, null,
					updatedDataSource.toPropertiesString());
		}
		else {
			throw new Exception("The Datasource named '" + dsName + "' was not found");
		}
	}
	
	/**
	 * Get a value from the connection info object. If the value does not exist, the defaultVal will be returned.
	 */
	@SuppressWarnings("unchecked")
	public static <T>T getValueOrDefault(IConnectionInfo connInfo, String paramName, T defaultVal) {	
		if (connInfo != null && connInfo.getParams().containsKey(paramName)) {
			Object val = connInfo.getParams().get(paramName); 
			
			// The type of defaultVal picks the conversion: with default 0 a stored '5' comes back
			// as Integer 5, a non-numeric value throws NumberFormatException, and a default that
			// is neither Integer nor Boolean, null included, returns the stored object cast
			// unchecked.
			if (defaultVal instanceof Integer) {
				return (T)Integer.valueOf(val.toString());
			}
			else if (defaultVal instanceof Boolean) {
				return (T)Boolean.valueOf(val.toString());
			}
			else {
				return (T)val;
			}	
		}
		else {
			return defaultVal;
		}
	}
	
	public static <T>T getNewOrOriginal(T newVal, T origVal) {
		// A null newVal always yields origVal; otherwise StringTools.notEmpty on its string form
		// decides, so an Integer 0 counts as new because its text is '0'.
		return StringTools.notEmpty((newVal != null) ? newVal.toString() : null) ? newVal : origVal;
	}

    public static IData toIDataMeta(IConnectionInfo connInfo) {
    	IData data = IDataFactory.create();

    	// A null connection still yields an empty IData rather than null.
    	if (connInfo != null) {
    		IDataCursor cursor = data.getCursor();
            IDataUtil.put(cursor, "name", connInfo.getName());
            IDataUtil.put(cursor, "displayName", connInfo.getDisplayName());
            IDataUtil.put(cursor, "isDefault", connInfo.getDefault());
            IDataUtil.put(cursor, "serverType", connInfo.getServerType());
    	}
        return data;
    }
    
    public static IData toIDataFull(IConnectionInfo connInfo) {
    	IData data = toIDataMeta(connInfo);
    	
    	if (connInfo != null) {
    		IDataCursor cursor = data.getCursor();
    		Properties params = new Properties();
    		// Parameters are copied into a separate Properties object so the removals below leave
    		// the connection info's own map untouched.
    		params.putAll(connInfo.getParams());
    		
    		// the password and test SQL are not returned
    		params.remove("PASSWORD");
    		params.remove("TESTSQL");
    		
    		// URL and USER are removed as they are written so they appear only under the
    		// lower-case keys and not again in the loop below; password is always reported as
    		// empty.
    		IDataUtil.put(cursor, "url", params.remove("URL"));
    		IDataUtil.put(cursor, "user", params.remove("USER"));
    		IDataUtil.put(cursor, "password", "");
    		
    		// Every remaining parameter is written under its original key with its value.
    		for (Map.Entry<Object, Object> entry : params.entrySet()) {
    			IDataUtil.put(cursor, entry.getKey().toString(), params.get(entry.getKey()));
    		}
    	}
    	
    	return data;
    }
}

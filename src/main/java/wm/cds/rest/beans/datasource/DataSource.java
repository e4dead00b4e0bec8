/*
 * Models one database connection definition exchanged over the REST API and converts it between
 * two forms. fromIData builds it from an IData request; when an existing connection is being
 * edited, each field the request omits is taken from the stored connection. toPropertiesString
 * flattens it into newline-separated KEY=value lines. The getters with upper-case suffixes expose
 * user, url and password under the same names that serve as property keys.
 */
package wm.cds.rest.beans.datasource;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.service.sql.IConnectionInfo;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import wm.cds.utils.DatasourcesUtil;

@ApiRec(description = "Data source object for CDS")
public class DataSource implements Structure {
    @ApiField
    (
            description = "Datasource name",
            required = true
    )
    public String name;

    @ApiField
    (
            description = "Datasource display name",
            required = false
    )
    public String displayName;

    @ApiField
    (
            description = "Name of the global variable ",
            required = false
    )
    public boolean isDefault;

    @ApiField
    (
            description = "Name of the global variable ",
            validValues = {"ms","oracle","mysql","odbc","db2","informix","sybase","custom","postgresql"},
            required = true
    )
    public String serverType;

    @ApiField
    (
            description = "Database user field",
            required = true
    )
    public String user;

    @ApiField
    (
            description = "Database password field",
            required = true
    )
    public String url;

    @ApiField
    (
            description = "Password field",
            required = true
    )
    public String password;

    @ApiField
    (
            description = "Database additional configuration parameters",
            required = true
    )
    public Map<String, String> dsParams = new HashMap<>();

    /**
     * When isNew is true no stored connection is looked up, so every fallback handed to
     * getNewOrOriginal is either null (display name, server type) or the result of
     * getValueOrDefault with a null connection and an empty-string default.
     */
    public static DataSource fromIData (IData data, boolean isNew) throws Exception {
        DataSource ds = new DataSource();
        IDataCursor cursor = data.getCursor();
        ds.name = IDataUtil.getString(cursor,"name");
        // The name is read first because it keys the stored-connection lookup. The name itself is
        // never merged with stored data, so an update request must supply it.
        IConnectionInfo connInfo = isNew ? null : DatasourcesUtil.getDataSourceInfo(ds.name);
        ds.displayName = DatasourcesUtil.getNewOrOriginal(IDataUtil.getString(cursor,"displayName"), connInfo != null ? connInfo.getDisplayName() : null);
        // Default status depends only on the name: the flag is set only for a data source named
        // exactly "default". Any isDefault value in the request is never read.
        ds.isDefault = "default".equals(ds.name);
        ds.serverType = DatasourcesUtil.getNewOrOriginal(IDataUtil.getString(cursor,"serverType"), connInfo != null ? connInfo.getServerType() : null);
        // User, URL and password fall back to the stored connection's USER, URL and PASSWORD
        // entries, with the empty string passed as the default.
        ds.user = DatasourcesUtil.getNewOrOriginal(IDataUtil.getString(cursor,"user"), DatasourcesUtil.getValueOrDefault(connInfo,"USER",""));
        ds.url = DatasourcesUtil.getNewOrOriginal(IDataUtil.getString(cursor,"url"), DatasourcesUtil.getValueOrDefault(connInfo,"URL",""));
        ds.password = DatasourcesUtil.getNewOrOriginal(IDataUtil.getString(cursor,"password"), DatasourcesUtil.getValueOrDefault(connInfo,"PASSWORD",""));
        // Each entry of the nested dsParams record is copied as a string. If the request has no
        // dsParams, the map stays empty, and stored parameters are never merged in, even for an
        // existing connection.
        IData paramsData = IDataUtil.getIData(cursor,"dsParams");
        if(paramsData != null) {
            for (String key : ValuesEmulator.getKeys(paramsData)) {
                ds.dsParams.put(key, IDataUtil.getString(paramsData.getCursor(), key));
            }
        }
        return ds;
    }

    /**
     * user, url and password are written only when StringTools.notEmpty accepts them, but every
     * dsParams entry is written. For example, user sa, url jdbc:x, an empty password and params
     * {a=1} give "USER=sa\nURL=jdbc:x\na=1", with no trailing newline. Parameter lines follow
     * HashMap iteration order, which is not fixed.
     */
    public String toPropertiesString(){
        StringJoiner sb = new StringJoiner("\n");
        if (StringTools.notEmpty(user)) sb.add("USER=" + user);
        if (StringTools.notEmpty(url)) sb.add("URL=" + url);
        if (StringTools.notEmpty(password)) sb.add("PASSWORD=" + password);
        for (Map.Entry<String, String> param : dsParams.entrySet()) {
            sb.add(param.getKey() + "=" + param.getValue());
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getServerType() {
        return serverType;
    }

    public String getUSER() {
        return user;
    }

    public String getURL() {
        return url;
    }

    public String getPASSWORD() {
        return password;
    }

}

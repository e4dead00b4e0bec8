/*
 * Turns IData pipeline input into what CDS directory calls need, such as directory service IDs,
 * sessions, directory and role types, principal type codes, search queries, paging cookies, refine
 * fields and saved-search strings, and turns exception lists back into IData. execAction checks
 * that CDS is running, opens a session whose transport comes from the pipeline, runs the caller's
 * operation on it, closes the session and routes any failure through CommonUtil.throwAdminEx. The
 * transport and role readers remove the key they consume, so a second read of transportType or
 * roleType on the same pipeline finds nothing.
 */
package wm.cds.utils;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.ListTools;
import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.PortalException;
import com.webmethods.portal.service.dir.IDirSystem;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.IDirectoryPagingCookie;
import com.webmethods.sc.directory.IDirectoryService;
import com.webmethods.sc.directory.IDirectorySession;
import com.webmethods.sc.directory.Transport;
import com.webmethods.sc.mws.LibraryServerStatus;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wm.cds.integration.ISSessionManager;
import wm.cds.rest.beans.admin.DatabaseAttributesBean;
import wm.cds.rest.beans.admin.LdapAttributesBean;

public class InputMapper {
    /**
     * Filled lazily by getDirSystem and reused by all later calls.
     */
    private static IDirSystem dirSystem = null;

    private static IDirSystem getDirSystem() {
        if (dirSystem == null) {
            dirSystem = (IDirSystem) PortalSystem.getComponentProvider(IDirSystem.class);
        }
        return dirSystem;
    }

    /*
     * Converts a directory service name to an ID to be used by CDS functions that use directory service ID as parameter
     */
    public static String getDirServiceID(String name) throws AdminAPIException {
        try {
            // Any exception from the lookup or from turning its result into text is reported as a
            // 400 naming the requested service, with the original exception kept as cause.
            return getDirSystem().getDirectoryServiceFromName(name).toString();
        }
        catch (Exception e) {
            throw new AdminAPIException("Unable to find directory service with name '" + name + "'",
                                        400, "", e);
        }
    }

    /**
     * Creates a map from an idata object
     */
    public static Map<String, Object> iDataToMap(IData iData) {
        Map<String, Object> result = new HashMap<>();
        for (String dataEntryKey : ValuesEmulator.getKeys(iData)) {
            // Keys repeated in the IData collapse to one map entry.
            result.put(dataEntryKey, IDataUtil.get(iData.getCursor(), dataEntryKey));
        }

        return result;
    }

    /**
     * Like a Consumer but allowed to throw checked exceptions, so execAction can take lambdas that
     * call throwing directory methods and convert their failures itself.
     */
    @FunctionalInterface
    public interface CheckedFunction<T> {
        void accept(T t) throws Exception;
    }

    public static IDirectorySession getDirectorySession(IData pipeline) throws AdminAPIException {
        validateCDSrunning();

        String transportType = IDataUtil.getString(pipeline.getCursor(), "transportType");
        // Removed after reading so later code working on the same pipeline does not see it.
        IDataUtil.remove(pipeline.getCursor(), "transportType");

        Transport trans = Transport.INPROC;
        if (StringTools.notEmpty(transportType)) {
            try {
                // Matching is case-insensitive through upper-casing, e.g. 'inproc' selects INPROC;
                // an absent or empty value keeps INPROC, and an unknown name becomes a 400 listing
                // every Transport value.
                trans = Transport.valueOf(transportType.toUpperCase());
            }
            catch (Exception e) {
                throw new AdminAPIException("Valid types are: " + ListTools.collectionToString(Arrays.asList(Transport.values())),
                                            400, "Invalid Transport Type: '" + transportType + "'");
            }
        }

        return ISSessionManager.getInstance().getSession(trans);
    }

    public static void execAction(IData pipeline, CheckedFunction<IDirectorySession> operation) throws AdminAPIException {
        // The session is closed by try-with-resources once the operation returns or throws;
        // failures in opening it, in the operation or in closing it all reach throwAdminEx, which
        // always throws, so an AdminAPIException passes through unchanged unless a PortalException
        // sits in its cause chain.
        try (IDirectorySession session = getDirectorySession(pipeline);) {
            operation.accept(session);
        }
        catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    /**
     * Check if the CDS service is running
     */
    private static void validateCDSrunning() throws AdminAPIException {
        // The status is read again for each comparison; a non-running status other than the three
        // named ones throws with a null message.
        if (LibraryServerStatus.getLibraryStatus() != LibraryServerStatus.LibraryStatus.RUNNING) {
            String message = null;
            if (LibraryServerStatus.getLibraryStatus() == LibraryServerStatus.LibraryStatus.FAILED) {
                message = "CDS has failed to initialize";
            }
            if (LibraryServerStatus.getLibraryStatus() == LibraryServerStatus.LibraryStatus.NOT_STARTED) {
                message = "CDS is not configured";
            }
            if (LibraryServerStatus.getLibraryStatus() == LibraryServerStatus.LibraryStatus.STARTING) {
                message = "CDS is currently initializing";
            }
            throw new AdminAPIException(message, 500);
        }
    }

    public static IDirectoryService.DIRECTORY_XTYPES fetchDirType(String type) throws AdminAPIException {
        // Only exact lower-case names are accepted; a missing type is rejected like an unknown one.
        switch (String.valueOf(type)) {
            case "database":
            case "db":
                return IDirectoryService.DIRECTORY_XTYPES.DB;
            case "ldap":
                return IDirectoryService.DIRECTORY_XTYPES.LDAP;
            case "external":
            case "ext":
                return IDirectoryService.DIRECTORY_XTYPES.EXT;
            case "system":
                return IDirectoryService.DIRECTORY_XTYPES.SYSTEM;
            default:
                throw new AdminAPIException("Valid types are 'ldap', 'database' or 'db', 'external' or 'ext'",
                                            400, "Invalid Dir Serivce Type:" + type);
        }
    }

    /**
     * Reads 'type' without removing it, unlike the transport and role readers.
     */
    public static IDirectoryService.DIRECTORY_XTYPES fetchDirType(IData iData) throws AdminAPIException {
        String dirType = IDataUtil.getString(iData.getCursor(), "type");

        return fetchDirType(dirType);
    }

    public static String fetchRoleType(IData iData) throws AdminAPIException {
        String roleType = IDataUtil.getString(iData.getCursor(), "roleType");
        IDataUtil.remove(iData.getCursor(), "roleType");

        // Null is rejected before the switch because switching on a null String throws
        // NullPointerException; matching below is case-sensitive.
        if (roleType == null) {
            throw new AdminAPIException("Valid Types are: 'database', 'ldap', 'rule', 'static'",
                                        400, "roleType: '" + roleType + "' is invalid.");
        }

        switch (roleType) {
            case "database":
                return "role.db.provider";
            case "ldap":
                return "role.ldap.query.provider";
            case "rule":
                return "role.rule.provider";
            case "static":
                return "role.static.provider";
            default:
                throw new AdminAPIException("Valid Types are: 'database', 'ldap', 'rule', 'static'",
                                            400, "roleType: '" + roleType + "' is invalid.");
        }
    }

    public static int fetchDirPrincipalType(IDataCursor cursor) throws AdminAPIException {
        String principalType = IDataUtil.getString(cursor, "principalType");
        return fetchDirPrincipalType(principalType);
    }

    public static int fetchPrincipalType(IDataCursor cursor) throws AdminAPIException {
        return fetchPrincipalType(IDataUtil.getString(cursor, "principalType"));
    }

    public static int fetchDirPrincipalType(String principalType) throws AdminAPIException {
        // Comparison is case-insensitive and null-safe because the literal is the receiver: 'User'
        // gives 0, 'GROUP' gives 1, and null or any other text throws a 400.
        if ("user".equalsIgnoreCase(principalType)) {
            return 0;
        }
        else if ("group".equalsIgnoreCase(principalType)) {
            return 1;
        }
        else {
            throw new AdminAPIException("Valid principal types are: User, Group", 400,
                                        "Invalid principal type:" + principalType);
        }
    }

    public static int fetchPrincipalType(String principalType) throws AdminAPIException {
        // Adds role as code 2 on top of the directory codes; the inner 400 is replaced so its
        // message also lists Role, e.g. 'Role' gives 2 and 'group' gives 1.
        if ("role".equalsIgnoreCase(principalType)) {
            return 2;
        }

        try {
            return fetchDirPrincipalType(principalType);
        }
        catch (AdminAPIException e) {
            throw new AdminAPIException("Valid principal types are: User, Group, Role", 400,
                                        "Invalid principal type:" + principalType);
        }
    }

    public static DirectorySearchQuery fetchSearchQuery(IData iData) {
        // A null input gives a null query, not an empty one.
        if (iData != null) {
            String keywordQuery = IDataUtil.getString(iData.getCursor(), "keywordQuery");
            // A missing maxResults becomes -1, which CertificatesUtil.getCertificates treats as
            // its default cap of 2000.
            int maxResults = IDataUtil.getInt(iData.getCursor(), "maxResults", -1);
            DirectorySearchQuery.RefineQueryField[] refineQueryFields = getRefineFields(IDataUtil.getIDataArray(iData.getCursor(), "refineQueryFields"));
            return new DirectorySearchQuery(keywordQuery, maxResults, refineQueryFields);
        }
        return null;
    }

    public static IDirectoryPagingCookie fetchCookie(IDirectorySession session, String directoryServiceID, IData iData) {
        IDirectoryPagingCookie cookie = session.createPagingCookie(directoryServiceID);
        if (iData != null) {
            IDataCursor cursor = iData.getCursor();
            // -10 marks an absent start or end so only supplied values reach the cookie; any other
            // number, negative ones included, is applied.
            int start = IDataUtil.getInt(cursor, "start", -10);
            int end = IDataUtil.getInt(cursor, "end", -10);

            if (start != -10) {
                cookie.setStart(start);
            }
            if (end != -10) {
                cookie.setEnd(end);
            }

            cookie.setPageSize(IDataUtil.getInt(cursor, "pageSize", 10));
            cookie.setOrderAtoZ(IDataUtil.getBoolean(cursor, "ascending", true));
            cookie.setSort(IDataUtil.getString(cursor, "sortKey"));

            // Pages forward pageIndex - 1 times, so a pageIndex of 0, 1 or absent leaves the
            // cookie at its starting page and 3 moves it two pages on.
            for (int i = 1; i < IDataUtil.getInt(cursor, "pageIndex", 0); i++) {
                cookie.pageForward();
            }

            // End is always recomputed from the final start and page size, replacing any end set
            // above: a start of 20 with a page size of 10 gives an end of 29.
            cookie.setEnd(cookie.getStart() + cookie.getPageSize() - 1);
        }
        else {
            // Without paging input the page size is set to -1 and start, end, sort and order are
            // left as the session created them.
            cookie.setPageSize(-1);
        }

        return cookie;

    }

    public static IData[] exceptionsToIData(List<Throwable> exs) {
        // Null and empty lists both give an empty array, never null.
        if (exs == null || exs.isEmpty()) {
            return new IData[0];
        }

        IData[] result = new IData[exs.size()];
        int i = 0;
        for (Throwable t : exs) {
            result[i] = IDataFactory.create();
            IDataUtil.put(result[i].getCursor(), "className", t.getClass().getName());
            IDataUtil.put(result[i].getCursor(), "message", t.getLocalizedMessage());
            // The cause and the stack-trace array are stored as objects, not as text.
            IDataUtil.put(result[i].getCursor(), "exCause", t.getCause());
            IDataUtil.put(result[i].getCursor(), "stacktrace", t.getStackTrace());
            i++;
        }

        return result;
    }

    public static DirectorySearchQuery.RefineQueryField[] getRefineFields(IData[] idata) {
        // Fields keep the input order and each entry's fieldName and fieldValue are copied as
        // read, nulls included; a null array gives an empty array.
        if (idata != null) {
            DirectorySearchQuery.RefineQueryField[] result = new DirectorySearchQuery.RefineQueryField[idata.length];
            int i = 0;
            for (IData dataEntry : idata) {
                result[i] = new DirectorySearchQuery.RefineQueryField(IDataUtil.getString(dataEntry.getCursor(), "fieldName"),
                                                 IDataUtil.getString(dataEntry.getCursor(), "fieldValue"));
                i++;
            }

            return result;
        }
        return new DirectorySearchQuery.RefineQueryField[0];
    }

    public static String fetchSavedSearch(IData iData, boolean isAdvanced, int principalType) throws Exception {
        Map<String, String> savedSearchAttributes = new HashMap<>();
        IDataCursor cursor = iData != null ? iData.getCursor() : null;
        // Starts empty so a null input returns an empty string.
        String savedSearch = "";

        if (iData != null) {
            if (isAdvanced) {
                // Email is included for every principal type; name fields are added only for users
                // (0) and group fields only for groups (1).
                savedSearchAttributes.put("refine_email", IDataUtil.getString(cursor, "refine_email"));

                if (principalType == 0) {
                    savedSearchAttributes.put("refine_firstName", IDataUtil.getString(cursor, "refine_firstName"));
                    savedSearchAttributes.put("refine_lastName", IDataUtil.getString(cursor, "refine_lastName"));
                    savedSearchAttributes.put("refine_user", IDataUtil.getString(cursor, "refine_user"));
                }

                if (principalType == 1) {
                    savedSearchAttributes.put("refine_groupName", IDataUtil.getString(cursor, "refine_groupName"));
                    savedSearchAttributes.put("refine_group", IDataUtil.getString(cursor, "refine_group"));
                }

                String attributeValue = IDataUtil.getString(cursor, "refine_attrib_value");

                // The raw value is stored here and also appended to the provider id below.
                savedSearchAttributes.put("refine_attrib.value", attributeValue);

                String refineAttributeProvider = IDataUtil.getString(cursor, "refine_attrib_provider");

                String attributeProvider;

                // 'dbAttribute' and 'ldapAttribute' resolve through the alias matching the
                // principal type, any other provider text falls back to the user profile alias,
                // and a null provider is stored as null.
                if (refineAttributeProvider != null) {
                    if (refineAttributeProvider.equals("dbAttribute")) {
                        String alias = DatabaseAttributesBean.getAliasFromType(principalType);
                        attributeProvider = getAttributeProvider(alias, attributeValue);
                    }
                    else if (refineAttributeProvider.equals("ldapAttribute")) {
                        String alias = LdapAttributesBean.getAliasFromType(principalType);
                        attributeProvider = getAttributeProvider(alias, attributeValue);
                    }
                    else {
                        attributeProvider = getAttributeProvider("pap.user.profile", attributeValue);
                    }

                    savedSearchAttributes.put("refine_attrib.provider", attributeProvider);
                }
                else {
                    savedSearchAttributes.put("refine_attrib.provider", refineAttributeProvider);
                }
            }

            // These three keys are read in every case, advanced or not.
            savedSearchAttributes.put("refine_directoryservice", IDataUtil.getString(cursor, "refine_directoryservice"));
            savedSearchAttributes.put("maxResults", IDataUtil.getString(cursor, "maxResults"));
            savedSearchAttributes.put("keywords", IDataUtil.getString(cursor, "keywords"));

            // Each entry becomes 'key=value,' with a trailing comma after the last one; HashMap
            // gives no fixed key order, and a missing value is written as the text 'null', e.g.
            // 'keywords=null,'.
            for (Map.Entry<String, String> entry : savedSearchAttributes.entrySet()) {
                savedSearch = savedSearch.concat(entry.getKey() + "=" + entry.getValue() + ",");
            }
        }

        return savedSearch;
    }

    private static String getAttributeProvider(String alias, String attributeValue) throws PortalException {
        // Resolves the alias to a thing ID and returns its text joined to the attribute value by a
        // colon, as '<id>:<value>'.
        IThingID thingID = (IThingID) PortalSystem.getPortalSystem().acquireURI(alias);
        return thingID.toString() + ":" + attributeValue;
    }
}

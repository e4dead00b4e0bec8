/*
 * Admin service handlers for the directory layer, most reading named inputs from an IData pipeline
 * and writing results back into it under fixed keys. Directory-service, GDPR, TOTP and attribute
 * operations run inside InputMapper.execAction, which hands a session to a lambda. Datasource,
 * mail, messaging-URL and config-file operations call DatasourcesUtil, portal component providers
 * or the config:/ stream locator directly. Failures reach the caller as AdminAPIException carrying
 * an HTTP-style status: thrown directly as 400 for bad input, 404 for unknown names or 500, or
 * passed through CommonUtil.throwAdminEx. init registers these handlers as a REST product API
 * rooted at the wm.cds.rest package.
 */
package wm.cds;

import com.pcbsys.nirvana.client.nSessionAttributes;
import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.route.RequestRouter;
import com.webmethods.caf.common.StringTools;
import com.webmethods.caf.common.XMLUtil;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.framework.auth.totp.ITOTPConfiguration;
import com.webmethods.portal.service.dir.gdpr.IGdprConfig;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.portal.system.cluster.IClusterProvider;
import com.webmethods.rtl.locator.IStreamLocator;
import com.webmethods.rtl.locator.impl.ClusterConfigLocator;
import com.webmethods.rtl.locator.impl.StreamLocatorFactory;
import com.webmethods.rtl.mail.api.IMailUtil;
import com.webmethods.sc.directory.DirectoryException;
import com.webmethods.sc.directory.DirectorySystemFactory;
import com.webmethods.sc.directory.IDirectoryService;
import com.webmethods.sc.mws.LibraryServerStatus;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wm.cds.rest.beans.admin.DatabaseAttributesBean;
import wm.cds.rest.beans.admin.EmailConfig;
import wm.cds.rest.beans.admin.LdapAttributesBean;
import wm.cds.rest.beans.admin.TOTPConfigBean;
import wm.cds.rest.beans.datasource.DataSource;
import wm.cds.rest.beans.gdpr.GdprConfig;
import wm.cds.utils.CommonUtil;
import wm.cds.utils.DatasourcesUtil;
import wm.cds.utils.InputMapper;
import wm.cds.utils.OutputMapper;

/**
 * Holds no instance state: every handler is static and works only on the pipeline it is given, so
 * concurrent calls share nothing through this class.
 */
public final class services_java {
    private static final String CLUSTER_XML_CONFIG = "config:/cluster.xml";

    static final services_java _instance = new services_java();

    static services_java _newInstance() {
        return new services_java();
    }

    static services_java _cast(Object o) {
        return (services_java) o;
    }

    /**
     * Resolves the service by its name, then deletes it by ID, because the session deletes by ID
     * only; an unknown name stops with 404 before any delete is attempted.
     */
    public static final void deleteDirectoryService(IData pipeline) throws AdminAPIException {
        // Read outside the lambda so the value is fixed before execAction opens the session; a
        // missing key gives null, which is then looked up like any other name.
        String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
        InputMapper.execAction(pipeline, session -> {
            IDirectoryService dirSvc = session.getDirectoryServiceByName(dirServiceName);
            if (dirSvc == null) {
                throw new AdminAPIException("Could not find directory service with name '" + dirServiceName + "'", 404);
            }
            session.deleteDirectoryService(dirSvc.getID());
        });
    }

    public static final void init(IData pipeline) throws ServiceException {
        try {
            // Registers the REST routes for this product under the id "CDS"; any registration
            // failure is wrapped in ServiceException so the startup caller sees it.
            RequestRouter.registerProductAPI("CDS", "Common Directory Services", "wm.cds.rest");
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public static final void importXml(IData pipeline) throws AdminAPIException {
        IDataCursor cur = pipeline.getCursor();
        String xmlData = IDataUtil.getString(cur, "xmlData");
        // Dropped from the pipeline after reading so the raw XML payload is not echoed back in the
        // response.
        IDataUtil.remove(cur, "xmlData");
        try {
            Document doc = XMLUtil.loadDocumentFromXML(xmlData);
            ICommandManager cm = (ICommandManager) PortalSystem.getComponentProvider(ICommandManager.class);
            IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
            // The import command runs under an admin context taken from the context provider, not
            // under the caller's identity.
            IContext ctx = cp.acquireAdminContext();
            ICommand cmd = cm.getCommand(ctx, "xmlImport");
            // The parsed root element is handed to the "xmlImport" command under the bean key
            // "configElement".
            ICommandBean cmdBean = cmd.createBean(ctx, Collections.singletonMap("configElement", doc.getDocumentElement()));
            Object cmdResponse = cmd.handle(ctx, cmdBean);
            // The command result is cast to a raw List and converted into IData under
            // "xmlResponse"; a result of another type fails the cast and goes to throwAdminEx.
            IDataUtil.put(cur, "xmlResponse", OutputMapper.uriListToIData((List) cmdResponse));
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    /**
     * Fills the pipeline in two stages: fields that can be read even before startup completes,
     * then, only while the server is running, fields that need live components such as the
     * directory system, the default datasource and the cluster provider.
     */
    public static final void status(IData pipeline) throws AdminAPIException {
        try {
            IDataCursor cur = pipeline.getCursor();
            cur.insertAfter("status", LibraryServerStatus.getLibraryStatus().name());
            if (!LibraryServerStatus.getStartupExceptions().isEmpty()) {
                // Startup exceptions are added only when there are any, so a clean start has no
                // "exceptions" key at all.
                cur.insertAfter("exceptions", InputMapper.exceptionsToIData(LibraryServerStatus.getStartupExceptions()));
            }
            File pkgManifest = Server.getResources().getPackageManifest("WmCDS");
            XMLCoder xmlCoder = new XMLCoder();
            IDataCursor cursor = xmlCoder.readFromFile(pkgManifest).getCursor();
            // runtimeVersion here is the "version" entry read from the WmCDS package manifest
            // file, while dbVersion comes from the portal.build system property.
            cur.insertAfter("runtimeVersion", IDataUtil.getString(cursor, "version"));
            cur.insertAfter("dbVersion", System.getProperty("portal.build"));
            // Components queried below are only usable once the server is up; before that, callers
            // get the status, versions and any exceptions only.
            if (LibraryServerStatus.isServerRunning()) {
                cur.insertAfter("defaultTransport", DirectorySystemFactory.getDirectorySystem().getTransport().name());
                // The empty name selects the default datasource; it is parsed with false as the
                // second argument, the same mode updateDatasource uses.
                DataSource defaultDS = DataSource.fromIData(DatasourcesUtil.getDataSource(""), false);
                cur.insertAfter("dbUrl", defaultDS.getURL());
                cur.insertAfter("dbUser", defaultDS.getUSER());
                IClusterProvider cp = (IClusterProvider) PortalSystem.getComponentProvider(IClusterProvider.class);
                cur.insertAfter("clusterID", cp.getClusterId());
                cur.insertAfter("isClustered", cp.isClustered());
                cur.insertAfter("umUrl", cp.getJNDIProviderURL());
                cur.insertAfter("isJMSConnected", cp.isJMSConnected());
            }
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    /**
     * Lightweight liveness check: reports whether the server is running and the portal.upgrade
     * system property, without touching the manifest or any component the way status does.
     */
    public static void ping(IData pipeline) throws AdminAPIException {
        try {
            IDataCursor cur = pipeline.getCursor();
            cur.insertAfter("running", LibraryServerStatus.isServerRunning());
            cur.insertAfter("runtimeVersion", System.getProperty("portal.upgrade"));
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    /**
     * Changes the messaging provider URL used for JNDI, persisting and reconnecting only when the
     * value actually changes.
     */
    public static final void updateUmUrl(IData pipeline) throws AdminAPIException {
        try {
            String jmsProviderUrl = IDataUtil.getString(pipeline.getCursor(), "jmsProviderUrl");
            // Validation is skipped for null or empty input; an empty string still reaches the
            // setter below, because only null is excluded there.
            if (StringTools.notEmpty(jmsProviderUrl)) {
                // constructed only to reject a malformed provider URL
                new nSessionAttributes(jmsProviderUrl);
            }
            IClusterProvider cp = (IClusterProvider) PortalSystem.getComponentProvider(IClusterProvider.class);
            // Captured before the setter so the comparison below sees the old value, not the new
            // one.
            String currentJNDIUrl = cp.getJNDIProviderURL();
            if (jmsProviderUrl != null) {
                cp.setJNDIProviderURL(jmsProviderUrl);
            }
            // An unchanged URL leaves the config file and connection alone; a change persists the
            // config first, then rebuilds the JNDI connection so it uses the new URL.
            if (StringTools.notEquals(currentJNDIUrl, jmsProviderUrl, true)) {
                cp.persistConfigFile(true);
                cp.recreateJNDIConnection();
            }
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    /**
     * Rereads the provider URL from configuration; the connection is rebuilt only when the reload
     * reports success, and that flag is returned as "success" in either case.
     */
    public static final void reloadUmUrl(IData pipeline) throws AdminAPIException {
        try {
            IClusterProvider cp = (IClusterProvider) PortalSystem.getComponentProvider(IClusterProvider.class);
            boolean success = cp.reloadJNDIProviderURL();
            if (success) {
                cp.recreateJNDIConnection();
            }
            IDataUtil.put(pipeline.getCursor(), "success", success);
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void listDatasources(IData pipeline) throws AdminAPIException {
        try {
            pipeline.getCursor().insertAfter("datasources", DatasourcesUtil.getDataSources());
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    /**
     * Lookup by ID takes precedence: the name is consulted only when the ID is empty, and
     * supplying neither is a 400.
     */
    public static final void getDirectoryService(IData pipeline) throws AdminAPIException {
        String directoryServiceID = IDataUtil.getString(pipeline.getCursor(), "directoryServiceID");
        String directoryServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
        InputMapper.execAction(pipeline, session -> {
            IDirectoryService dirSvc;
            if (StringTools.notEmpty(directoryServiceID)) {
                dirSvc = session.getDirectoryService(directoryServiceID);
            } else if (StringTools.notEmpty(directoryServiceName)) {
                dirSvc = session.getDirectoryServiceByName(directoryServiceName);
            } else {
                throw new AdminAPIException("Please supply 'directoryServiceID' or 'dirServiceName' parameter", 400);
            }
            // Both inputs are echoed in the 404 message, so one of them reads null when only the
            // other was supplied.
            if (dirSvc == null) {
                throw new AdminAPIException("Unable to find dirService with  ID: '" + directoryServiceID + "' or Name: '" + directoryServiceName + "' parameter", 404);
            }
            IData data = OutputMapper.dirSvcToData(dirSvc, false);
            pipeline.getCursor().insertAfter("directoryService", data);
        });
    }

    public static final void getDirectoryServiceDefaultValues(IData pipeline) throws AdminAPIException {
        // The type is resolved before execAction, so an invalid type fails without opening a
        // session.
        IDirectoryService.DIRECTORY_XTYPES type = InputMapper.fetchDirType(pipeline);
        InputMapper.execAction(pipeline, session -> {
            String subType = IDataUtil.getString(pipeline.getCursor(), "subType");
            // subType is removed so it does not reappear in the output; it may be null when the
            // caller gives none.
            IDataUtil.remove(pipeline.getCursor(), "subType");
            Map<String, Object> defaultsMap = session.getDirectoryServiceDefaultValues(type, subType);
            pipeline.getCursor().insertAfter("defaultValues", OutputMapper.defaultsMapToIData(defaultsMap));
        });
    }

    /**
     * Builds one flat property map from the "meta" sub-record and the top-level fields, then
     * updates the service found by the "dirServiceName" pipeline input.
     */
    public static final void updateDirectoryService(IData pipeline) throws AdminAPIException {
        IData dirSvcInput = IDataUtil.getIData(pipeline.getCursor(), "directoryService");
        IDataUtil.remove(pipeline.getCursor(), "directoryService");
        IData dirSvcMetaInput = IDataUtil.getIData(dirSvcInput.getCursor(), "meta");
        // Meta values go in first and top-level values are added after with putAll, so a key
        // present in both keeps the top-level value.
        Map<String, Object> properties = InputMapper.iDataToMap(dirSvcMetaInput);
        IDataUtil.remove(dirSvcInput.getCursor(), "meta");
        properties.putAll(InputMapper.iDataToMap(dirSvcInput));
        String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
        // The target is identified only by the pipeline's dirServiceName, so any "name" inside the
        // payload is dropped rather than passed along as a property.
        properties.remove("name");
        if (StringTools.isEmpty(dirServiceName)) {
            throw new AdminAPIException("required 'name' attribute not found in supplied 'properties'", 400);
        }
        InputMapper.execAction(pipeline, session -> {
            IDirectoryService dirSvc = session.getDirectoryServiceByName(dirServiceName);
            if (dirSvc == null) {
                throw new AdminAPIException("Could not find directory service with name '" + dirServiceName + "'", 404);
            }
            dirSvc = session.updateDirectoryService(dirSvc.getID(), properties);
            IData data = OutputMapper.dirSvcToData(dirSvc, false);
            // After the standard mapping, every property of the updated service is appended to the
            // same record, so the response carries the full property set as well.
            Map<String, Object> props = dirSvc.getProperties();
            props.entrySet().stream().forEach(e -> data.getCursor().insertAfter(e.getKey(), e.getValue()));
            pipeline.getCursor().insertAfter("directoryService", data);
        });
    }

    /**
     * Applies a new ordering of directory services and then answers with the full list by calling
     * listDirectoryServices from wm.cds.pub on the same pipeline.
     */
    public static final void updateDirectoryServicesOrder(IData pipeline) throws AdminAPIException {
        String[] dirSvces = IDataUtil.getStringArray(pipeline.getCursor(), "directoryServices");
        IDataUtil.remove(pipeline.getCursor(), "directoryServices");
        InputMapper.execAction(pipeline, session -> {
            try {
                // A missing "directoryServices" input is passed on as null, not as an empty list.
                session.updateDirectoryServicesOrder(dirSvces != null ? Arrays.asList(dirSvces) : null);
                wm.cds.pub.services_java.listDirectoryServices(pipeline);
            } catch (Exception e) {
                if (e instanceof DirectoryException) {
                    DirectoryException dirE = (DirectoryException) e;
                    // Only a DirectoryException with message key "013" is reported as a 400 with
                    // its localized text; every other exception is rethrown unchanged for
                    // execAction to handle.
                    if ("013".equals(dirE.getMessageKey())) {
                        throw new AdminAPIException(e.getLocalizedMessage(), 400);
                    }
                }
                throw e;
            }
        });
    }

    /**
     * Creates a service from a flat property map; name and type are pulled out of the map and
     * passed separately, so only the remaining settings reach createDirectoryService.
     */
    public static final void createDirectoryService(IData pipeline) throws AdminAPIException {
        IData dirSvcInput = IDataUtil.getIData(pipeline.getCursor(), "directoryService");
        Map<String, Object> properties = InputMapper.iDataToMap(dirSvcInput);
        IDataUtil.remove(pipeline.getCursor(), "directoryService");
        Map<String, Object> metaMap = InputMapper.iDataToMap(IDataUtil.getIData(dirSvcInput.getCursor(), "meta"));
        // Meta values are added after the top-level ones, so in this method a key in both places
        // takes the meta value, the opposite of updateDirectoryService.
        properties.putAll(metaMap);
        String name = (String) properties.get("name");
        properties.remove("name");
        if (StringTools.isEmpty(name)) {
            throw new AdminAPIException("required 'name' attribute not found in supplied 'properties'", 400);
        }
        // This checks for the key only, so a "type" entry that is present but null still goes on
        // to fetchDirType.
        if (!properties.containsKey("type")) {
            throw new AdminAPIException("required 'type' attribute not found in supplied 'properties'", 400);
        }
        // Resolved before the session is opened, so an unrecognized type fails without touching
        // the directory.
        IDirectoryService.DIRECTORY_XTYPES type = InputMapper.fetchDirType((String) properties.get("type"));
        properties.remove("type");
        InputMapper.execAction(pipeline, session -> {
            IDirectoryService dirSvc = session.createDirectoryService(name, type, properties);
            IData data = OutputMapper.dirSvcToData(dirSvc, false);
            pipeline.getCursor().insertAfter("directoryService", data);
        });
    }

    /**
     * Reports a connection failure as data instead of an error: "successful" is false and
     * "message" holds the exception text, while the call itself completes.
     */
    public static final void testDatasourceConnection(IData pipeline) throws AdminAPIException {
        try {
            String name = IDataUtil.getString(pipeline.getCursor(), "name");
            try {
                // Looks up the named datasource before testing it; an exception from either the
                // lookup or the test lands in the inner catch.
                DatasourcesUtil.getDataSource(name);
                DatasourcesUtil.testDataSourceConn(name);
                pipeline.getCursor().insertAfter("successful", true);
            } catch (Exception e) {
                pipeline.getCursor().insertAfter("successful", false);
                pipeline.getCursor().insertAfter("message", e.getMessage());
            }
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void getDatasource(IData pipeline) throws AdminAPIException {
        try {
            String name = IDataUtil.getString(pipeline.getCursor(), "name");
            pipeline.getCursor().insertAfter("datasource", DatasourcesUtil.getDataSource(name));
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void deleteDatasource(IData pipeline) throws AdminAPIException {
        try {
            String name = IDataUtil.getString(pipeline.getCursor(), "name");
            DatasourcesUtil.unregisterDataSource(name);
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void createDatasource(IData pipeline) throws AdminAPIException {
        try {
            // The second argument is true here and false in updateDatasource and status, so
            // creation parses the input in a different mode from the other callers.
            DataSource ds = DataSource.fromIData(IDataUtil.getIData(pipeline.getCursor(), "datasource"), true);
            DatasourcesUtil.registerDataSource(ds);
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void updateDatasource(IData pipeline) throws AdminAPIException {
        try {
            // newName is passed together with the parsed datasource, so an update can also rename
            // it; a missing newName is passed on as null.
            String newName = IDataUtil.getString(pipeline.getCursor(), "newName");
            DataSource ds = DataSource.fromIData(IDataUtil.getIData(pipeline.getCursor(), "datasource"), false);
            DatasourcesUtil.updateDataSource(newName, ds);
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void getGdprConfig(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            IDataUtil.put(pipeline.getCursor(), "gdprConfig", GdprConfig.toIData(session.getGdprConfig()));
        });
    }

    public static final void updateGdprConfig(IData pipeline) throws AdminAPIException {
        // Reads the current GDPR config, overlays values from the pipeline onto that object, saves
        // it, then reads it again so the response shows what was stored.
        InputMapper.execAction(pipeline, session -> {
            IGdprConfig gdprConf = session.getGdprConfig();
            GdprConfig.fromIData(gdprConf, pipeline);
            session.updateGdprConfig(gdprConf);
            IDataUtil.put(pipeline.getCursor(), "gdprConfig", GdprConfig.toIData(session.getGdprConfig()));
        });
    }

    /**
     * Any failure while rendering the mail settings is reported as 500 with its localized message.
     */
    public static final void getMailConfig(IData pipeline) throws AdminAPIException {
        try {
            IDataUtil.put(pipeline.getCursor(), "mailConfig", EmailConfig.toIData());
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500);
        }
    }

    public static final void updateMailConfig(IData pipeline) throws AdminAPIException {
        try {
            IMailUtil mailUtil = (IMailUtil) PortalSystem.getComponentProvider(IMailUtil.class);
            // Settings are taken from the pipeline as a property map and applied in one
            // updateConfig call; the response is rebuilt from EmailConfig afterwards, not from the
            // input.
            Map<String, Object> props = EmailConfig.fromIData(pipeline);
            mailUtil.updateConfig(props);
            IDataUtil.put(pipeline.getCursor(), "mailConfig", EmailConfig.toIData());
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500);
        }
    }

    public static final void mailConfigTest(IData pipeline) throws AdminAPIException {
        try {
            String sendTo = IDataUtil.getString(pipeline.getCursor(), "to");
            IDataUtil.getString(pipeline.getCursor(), "message");
            if (StringTools.isEmpty(sendTo)) {
                throw new AdminAPIException("'to' request parameter is required, containig an email address", 400);
            }
            IMailUtil mailUtil = (IMailUtil) PortalSystem.getComponentProvider(IMailUtil.class);
            // Sends a fixed "test" subject and body to the given address, using the
            // admin.email.address mail property as the third argument.
            mailUtil.sendMail(sendTo, "", mailUtil.getEmailProperty("admin.email.address"), "test", "test");
        } catch (AdminAPIException e) {
            throw e;
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500);
        }
    }

    /**
     * Sends a caller-supplied subject and message to the "email" address, with admin.email.address
     * passed as the third argument as in mailConfigTest.
     */
    public static final void sendSharedSecret(IData pipeline) throws AdminAPIException {
        IDataCursor cur = pipeline.getCursor();
        String sendTo = IDataUtil.getString(cur, "email");
        String subject = IDataUtil.getString(cur, "subject");
        String message = IDataUtil.getString(cur, "message");
        try {
            if (StringTools.isEmpty(sendTo)) {
                throw new AdminAPIException("'to' request parameter is required, containig an email address", 400);
            }
            IMailUtil mailUtil = (IMailUtil) PortalSystem.getComponentProvider(IMailUtil.class);
            mailUtil.sendMail(sendTo, "", mailUtil.getEmailProperty("admin.email.address"), subject, message);
        } catch (Exception e) {
            throw new AdminAPIException(e.getLocalizedMessage(), 500);
        }
    }

    public static final void getTOTP(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            IData totpData = TOTPConfigBean.toIData(session);
            IDataUtil.put(pipeline.getCursor(), "totp", totpData);
        });
    }

    public static final void updateTOTP(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            // The current TOTP config object is updated in place from the pipeline, saved, and the
            // response re-read from the session; any failure in these steps becomes a 500 with its
            // localized message.
            ITOTPConfiguration totpConfig = session.getTotpConfig();
            try {
                TOTPConfigBean.fromIData(pipeline, totpConfig);
                session.updateTotpConfig(totpConfig);
                IDataUtil.put(pipeline.getCursor(), "totp", TOTPConfigBean.toIData(session));
            } catch (Exception e) {
                throw new AdminAPIException(e.getLocalizedMessage(), 500);
            }
        });
    }

    public static final void getLdapAttributes(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            try {
                // principalType defaults to 0 when absent; it is removed from the pipeline only
                // after the attributes have been read.
                int principalType = IDataUtil.getInt(pipeline.getCursor(), "principalType", 0);
                IData[] ldapData = LdapAttributesBean.toIData(session, principalType);
                IDataUtil.remove(pipeline.getCursor(), "principalType");
                IDataUtil.put(pipeline.getCursor(), "ldapAttributes", ldapData);
            } catch (Exception e) {
                // The original exception text is replaced by this fixed message, so the underlying
                // cause does not reach the caller.
                throw new AdminAPIException("Cannot get LDAP attributes.", 500);
            }
        });
    }

    public static final void updateLdapAttributes(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            int principalType = IDataUtil.getInt(pipeline.getCursor(), "principalType", 0);
            // Applies the incoming attributes outside the try, so its failures propagate to
            // execAction as they are, while only the read-back below is mapped to the fixed 500
            // message.
            LdapAttributesBean.fromIData(pipeline, principalType);
            try {
                IData[] ldapData = LdapAttributesBean.toIData(session, principalType);
                IDataUtil.remove(pipeline.getCursor(), "principalType");
                IDataUtil.put(pipeline.getCursor(), "ldapAttributes", ldapData);
            } catch (Exception e) {
                throw new AdminAPIException("Cannot get LDAP attributes.", 500);
            }
        });
    }

    public static final void getDatabaseAttributes(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            try {
                // principalType defaults to 0 when absent and is removed from the pipeline only
                // once the attributes have been read successfully.
                int principalType = IDataUtil.getInt(pipeline.getCursor(), "principalType", 0);
                IData[] dbData = DatabaseAttributesBean.toIData(session, principalType);
                IDataUtil.remove(pipeline.getCursor(), "principalType");
                IDataUtil.put(pipeline.getCursor(), "databaseAttributes", dbData);
            } catch (Exception e) {
                // Any failure is replaced by this fixed message with status 500, so the original
                // exception text is not returned.
                throw new AdminAPIException("Cannot get Database attributes.", 500);
            }
        });
    }

    public static final void updateDatabaseAttributes(IData pipeline) throws AdminAPIException {
        InputMapper.execAction(pipeline, session -> {
            int principalType = IDataUtil.getInt(pipeline.getCursor(), "principalType", 0);
            // Applies the pipeline values outside the try, so its exceptions reach execAction
            // unchanged, while the read-back below uses the fixed 500 message.
            DatabaseAttributesBean.fromIData(pipeline, principalType);
            try {
                IData[] dbData = DatabaseAttributesBean.toIData(session, principalType);
                IDataUtil.remove(pipeline.getCursor(), "principalType");
                IDataUtil.put(pipeline.getCursor(), "databaseAttributes", dbData);
            } catch (Exception e) {
                throw new AdminAPIException("Cannot get Database attributes.", 500);
            }
        });
    }

    /**
     * Maps a configuration name to a config:/ location, rejecting any path segment equal to "..",
     * split on either slash, with a 400; for example "portal/cluster.xml" becomes
     * "config:/portal/cluster.xml" while "a/../b.xml" is refused. A null name skips the check.
     */
    private static String toConfigLocation(String fileName) throws AdminAPIException {
        if (fileName != null) {
            for (String segment : fileName.split("[/\\\\]")) {
                if ("..".equals(segment)) {
                    throw new AdminAPIException("Invalid configuration name '" + fileName + "'", 400);
                }
            }
        }
        return "config:/" + fileName;
    }

    public static void getConfig(IData pipeline) throws AdminAPIException {
        try {
            String fileName = IDataUtil.getString(pipeline.getCursor(), "configName");
            // Work is done only when the config:/ locator is a ClusterConfigLocator; with any
            // other locator the call returns without a "result" and without an error.
            IStreamLocator locator = StreamLocatorFactory.getStreamLocatorFactory().getLocatorForProtocol("config:/");
            String location = toConfigLocation(fileName);
            if (locator instanceof ClusterConfigLocator) {
                ClusterConfigLocator ccl = (ClusterConfigLocator) locator;
                // On success "result" holds the real location of the file; otherwise the 500
                // raised here goes through CommonUtil.throwAdminEx like any other failure.
                if (ccl.getConfig(location)) {
                    IDataUtil.put(pipeline.getCursor(), "result", ccl.getRealLocation(location));
                } else {
                    throw new AdminAPIException("File configuration does not exist.", 500);
                }
            }
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static void putConfig(IData pipeline) throws AdminAPIException {
        try {
            String fileName = IDataUtil.getString(pipeline.getCursor(), "configName");
            IStreamLocator locator = StreamLocatorFactory.getStreamLocatorFactory().getLocatorForProtocol("config:/");
            String location = toConfigLocation(fileName);
            if (locator instanceof ClusterConfigLocator) {
                ClusterConfigLocator ccl = (ClusterConfigLocator) locator;
                // putConfig reports through its boolean; false becomes an AdminAPIException that
                // is also routed through CommonUtil.throwAdminEx.
                if (ccl.putConfig(location)) {
                    IDataUtil.put(pipeline.getCursor(), "result", "success");
                } else {
                    throw new AdminAPIException("File does not exist in the local configuration folder.", 500);
                }
            }
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }

    public static final void updateDbJms(IData pipeline) throws AdminAPIException {
        try {
            // Switches the cluster between database-based and provider-based JMS, and persists and
            // reconnects only when the requested flag differs from the one in the config file.
            boolean useDbJms = IDataUtil.getBoolean(pipeline.getCursor(), "useDbJms");
            IClusterProvider cp = (IClusterProvider) PortalSystem.getComponentProvider(IClusterProvider.class);
            String configFile = cp.getComponentData().getConfigFile();
            IStreamLocator locator = StreamLocatorFactory.getStreamLocatorFactory().getLocatorForProtocol("config:/");
            if (locator instanceof ClusterConfigLocator) {
                ClusterConfigLocator ccl = (ClusterConfigLocator) locator;
                // The local file behind the cluster config is deleted before the document is
                // loaded below, so the comparison reads configFile after that local copy is gone.
                File f = new File(ccl.getRealLocation(configFile));
                if (f.exists()) {
                    f.delete();
                }
            }
            Element configInfo = com.webmethods.rtl.util.xml.XMLUtil.loadDocument(configFile).getDocumentElement();
            // getAttribute returns an empty string for a missing attribute, which parses as false;
            // with no attribute and useDbJms false, nothing changes.
            boolean currentUseDbJmsAttr = Boolean.parseBoolean(configInfo.getAttribute("useDbJms"));
            if (currentUseDbJmsAttr != useDbJms) {
                // The attribute is set on the provider's in-memory config before persisting, so
                // the saved file carries the new value; only then is the provider switched and the
                // JNDI connection rebuilt.
                cp.getComponentData().getConfig().setAttribute("useDbJms", Boolean.valueOf(useDbJms).toString());
                cp.persistConfigFile(false);
                cp.setUseDBJms(useDbJms);
                cp.recreateJNDIConnection();
            }
        } catch (Exception e) {
            CommonUtil.throwAdminEx(e);
        }
    }
}

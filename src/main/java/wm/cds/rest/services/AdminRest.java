/*
 * Administrative REST operations for the CDS runtime, each delegating to a static method of
 * services_java that works on an IData pipeline. Read operations mostly build a new empty
 * pipeline, let the service fill it and return the whole pipeline. Update operations pass the
 * request's own IData to the service and then read one named result back from the request map. The
 * attribute-mapping endpoints add a principalType of 0 or 1 before the call, so one service method
 * serves users and groups. The class has no fields, so calls share no state.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import wm.cds.services_java;

/**
 * Class that contains a list of administrative services
 */
@Resource(name = "Administration", tags = {"CDS", "Administration"})
public class AdminRest {


    /**
     * Get LDAP user attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/user/ldap",
            method = "GET",
            description = "Get LDAP user attributes mapping.",
            out = "wm.cds.rest.beans.admin.LdapAttributesBean",
            internal = false
    )
    public IDataMap getLdapUserAttributes(IDataMap input) throws AdminAPIException {
        // A fresh pipeline is used because this GET takes no body. Whatever getLdapAttributes puts
        // into it becomes the response.
        IData output = IDataFactory.create();
        // The cursor is needed only to add the principalType entry below.
        IDataCursor cursor = output.getCursor();
        // principal type 0 selects users
        cursor.insertAfter("principalType", 0);
        // Must run after the insert, because the service gets no input other than this pipeline.
        services_java.getLdapAttributes(output);
        // The entire pipeline is wrapped as the response, with no filtering of keys.
        return new IDataMap(output);
    }

    /**
     * Updates LDAP user attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/user/ldap",
            method = "POST",
            description = "Updates LDAP user attributes mapping.",
            in = "wm.cds.rest.beans.admin.LdapAttributesBean",
            out = "wm.cds.rest.beans.admin.LdapAttributesBean",
            internal = false
    )
    public IDataMap updateLdapUserAttributes(IDataMap input) throws AdminAPIException {
        // Uses the IData behind the request map, so the service sees the posted ldapAttributes
        // alongside the type added next.
        IData output = input.getIData();
        IDataCursor cursor = output.getCursor();
        // Value 0 marks user mappings here, matching getLdapUserAttributes.
        cursor.insertAfter("principalType", 0);
        // Runs only once principalType is present, so the service can tell which mapping set the
        // posted attributes belong to.
        services_java.updateLdapAttributes(output);
        // Only the ldapAttributes entry is returned, read from the request after the service call.
        // Other pipeline keys, such as principalType, stay out of the response.
        return new IDataMap("ldapAttributes", input.get("ldapAttributes"));
    }

    /**
     * Get LDAP group attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/group/ldap",
            method = "GET",
            description = "Get LDAP group attributes mapping.",
            out = "wm.cds.rest.beans.admin.LdapAttributesBean",
            internal = false
    )
    public IDataMap getLdapGroupAttributes(IDataMap input) throws AdminAPIException {
        // Same flow as getLdapUserAttributes, differing only in the type value 1.
        IData output = IDataFactory.create();
        IDataCursor cursor = output.getCursor();
        // principal type 1 selects groups
        cursor.insertAfter("principalType", 1);
        // Reads group mappings because the type placed in this pipeline is 1.
        services_java.getLdapAttributes(output);
        return new IDataMap(output);
    }

    /**
     * Updates LDAP group attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/group/ldap",
            method = "POST",
            description = "Updates LDAP group attributes mapping.",
            in = "wm.cds.rest.beans.admin.LdapAttributesBean",
            out = "wm.cds.rest.beans.admin.LdapAttributesBean",
            internal = false
    )
    public IDataMap updateLdapGroupAttributes(IDataMap input) throws AdminAPIException {
        // Same update flow as updateLdapUserAttributes, with type 1 for group mappings.
        IData output = input.getIData();
        IDataCursor cursor = output.getCursor();
        cursor.insertAfter("principalType", 1);
        services_java.updateLdapAttributes(output);
        // The response carries only ldapAttributes from the request map, not principalType.
        return new IDataMap("ldapAttributes", input.get("ldapAttributes"));
    }

    /**
     * Get Database user attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/user/db",
            method = "GET",
            description = "Get database user attributes mapping.",
            out = "wm.cds.rest.beans.admin.DatabaseAttributesBean",
            internal = false
    )
    public IDataMap getDatabaseUserAttributes(IDataMap input) throws AdminAPIException {
        // Database counterpart of getLdapUserAttributes: type 0 is inserted before
        // getDatabaseAttributes fills the new pipeline.
        IData output = IDataFactory.create();
        IDataCursor cursor = output.getCursor();
        cursor.insertAfter("principalType", 0);
        services_java.getDatabaseAttributes(output);
        return new IDataMap(output);
    }

    /**
     * Updates Database user attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/user/db",
            method = "POST",
            description = "Updates database user attributes mapping.",
            in = "wm.cds.rest.beans.admin.DatabaseAttributesBean",
            out = "wm.cds.rest.beans.admin.DatabaseAttributesBean",
            internal = false
    )
    public IDataMap updateDatabaseUserAttributes(IDataMap input) throws AdminAPIException {
        // Database counterpart of the LDAP user update. The request pipeline gets type 0 before
        // updateDatabaseAttributes runs.
        IData output = input.getIData();
        IDataCursor cursor = output.getCursor();
        cursor.insertAfter("principalType", 0);
        services_java.updateDatabaseAttributes(output);
        // Returns the databaseAttributes key rather than ldapAttributes, matching the
        // DatabaseAttributesBean output.
        return new IDataMap("databaseAttributes", input.get("databaseAttributes"));
    }

    /**
     * Get Database group attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/group/db",
            method = "GET",
            description = "Get database group attributes mapping.",
            out = "wm.cds.rest.beans.admin.DatabaseAttributesBean",
            internal = false
    )
    public IDataMap getDatabaseGroupAttributes(IDataMap input) throws AdminAPIException {
        // Group variant with type 1. The whole filled pipeline is returned.
        IData output = IDataFactory.create();
        IDataCursor cursor = output.getCursor();
        cursor.insertAfter("principalType", 1);
        services_java.getDatabaseAttributes(output);
        return new IDataMap(output);
    }

    /**
     * Updates Database group attribute mappings.
     */
    @ResourceOperation(
            url = "/admin/cds/attribute/group/db",
            method = "POST",
            description = "Updates database group attributes mapping.",
            in = "wm.cds.rest.beans.admin.DatabaseAttributesBean",
            out = "wm.cds.rest.beans.admin.DatabaseAttributesBean",
            internal = false
    )
    public IDataMap updateDatabaseGroupAttributes(IDataMap input) throws AdminAPIException {
        // Group update, with type 1 inserted into the request pipeline before the service call.
        IData output = input.getIData();
        IDataCursor cursor = output.getCursor();
        cursor.insertAfter("principalType", 1);
        services_java.updateDatabaseAttributes(output);
        // Only databaseAttributes goes back to the caller.
        return new IDataMap("databaseAttributes", input.get("databaseAttributes"));
    }

    /**
     * Get TOTP configuration.
     */
    @ResourceOperation(
            url = "/admin/cds/totp",
            method = "GET",
            description = "Get the one-time password configuration properties.",
            out = "wm.cds.rest.beans.admin.TOTPConfigBean",
            internal = false
    )
    public IDataMap getTOTP(IDataMap input) throws AdminAPIException {
        // No principalType is needed here. The service fills an empty pipeline and all of it is
        // returned.
        IData output = IDataFactory.create();
        services_java.getTOTP(output);
        return new IDataMap(output);
    }

    /**
     * Updates TOTP configuration.
     */
    @ResourceOperation(
            url = "/admin/cds/totp",
            method = "POST",
            description = "Updates the one-time password configuration properties.",
            in = "wm.cds.rest.beans.admin.TOTPConfigBean",
            out = "wm.cds.rest.beans.admin.TOTPConfigBean",
            internal = false
    )
    public IDataMap updateTOTP(IDataMap input) throws AdminAPIException {
        // The request IData goes to the service without any added key.
        services_java.updateTOTP(input.getIData());
        // Reads totp back from the request after the call, so the response holds whatever the
        // service left under that key.
        return new IDataMap("totp", input.getAsIData("totp"));
    }

    /**
     * Return CDS status.
     */
    @ResourceOperation(
            url = "/admin/cds/status",
            method = "GET",
            description = "Get the status of the CDS runtime.",
            out = "wm.cds.rest.beans.admin.CdsStatusOut",
            internal = false
    )
    public IDataMap getStatus(IDataMap input) throws AdminAPIException {
        // Follows the read pattern: the service fills a new pipeline and all its keys are
        // returned.
        IData output = IDataFactory.create();
        services_java.status(output);
        return new IDataMap(output);
    }

    /**
     * Ping the CDS runtime.
     */
    @ResourceOperation(
            url = "/admin/cds/ping",
            method = "GET",
            description = "Get the status of the CDS runtime.",
            out = "wm.cds.rest.beans.admin.CdsPingOut"
    )
    public IDataMap getPing(IDataMap input) throws AdminAPIException {
        // Same flow as getStatus but calls ping. This operation omits the internal flag that most
        // operations here set.
        IData output = IDataFactory.create();
        services_java.ping(output);
        return new IDataMap(output);
    }

    /**
     * Reload the UM url and the JMS connections.
     */
    @ResourceOperation(
            url = "/admin/cds/reloadJms",
            method = "POST",
            description = "Reload the JMS connection, used when changing/setting UM..",
            internal = false
    )
    public IDataMap reloadJMS(IDataMap input) throws AdminAPIException {
        // The POST body is not used. The reload runs with an empty pipeline, and that pipeline's
        // contents are returned.
        IData output = IDataFactory.create();
        services_java.reloadUmUrl(output);
        return new IDataMap(output);
    }

    /**
     * Update the UM URL and JMS connection.
     */
    @ResourceOperation(
            url = "/admin/cds/updateJms",
            method = "POST",
            description = "Update UM URL and reload the JMS connection.",
            in = "wm.cds.rest.beans.admin.UpdateJmsIn",
            internal = false
    )
    public IDataMap updateJMS(IDataMap input) throws AdminAPIException {
        // The request pipeline, carrying the UpdateJmsIn fields, is passed to updateUmUrl.
        services_java.updateUmUrl(input.getIData());
        // Returns the request map itself rather than building a new response map.
        return input;
    }

    /**
     * Get GDPR config data.
     */
    @ResourceOperation(
            url = "/admin/cds/gdpr",
            method = "GET",
            description = "Get the current configuration for GDPR policy.",
            out = "wm.cds.rest.beans.gdpr.GdprConfigInOut",
            internal = false
    )
    public IDataMap getGdpr(IDataMap input) throws AdminAPIException {
        // Although this is a GET, the request pipeline is passed in, and the config is read from
        // it afterwards under gdprConfig.
        services_java.getGdprConfig(input.getIData());
        return new IDataMap("gdprConfig", input.getAsIData("gdprConfig"));
    }

    /**
     * Update GDPR config data.
     */
    @ResourceOperation(
            url = "/admin/cds/gdpr",
            method = "POST",
            description = "Update the current configuration for GDPR policy.",
            in = "wm.cds.rest.beans.gdpr.GdprConfigInOut",
            out = "wm.cds.rest.beans.gdpr.GdprConfigInOut",
            internal = false
    )
    public IDataMap updateGdpr(IDataMap input) throws AdminAPIException {
        // The posted gdprConfig travels in the request pipeline to the service, and the same key
        // is then read back as the response.
        services_java.updateGdprConfig(input.getIData());
        return new IDataMap("gdprConfig", input.getAsIData("gdprConfig"));
    }

    /**
     * Update mail settings.
     */
    @ResourceOperation(
            url = "/admin/cds/mail",
            method = "POST",
            description = "Update the current configuration for sending mails.",
            in = "wm.cds.rest.beans.admin.EmailConfigInOut",
            out = "wm.cds.rest.beans.admin.EmailConfigInOut",
            internal = false
    )
    public IDataMap updateMailConfig(IDataMap input) throws AdminAPIException {
        // Same shape as updateGdpr, but for the mailConfig key.
        services_java.updateMailConfig(input.getIData());
        return new IDataMap("mailConfig", input.getAsIData("mailConfig"));
    }

    /**
     * Test mail settings.
     */
    @ResourceOperation(
            url = "/admin/cds/mail/test",
            method = "GET",
            description = "Update the current configuration for sending mails.",
            internal = false
    )
    @Parameter(name = "to", required = true, description = "The email address where we send the test mail.")
    public IDataMap testMailConfig(IDataMap input) throws AdminAPIException {
        // The required to query parameter reaches the service through the request pipeline.
        services_java.mailConfigTest(input.getIData());
        // The response is built from a mailConfig entry in the request pipeline after the test
        // call.
        return new IDataMap("mailConfig", input.getAsIData("mailConfig"));
    }


    /**
     * Send an email with the shared secret for one time passwords.
     */
    @ResourceOperation(
            url = "/admin/cds/mail/secret",
            method = "POST",
            description = "Send email with Shared Secret for One-Time Password",
            internal = false
    )
    public IDataMap sendSharedSecret(IDataMap input) throws AdminAPIException {
        // No in or out bean is declared, so the whole request pipeline is handed to the service as
        // it came.
        services_java.sendSharedSecret(input.getIData());
        // Returns the request map as the response.
        return input;
    }

    /**
     * Fetch mail settings.
     */
    @ResourceOperation(
            url = "/admin/cds/mail",
            method = "GET",
            description = "Update the current configuration for sending mails.",
            out = "wm.cds.rest.beans.admin.EmailConfigInOut",
            internal = false
    )
    public IDataMap getMailConfig(IDataMap input) throws AdminAPIException {
        // Reads mail settings the same way getGdpr reads its config: request pipeline in,
        // mailConfig entry out.
        services_java.getMailConfig(input.getIData());
        return new IDataMap("mailConfig", input.getAsIData("mailConfig"));
    }

    /**
     * Import the assets specified in the supplied xml and returns response with the result of the processing.
     */
    @ResourceOperation(
            url = "/admin/cds/xmlImport",
            method = "POST",
            description = "Import assets via supplying contents of an xml file.",
            in = "wm.cds.rest.beans.admin.XmlImportIn",
            out = "wm.cds.rest.beans.admin.XmlImportOut",
            internal = false
    )
    public IDataMap xmlImport(IDataMap input) throws AdminAPIException {
        // The XmlImportIn content travels in the request pipeline, and the outcome is read back
        // from the xmlResponse key.
        services_java.importXml(input.getIData());
        // Only xmlResponse is returned, as an IData.
        return new IDataMap("xmlResponse", input.getAsIData("xmlResponse"));
    }

    /**
     * Get a configuration file.
     */
    @ResourceOperation(
            url = "/admin/cds/config",
            method = "GET",
            description = "Get a configuration file.",
            out = "wm.cds.rest.beans.admin.ConfigOut"
    )
    @Parameter(name = "configName", required = true, description = "The name of the configuration file to fetch.")
    public IDataMap getConfig(IDataMap input) throws AdminAPIException {
        // The configName query value is in the request pipeline that the service receives.
        services_java.getConfig(input.getIData());
        // The service's string is read from the result key and returned under the key configPath.
        return new IDataMap("configPath", input.getAsString("result"));
    }

    /**
     * Update db backed config.
     */
    @ResourceOperation(
            url = "/admin/cds/config",
            method = "POST",
            description = "Put a configuration file into database.",
            in = "wm.cds.rest.beans.admin.ConfigIn",
            out = "wm.cds.rest.beans.admin.ConfigOut"
    )
    public IDataMap putConfig(IDataMap input) throws AdminAPIException {
        // The posted ConfigIn fields reach putConfig through the request pipeline.
        services_java.putConfig(input.getIData());
        // Unlike getConfig, the result string keeps its own key name in the response.
        return new IDataMap("result", input.getAsString("result"));
    }

    /**
     * Sets DB as jms provider.
     */
    @ResourceOperation(
            url = "/admin/cds/updateDbJms",
            method = "POST",
            description = "Set to use DB as JMS provider.",
            in = "wm.cds.rest.beans.admin.DbJmsIn",
            internal = false
    )
    public IDataMap updateDbJMS(IDataMap input) throws AdminAPIException {
        // The request pipeline with the DbJmsIn fields goes to updateDbJms, and the request map is
        // then returned as the response.
        services_java.updateDbJms(input.getIData());
        return input;
    }
}

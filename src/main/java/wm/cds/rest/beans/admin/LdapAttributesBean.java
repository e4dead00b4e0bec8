/*
 * Attribute configuration for LDAP-backed users and groups. It maps a principal type to one of two
 * LDAP aliases and delegates the reading and writing to AttributesConfig. Updates are stored under
 * the ldapAttributeTitles and ldapAttributes properties.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.webmethods.sc.directory.IDirectorySession;
import com.wm.data.IData;

import java.util.Map;

@ApiRec(description = "Configuration for LDAP attributes")
public class LdapAttributesBean extends AttributesConfig {

    @ApiField(description = "LDAP attributes name-title mapping.", required = true)
    public Map<String, String> ldapAttributes;
    public static final String LDAP_USER_ALIAS = "pap.user.ldap";
    public static final String LDAP_GROUP_ALIAS = "pap.group.ldap";
    public final static String KEY_ATTR_NAMES = "ldapAttributes";
    public final static String KEY_ATTR_TITLES = "ldapAttributeTitles";

    /**
     * Resolves the alias from the principal type and then reuses the inherited alias-based lookup.
     */
    public static IData[] toIData(IDirectorySession ids, int principalType ) throws Exception {
        String alias = getAliasFromType(principalType);
        return toIData(ids, alias);
    }

    public static void fromIData(IData pipeline, int principalType) throws AdminAPIException {
        String alias = getAliasFromType(principalType);
        try {
            // ldapAttributes appears twice. The first is the pipeline key holding the records, and
            // the last is the property receiving the joined names, so the two uses do not clash.
            updateFromIData(pipeline, alias, "ldapAttributes", "ldapAttributeTitles", "ldapAttributes");
        } catch (Exception e) {
            // Any failure during the update is reported as this fixed message with HTTP-style
            // status 500.
            throw new AdminAPIException("Cannot update LDAP attributes.", 500);
        }
    }

    public static String getAliasFromType(int principalType){
        // Only type 1 selects the group alias, and every other value selects the user alias.
        return principalType == 1 ? LDAP_GROUP_ALIAS : LDAP_USER_ALIAS;
    }
}

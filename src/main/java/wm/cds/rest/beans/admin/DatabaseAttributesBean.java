/*
 * Attribute configuration for database-backed users and groups. It maps a principal type to one of
 * two database aliases and delegates the reading and writing to AttributesConfig. Updates are
 * stored under the attributeTitles and attributes properties.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.webmethods.sc.directory.IDirectorySession;
import com.wm.data.IData;

import java.util.Map;

@ApiRec(description = "Configuration for database attributes")
public class DatabaseAttributesBean extends AttributesConfig {

    @ApiField(description = "The clien ID name.", required = true)
    public Map<String, String> databaseAttributes;
    public static final String DB_USER_ALIAS = "pap.user.db";
    public static final String DB_GROUP_ALIAS = "pap.group.db";
    public final static String KEY_ATTR_NAMES = "attributes";
    public final static String KEY_ATTR_TITLES = "attributeTitles";
    /**
     * Resolves the alias from the principal type and then reuses the inherited alias-based lookup.
     */
    public static IData[] toIData(IDirectorySession directorySession, int principalType ) throws Exception {
        String alias = getAliasFromType(principalType);
        return toIData(directorySession, alias);
    }

    public static void fromIData(IData pipeline, int principalType) throws AdminAPIException {
        String alias = getAliasFromType(principalType);
        try {
            // The literal keys match KEY_ATTR_TITLES and KEY_ATTR_NAMES, and databaseAttributes is
            // the pipeline key that holds the records.
            updateFromIData(pipeline, alias, "databaseAttributes", "attributeTitles", "attributes");
        } catch (Exception e) {
            // Any failure during the update is reported as this fixed message with HTTP-style
            // status 500.
            throw new AdminAPIException("Cannot update database attributes.", 500);
        }
    }

    public static String getAliasFromType(int principalType){
        // Only type 1 selects the group alias, and every other value, including 0 and negatives,
        // selects the user alias.
        return principalType == 1 ? DB_GROUP_ALIAS : DB_USER_ALIAS;
    }
}

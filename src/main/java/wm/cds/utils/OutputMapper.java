/*
 * Turns directory objects (principals, roles, groups, directory services, ACL resources,
 * certificates, paging cookies, typed attributes and plain maps) into IData documents or IData
 * arrays for the output pipeline. Each list converter sizes an array to the list and fills it, in
 * iteration order, by calling the matching single-object converter. principalToData is the central
 * path: roleToData and groupToData build on its result, and it calls getUserAttributes or
 * getGroupAttributes, which ask the principal's directory session for attribute providers and pick
 * them by display name. The class keeps no fields, so calls share no state beyond the objects
 * passed in.
 */
package wm.cds.utils;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.util.AdminAPILogUtil;
import com.softwareag.is.admin.util.AdminAPIUtils;
import com.webmethods.caf.common.ObjectUtil;
import com.webmethods.portal.service.access.IAclResource;
import com.webmethods.portal.service.dir.impl.typed.TypedAttribute;
import com.webmethods.portal.service.meta2.thing.IThing;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.sc.directory.IDirectoryGroup;
import com.webmethods.sc.directory.IDirectoryPagingCookie;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectoryPrincipalAttributeProvider;
import com.webmethods.sc.directory.IDirectoryRole;
import com.webmethods.sc.directory.IDirectoryService;
import com.webmethods.sc.directory.IDirectoryUser;
import com.webmethods.sc.directory.cert.ICertificate;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map all the output data to same format before passing it to the output pipeline.
 */
public class OutputMapper {

    /**
     * Builds a "meta" document from five known keys of the map, then adds every map entry at top
     * level too, so those five values appear twice. insertAfter adds a new element rather than
     * replacing one, so a map key named "meta" would sit beside the meta document.
     */
    public static IData defaultsMapToIData(Map<String, Object> defaultsMap) {
        IData data = IDataFactory.create();
        IData meta = IDataFactory.create();
        // Keys absent from the map are read as null by Map.get.
        IDataUtil.put(meta.getCursor(), "serviceEnabled", defaultsMap.get("serviceEnabled"));
        IDataUtil.put(meta.getCursor(), "cacheEnabled", defaultsMap.get("cacheEnabled"));
        IDataUtil.put(meta.getCursor(), "cacheTimeout", defaultsMap.get("cacheTimeout"));
        IDataUtil.put(meta.getCursor(), "cacheCapacity", defaultsMap.get("cacheCapacity"));
        IDataUtil.put(meta.getCursor(), "type", defaultsMap.get("type"));
        IDataUtil.put(data.getCursor(), "meta", meta);
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            data.getCursor().insertAfter(entry.getKey(), entry.getValue());
        }

        return data;
    }

    /**
     * Each entry becomes one document, in the map's iteration order; an empty map gives an empty
     * array.
     */
    public static IData[] objectTypesMapToIDataArray(Map<String, String> objectTypesMap) {

        IData[] dataArr = new IData[objectTypesMap.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : objectTypesMap.entrySet()) {
            dataArr[i] = objectTypeToData(entry);
            i++;
        }

        return dataArr;
    }


    /**
     * The map key becomes "name" and the value becomes "type"; the entry ("A", "B") gives {type:
     * "B", name: "A"}.
     */
    private static IData objectTypeToData(Map.Entry<String, String> entry) {
        IData data = IDataFactory.create();

        IDataUtil.put(data.getCursor(), "type", entry.getValue());
        IDataUtil.put(data.getCursor(), "name", entry.getKey());

        return data;
    }

    /**
     * The codes match those tested in principalToData; the returned label is also used as a path
     * segment in its details link. Any other code, such as 5, gives "UNKNOWN".
     */
    public static String getPrincipalType(int typeInt) {

        switch (typeInt) {

            case 0:
                return "user";
            case 1:
                return "group";
            case 2:
                return "role";
            default:
                return "UNKNOWN";

        }

    }

    /**
     * Maps a role provider alias to a short label; an unlisted alias gives "UNKNOWN". A null alias
     * makes the String switch throw NullPointerException.
     */
    public static String getRoleType(String roleType) {

        switch (roleType) {

            case "role.db.provider":
                return "database";
            case "role.ldap.query.provider":
                return "ldap";
            case "role.rule.provider":
                return "rule";
            case "role.static.provider":
                return "static";
            default:
                return "UNKNOWN";

        }

    }

    /**
     * Accepts any principal subtype and passes skipAttrs through unchanged; an empty list gives an
     * empty array.
     */
    public static IData[] principalListToDataArray(List<? extends IDirectoryPrincipal> principalList, boolean skipAttrs) {

        IData[] dataArr = new IData[principalList.size()];
        int i = 0;
        for (IDirectoryPrincipal obj : principalList) {
            dataArr[i] = principalToData(obj, skipAttrs);
            i++;
        }

        return dataArr;
    }

    /**
     * Each role goes through roleToData, so every element also carries "roleType".
     */
    public static IData[] roleListToDataArray(List<IDirectoryRole> principalList, boolean skipAttrs) {

        IData[] dataArr = new IData[principalList.size()];
        int i = 0;
        for (IDirectoryRole obj : principalList) {
            dataArr[i] = roleToData(obj, skipAttrs);
            i++;
        }

        return dataArr;
    }

    /**
     * Each resource is reduced to its id and name.
     */
    public static IData[] resourceIDListToDataArray(List<IAclResource> resourceIDs) {

        IData[] dataArr = new IData[resourceIDs.size()];
        int i = 0;
        for (IAclResource obj : resourceIDs) {
            dataArr[i] = resourceIDToData(obj);
            i++;
        }

        return dataArr;
    }

    /**
     * Each group goes through groupToData, which adds "groupType" on top of the principal fields.
     */
    public static IData[] groupListToDataArray(List<IDirectoryGroup> principalList, boolean skipAttrs) {

        IData[] dataArr = new IData[principalList.size()];
        int i = 0;
        for (IDirectoryGroup obj : principalList) {
            dataArr[i] = groupToData(obj, skipAttrs);
            i++;
        }

        return dataArr;
    }

    /**
     * Starts from the full principal document and adds only the label; the alias
     * "role.rule.provider" gives roleType "rule".
     */
    public static IData roleToData(IDirectoryRole obj, boolean skipAttrs) {

        IData data = principalToData(obj, skipAttrs);
        IDataUtil.put(data.getCursor(), "roleType", getRoleType(obj.getRoleTypeAlias()));

        return data;
    }

    public static IData resourceIDToData(IAclResource obj) {

        IData data = IDataFactory.create();
        IDataUtil.put(data.getCursor(), "id", obj.getID());
        IDataUtil.put(data.getCursor(), "name", obj.getName());

        return data;
    }

    /**
     * Reuses the principal document and stores the group object itself under "groupType".
     */
    public static IData groupToData(IDirectoryGroup obj, boolean skipAttrs) {

        IData data = principalToData(obj, skipAttrs);
        IDataUtil.put(data.getCursor(), "groupType", obj);

        return data;
    }

    /**
     * With an empty needed-property list, skipProps true copies no service properties and false
     * copies all of them.
     */
    public static IData[] dirSvcListToDataArray(List<IDirectoryService> dirSvcList, boolean skipProps) {

        return dirSvcListToDataArray(dirSvcList, skipProps, Collections.emptyList());
    }

    /**
     * neededProps must not be null here, since its size is read for every service before any null
     * check.
     */
    public static IData[] dirSvcListToDataArray(List<IDirectoryService> dirSvcList, boolean skipProps,
                                                List<String> neededProps) {

        IData[] dataArr = new IData[dirSvcList.size()];
        int i = 0;

        for (IDirectoryService obj : dirSvcList) {

            // Before conversion, each needed property holding a java.sql.Time is turned into a
            // date string and written back with replace, which only changes a key that already
            // exists. This matters when skipProps is true, because that branch of dirSvcToData
            // copies values without converting them.
            for (int j = 0; j < neededProps.size(); j++) {
                String property = neededProps.get(j);
                Object val = obj.getProperties().get(property);
                if (val instanceof Time) {
                    val = CommonUtil.date_to_string(new Date(((Time) val).getTime()));
                    obj.getProperties().replace(property, val);
                }
            }

            // The same neededProps list is used both for the Time conversion above and for the
            // selection inside dirSvcToData.
            dataArr[i] = dirSvcToData(obj, skipProps, neededProps);
            i++;
        }

        return dataArr;
    }

    /**
     * Delegates with an empty needed list, so with skipProps true the result holds only meta and
     * pagingCaps.
     */
    public static IData dirSvcToData(IDirectoryService obj, boolean skipProps) {
        return dirSvcToData(obj, skipProps, Collections.emptyList());
    }

    public static IData dirSvcToData(IDirectoryService obj, boolean skipProps, List<String> neededProps) {

        // Top-level keys are "meta", "pagingCaps" and then whichever properties the branch below
        // copies.
        IData data = IDataFactory.create();
        IData meta = IDataFactory.create();


        IDataUtil.put(meta.getCursor(), "id", obj.getID());
        IDataUtil.put(meta.getCursor(), "name", obj.getName());
        // The meta values are read with remove, which also deletes them from the map getProperties
        // returned. Where that map is the service's own, they are then left out of the property
        // copy below and are gone for any later read.
        IDataUtil.put(meta.getCursor(), "serviceEnabled", obj.getProperties().remove("serviceEnabled"));
        IDataUtil.put(meta.getCursor(), "type", obj.getTypeName());
        IDataUtil.put(meta.getCursor(), "cacheEnabled", obj.getProperties().remove("cacheEnabled"));
        IDataUtil.put(meta.getCursor(), "cacheTimeout", obj.getProperties().remove("cacheTimeout"));
        IDataUtil.put(meta.getCursor(), "cacheCapacity", obj.getProperties().remove("cacheCapacity"));
        IDataUtil.put(data.getCursor(), "meta", meta);
        // pagingCaps receives the type name, the same value as meta.type.
        IDataUtil.put(data.getCursor(), "pagingCaps", obj.getTypeName());

        // With skipProps false every remaining property is copied and neededProps is ignored. With
        // skipProps true only the needed properties are copied, and a null or empty list copies
        // none.
        if (!skipProps) {

            for (Map.Entry<String, Object> entry : obj.getProperties().entrySet()) {
                Object val = entry.getValue();
                if (val instanceof Time) {
                    // Time values are converted through a java.util.Date with the same millisecond
                    // value before formatting, matching the list path's conversion.
                    val = CommonUtil.date_to_string(new Date(((Time) val).getTime()));
                }
                // Properties go to top level with put, which replaces an existing key, so a
                // property named "meta" or "pagingCaps" would overwrite that entry.
                IDataUtil.put(data.getCursor(), entry.getKey(), val);
            }

        } else if (neededProps != null && !neededProps.isEmpty()) {
            // Copies in neededProps order and silently skips names the map lacks: a list [a, b]
            // against properties holding only b copies b alone.
            neededProps.stream().filter(e -> obj.getProperties().containsKey(e))
                    .forEach(e -> IDataUtil.put(data.getCursor(), e, obj.getProperties().get(e)));
        }

        return data;
    }

    /**
     * skipAttrs skips fetching the principal attributes and adds a details link instead.
     */
    public static IData principalToData(IDirectoryPrincipal obj, boolean skipAttrs) {

        // Common fields come first, then type-specific ones. Users always receive "allAttributes",
        // even with skipAttrs true, because the user branch at the end fills it regardless.
        IData data = IDataFactory.create();
        // The numeric type decides every branch below and, through getPrincipalType, the "type"
        // label.
        int pType = obj.getType();

        IDataUtil.put(data.getCursor(), "id", obj.getID());
        IDataUtil.put(data.getCursor(), "dn", obj.getDN());
        IDataUtil.put(data.getCursor(), "name", obj.getName());
        // principal types: 0 = user, 1 = group, 2 = role
        if (1 == pType) {
            // Only groups get groupName and email at this level; user email is placed inside
            // allAttributes further down.
            IDataUtil.put(data.getCursor(), "groupName", obj.getAttribute("groupName"));
            IDataUtil.put(data.getCursor(), "email", obj.getEmail());
        }
        String type = getPrincipalType(pType);
        IDataUtil.put(data.getCursor(), "type", type);
        // Roles are identified by URI, while users, groups and any unknown code get their
        // directory service's name.
        if (2 != pType) {

            IDataUtil.put(data.getCursor(), "dirService", obj.getDirectoryService().getName());

        } else {

            IDataUtil.put(data.getCursor(), "uri", obj.getURI().toString());
        }
        // The link path is admin/cds/<type>/<name> for roles, and admin/cds/<type>/<service>/<DN>
        // for others, with the DN URL-encoded. The DN "cn=a b,o=x" becomes "cn%3Da+b%2Co%3Dx". Any
        // failure is logged and the link is left out without stopping the conversion.
        if (skipAttrs) {
            try {
                if (2 == pType)
                    IDataUtil.put(data.getCursor(), "link", AdminAPIUtils.makeLink("'" + obj.getName() + "' Details",
                            new String[]{"admin", "cds", type, obj.getName()}));
                else
                    IDataUtil.put(data.getCursor(), "link", AdminAPIUtils.makeLink("'" + obj.getName() + "' Details",
                            new String[]{"admin", "cds", type, obj.getDirectoryService().getName(),
                            URLEncoder.encode(obj.getDN(), StandardCharsets.UTF_8.toString())}));
            } catch (Exception e) {
                AdminAPILogUtil.error(e);
            }
        }
        // Created unconditionally because the user branch below writes into it even when skipAttrs
        // is true.
        IData attrVal = IDataFactory.create();
        if (!skipAttrs) {
            if (2 == pType) {
                // Asks for role-type providers (code 2) and uses only the one named "Dynamic
                // Attributes"; any other role provider is ignored.
                List<IDirectoryPrincipalAttributeProvider> papList = obj.getDirectorySession().listAttributeProviders(2);
                List<IData> roleAttributesList = new ArrayList<>();
                for (int i = 0; i < papList.size(); i++) {
                    IDirectoryPrincipalAttributeProvider pap = papList.get(i);
                    if (pap.getName().equals("Dynamic Attributes")) {
                        Map<String, TypedAttribute> roleAttributes =
                                obj.getDirectorySession().getTypedAttributes(pap.getID(), obj.getID());
                        // A null attribute map is treated like an empty one, so
                        // "dynamicAttributes" is still written, as an empty array.
                        if (null != roleAttributes) {
                            for (Map.Entry<String, TypedAttribute> entry : roleAttributes.entrySet()) {
                                roleAttributesList.add(typedAttributeToIData(entry.getValue()));
                            }
                        }
                    }
                }
                // Plain attributes are copied first, so an attribute literally named
                // "dynamicAttributes" would be replaced by the array put next.
                for (Map.Entry<String, Object> entry : obj.getAllAttributes().entrySet()) {
                    IDataUtil.put(attrVal.getCursor(), entry.getKey(), entry.getValue());
                }
                IDataUtil.put(attrVal.getCursor(), "dynamicAttributes", roleAttributesList.toArray(new IData[0]));
                IDataUtil.put(data.getCursor(), "allAttributes", attrVal);
            } else {
                // Users and groups get a straight copy of all attributes; for users, some of these
                // are overwritten by the fixed fields below.
                for (Map.Entry<String, Object> entry : obj.getAllAttributes().entrySet()) {
                    IDataUtil.put(attrVal.getCursor(), entry.getKey(), entry.getValue());
                }
                IDataUtil.put(data.getCursor(), "allAttributes", attrVal);
            }
        }
        // Type 0 is trusted to mean the object implements IDirectoryUser; the cast throws
        // ClassCastException otherwise. put replaces same-named keys copied from getAllAttributes,
        // so these getter values win.
        if (pType == 0) {
            IDirectoryUser usr = (IDirectoryUser) obj;
            IDataUtil.put(attrVal.getCursor(), "name", usr.getFullName());
            IDataUtil.put(attrVal.getCursor(), "firstName", usr.getFirstName());
            IDataUtil.put(attrVal.getCursor(), "lastName", usr.getLastName());
            IDataUtil.put(attrVal.getCursor(), "email", usr.getEmail());
            IDataUtil.put(attrVal.getCursor(), "disabled", obj.getAttribute("disabled"));
            // Only for a directory service whose type code is 1. Both attributes must then be
            // non-null Date values, and they are stored as epoch milliseconds from Date.getTime.
            if (usr.getDirectoryService().getType() == 1) {
                IDataUtil.put(attrVal.getCursor(), "creationDate", ((Date) usr.getAttribute("creationDate")).getTime());
                IDataUtil.put(attrVal.getCursor(), "lastModifiedDate", ((Date) usr.getAttribute("lastModifiedDate")).getTime());
            }
            // Needed when skipAttrs is true, since allAttributes was not added earlier. Otherwise
            // it re-puts the same document.
            IDataUtil.put(data.getCursor(), "allAttributes", attrVal);
            // Add principal attributes
            getUserAttributes(data, obj);
        } else if (pType == 1) {
            // Groups get their provider-based arrays here; roles get none beyond
            // dynamicAttributes.
            getGroupAttributes(data, obj);
        }
        return data;
    }

    /**
     * Only providers named "Database Attributes" or "LDAP Attributes" are used, each producing an
     * array of {title, value, name} documents under its own key. If two providers share a name,
     * the later array replaces the earlier one.
     */
    private static void getGroupAttributes(IData data, IDirectoryPrincipal obj) {
        List<IDirectoryPrincipalAttributeProvider> papList = obj.getDirectorySession().listAttributeProviders(1);
        for (int i = 0; i < papList.size(); i++) {
            IDirectoryPrincipalAttributeProvider pap = papList.get(i);
            if (pap.getName().equals("Database Attributes")) {
                List<IData> dbAttributesList = new ArrayList<>();
                List<String> titles = obj.getDirectorySession().getAttributeTitles(obj.getID(), pap.getID(), null);
                List<String> names = obj.getDirectorySession().getAttributeNames(obj.getID(), pap.getID());
                // Titles drive the loop while names advance in step, so the two lists are paired
                // by position. A names list shorter than titles makes nit.next() throw
                // NoSuchElementException, and extra names are ignored.
                Iterator<String> nit = names.iterator();
                for (Iterator<String> it = titles.iterator(); it.hasNext(); ) {
                    String title = it.next();
                    String name = nit.next();
                    // The value is read from the principal by attribute name, not from the
                    // provider.
                    Object value = obj.getAttribute(name);
                    IData dbAttrMap = IDataFactory.create();
                    IDataUtil.put(dbAttrMap.getCursor(), "title", title);
                    IDataUtil.put(dbAttrMap.getCursor(), "value", value);
                    IDataUtil.put(dbAttrMap.getCursor(), "name", name);
                    dbAttributesList.add(dbAttrMap);
                }
                IDataUtil.put(data.getCursor(), "databaseAttributes", dbAttributesList.toArray(new IData[0]));
            }
            // Same pairing as the database case; the null passed to getAttributeTitles is kept as
            // is.
            if (pap.getName().equals("LDAP Attributes")) {
                List<IData> ldapAttributesList = new ArrayList<>();
                List<String> titles = obj.getDirectorySession().getAttributeTitles(obj.getID(), pap.getID(), null);
                List<String> names = obj.getDirectorySession().getAttributeNames(obj.getID(), pap.getID());
                Iterator<String> nit = names.iterator();
                for (Iterator<String> it = titles.iterator(); it.hasNext(); ) {
                    String title = it.next();
                    String name = nit.next();
                    Object value = obj.getAttribute(name);
                    IData ldapAttrMap = IDataFactory.create();
                    IDataUtil.put(ldapAttrMap.getCursor(), "title", title);
                    IDataUtil.put(ldapAttrMap.getCursor(), "value", value);
                    IDataUtil.put(ldapAttrMap.getCursor(), "name", name);
                    ldapAttributesList.add(ldapAttrMap);
                }
                IDataUtil.put(data.getCursor(), "ldapAttributes", ldapAttributesList.toArray(new IData[0]));
            }
        }
    }

    /**
     * Handles four user provider names: "Roles", "Database Attributes", "LDAP Attributes" and
     * "User Preferences". Each adds one array key, and an empty array when the provider returns
     * nothing.
     */
    private static void getUserAttributes(IData data, IDirectoryPrincipal obj) {
        List<IDirectoryPrincipalAttributeProvider> papList = obj.getDirectorySession().listAttributeProviders(0);
        // Every provider in the list is examined; with none, no attribute keys are added.
        for (int i = 0; i < papList.size(); i++) {
            IDirectoryPrincipalAttributeProvider pap = papList.get(i);
            if (pap.getName().equals("Roles")) {
                Map<String, TypedAttribute> roleMemberAttributes =
                        obj.getDirectorySession().getTypedAttributes(pap.getID(), obj.getID());
                List<IData> roleMemberAttributesList = new ArrayList<>();
                // A null typed-attribute map yields an empty roleMemberAttributes array rather
                // than leaving the key out.
                if (null != roleMemberAttributes) {
                    for (Map.Entry<String, TypedAttribute> entry : roleMemberAttributes.entrySet()) {
                        roleMemberAttributesList.add(typedAttributeToIData(entry.getValue()));
                    }
                }
                IDataUtil.put(data.getCursor(), "roleMemberAttributes", roleMemberAttributesList.toArray(new IData[0]));
            }
            if (pap.getName().equals("Database Attributes")) {
                List<IData> dbAttributesList = new ArrayList<>();
                List<String> titles = obj.getDirectorySession().getAttributeTitles(obj.getID(), pap.getID(), null);
                List<String> names = obj.getDirectorySession().getAttributeNames(obj.getID(), pap.getID());
                // Titles and names are paired by position, as in getGroupAttributes, with the same
                // failure when names run short.
                Iterator<String> nit = names.iterator();
                for (Iterator<String> it = titles.iterator(); it.hasNext(); ) {
                    String title = it.next();
                    String name = nit.next();
                    Object value = obj.getAttribute(name);
                    IData dbAttrMap = IDataFactory.create();
                    IDataUtil.put(dbAttrMap.getCursor(), "title", title);
                    IDataUtil.put(dbAttrMap.getCursor(), "value", value);
                    IDataUtil.put(dbAttrMap.getCursor(), "name", name);
                    dbAttributesList.add(dbAttrMap);
                }
                IDataUtil.put(data.getCursor(), "databaseAttributes", dbAttributesList.toArray(new IData[0]));
            }

            if (pap.getName().equals("LDAP Attributes")) {
                List<IData> ldapAttributesList = new ArrayList<IData>();
                List<String> titles = obj.getDirectorySession().getAttributeTitles(obj.getID(), pap.getID(), null);
                List<String> names = obj.getDirectorySession().getAttributeNames(obj.getID(), pap.getID());
                // Same title and name pairing for LDAP attributes.
                Iterator<String> nit = names.iterator();
                for (Iterator<String> it = titles.iterator(); it.hasNext(); ) {
                    String title = it.next();
                    String name = nit.next();
                    Object value = obj.getAttribute(name);
                    IData ldapAttrMap = IDataFactory.create();
                    IDataUtil.put(ldapAttrMap.getCursor(), "title", title);
                    IDataUtil.put(ldapAttrMap.getCursor(), "value", value);
                    IDataUtil.put(ldapAttrMap.getCursor(), "name", name);
                    ldapAttributesList.add(ldapAttrMap);
                }
                IDataUtil.put(data.getCursor(), "ldapAttributes", ldapAttributesList.toArray(new IData[0]));
            }
            if (pap.getName().equals("User Preferences")) {
                // Preferences are converted like other typed attributes, except that eight named
                // preferences are filtered out.
                Map<String, TypedAttribute> userPreferences = obj.getDirectorySession().getTypedAttributes(pap.getID(), obj.getID());
                List<IData> userPreferencesList = new ArrayList<IData>();
                if (null != userPreferences) {
                    for (Map.Entry<String, TypedAttribute> entry : userPreferences.entrySet()) {
                        TypedAttribute ta = entry.getValue();
                        String name = ta.getName();
                        // Excludes the eight listed names; preferences "startPage" and "X" give an
                        // array holding only "X".
                        if (!("startPage".equals(name)) &&
                                !("pageSize".equals(name)) &&
                                !("mws.closeOpenTabs".equals(name)) &&
                                !("mws.openLastActiveTab".equals(name)) &&
                                !("mws.deleteWorkspaceConfirmation".equals(name)) &&
                                !("mws.deletePortletConfirmation".equals(name)) &&
                                !("mws.closeAllTabsConfirmation".equals(name)) &&
                                !("mws.autoSaveWhenNavigating".equals(name)))
                            userPreferencesList.add(typedAttributeToIData(ta));
                    }
                }
                // Written even when the preference map is null, as an empty array.
                IDataUtil.put(data.getCursor(), "userPreferences", userPreferencesList.toArray(new IData[0]));
            }
        }
    }


    /**
     * A Collection becomes a map of its elements keyed by position; anything else is converted
     * directly with cloneObjectToMap. Any exception, including a failed cast, is rethrown as an
     * AdminAPIException.
     */
    public static IData objectToIData(Object obj) throws AdminAPIException {
        IData result = IDataFactory.create();
        try {

            // objectToMap
            Map<String, Object> m = new HashMap<>();

            // check if collection
            if (obj instanceof Collection) {
                // An empty collection leaves m empty but non-null, so the result is an empty
                // document.
                Collection objCol = (Collection) obj;
                int i = 0;
                for (Object objEntry : objCol) {
                    // Keys are decimal positions in iteration order: a two-element list gives keys
                    // "0" and "1", each holding that element's map.
                    m.put(i + "", ObjectUtil.cloneObjectToMap(objEntry, null));
                    i++;
                }
            } else {
                // If cloneObjectToMap returns null, the raw object is stored under "resultObj"
                // below. A null obj with a null map gives an empty document.
                m = (Map<String, Object>) ObjectUtil.cloneObjectToMap(obj, null);
            }


            if (m != null)
                m.entrySet().forEach(ks -> IDataUtil.put(result.getCursor(), ks.getKey(), ks.getValue()));
            else if (obj != null) {

                // Reached only when conversion gave no map for a non-null object.
                IDataUtil.put(result.getCursor(), "resultObj", obj);

            }

            return result;

        } catch (Exception e) {

            throw AdminAPIUtils.newAdminAPIException(e);
        }
    }


    /**
     * Declared to return Object, but it always returns an IData holding the cookie's eight paging
     * fields.
     */
    public static Object cookieToData(IDirectoryPagingCookie directoryPagingCookie) {

        IData data = IDataFactory.create();

        IDataUtil.put(data.getCursor(), "start", directoryPagingCookie.getStart());
        IDataUtil.put(data.getCursor(), "end", directoryPagingCookie.getEnd());
        IDataUtil.put(data.getCursor(), "orderAtoZ", directoryPagingCookie.getOrderAtoZ());
        IDataUtil.put(data.getCursor(), "sort", directoryPagingCookie.getSort());
        IDataUtil.put(data.getCursor(), "pageCount", directoryPagingCookie.getPageCount());
        IDataUtil.put(data.getCursor(), "pageIndex", directoryPagingCookie.getPageIndex());
        IDataUtil.put(data.getCursor(), "pageSize", directoryPagingCookie.getPageSize());
        IDataUtil.put(data.getCursor(), "total", directoryPagingCookie.getTotal());

        return data;

    }

    /**
     * Null or empty input gives an empty document rather than null.
     */
    public static IData uriListToIData(List<?> entries) {

        IData result = IDataFactory.create();

        if (entries == null || entries.isEmpty()) return result;

        // Skips entries that are not IThingID or whose thing is null; getThing is called again for
        // each kept entry.
        entries.stream()
                .filter(e -> e instanceof IThingID && ((IThingID) e).getThing() != null)
                .forEach(e -> {
                    try {
                        IThing t = ((IThingID) e).getThing();
                        // Entries are keyed by thing name, so a later thing with the same name
                        // replaces an earlier one. A failure in one entry is logged and only that
                        // entry is dropped.
                        IDataUtil.put(result.getCursor(), t.getName(), ObjectUtil.cloneObjectToMap(t, null));
                    } catch (Exception eX) {
                        AdminAPILogUtil.error(eX);
                    }
                });

        return result;
    }

    /**
     * Both validity dates are formatted with CommonUtil.date_to_string. getType is stored as
     * "certificateType" and getSigAlgName as "algName".
     */
    public static IData certToIData(ICertificate cert) {

        IData result = IDataFactory.create();

        IDataUtil.put(result.getCursor(), "id", cert.getID());
        IDataUtil.put(result.getCursor(), "issuerCommonName", cert.getIssuerCommonName());
        IDataUtil.put(result.getCursor(), "issuerDN", cert.getIssuerDN());
        IDataUtil.put(result.getCursor(), "serialNumber", cert.getSerialNumber());
        IDataUtil.put(result.getCursor(), "subjectCommonName", cert.getSubjectCommonName());
        IDataUtil.put(result.getCursor(), "subjectDN", cert.getSubjectDN());
        IDataUtil.put(result.getCursor(), "certificateType", cert.getType());
        IDataUtil.put(result.getCursor(), "notBefore", CommonUtil.date_to_string(cert.getNotBefore()));
        IDataUtil.put(result.getCursor(), "notAfter", CommonUtil.date_to_string(cert.getNotAfter()));
        IDataUtil.put(result.getCursor(), "version", cert.getVersion());
        IDataUtil.put(result.getCursor(), "algName", cert.getSigAlgName());
        IDataUtil.put(result.getCursor(), "user", cert.getUser());

        return result;
    }

    /**
     * A null list gives an empty array rather than null, and order follows the list.
     */
    public static IData[] certToIDataArray(List<ICertificate> certList) {

        List<IData> result = new ArrayList<>();

        if (certList != null)
            for (ICertificate cert : certList) result.add(certToIData(cert));

        return result.toArray(new IData[0]);
    }

    /**
     * Shared by the dynamic-attribute, role-member and user-preference conversions, so all three
     * arrays hold the same four keys.
     */
    public static IData typedAttributeToIData(TypedAttribute typedAttribute) {
        IData typedAttributeData = IDataFactory.create();
        IDataUtil.put(typedAttributeData.getCursor(), "value", typedAttribute.getValue());
        IDataUtil.put(typedAttributeData.getCursor(), "dataType", typedAttribute.getDataType());
        IDataUtil.put(typedAttributeData.getCursor(), "displayName", typedAttribute.getDisplayName());
        IDataUtil.put(typedAttributeData.getCursor(), "name", typedAttribute.getName());
        return typedAttributeData;
    }

    /**
     * Copies every entry as a string value; an empty map gives an empty document.
     */
    public static IData mapToIData(Map<String, String> savedSearchMap) {
        IData savedSearchData = IDataFactory.create();
        for (Map.Entry<String, String> entry : savedSearchMap.entrySet()) {
            IDataUtil.put(savedSearchData.getCursor(), entry.getKey(), entry.getValue());
        }
        return savedSearchData;
    }

}

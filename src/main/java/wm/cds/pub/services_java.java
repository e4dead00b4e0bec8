/*
 * Exposes directory administration as static services that each take an IData pipeline, covering
 * principals, groups and roles, directory search with paging, TOTP shared secrets and per-user
 * saved searches. Most services read their inputs from the pipeline and remove some keys, then
 * hand a lambda to InputMapper.execAction, which supplies a session. The lambda writes results
 * back into the same pipeline with insertAfter, or throws AdminAPIException with an HTTP-style
 * status such as 400 or 404. Group and role membership changes go to
 * ServicesUtil.addRemovePrincipalFromGroup and addRemovePrincipalFromRole, with a boolean that
 * picks add or remove. Saved searches are cached in the shared m_savedSearchesCsvMap under a
 * "type/user" key and written through ServicesUtil.updateSavedSearchMap.
 */
package wm.cds.pub;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.ListTools;
import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.framework.auth.totp.ITOTPAuthenticatorKey;
import com.webmethods.portal.mech.portlet.IPortletMechanics;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.service.portlet.IPortletBean;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.IDirectoryPagingCookie;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectoryPrincipalAttributeProvider;
import com.webmethods.sc.directory.IDirectoryRole;
import com.webmethods.sc.directory.IDirectoryService;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wm.cds.utils.CommonUtil;
import wm.cds.utils.InputMapper;
import wm.cds.utils.InputValidation;
import wm.cds.utils.OutputMapper;

/**
 * Holds only static services and state, so the instance helpers below carry no per-object data.
 */
public final class services_java
{
	/**
	 * Single shared instance created when the class loads; no member of this class reads it.
	 */
	static final services_java _instance = new services_java();
	
	/**
	 * Returns a fresh instance on each call, separate from _instance.
	 */
	static services_java _newInstance() {
		return new services_java();
	}

	/**
	 * Plain cast with no type check of its own, so a wrong type fails with ClassCastException.
	 */
	static services_java _cast(Object o) {
		return (services_java)o;
	}

	/**
 * Adds the principals to the group in the directory service.
	 *
	 */
	public static final void addPrincipalToGroup(IData pipeline) throws AdminAPIException
	{
		// Either groupID or groupDN plus dirServiceName can name the group; the shared helper
		// decides which one is used.
		String[] principalIDList = IDataUtil.getStringArray(pipeline.getCursor(), "principalIDList");
		String groupID = IDataUtil.getString(pipeline.getCursor(), "groupID");
		String groupDN = IDataUtil.getString(pipeline.getCursor(), "groupDN");
		String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
		// The final true makes the shared helper add members; removePrincipalFromGroup calls the
		// same helper with false.
		ServicesUtil.addRemovePrincipalFromGroup(pipeline, principalIDList, groupID, groupDN, dirServiceName, true);
    }
    

	/**
 * Adds the principals to the role.
	 *
	 */
	public static final void addPrincipalToRole(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(addPrincipalToRole)>> ---
		String[] principalIDList = IDataUtil.getStringArray(pipeline.getCursor(), "principalIDList");
		// The role may be named by roleID or roleName; both are passed on and the helper chooses
		// between them.
		String roleID = IDataUtil.getString(pipeline.getCursor(), "roleID");
		String roleName = IDataUtil.getString(pipeline.getCursor(), "roleName");
		// Passing true selects adding; removePrincipalFromRole passes false to the same helper.
		ServicesUtil.addRemovePrincipalFromRole(pipeline, roleID, roleName, principalIDList, true);
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Authenticates a user with given username and password
	 *
	 */
	public static final void authenticateUser(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(authenticateUser)>> ---
		final String username = IDataUtil.getString(pipeline.getCursor(), "username");
		// Both credentials are copied into locals before removal, because the lambda below runs
		// after they leave the pipeline.
		final String password = IDataUtil.getString(pipeline.getCursor(), "password");
		// Removing the username and password keeps the credentials out of the pipeline that the
		// service hands back.
		IDataUtil.remove(pipeline.getCursor(), "username");
		IDataUtil.remove(pipeline.getCursor(), "password");
		// If either credential is empty, no session work runs and the output has no "principal",
		// with no error.
		if (StringTools.notEmpty(username) && StringTools.notEmpty(password)) {
			 // The lambda captures the final locals, not the pipeline keys, which are gone by now.
			 InputMapper.execAction(pipeline, session->{
				 // Provide username/password for authentication.
				 IDirectoryPrincipal dirPrincipal = session.authenticateUser(username, password);
				 // A failed login that yields null also leaves "principal" unset, so callers must
				 // test for its presence.
				 if (dirPrincipal != null) {
					 // The true flag differs from the false used by create and lookup, so the
					 // mapped output may differ.
					 pipeline.getCursor().insertAfter("principal", OutputMapper.principalToData(dirPrincipal, true));
				 }
			 });
		}
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Creates a principal with given input parameters
	 *
	 */
	public static final void createPrincipal(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(createPrincipal)>> ---
		int principalType = InputMapper.fetchDirPrincipalType(pipeline.getCursor());
		// Removing principalType before the pipeline is turned into the properties map keeps the
		// type out of the stored attributes.
		IDataUtil.remove(pipeline.getCursor(), "principalType");
		// principalID is read but not removed, so it also stays in the pipeline that feeds the
		// properties map.
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		Map<String, Object> properties = InputMapper.iDataToMap(pipeline);
		// Validation runs before the emptiness check, so invalid properties can raise an error
		// even when creation would be skipped.
		InputValidation.validateDirPrincipal(principalType, properties);
		// Creation is skipped with no output when properties are empty, the ID is empty or the
		// type is -2 or lower; -1 still passes.
		if (!properties.isEmpty() && StringTools.notEmpty(principalID) && principalType > -2){
			InputMapper.execAction(pipeline, session->{
				// The principal is always created in the service registered as
				// "system.directory.service", whatever dirServiceName the pipeline holds.
				IDirectoryPrincipal dirPrincipal = session.createPrincipal("system.directory.service"
						, principalType,principalID, properties);
				pipeline.getCursor().insertAfter("principal", OutputMapper.principalToData(dirPrincipal, false));
			});
		}
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Creates a role with given input parameters
	 *
	 */
	public static final void createRole(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(createRole)>> ---
		String roleType = InputMapper.fetchRoleType(pipeline);
		// The role name arrives in the principalID key, not in a name key.
		String name = IDataUtil.getString(pipeline.getCursor(), "principalID");
		IDataUtil.remove(pipeline.getCursor(), "principalID");
		// A missing name or a role type that fetchRoleType could not resolve fails fast with 400,
		// before any session is used.
		if (!StringTools.notEmpty(name) || !StringTools.notEmpty(roleType))
			throw new AdminAPIException("Please enter valid role name."
				+ "  This field is required and only accepts alpha-numeric characters and spaces.", 400);
		// Unlike createPrincipal, the properties map is built inside the lambda and is not
		// validated first.
		InputMapper.execAction(pipeline, session->{
			// Built after principalID was removed, so it holds the remaining pipeline entries
			// only.
			Map<String, Object> properties = InputMapper.iDataToMap(pipeline);
			IDirectoryRole dirRole = session.createRole(roleType, name, properties);
			// The role goes out under the same "principal" key that principal services use, so
			// callers read one key for both.
			pipeline.getCursor().insertAfter("principal", OutputMapper.roleToData(dirRole, false));
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Deletes a principal by ID, or by DN within the given directory service
	 *
	 */
	public static final void deletePrincipal(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(deletePrincipal)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// dirServiceName is only used on the DN path and in the not-found message.
		String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
		// principalID is removed from the pipeline while its local copy still drives the delete
		// below.
		IDataUtil.remove(pipeline.getCursor(), "principalID");
		InputMapper.execAction(pipeline, session->{
			// The DN is read inside the lambda, so it comes from the pipeline as execAction leaves
			// it.
			String principalDN = IDataUtil.getString(pipeline.getCursor(), "principalDN");
			// The DN arrives URL-encoded; decoding turns "%2C" into a comma and "+" into a space,
			// and null stays null.
			principalDN = principalDN == null ? null : URLDecoder.decode(principalDN, StandardCharsets.UTF_8.name());
			// A non-empty ID wins, and the DN is then ignored even if given.
			if (StringTools.notEmpty(principalID))
				session.deletePrincipal(principalID);
			else if (StringTools.notEmpty(principalDN)){
				//For roles the DN is looked up as a name, otherwise as a DN
				int type = InputMapper.fetchPrincipalType(pipeline.getCursor());
				// Type 2 routes the DN through the name lookup, as the comment above notes; other
				// types search dirServiceName.
				IDirectoryPrincipal dirPrincipal = type == 2 ? session.lookupPrincipalByName(principalDN, 2) 
						: session.lookupPrincipalByDN(principalDN, type, dirServiceName);
				// No match on the DN path ends with 404, and nothing is deleted.
				if (dirPrincipal == null) 
					throw new AdminAPIException("Principal with DN '" + principalDN + "'cannot be found in '" + dirServiceName + "' dir service.", 404);
				// Deletion is always by ID, so the DN path first resolves the principal to get it.
				session.deletePrincipal(dirPrincipal.getID());
			}else{
				// Neither an ID nor a DN is a bad request (400), not a missing principal.
				throw new AdminAPIException("Principal with ID '" + principalID + "' or DN '" 
					+ principalDN + "'cannot be found.", 400);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns a list of groups the given principals belong to.
	 *
	 */
	public static final void getGroupsMembership(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getGroupsMembership)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// The DN is used as given here; no URL decoding is applied, unlike deletePrincipal.
		String principalDN = IDataUtil.getString(pipeline.getCursor(), "principalDN");
		// The DN path needs dirServiceName as well; a DN alone falls through to the 400 branch.
		String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
		// Output is written under "groupMembership" in both branches below.
		InputMapper.execAction(pipeline, session->{
			// An ID takes priority over the DN and service name.
			if (StringTools.notEmpty(principalID))
				pipeline.getCursor().insertAfter("groupMembership", OutputMapper
					.principalListToDataArray(session.getGroupMembership(principalID), true));
			else if (StringTools.notEmpty(principalDN) && StringTools.notEmpty(dirServiceName)) {
				// The lookup uses principal type 0, while getGroupMembership uses 1 for the same
				// inputs.
				IDirectoryPrincipal dp = session.lookupPrincipalByDN(principalDN, 0, dirServiceName);
				// A DN that matches nothing writes no output and raises no error.
				if (dp != null)
					pipeline.getCursor().insertAfter("groupMembership", OutputMapper
							.principalListToDataArray(session.getGroupMembership(dp.getID()), true));
			}else {
				// The message names principalName and role, which this service does not read; only
				// principalID or principalDN with dirServiceName lead anywhere.
				throw new AdminAPIException("No value supplied for 'principalID' or "
				+ "'principalName' AND 'principalType' == role", 400);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns a list of members who belong to a group.
	 *
	 */
	public static final void getMembers(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getMembers)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// principalType is a text value here; only "role", in any letter case, enables the name
		// path.
		String principalType = IDataUtil.getString(pipeline.getCursor(), "principalType");
		// The name is only used when principalType is "role"; otherwise it is ignored.
		String principalName = IDataUtil.getString(pipeline.getCursor(), "principalName");
		// Members are written under "members" by both lookup paths.
		InputMapper.execAction(pipeline, session->{
			// A non-empty ID wins, whatever principalType says.
			if (StringTools.notEmpty(principalID))
				pipeline.getCursor().insertAfter("members", OutputMapper
						.principalListToDataArray(session.getMembers(principalID), true));
			else if ("role".equalsIgnoreCase(principalType) && StringTools.notEmpty(principalName)) {
				// The numeric type comes from InputMapper, which reads the same pipeline key as
				// the text check above.
				int type = InputMapper.fetchPrincipalType(pipeline.getCursor());
				// Roles are found by name, not by DN, matching how deletePrincipal treats type 2.
				IDirectoryPrincipal principal = session.lookupPrincipalByName(principalName, type);
				// An unknown name is 404, unlike the membership services, which stay silent when a
				// DN matches nothing.
				if (principal == null)
					throw new AdminAPIException("Principal with name '" + principalName + "' cannot be found.", 404);
				// Members are fetched by the found principal's ID, so the name only serves to
				// resolve it.
				pipeline.getCursor().insertAfter("members", OutputMapper.principalListToDataArray(session.getMembers(principal.getID()), true));
			}else {
				// No ID and no role name gives 400.
				throw new AdminAPIException("No value supplied for 'principalID'"
						+ " or 'principalName' + 'principalType' == role", 400);	
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns the roles the given principal belongs to.
	 *
	 */
	public static final void getRoleMembership(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getRoleMembership)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// The DN is used as given, with no URL decoding.
		String principalDN = IDataUtil.getString(pipeline.getCursor(), "principalDN");
		// Needed with the DN; without it the request falls to the 400 branch.
		String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
		// principalID is removed from the pipeline while the captured local still selects the
		// branch.
		IDataUtil.remove(pipeline.getCursor(), "principalID");
		// Results are mapped with roleListToDataArray, so roles, not plain principals, are
		// written.
		InputMapper.execAction(pipeline, session->{
			// The ID path takes priority over the DN path.
			if (StringTools.notEmpty(principalID))
				pipeline.getCursor().insertAfter("roleMembership", OutputMapper
					.roleListToDataArray(session.getRoleMembership(principalID), true));
			else if (StringTools.notEmpty(principalDN) && StringTools.notEmpty(dirServiceName)) {
				// Type 0 is used for the DN lookup, the same as getGroupsMembership.
				IDirectoryPrincipal dp = session.lookupPrincipalByDN(principalDN, 0, dirServiceName);
				// A DN that matches nothing leaves "roleMembership" unset with no error.
				if (dp != null)
					pipeline.getCursor().insertAfter("roleMembership", OutputMapper
							.roleListToDataArray(session.getRoleMembership(dp.getID()), true));
			}else {
				// Reached only when no ID and not both DN and service name are given; status 400.
				throw new AdminAPIException("No value supplied for 'principalID' or "
				+ "'principalName' + 'principalType' == role", 400);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns the groups the given principal belongs to.
	 *
	 */
	public static final void getGroupMembership(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getGroupMembership)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// Taken literally, with no URL decoding.
		String principalDN = IDataUtil.getString(pipeline.getCursor(), "principalDN");
		// Required with the DN for the lookup path.
		String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
		// The ID key is removed from the pipeline but still drives the branch through its local
		// copy.
		IDataUtil.remove(pipeline.getCursor(), "principalID");
		// Output uses groupListToDataArray under "groupMembership", unlike the principal-list form
		// used by getGroupsMembership.
		InputMapper.execAction(pipeline, session->{
			// An ID skips any directory lookup.
			if (StringTools.notEmpty(principalID))
				pipeline.getCursor().insertAfter("groupMembership",OutputMapper
					.groupListToDataArray(session.getGroupMembership(principalID), true));
			else if (StringTools.notEmpty(principalDN)
					&& StringTools.notEmpty(dirServiceName)) {
				// Type 1 is used here for the DN lookup, where the other membership services pass
				// 0.
				IDirectoryPrincipal dp = session.lookupPrincipalByDN(principalDN, 1, dirServiceName);
				// No match means no output and no exception.
				if (dp != null)
					pipeline.getCursor().insertAfter("groupMembership",OutputMapper
						.groupListToDataArray(session.getGroupMembership(dp.getID()), true));
			}else {
				// Same 400 condition as the other membership services: no ID and not both DN and
				// service name.
				throw new AdminAPIException("No value supplied for 'principalID' or "
				+ "'principalName' + 'principalType' == role", 400);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Lists all directory services available
	 *
	 */
	public static final void listDirectoryServices(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(listDirectoryServices)>> ---
		InputMapper.execAction(pipeline, session->{
			// Stays non-null after the branch below, so the mapper always gets a list.
			List<String> neededProps = null;
			// Optional comma-separated list of the properties the caller wants per service.
			String neededPropsList = IDataUtil.getString(pipeline.getCursor(), "neededProps");
			
			// A null input becomes an empty list instead of null; a value such as "a,b" is split
			// on commas by StringTools.
			if (neededPropsList != null)
				neededProps = StringTools.getDelimitedList(neededPropsList, ",");
			else 
				neededProps = Collections.emptyList();
				
			// Every service from listAllDirectoryServices is mapped; neededProps only shapes each
			// entry.
			pipeline.getCursor().insertAfter("directoryServices", OutputMapper
				.dirSvcListToDataArray(session.listAllDirectoryServices(), true, neededProps));
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns a list of roles.
	 *
	 */
	public static final void listRoles(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(listRoles)>> ---
		InputMapper.execAction(pipeline, session->pipeline.getCursor().insertAfter("roles", OutputMapper
			.roleListToDataArray(session.listRoles(), true)));
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns the number of users from the directory service provider.
	 *
	 */
	public static final void getUsersCount(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getUsersCount)>> ---
		String directoryServiceID = IDataUtil.getString(pipeline.getCursor(), "directoryServiceID");
		// Removing the key keeps it out of the output; the local copy is still used inside the
		// lambda.
		IDataUtil.remove(pipeline.getCursor(), "directoryServiceID");
		InputMapper.execAction(pipeline, session->{
			// With no ID, null is passed as the service instead of being looked up, and the
			// session's count for null is returned.
			int count = session.getUsersCount(directoryServiceID != null 
					? session.getDirectoryService(directoryServiceID) : null);
			// The count is put under "count", replacing any existing value, instead of being
			// inserted after the cursor.
			IDataUtil.put(pipeline.getCursor(), "count", count);
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Lookup principal by DN(Distinguished name)
	 *
	 */
	public static final void lookupPrincipalByDN(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(lookupPrincipalByDN)>> ---
		int type = InputMapper.fetchPrincipalType(pipeline.getCursor());
		// All lookup work and the not-found error happen inside the session action.
		InputMapper.execAction(pipeline, session->{
			// The DN is URL-decoded before the lookup, so encoded commas and spaces in it match
			// the directory.
			String principalDN = URLDecoder.decode(IDataUtil.getString(pipeline.getCursor(), "principalDN"), StandardCharsets.UTF_8.name());
			// The service name is passed unchanged, as the scope of the DN search.
			String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
			// Every type, including roles, goes through the DN lookup here, unlike deletePrincipal
			// and modifyPrincipal.
			IDirectoryPrincipal dirPrincipal = session.lookupPrincipalByDN(principalDN, type, dirServiceName);
			// A match is written under "principal"; no match takes the 404 branch.
			if (dirPrincipal != null) {
				// Type 2 results are cast to IDirectoryRole and formatted as roles, so the mapper
				// follows the requested type.
				pipeline.getCursor().insertAfter("principal", type == 2 
				? OutputMapper.roleToData((IDirectoryRole)dirPrincipal, false)
				: OutputMapper.principalToData(dirPrincipal, false));
			}
			else {
				// 404 carries the decoded DN in its message.
				throw new AdminAPIException("Principal with DN '" + principalDN 
					+ "' cannot be found.", 404);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Lookup principal by ID
	 *
	 */
	public static final void lookupPrincipalByID(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(lookupPrincipalByID)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// An empty ID skips the lookup and returns nothing, with no error.
		if (StringTools.notEmpty(principalID)) {
			// The lookup runs only when an ID was given.
			InputMapper.execAction(pipeline, session->{
				// The lookup needs no type or service; the ID alone identifies the principal.
				IDirectoryPrincipal dirPrincipal = session.lookupPrincipalByID(principalID);
				// A null result leads to 404 below.
				if (dirPrincipal != null) {
					// The mapper is chosen from the object's runtime class, since no type is given
					// as input.
					pipeline.getCursor().insertAfter("principal",dirPrincipal instanceof IDirectoryRole 
							? OutputMapper.roleToData((IDirectoryRole)dirPrincipal, false) 
							: OutputMapper.principalToData(dirPrincipal, false));
				}
				else {
					// Raised inside the action when the ID matches nothing.
					throw new AdminAPIException("Principal with ID '" + principalID + "' cannot be found.", 404);
				}
			});
		}
		// --- <<IS-END>> ---

                
	}
    

	/**
 * lookup principals by principal name
	 *
	 */
	public static final void lookupPrincipalByName(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(lookupPrincipalByName)>> ---
		String principalName = IDataUtil.getString(pipeline.getCursor(), "principalName");
		// An empty name returns nothing and raises no error.
		if (StringTools.notEmpty(principalName)) {
			// The type is read only when a name is present and is then captured by the lambda.
			int type = InputMapper.fetchPrincipalType(pipeline.getCursor());
			// Lookup and mapping run in the session action.
			InputMapper.execAction(pipeline, session->{
				// The type narrows the name lookup to one principal kind.
				IDirectoryPrincipal dirPrincipal = session.lookupPrincipalByName(principalName, type);
				// Found principals go to "principal"; none leads to 404.
				if (dirPrincipal != null) {
					// As in lookupPrincipalByDN, type 2 forces the role cast and role mapping.
					pipeline.getCursor().insertAfter("principal", type == 2 
						? OutputMapper.roleToData((IDirectoryRole)dirPrincipal, false) 
								: OutputMapper.principalToData(dirPrincipal, false));
				}
				else {
					// The name appears unchanged in the 404 message.
					throw new AdminAPIException("Principal with name '" + principalName + "' cannot be found.", 404);
				}
			});
		}
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Modifies a principal with the given parameters.
	 *
	 */
	public static final void modifyPrincipal(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(modifyPrincipal)>> ---
		Map<String, Object> attributes = InputMapper.iDataToMap(IDataUtil.getIData(pipeline.getCursor(), "properties"));
		// Validation uses the type from the pipeline even when the principal is later found by ID.
		InputValidation.validateDirPrincipal(InputMapper.fetchPrincipalType(pipeline.getCursor()), attributes);
		// An empty attribute map skips the whole update and returns nothing.
		if (!attributes.isEmpty()) {
			// Lookup, update and re-read all happen in one session action.
			InputMapper.execAction(pipeline, session->{
				// Read inside the action, then decoded below.
				String principalDN = IDataUtil.getString(pipeline.getCursor(), "principalDN");
				// URL-decoded like the other DN inputs; null stays null.
				principalDN = principalDN == null ? null : URLDecoder.decode(principalDN, StandardCharsets.UTF_8.name());
				// Only the non-role DN lookup uses it.
				String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
				// -1 holds until the DN branch sets a real type; the ID branch never reads it.
				int type = -1;
				// Reassigned below when the principal is found by DN, so the modify call always
				// receives an ID.
				String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
				// Stays null when neither lookup finds a principal, which leads to the 404 below.
				IDirectoryPrincipal dirPrincipal = null;
				// An ID takes priority over the DN.
				if (StringTools.notEmpty(principalID)) {
					// Lookup by ID needs no type or service name.
					dirPrincipal = session.lookupPrincipalByID(principalID);
				}
				else if (StringTools.notEmpty(principalDN)) {
					// The type is read from the pipeline here to pick a lookup method.
					type = InputMapper.fetchPrincipalType(pipeline.getCursor());
					// Role DNs are looked up as names, as in deletePrincipal.
					dirPrincipal = type == 2 ? session.lookupPrincipalByName(principalDN, 2) 
							: session.lookupPrincipalByDN(principalDN, type, dirServiceName);
					// Copies the found ID so modifyPrincipal and the re-read below work for both
					// branches.
					if (dirPrincipal != null)
						principalID = dirPrincipal.getID();
				}
				else {
					// Neither an ID nor a DN is a 400 error.
					throw new AdminAPIException("Required parameter 'principalID' or "
						+ "('principalDN' and 'dirServiceName' and 'principalType') not found.", 400);
				}
				// Continues only when a principal was resolved.
				if (dirPrincipal != null) {
					// Changes are applied by ID with the validated attribute map.
					session.modifyPrincipal(principalID, attributes);
					// Re-reads the principal so the output shows the state after the change, not
					// the earlier lookup.
					dirPrincipal = session.lookupPrincipalByID(principalID);
					// Output always uses the principal mapper, even for roles.
					pipeline.getCursor().insertAfter("principal", OutputMapper.principalToData(dirPrincipal, false));
				}else {
					// No match on either path is 404 and nothing is modified.
					throw new AdminAPIException("Principal with ID '" + principalID + "' or DN '" 
							+ principalDN + "'cannot be found.", 404);
				}
			});
		}
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Removes user list from a given group.
	 *
	 */
	public static final void removePrincipalFromGroup(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(removePrincipalFromGroup)>> ---
	       String[] principalIDList = IDataUtil.getStringArray(pipeline.getCursor(), "principalIDList");
	       // The group is named by this ID or by groupDN with dirServiceName; the helper chooses.
	       String groupID = IDataUtil.getString(pipeline.getCursor(), "groupID");
	       // Used by the helper when the ID does not name the group.
	       String groupDN = IDataUtil.getString(pipeline.getCursor(), "groupDN");
	       // The directory service in which groupDN is resolved.
	       String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
	       // false selects removal in the same helper that addPrincipalToGroup calls with true.
	       ServicesUtil.addRemovePrincipalFromGroup(pipeline, principalIDList, groupID, groupDN, dirServiceName, false);
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Removes principals that belong to a role.
	 *
	 */
	public static final void removePrincipalFromRole(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(removePrincipalFromRole)>> ---
		String[] principalIDList = IDataUtil.getStringArray(pipeline.getCursor(), "principalIDList");
		// The role is named by this ID or by roleName.
		String roleID = IDataUtil.getString(pipeline.getCursor(), "roleID");
		// Alternative to roleID; both are forwarded.
		String roleName = IDataUtil.getString(pipeline.getCursor(), "roleName");
		// false makes the shared helper remove the listed principals from the role.
		ServicesUtil.addRemovePrincipalFromRole(pipeline, roleID, roleName, principalIDList, false);
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Searches the directory service provider for principals or return roles.
	 *
	 */
	public static final void searchDirectory(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(searchDirectory)>> ---
		IDataCursor cursor = pipeline.getCursor();
		// Type 2 selects the role search; any other value searches principals in a directory
		// service.
		int principalType = InputMapper.fetchPrincipalType(cursor);
		// The caller's paging state; it may be null, and the returned cookie at the end depends on
		// its presence.
		IData inputCookie = IDataUtil.getIData(cursor, "pagingCookie");
		// "*" means search every enabled service; otherwise it names one service.
		String dirServiceName = IDataUtil.getString(cursor, "dirServiceName");
		// Removing the cookie from the pipeline lets a fresh one be inserted at the end without
		// leaving the old one.
		IDataUtil.remove(cursor, "pagingCookie");
		// All searching and output happen in the session action.
		InputMapper.execAction(pipeline, session->{
			// Read inside the action; when set, it wins over dirServiceName in the single-service
			// branch.
			String directoryServiceID = IDataUtil.getString(cursor, "directoryServiceID");
			// Stays null when neither a role search nor a service is chosen.
			IDirectoryPagingCookie directoryPagingCookie = null;
			// May be null; the role branch checks this before using the keyword query.
			DirectorySearchQuery query = InputMapper.fetchSearchQuery(IDataUtil.getIData(cursor, "searchQuery"));
			// Advanced filters; an empty array selects the plain provider search below.
			DirectorySearchQuery.RefineQueryField[] advancedQueryFields = InputMapper
					.getRefineFields(IDataUtil.getIDataArray(cursor, "advancedFilters"));
			// Roles are paged with the cookie kept under the "role.provider.roles" key, not a
			// service ID.
			if (principalType == 2) {
				// The cookie comes from the caller's input if given, else from the session.
				directoryPagingCookie = InputMapper.fetchCookie(session, "role.provider.roles", inputCookie);
				// Copies the keyword query into the paging cookie so the role search pages through
				// matching roles.
				if (query != null)
					directoryPagingCookie.getPagingCookie().setQueryString(query.getKeywordQuery());
				// With no query, -1 is passed as the maximum result count.
				cursor.insertAfter("principalList", OutputMapper
					.roleListToDataArray(session.searchRoles(directoryPagingCookie,query != null ? query.getMaxResults(): -1), true));
			}else if (StringTools.notEmpty(directoryServiceID) || StringTools.notEmpty(dirServiceName)){
				// Collects results from one or more services before paging.
				List<IDirectoryPrincipal> resultsList = new ArrayList<>();
				// Page bounds saved from the cookie before its start is reset, so the merged list
				// can be cut afterwards.
				int end = 0;
				// Paired with end; both stay 0 if no cookie bounds are read.
				int start = 0;
				// "*" queries every enabled service and merges the results.
				if ("*".equals(dirServiceName)){
					// Disabled services are skipped in the loop below.
					List<IDirectoryService> allDirSvcs = session.listAllDirectoryServices();
					// Each enabled service gets its own cookie built from the same input cookie.
					for (IDirectoryService dirSvc: allDirSvcs){
						// Only enabled services are searched.
						if (dirSvc.isEnabled()){
							// Cookie for this service, built from the shared input state.
							directoryPagingCookie = InputMapper.fetchCookie(session, dirSvc.getID(), inputCookie);
							end = directoryPagingCookie.getEnd();
							// The requested start, saved before the reset below.
							start = directoryPagingCookie.getStart();
							// Start is reset to 1 so each service returns results from its first
							// entry; the window is applied once, after merging.
							directoryPagingCookie.setStart(1);
							// With no advanced filters the directory search runs directly;
							// otherwise ServicesUtil filters the principals.
							if (advancedQueryFields.length == 0)
								resultsList.addAll(session.searchDirectory(dirSvc.getID(), principalType, query, directoryPagingCookie));
							else
								resultsList.addAll(ServicesUtil.getFilteredPrincipals(directoryPagingCookie, dirSvc.getID()
										, principalType, query, session, advancedQueryFields));
						}
					}
					// Cuts the merged list to the saved start and end; for example start 11 and
					// end 20 keep the second page of ten.
					resultsList = ServicesUtil.getPageSizedList(directoryPagingCookie, start, end, resultsList);
				}else{
					// An explicit service ID wins; otherwise the ID is resolved from
					// dirServiceName.
					directoryServiceID = StringTools.notEmpty(directoryServiceID) ? directoryServiceID 
							: InputMapper.getDirServiceID(dirServiceName);
					// The cookie is tied to the resolved service ID.
					directoryPagingCookie = InputMapper.fetchCookie(session, directoryServiceID, inputCookie);
					// Without filters, provider paging applies the cookie's own window directly.
					if (advancedQueryFields.length == 0)
						resultsList = session.searchDirectory(directoryServiceID, principalType, query, directoryPagingCookie);
					else{
						// With filters the window is saved first because filtering needs the
						// results from the start.
						end = directoryPagingCookie.getEnd();
						// Saved start, applied after filtering.
						start = directoryPagingCookie.getStart();
						// Resetting to 1 makes the filtered search begin at the first result.
						directoryPagingCookie.setStart(1);
						// Adds the filtered principals to the still-empty list.
						resultsList.addAll(ServicesUtil.getFilteredPrincipals(directoryPagingCookie, directoryServiceID
								, principalType, query, session, advancedQueryFields));
						// The saved window is applied to the filtered results.
						resultsList = ServicesUtil.getPageSizedList(directoryPagingCookie, start, end, resultsList);
					}
				}
				// Principals go under "principalList", the same key the role branch uses.
				pipeline.getCursor().insertAfter("principalList", OutputMapper.principalListToDataArray(resultsList, true));
			}
			// The cookie is returned only when one came in and "returnCookie" is true; the flag
			// defaults to false.
			if (inputCookie != null && IDataUtil.getBoolean(cursor, "returnCookie", false))
				pipeline.getCursor().insertAfter("pagingCookie", OutputMapper.cookieToData(directoryPagingCookie));
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Returns the precedence order for given principal
	 *
	 */
	public static final void getRolesPrecedence(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getRolesPrecedence)>> ---
		String principalID = IDataUtil.getString(pipeline.getCursor(), "principalID");
		// The DN path needs dirServiceName too.
		String principalDN = IDataUtil.getString(pipeline.getCursor(), "principalDN");
		// The directory service used to find the DN.
		String dirServiceName = IDataUtil.getString(pipeline.getCursor(), "dirServiceName");
		// The ID key is removed, but its local copy still picks the branch.
		IDataUtil.remove(pipeline.getCursor(), "principalID");
		// The role list is wrapped in a new IData before output.
		InputMapper.execAction(pipeline, session->{
			// Holds a single "roleList" entry and is itself inserted under "roleList", so callers
			// read a nested record.
			IData result = IDataFactory.create();
			// Attribute providers are listed with argument 0; the one named "Roles" supplies the
			// role list.
			List<IDirectoryPrincipalAttributeProvider> papList = session.listAttributeProviders(0);
			// Stays null if no provider is named "Roles".
			IDirectoryPrincipalAttributeProvider principalAttributeProvider = null;
			// The loop has no break, so if several providers share the name, the last one wins.
			for ( int i=0; i < papList.size(); i++ ) {
				IDirectoryPrincipalAttributeProvider pap = papList.get(i);
				// The match is exact and case-sensitive.
				if (pap.getName().equals("Roles")) {
					// This provider's ID is what the getAttribute calls below use.
					principalAttributeProvider = pap;
				}
			}
			// An ID takes priority over the DN.
			if (StringTools.notEmpty(principalID)) {
				// Reads the "roleList" attribute from the Roles provider for this principal.
				IDataUtil.put(result.getCursor(), "roleList", session.getAttribute(principalID, principalAttributeProvider.getID(), "roleList"));
				// Outputs the wrapper record.
				pipeline.getCursor().insertAfter("roleList", result);
			}else if (StringTools.notEmpty(principalDN) && StringTools.notEmpty(dirServiceName)) {
				// Type 0 DN lookup, as in the membership services.
				IDirectoryPrincipal dp = session.lookupPrincipalByDN(principalDN, 0, dirServiceName);
				// A DN that matches nothing produces no output and no error.
				if (dp != null) {
					// Same attribute read, using the resolved principal's ID.
					IDataUtil.put(result.getCursor(), "roleList", session.getAttribute(dp.getID(), principalAttributeProvider.getID(), "roleList"));
					// Same output shape as the ID branch.
					pipeline.getCursor().insertAfter("roleList", result);
				}
			}else {
				// This branch runs when the inputs are missing, yet it reports 404 with the DN.
				throw new AdminAPIException("Principal with DN '" + principalDN 
					+ "' cannot be found.", 404);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Cycles through all the results collecting them together
	 *
	 */
	public static final void searchDirectoryPageless(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(searchDirectoryPageless)>> ---
		IDataCursor cursor = pipeline.getCursor();
		// Type 2 aggregates roles; any other value aggregates users or groups.
		int principalType = InputMapper.fetchPrincipalType(cursor);
		// Inputs are nested: searchData holds paggedSearchData and selectedPrincipals.
		IData searchData = IDataUtil.getIData(cursor, "searchData");
		// paggedSearchData carries the paging cookie, query and filters.
		IData paggedSearchData = IDataUtil.getIData(searchData.getCursor(), "paggedSearchData");
		// The cookie used comes from inside paggedSearchData, not from the top level.
		IData inputCookie = IDataUtil.getIData(paggedSearchData.getCursor(), "pagingCookie");
		// Passed to the aggregation helpers along with the search inputs.
		String[] selectedPrincipals = IDataUtil.getStringArray(searchData.getCursor(), "selectedPrincipals");
		// Removes only a top-level "pagingCookie"; the nested cookie read above is left as it is.
		IDataUtil.remove(cursor, "pagingCookie");
		// Aggregation and output run in one session action.
		InputMapper.execAction(pipeline, session->{
			// Set in whichever branch runs below.
			IDirectoryPagingCookie directoryPagingCookie = null;
			// May be null; the role branch checks this before copying the keyword query.
			DirectorySearchQuery query = InputMapper.fetchSearchQuery(IDataUtil.getIData(paggedSearchData.getCursor(), "searchQuery"));
			// Filters from paggedSearchData, passed on to the aggregation helpers.
			DirectorySearchQuery.RefineQueryField[] advancedQueryFields = InputMapper
					.getRefineFields(IDataUtil.getIDataArray(paggedSearchData.getCursor(), "advancedFilters"));
			// Roles use the "role.provider.roles" cookie, as in searchDirectory.
			if (principalType == 2){
				// Filled in place by ServicesUtil.aggregateRoles.
				List<IDirectoryRole> aggregatedList = new ArrayList<>();
				// Cookie built from the nested input cookie.
				directoryPagingCookie = InputMapper.fetchCookie(session, "role.provider.roles", inputCookie);
				// Puts the keyword query on the cookie before aggregating.
				if (query != null)
					directoryPagingCookie.getPagingCookie().setQueryString(query.getKeywordQuery());
				// The helper fills aggregatedList; nothing is returned.
				ServicesUtil.aggregateRoles(aggregatedList, session, query, directoryPagingCookie,advancedQueryFields, selectedPrincipals);
				// Roles are written under "principalList", the key used for principals too.
				cursor.insertAfter("principalList", OutputMapper.roleListToDataArray(aggregatedList, true));
			}else{
				// directoryServiceID is declared but only assigned in the single-service branch.
				String directoryServiceID, dirServiceName = IDataUtil.getString(cursor, "dirServiceName");
				// Shared across services, so "*" yields one merged list.
				List<IDirectoryPrincipal> aggregatedList = new ArrayList<>();
				// "*" aggregates across every enabled service.
				if (dirServiceName.equals("*")){
					// Disabled services are skipped below.
					List<IDirectoryService> allDirSvcs = session.listAllDirectoryServices();
					// Each service is aggregated into the same list.
					for (IDirectoryService dirSvc: allDirSvcs){
						// Only enabled services contribute.
						if (dirSvc.isEnabled()){
							// Each service gets a cookie built from the same nested input cookie.
							directoryPagingCookie = InputMapper.fetchCookie(session, dirSvc.getID(), inputCookie);
							// Adds this service's matches to the shared list.
							ServicesUtil.aggregateUsersOrGroups(aggregatedList, session, dirSvc.getID(), principalType
									, query, directoryPagingCookie, advancedQueryFields, selectedPrincipals);
						}
					}
				}else{
					// The ID is resolved from the service name.
					directoryServiceID = InputMapper.getDirServiceID(dirServiceName);
					// Cookie for the single service.
					directoryPagingCookie = InputMapper.fetchCookie(session, directoryServiceID, inputCookie);
					// Fills the list from one service only.
					ServicesUtil.aggregateUsersOrGroups(aggregatedList, session, directoryServiceID, principalType
							, query, directoryPagingCookie, advancedQueryFields, selectedPrincipals);
				}
				// No page trimming is applied here, unlike searchDirectory.
				pipeline.getCursor().insertAfter("principalList", OutputMapper.principalListToDataArray(aggregatedList, true));
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Generates shared secret for a user to generate OTP Token
	 *
	 */
	public static final void generateUserSharedSecret(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(generateUserSharedSecret)>> ---
		InputMapper.execAction(pipeline, session->{
			// All inputs are read inside the session action.
			IDataCursor cursor = pipeline.getCursor();
			// The ID arrives URL-encoded, unlike the other services, which decode only DNs.
			String principalID_enc = IDataUtil.getString(cursor, "principalID");
			// The DN arrives URL-encoded too.
			String principalDN_enc = IDataUtil.getString(cursor, "principalDN");
			// Decoded the same way as the DN; null stays null.
			String principalID = principalID_enc == null ? null : URLDecoder.decode(principalID_enc, StandardCharsets.UTF_8.name());
			// Null stays null; anything else is URL-decoded.
			String principalDN = principalDN_enc == null ? null : URLDecoder.decode(principalDN_enc, StandardCharsets.UTF_8.name());
			// Used only for the DN lookup and the error message.
			String dirServiceName = IDataUtil.getString(cursor, "dirServiceName");
			// Stays null if no lookup finds a principal, which leads to 404.
			IDirectoryPrincipal dirPrincipal = null;
			// An ID takes priority over the DN.
			if (StringTools.notEmpty(principalID)) {
				// Lookup by decoded ID.
				dirPrincipal = session.lookupPrincipalByID(principalID);
			}
			else if (StringTools.notEmpty(principalDN)) {
				// The DN lookup always uses type 0 here; no type is read from the pipeline.
				int type = 0;
				// Searches the named service for the DN.
				dirPrincipal = session.lookupPrincipalByDN(principalDN, type, dirServiceName);
			}
			else {
				// Neither an ID nor a DN gives 400.
				throw new AdminAPIException("Principal with ID '" + principalID + "' or DN '" 
						+ principalDN + "'cannot be found.", 400);
			}
			// The secret is created only for a resolved principal.
			if (dirPrincipal != null) {
				// Declared outside the try but used only within it.
				ICommandManager cm;
				// Any failure below, including cast failures, is handed to
				// CommonUtil.throwAdminEx.
				try {
					// Gets the portal command manager component.
					cm = (ICommandManager) PortalSystem.getComponentProvider(ICommandManager.class);
					// The context provider supplies the admin context the command runs under.
					IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
					// The command runs under an admin context, not the calling user's.
					IContext ctx = cp.acquireAdminContext();
					// The "totpcredentials" command produces the TOTP key.
					ICommand cmd = cm.getCommand(ctx, "totpcredentials");
					// The bean's "name" is set to the principal's ID, not its DN or display name.
					ICommandBean cmdBean = cmd.createBean(ctx, Collections.singletonMap("name", dirPrincipal.getID()));
					// The command's result is cast to the authenticator key type.
					ITOTPAuthenticatorKey key = (ITOTPAuthenticatorKey) cmd.handle(ctx, cmdBean);
					// The secret is written under "totp_secret", replacing any existing value.
					IDataUtil.put(pipeline.getCursor(), "totp_secret", key.getKey());
				} catch (Exception e) {
					// Converts any exception into an AdminAPIException through the shared utility.
					CommonUtil.throwAdminEx(e);
				}
			}else {
				// No principal found for the given ID or DN gives 404.
				throw new AdminAPIException("Principal with DN '" + principalDN + "'cannot be found in '" + dirServiceName 
						+ "' dir service.", 404);
			}
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Saves the current search criteria
	 *
	 */
	public static final void addOrUpdateSavedSearch(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(addOrUpdateSavedSearch)>> ---
		IData savedSearchData = IDataUtil.getIData(pipeline.getCursor(), "savedSearchData");
		// principalType defaults to 0 and becomes part of the cache key.
		final int principalType =  IDataUtil.getInt(savedSearchData.getCursor(), "principalType", 0);
		// Passed to fetchSavedSearch to decide how the search state is serialized.
		final boolean isAdvanced = IDataUtil.getBoolean(savedSearchData.getCursor(), "isAdvanced");
		// Holds the name and the search state to save.
		IData savedSearch = IDataUtil.getIData(savedSearchData.getCursor(), "savedSearch");
		// The user whose searches are changed; also part of the key.
		String currentUser = IDataUtil.getString(savedSearchData.getCursor(), "user");
		// Same key format as the other saved-search services; for example type 1 and user "user1"
		// give "1/user1".
		String cacheKey = principalType + "/" + currentUser;
		// When false, an existing name raises an error instead of being replaced.
		boolean allowOverwrite = IDataUtil.getBoolean(savedSearchData.getCursor(),"allowOverwrite");
		// The read, the duplicate check and the writes all happen inside the action.
		InputMapper.execAction(pipeline, session->{
			// Only the cache is read; with no entry the map below starts empty.
			String savedSearchesCsv = m_savedSearchesCsvMap.get(cacheKey);
			// Replaced by the parsed cache entry when one exists.
			Map<String,String> savedSearchesMap = new HashMap<String,String>();
			// A cached string is parsed into name-to-state pairs.
			if (savedSearchesCsv != null) 
				savedSearchesMap = ListTools.stringToMap(savedSearchesCsv);
			// The name is trimmed, so " Admins " and "Admins" count as the same entry.
			String savedSearchName = IDataUtil.getString(savedSearch.getCursor(), "savedSearchName").trim();
			// checking for duplicate saved search name.
			if ((allowOverwrite == false) && (savedSearchesMap.containsKey(savedSearchName))){
				// The search bar portlet for this type supplies the resource bundle for the
				// message.
				IThingID uri = ServicesUtil.getSearchBarURI(principalType);
				// Mechanics for that portlet, used to fetch its info.
				IPortletMechanics portletMechanics = ServicesUtil.getPortletMechanics(uri);
				// The message key resolves in the portlet's resource bundle.
				PortalException e = new PortalException(
						portletMechanics.getPortletInfo(uri).getResourceBundleClass(),
						"POP.012.0004.wm_commonsearchbar",null
				);
				// Marked as expected, so the duplicate name counts as an expected outcome, not a
				// failure.
				e.setExpected(true);
				// Stops before any save; the map and cache are unchanged.
				throw e;
			}
			// Serializes the search state for the principal type and the advanced flag.
			String fetchedSavedSearch = InputMapper.fetchSavedSearch(savedSearch, isAdvanced, principalType);
			// Adds a new entry or overwrites one of the same name.
			savedSearchesMap.put(savedSearchName, fetchedSavedSearch);
			// Persists the full map first; if that throws, the cache below is not updated.
			ServicesUtil.updateSavedSearchMap(currentUser, principalType, savedSearchesMap);
			// Updates the cache with the same map, so later reads agree with what was saved.
			m_savedSearchesCsvMap.put(cacheKey, ListTools.mapToString(savedSearchesMap));
		});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Gets all the saved searches
	 *
	 */
	public static final void getSavedSearches(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(getSavedSearches)>> ---
		final int principalType =  IDataUtil.getInt(pipeline.getCursor(), "principalType", 0);
		// The user whose searches are listed.
		String currentUser = IDataUtil.getString(pipeline.getCursor(), "user");
		// Same "type/user" format as the writers use.
		String cacheKey = principalType + "/" + currentUser;
		// Loading and formatting run in the session action.
		InputMapper.execAction(pipeline, session->{
				// if no saved search is present in map
				if(!(m_savedSearchesCsvMap.containsKey(cacheKey))){
					// On a cache miss, the stored map is loaded from this user's search bar
					// portlet.
					IThingID uri = ServicesUtil.getSearchBarURI(principalType);
					// Used to get the user's context.
					IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
					// The context is acquired for the named user so the portlet bean belongs to
					// that user.
					IContext ctx = cp.acquireContext(currentUser);
					// The user ID selects the user's portlet bean.
					IThingID userID = ctx.getUserID();
					// Mechanics for the search bar portlet.
					IPortletMechanics portletMechanics = ServicesUtil.getPortletMechanics(uri);
					// May be null, in which case the stored string is taken as "".
					IPortletBean portletBean = portletMechanics.getPortletBean(uri, userID);
					// Wiring is resolved only when a bean exists, before the property is read.
					if (portletBean != null){
						portletMechanics.resolveWiring(ctx, portletBean);
					}
					// The "savedSearchMap" property holds the stored searches as text.
					String savedSearchString = portletBean == null ? "" : portletBean.getProperty("savedSearchMap").toString();
					// An empty result is not cached, so the portlet is queried again on the next
					// call.
					if (!savedSearchString.equals(""))
						m_savedSearchesCsvMap.put(cacheKey, savedSearchString);
				}
				// Parses the cached text into name-to-state pairs.
				Map<String,String> savedSearchMap = ListTools.stringToMap(m_savedSearchesCsvMap.get(cacheKey));
				// Sized to the entry count, so no saved searches gives an empty array, not null.
				IData[] dataArr = new IData[savedSearchMap.size()];
				// Skips the loop for an empty map.
				if (!savedSearchMap.isEmpty()){
					// Index into dataArr, incremented once per entry.
					int i = 0;
					// Each saved search becomes one IData record.
					for (Map.Entry<String, String> entry : savedSearchMap.entrySet()) {
						// Each value is itself a serialized map of search fields.
						Map<String, String> stateMap = ListTools.stringToMap(entry.getValue());
						// Dotted refine keys are removed from the output map.
						Object attrValueObj =  stateMap.remove("refine_attrib.value");
						// Removed together with the value; both are needed for the renamed pair.
						Object attrProviderObj =  stateMap.remove("refine_attrib.provider");
						// They are written back with underscores only if both were present; a lone
						// one is dropped.
						if (attrValueObj != null && attrProviderObj != null){
							// Renamed key with the same value.
							stateMap.put("refine_attrib_value", attrValueObj.toString());
							// The provider is mapped through ServicesUtil.getAttributeProvider
							// before output.
							stateMap.put("refine_attrib_provider", ServicesUtil.getAttributeProvider(attrProviderObj.toString()));
						}
						// Adds the entry's name so each record identifies itself.
						stateMap.put("savedSearchName", entry.getKey());
						// Converts the state map into an IData record.
						dataArr[i] = OutputMapper.mapToIData(stateMap);
						// Advances to the next slot.
						i++;
					}
				}
				// Writes the array, possibly empty, under "savedSearchMap".
				pipeline.getCursor().insertAfter("savedSearchMap", dataArr);
			});
		// --- <<IS-END>> ---

                
	}
    

	/**
 * Deletes a saved search 
	 *
	 */
	public static final void deleteSavedSearch(IData pipeline) throws AdminAPIException
	{
		// --- <<IS-START(deleteSavedSearch)>> ---
		IData savedSearchData = IDataUtil.getIData(pipeline.getCursor(), "savedSearchData");
		// Defaults to 0; part of the cache key.
		final int principalType =  IDataUtil.getInt(savedSearchData.getCursor(), "principalType", 0);
		// The saved search to delete.
		String savedSearchName = IDataUtil.getString(savedSearchData.getCursor(), "savedSearchName");
		// The owning user; part of the key.
		String currentUser = IDataUtil.getString(savedSearchData.getCursor(), "user");
		// Same "type/user" key as the other saved-search services.
		String cacheKey = principalType + "/" + currentUser;
		// The delete runs in the session action.
		InputMapper.execAction(pipeline, session->{
			// Only the cache is read; nothing is loaded from the portlet on a miss.
			Map<String,String> savedSearchesMap = ListTools.stringToMap(m_savedSearchesCsvMap.get(cacheKey));
			// Removing a name that is not present leaves the map unchanged.
			savedSearchesMap.remove(savedSearchName);
			// Persists the reduced map first.
			ServicesUtil.updateSavedSearchMap(currentUser, principalType, savedSearchesMap);
			// Then caches the same map.
			m_savedSearchesCsvMap.put(cacheKey, ListTools.mapToString(savedSearchesMap));
		});
		// --- <<IS-END>> ---

                
	}
    

	// --- <<IS-START-SHARED>> ---
	// Each user's saved searches, by principal type and user name ("type/user"), as the search bar holds them.
	static Map<String, String> m_savedSearchesCsvMap = new ConcurrentHashMap<String, String>();
	// --- <<IS-END-SHARED>> ---
}

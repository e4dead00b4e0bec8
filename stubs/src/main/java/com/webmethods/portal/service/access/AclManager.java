// Stand-in for the portal runtime's ACL manager of one resource type: the portal's things are the resources, each keeping its ACEs.
package com.webmethods.portal.service.access;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.service.meta2.thing.Thing;
import com.webmethods.portal.service.meta2.thing.ThingStore;
import com.webmethods.portal.system.IURI;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class AclManager implements IAclManager {
	/** A resource type: its display name and which of the portal's things are its resources. */
	record ResourceType(String name, Predicate<Thing> isResource) {
	}

	static final Map<String, ResourceType> types = new TreeMap<>(Map.of(
			"thing", new ResourceType("Portal Things", thing -> true),
			"portlet", new ResourceType("Portlets", thing -> thing.getAlias() != null && thing.getAlias().startsWith("/portlet/"))));
	/** The privileges of every resource: a small tree, each privilege the thing of alias "acl.privilege." + its name. */
	private static final List<AcePropertyDescriptor> privileges = List.of(new Privilege("access", false, List.of(
			new Privilege("read", true, List.of()),
			new Privilege("modify", true, List.of(new Privilege("delete", true, List.of()))))));
	/** The ACEs of each resource, by the thing's ID. */
	private static final Map<String, AceSet> aceSets = new ConcurrentHashMap<>();
	private final String type;

	AclManager(String type) {
		this.type = type;
	}

	public String getName() {
		return types.get(type).name();
	}

	public boolean isSupportSearch() {
		return true;
	}

	/** The resources of this manager's type (the refine field the callers give is that type); maxResults -1: all. */
	public List<IAclResource> searchResources(Map<String, Object> refineFields, int maxResults) {
		return ThingStore.list().stream().filter(types.get(type).isResource()).limit(maxResults < 0 ? Long.MAX_VALUE : maxResults)
				.<IAclResource>map(thing -> new Resource(thing.getID().toString(), thing.getName())).collect(Collectors.toList());
	}

	public List<AcePropertyDescriptor> getAcePropertyDescriptors(List<String> resourceIDs) {
		return privileges;
	}

	/** A copy of the resource's ACEs: a change counts once it is applied. */
	public AceSet getAceSetForResource(String resourceID) throws PortalException {
		AceSet aces = aces(resourceID);
		AceSet copy = new AceSet();
		synchronized (aces) {
			aces.forEach(ace -> copy.add(copy(ace)));
		}
		return copy;
	}

	/** Replaces the principal's ACE (replace), or merges the values into it; a principal without one gets it. */
	public void applyAceToResource(String resourceID, Ace ace, boolean replace) throws PortalException {
		AceSet aces = aces(resourceID);
		synchronized (aces) {
			Ace held = aces.stream().filter(stored -> stored.getPrincipalID().equals(ace.getPrincipalID())).findAny().orElse(null);
			if (held == null) {
				aces.add(copy(ace));
			} else if (replace) {
				aces.set(aces.indexOf(held), copy(ace));
			} else {
				held.getValues().putAll(ace.getValues());
			}
		}
	}

	/** The things have no child resources, so there is nothing to propagate to. */
	public void deleteAceFromResource(String resourceID, String principalID, boolean propagate) throws PortalException {
		AceSet aces = aces(resourceID);
		synchronized (aces) {
			aces.removeIf(ace -> ace.getPrincipalID().equals(principalID));
		}
	}

	/** The ACEs are kept apart from the manager, so it holds nothing to release. */
	public void release() {
	}

	/** The ACEs of the resource of this type with that thing ID or alias. */
	private AceSet aces(String resourceID) throws PortalException {
		Thing thing = ThingStore.get(resourceID);
		if (thing == null || !types.get(type).isResource().test(thing)) {
			throw new PortalException("No resource of the type '" + type + "' has the ID '" + resourceID + "'");
		}
		return aceSets.computeIfAbsent(thing.getID().toString(), id -> new AceSet());
	}

	private static Ace copy(Ace ace) {
		Ace copy = new Ace();
		copy.setPrincipalID(ace.getPrincipalID());
		copy.getValues().putAll(ace.getValues());
		return copy;
	}

	record Resource(String id, String name) implements IAclResource {
		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** A privilege; its display name is its thing's name, its URI the thing's ID. */
	record Privilege(String name, boolean allowValue, List<AcePropertyDescriptor> children) implements AcePropertyDescriptor {
		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return ThingStore.get("acl.privilege." + name).getName();
		}

		public IURI getUri() {
			return ThingStore.get("acl.privilege." + name).getID();
		}

		public boolean isAllowValue() {
			return allowValue;
		}

		public List<AcePropertyDescriptor> getChildren() {
			return children;
		}
	}
}

// Stand-in for the host's RequestRouter: registers a product's @Resource operations and routes requests to them.
package com.softwareag.is.admin.route;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataUtil;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestRouter {
	private static final List<Route> routes = new CopyOnWriteArrayList<>();

	private static class Route {
		final String productId;
		final String method;
		final String[] segments;
		final Object target;
		final Method operation;

		Route(String productId, String method, String url, Object target, Method operation) {
			this.productId = productId;
			this.method = method;
			this.segments = url.split("/", -1);
			this.target = target;
			this.operation = operation;
		}

		boolean matches(String method, String[] path) {
			if (!this.method.equals(method) || segments.length != path.length) {
				return false;
			}
			for (int i = 0; i < path.length; i++) {
				if (isVariable(segments[i]) ? path[i].isEmpty() : !segments[i].equals(path[i])) {
					return false;
				}
			}
			return true;
		}

		/** A literal segment beats a variable at the first place where two routes differ. */
		boolean beats(Route other) {
			for (int i = 0; i < segments.length; i++) {
				if (isVariable(segments[i]) != isVariable(other.segments[i])) {
					return !isVariable(segments[i]);
				}
			}
			return false;
		}
	}

	private static boolean isVariable(String segment) {
		return segment.startsWith("{") && segment.endsWith("}");
	}

	public static void registerProductAPI(String productId, String productName, String packageName) throws Exception {
		routes.removeIf(r -> r.productId.equals(productId));
		try (ScanResult scan = new ClassGraph().enableAnnotationInfo().acceptPackages(packageName).scan()) {
			for (ClassInfo info : scan.getClassesWithAnnotation(com.softwareag.is.admin.anno.Resource.class)) {
				Class<?> type = info.loadClass();
				Object target = type.getDeclaredConstructor().newInstance();
				for (Method m : type.getMethods()) {
					ResourceOperation op = m.getAnnotation(ResourceOperation.class);
					if (op != null) {
						routes.add(new Route(productId, op.method(), op.url(), target, m));
					}
				}
			}
		}
	}

	/**
	 * Finds the operation for the method and raw path, adds the path variables (percent-decoded per
	 * segment, '+' kept) to the pipeline and calls the operation with it.
	 */
	public static IDataMap dispatch(String method, String rawPath, IData pipeline) throws Exception {
		String[] path = rawPath.split("/", -1);
		Route best = null;
		for (Route route : routes) {
			if (route.matches(method, path) && (best == null || route.beats(best))) {
				best = route;
			}
		}
		if (best == null) {
			throw new AdminAPIException("No resource for " + method + " " + rawPath, 404);
		}
		for (int i = 0; i < path.length; i++) {
			if (isVariable(best.segments[i])) {
				String name = best.segments[i].substring(1, best.segments[i].length() - 1);
				IDataUtil.put(pipeline.getCursor(), name, URLDecoder.decode(path[i].replace("+", "%2B"), StandardCharsets.UTF_8));
			}
		}
		try {
			return (IDataMap) best.operation.invoke(best.target, new IDataMap(pipeline));
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
}

// Stand-in for the host server: starts the runtime, runs the package's startup services and serves HTTP on 127.0.0.1.
package com.wm.app.b2b.server;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.route.RequestRouter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.webmethods.sc.mws.LibraryServerStatus;
import com.wm.app.b2b.server.event.EventManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.util.coder.JSONCoder;
import com.wm.util.coder.XMLCoder;
import com.wm.util.event.Event;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Server {
	private static final Logger log = Logger.getLogger(Server.class.getName());
	private static final Resources resources = new Resources();
	private static HttpServer http;

	/** The package's files: manifest.v3 lies in the folder named by the host.package.dir setting. */
	public static class Resources {
		public File getPackageManifest(String packageName) {
			return new File(System.getProperty("host.package.dir", "."), "manifest.v3");
		}
	}

	public static Resources getResources() {
		return resources;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("host.port", 5555));
	}

	/** Starts everything once and answers the port served (port 0 takes a free one). */
	public static synchronized int start(int port) throws Exception {
		if (http == null) {
			LibraryServerStatus.startup();
			Security.addProvider(new IAIKProvider());
			IData manifest = new XMLCoder().readFromFile(getResources().getPackageManifest("WmCDS"));
			IData startup = IDataUtil.getIData(manifest.getCursor(), "startup_services");
			for (String service : ValuesEmulator.getKeys(startup)) {
				int sep = service.lastIndexOf(':');
				invoke(service.substring(0, sep), service.substring(sep + 1), IDataFactory.create());
				log.info("Startup service " + service + " ran");
			}
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			http.createContext("/", Server::handle);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			log.info("Serving http://127.0.0.1:" + http.getAddress().getPort() + "/");
		}
		return http.getAddress().getPort();
	}

	/** Calls the public static void service(IData) of a *_java class of the package. */
	private static void invoke(String className, String service, IData pipeline) throws Exception {
		if (!className.startsWith("wm.cds.") || !className.endsWith("_java")) {
			throw new AdminAPIException("No service " + className + "/" + service, 404);
		}
		Method method;
		try {
			method = Class.forName(className).getMethod(service, IData.class);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			throw new AdminAPIException("No service " + className + "/" + service, 404);
		}
		if (!Modifier.isStatic(method.getModifiers())) {
			throw new AdminAPIException("No service " + className + "/" + service, 404);
		}
		try {
			method.invoke(null, pipeline);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Session session = new Session();
		InvokeState.setCurrentSession(session);
		int status = 200;
		Object answer;
		try {
			IData pipeline = IDataFactory.create();
			IDataCursor cursor = pipeline.getCursor();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String param : query.split("&")) {
					String[] kv = param.split("=", 2);
					if (!kv[0].isEmpty()) {
						IDataUtil.put(cursor, URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
								kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
					}
				}
			}
			IData body = JSONCoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			IDataCursor bodyCursor = body.getCursor();
			while (bodyCursor.next()) {
				IDataUtil.put(cursor, bodyCursor.getKey(), bodyCursor.getValue());
			}
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/invoke/")) {
				String[] parts = path.substring("/invoke/".length()).split("/");
				if (parts.length != 2) {
					throw new AdminAPIException("No service " + path, 404);
				}
				invoke(parts[0], parts[1], pipeline);
				answer = pipeline;
			} else {
				answer = RequestRouter.dispatch(exchange.getRequestMethod(), path, pipeline);
			}
		} catch (AdminAPIException e) {
			status = e.getStatus();
			answer = error(e.getMessage(), e.getDetails());
		} catch (Exception e) {
			log.log(Level.WARNING, "Request failed", e);
			status = 500;
			answer = error(e.toString(), null);
		} finally {
			InvokeState.setCurrentSession(null);
			EventManager.deliver("com.wm.app.b2b.server.event.SessionEndEvent", new Event(session));
		}
		byte[] bytes = JSONCoder.encode(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static IData error(String message, String details) {
		IData error = IDataFactory.create();
		IDataUtil.put(error.getCursor(), "error", message);
		IDataUtil.put(error.getCursor(), "details", details);
		return error;
	}
}

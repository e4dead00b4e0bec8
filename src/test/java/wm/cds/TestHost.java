package wm.cds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wm.app.b2b.server.Server;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Starts the stand-in host once per test run, on a free port, and calls it over HTTP.
 */
public final class TestHost {
	private static final HttpClient client = HttpClient.newHttpClient();

	/** An HTTP answer: its status and its JSON body. */
	public static final class Answer {
		public final int status;
		public final JsonObject json;

		Answer(int status, JsonObject json) {
			this.status = status;
			this.json = json;
		}

		public String string(String key) {
			JsonElement e = json.get(key);
			// An absent key or a JSON null gives null, so callers can read a field without
			// checking for it first.
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	private TestHost() {
	}

	public static Answer call(String method, String path, String jsonBody) throws Exception {
		int port = Server.start(0);
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.method(method, jsonBody == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(jsonBody))
				.header("Content-Type", "application/json").build();
		HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
		// The body must parse as a JSON object whatever the status; an empty or non-object body
		// makes the call throw.
		return new Answer(response.statusCode(), JsonParser.parseString(response.body()).getAsJsonObject());
	}
}

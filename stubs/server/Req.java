// The replacement of the app's own HTTP JSON server, for local runs and tests.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A request: the JSON the app posts ({"id", "token", "userCode", "ex", "data"}). */
public final class Req {
	public final JsonObject body;
	public final JsonObject data;
	/** The signed-in user, for routeAuth endpoints. */
	public Store.User user;

	Req(JsonObject body) {
		this.body = body;
		JsonElement d = body.get("data");
		this.data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
	}

	/** data's key as a String, null when absent. */
	public String str(String key) {
		JsonElement e = data.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** data's key as an int (a number or a numeric string), def when absent. */
	public int num(String key, int def) {
		String s = str(key);
		return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
	}
}

// Stand-in for the app's web service (JSon.asmx and Teams.asmx), which can't be had here.
// One in-memory store, loaded from seed.json beside this file; every method reads or changes it.
// POST replies {"d": ...}; GET replies the ASMX XML <string> element around JSON.
package com.dravalix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {
	public final JsonObject store;
	private final HttpServer server;
	private int nextId = 1000;

	/** Starts the service on a free loopback port. */
	public StubServer() throws IOException {
		store = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/services/", this::handle);
		server.start();
	}

	/** The value for the app's main pref "url". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The rows of a table that match. */
	public JsonArray where(String table, Predicate<JsonObject> test) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : store.getAsJsonArray(table))
			if (test.test(e.getAsJsonObject()))
				rows.add(e);
		return rows;
	}

	/** The first row of a table whose key has the value, or null. */
	public JsonObject find(String table, String key, String value) {
		JsonArray rows = where(table, o -> has(o, key, value));
		return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
	}

	private static boolean has(JsonObject o, String key, String value) {
		return o.has(key) && o.get(key).getAsString().equals(value);
	}

	private static boolean contains(JsonObject o, String key, String value) {
		return o.has(key) && o.getAsJsonArray(key).contains(new JsonPrimitive(value));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean isGet = ex.getRequestMethod().equals("GET");
		Map<String, String> p = new HashMap<String, String>();
		if (isGet) {
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		} else {
			JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
			if (body.isJsonObject())
				for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet())
					p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
		}
		JsonElement d;
		synchronized (this) {
			d = call(path.substring(path.lastIndexOf('/') + 1), p);
		}
		String reply = d == null ? "Unknown method" : isGet
				? "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
					+ d.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>"
				: "{\"d\":" + d + "}";
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", isGet ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(d == null ? 404 : 200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	/** Adds a row of the given fields to a table. */
	private JsonObject record(String table, Map<String, String> fields) {
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> f : fields.entrySet())
			row.addProperty(f.getKey(), f.getValue());
		store.getAsJsonArray(table).add(row);
		return row;
	}

	private JsonElement call(String method, Map<String, String> p) {
		switch (method) {
			case "RegisterAndroidGCMWithLabel": {
				JsonObject device = find("devices", "id", p.get("id"));
				if (device == null)
					device = record("devices", Map.of("id", newId()));
				device.addProperty("token", p.get("deviceid"));
				device.addProperty("userid", p.get("userid"));
				device.addProperty("privatelabel", p.get("privatelabel"));
				return device.get("id");
			}
			case "RegisterTextForDivision":
				record("signups", p);
				return new JsonPrimitive(String.valueOf(where("signups", o -> has(o, "userid", p.get("userid"))).size()));
			case "UpdateGameScore": {
				JsonObject game = find("games", "gameId", p.get("gameId"));
				if (game == null)
					return new JsonPrimitive("");
				game.addProperty("hScore", p.get("hScore"));
				game.addProperty("vScore", p.get("vScore"));
				return game.get("gameId");
			}
			case "GetGamesForTeam":
				return where("games", o -> contains(o, "teamIds", p.get("teamId"))
						&& (p.get("tournId").equals("") || has(o, "tournid", p.get("tournId"))));
			case "GetGamesForDivision":
				return where("games", o -> has(o, "tournid", p.get("tournId")) && has(o, "division", p.get("division")));
			case "GetTeamPersonnel":
				return where("personnel", o -> has(o, "teamId", p.get("teamId")) && p.get("type").contains(o.get("type").getAsString()));
			case "GetAssignments":
				return where("assignments", o -> has(o, "teamId", p.get("teamId")) && has(o, "eventId", p.get("eventId")));
			case "AddAssignment": {
				Map<String, String> row = new HashMap<String, String>(p);
				row.remove("userId");
				row.put("id", newId());
				record("assignments", row);
				return new JsonPrimitive(p.get("eventId"));
			}
			case "DeleteAssignment": {
				boolean removed = store.getAsJsonArray("assignments").remove(find("assignments", "id", p.get("id")));
				return new JsonPrimitive(removed ? p.get("id") : "");
			}
			case "GetLocations":
				return where("locations", o -> has(o, "teamId", p.get("teamId")));
			case "SearchLocations":
				return where("locations", o -> !p.get("searchStr").equals("")
						&& o.get("name").getAsString().toLowerCase().contains(p.get("searchStr").toLowerCase()));
			case "AddLocation": {
				String id = newId();
				record("locations", Map.of("locationid", id, "teamId", p.get("teamId"), "name", p.get("name"),
						"address", p.get("address") + ", " + p.get("city") + ", " + p.get("state") + " " + p.get("zip"),
						"latitude", "0", "longitude", "0"));
				JsonArray reply = new JsonArray();
				JsonObject d = new JsonObject();
				d.addProperty("d", id);
				reply.add(d);
				return reply;
			}
			case "GetEvents":
				return where("events", o -> has(o, "teamId", p.get("teamId")));
			case "AddEvent": {
				JsonObject event = record("events", Map.of("eventId", newId(), "rsvpPost", "0", "locationId", "0"));
				return saveEvent(event, p);
			}
			case "UpdateEvent": {
				JsonObject event = find("events", "eventId", p.get("eventId"));
				return event == null ? new JsonPrimitive("") : saveEvent(event, p);
			}
			case "SendMessage": {
				List<String> ids = Arrays.asList(p.get("people").split(","));
				int sent = where("personnel", o -> has(o, "teamId", p.get("teamId")) && ids.contains(o.get("personId").getAsString())).size();
				record("messages", p).addProperty("sent", sent);
				return new JsonPrimitive(String.valueOf(sent));
			}
			case "Login": {
				JsonObject user = find("users", "email", p.get("email"));
				if (user == null || !has(user, "password", p.get("password")))
					return new JsonPrimitive("");
				JsonObject person = new JsonObject();
				for (String key : new String[] {"personId", "name", "type", "email", "phone"})
					person.add(key, user.get(key));
				return person;
			}
			case "GetTournaments": {
				if (p.get("type").equalsIgnoreCase("Events")) {
					JsonObject user = find("users", "personId", p.get("userid"));
					return where("tournaments", o -> user != null && contains(user, "savedEvents", o.get("tournid").getAsString()));
				}
				return where("tournaments", o -> has(o, "type", p.get("type")) && has(o, "sport", p.get("sport")));
			}
			case "GetTournament": {
				JsonObject tournament = find("tournaments", "tournid", p.get("tournid"));
				return tournament == null ? new JsonPrimitive("") : tournament;
			}
			case "GetVenues":
				return where("venues", o -> has(o, "tournid", p.get("tournid")));
			case "GetTeams": {
				JsonObject user = find("users", "personId", p.get("userId"));
				String list = p.get("listType").equalsIgnoreCase("SAVED") ? "savedTeams" : "teams";
				return where("teams", o -> user != null && contains(user, list, o.get("teamId").getAsString()));
			}
			default:
				return null;
		}
	}

	/** Writes the form's fields to an event; locationId "-1" keeps the event's location. */
	private JsonElement saveEvent(JsonObject event, Map<String, String> p) {
		event.addProperty("teamId", p.get("teamId"));
		event.addProperty("name", p.get("name"));
		event.addProperty("type", p.get("eventType"));
		event.addProperty("startDate", p.get("eventDate"));
		event.addProperty("startTime", p.get("startTime"));
		event.addProperty("endTime", p.get("endTime"));
		event.addProperty("details", p.get("details"));
		event.addProperty("rsvpMsg", p.get("rsvpMsg"));
		if (!p.get("locationId").equals("-1")) {
			JsonObject location = find("locations", "locationid", p.get("locationId"));
			if (location == null)
				location = JsonParser.parseString("{locationid:'0', name:'', address:'', latitude:'0', longitude:'0'}").getAsJsonObject();
			event.add("locationId", location.get("locationid"));
			event.add("locationName", location.get("name"));
			event.add("address", location.get("address"));
			event.add("latitude", location.get("latitude"));
			event.add("longitude", location.get("longitude"));
		}
		return event.get("eventId");
	}
}

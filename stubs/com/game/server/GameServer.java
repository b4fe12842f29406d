/*
 * Stand-in for the game server that HttpRequestTask and ServerRequest post to (the router lookup,
 * the version page and rpg1.shtml): a plain local HTTP server on this machine. It keeps the players'
 * uploaded records, friend lists, friend requests and messages in memory and answers each request id
 * from what the request sent: in the JSON shape that JsonParser reads (player records as uploaded;
 * the friend to battle as a unit, with the max HP that the battle reads), and a refused friend sync
 * as the "md:" text that Channel reads. start() points the connector's "game.server" setting
 * (Connector.serverAddress) at it.
 */
package com.game.server;

import com.game.lib.net.Connector;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    /** Friend lists are capped at this size; a sync beyond it is refused with md 4005. */
    public static final int MAX_FRIENDS = 20;

    private final HttpServer server;
    private final String address;
    /** Latest uploaded record of each player, by pass code. */
    public final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
    final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    /** Rows waiting for a player's next friend update (108): event code and row text. */
    final Map<String, List<Object[]>> pending = new HashMap<String, List<Object[]>>();
    final JSONArray messages = new JSONArray();
    /** The game version the version page and request 180 report. */
    public int version = 1;
    /** Request ids (the path of a GET) in the order they arrived. */
    public final List<String> received = new ArrayList<String>();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0: any free one) and points the game's setting at it. */
    public static GameServer start(int port) throws IOException {
        GameServer started = new GameServer(port);
        Connector.serverAddress = started.address;
        return started;
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a player's record as if the player had uploaded it. */
    public synchronized void putPlayer(String passCode, String record) throws JSONException {
        players.put(passCode, new JSONObject(record).put("id", passCode));
    }

    public synchronized Set<String> friendsOf(String passCode) {
        Set<String> list = friends.get(passCode);
        if (list == null) {
            list = new LinkedHashSet<String>();
            friends.put(passCode, list);
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (exchange.getRequestMethod().equals("GET")) {
                    received.add(path);
                }
            }
            if (path.endsWith("/gameVersion.shtml")) {
                reply = new JSONObject().put("ver", version).toString();
            } else if (path.endsWith("/api/forward")) {
                reply = new JSONObject().put("server", address).toString();
            } else {
                reply = answer(readForm(exchange.getRequestBody()));
            }
        } catch (JSONException e) {
            reply = "{}";
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        // Values are sent as they are (a record holds commas and quotes), so only "&key=" splits.
        for (String field : bytes.toString("UTF-8").split("&(?=(id|pd|cid|obj|obj1|tid|ver|con)=)")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(field.substring(0, equals), field.substring(equals + 1));
            }
        }
        return form;
    }

    private synchronized String answer(Map<String, String> form) throws JSONException, IOException {
        String id = form.get("id");
        String pd = form.get("pd");
        String cid = form.get("cid");
        received.add(id);
        if (pd != null && form.get("obj") != null && form.get("obj").startsWith("{")) {
            putPlayer(pd, form.get("obj"));
        }
        JSONObject reply = new JSONObject();
        switch (Integer.parseInt(id)) {
        case 152: // login: where the game server is, and the player's record kept there
        case 101: // record upload: the record as kept
            if (id.equals("152")) {
                reply.put("server", address).put("timestamp", System.currentTimeMillis() / 1000L);
            }
            List<String> own = new ArrayList<String>();
            if (players.containsKey(pd)) {
                own.add(pd);
            }
            reply.put("i", records(own));
            break;
        case 103: // opponents (arena, channels)
        case 160:
        case 161:
        case 151:
            reply.put("i", records(others(pd, false)));
            break;
        case 108: // friend updates waiting for this player
            JSONArray rows = new JSONArray();
            List<Object[]> waiting = pending.remove(pd);
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                rows.put(new JSONObject().put("qd", waiting.get(i)[0]).put("qs", waiting.get(i)[1]));
            }
            reply.put("k", rows);
            break;
        case 120: // players who may become friends
            reply.put("i", records(others(pd, true)));
            break;
        case 121: // friend requests: the others get this player's row on their next update
            for (String to : cid.split(",")) {
                notify(to, 4001, row(pd));
            }
            break;
        case 122: // friends added (a sync of the chosen names)
            Set<String> list = friendsOf(pd);
            List<String> added = new ArrayList<String>();
            for (String name : cid.split(",")) {
                if (!list.contains(name) && players.containsKey(name)) {
                    added.add(name);
                }
            }
            if (list.size() + added.size() > MAX_FRIENDS) {
                // The game reads "md:" up to the next comma.
                return "{md:4005,max:" + MAX_FRIENDS + "}";
            }
            for (String name : added) {
                list.add(name);
                friendsOf(name).add(pd);
            }
            break;
        case 123: // friends removed, both ways
            for (String name : cid.split(",")) {
                friendsOf(pd).remove(name);
                if (friendsOf(name).remove(pd)) {
                    notify(name, 4003, pd);
                }
            }
            break;
        case 125: // this player's friends
            reply.put("i", records(new ArrayList<String>(friendsOf(pd))));
            break;
        case 104: // the friend to battle: the friend's hero as the unit of the other side
            JSONArray units = new JSONArray();
            if (players.containsKey(cid)) {
                units.put(new JSONObject(players.get(cid).toString()).put("hm", maxHp(players.get(cid))));
            }
            reply.put("a", units);
            break;
        case 180: // version check
            reply.put("ver", version);
            break;
        case 181: // a message: every message so far comes back
            messages.put(new JSONObject().put("eid", Integer.parseInt(cid)).put("con", form.get("con")));
            reply.put("s", messages);
            break;
        default: // 199 channel, 111/112 timed results, 171, 191: acknowledged
            break;
        }
        return reply.toString();
    }

    private List<String> others(String pd, boolean notFriends) {
        List<String> names = new ArrayList<String>();
        for (String name : players.keySet()) {
            if (!name.equals(pd) && !(notFriends && friendsOf(pd).contains(name))) {
                names.add(name);
            }
        }
        return names;
    }

    private JSONArray records(List<String> names) {
        JSONArray list = new JSONArray();
        for (String name : names) {
            list.put(players.get(name));
        }
        return list;
    }

    /**
     * A player's friend row: name, title, level, power, premium. A record lists its keys in the
     * game's column order, where column 3 is the power and column 4 the level.
     */
    private String row(String pd) {
        JSONObject record = players.get(pd);
        if (record == null) {
            return pd + "," + pd + ",1,0,0";
        }
        JSONArray columns = record.names();
        return pd + "," + record.optString("na", pd) + "," + record.optInt(columns.optString(4), 1) + ","
                + record.optInt(columns.optString(3), 0) + ",0";
    }

    /**
     * A hero's max HP ("hm", which the battle reads for a unit), as the game computes the player's
     * own: its class row of the battle tables (base, per level, per 10 power), its level and power,
     * plus the record's "hp".
     */
    private static int maxHp(JSONObject record) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                GameServer.class.getResourceAsStream("/battle/tables.txt"), "UTF-8"));
        boolean classes = false;
        int hp = record.optInt("hp");
        for (String line; (line = in.readLine()) != null;) {
            classes = line.startsWith("table ") ? line.startsWith("table class ") : classes;
            String[] row = line.trim().split("\\s+");
            if (classes && row[0].equals(String.valueOf(record.optInt("cl") - 1))) {
                hp += Integer.parseInt(row[1]) + Integer.parseInt(row[2]) * (record.optInt("lv") - 1)
                        + Integer.parseInt(row[3]) * record.optInt("pw") / 10;
            }
        }
        in.close();
        return hp;
    }

    private void notify(String to, int code, String text) {
        List<Object[]> waiting = pending.get(to);
        if (waiting == null) {
            waiting = new ArrayList<Object[]>();
            pending.put(to, waiting);
        }
        waiting.add(new Object[] {code, text});
    }
}

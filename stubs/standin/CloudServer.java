// Stand-in for the cloud user and scoreboard service that UserClient and ScoreboardClient call: a
// small HTTP server on 127.0.0.1, users and scores kept in memory, replies in the shapes UserParser,
// ResponseParser and HttpClient read. It checks no signature and sends no mail (it prints it).
// Usage: java standin.CloudServer PORT; the game reaches it with -Dcloud.baseUrl=http://127.0.0.1:PORT/
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CloudServer {
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** One {game, userName, value} object for each score saved. */
    private final List<JSONObject> scores = new ArrayList<JSONObject>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts a server with no users and no scores; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        final CloudServer service = new CloudServer();
        return serve(port, exchange -> service.handle(exchange), "cloud");
    }

    /** Serves every path on 127.0.0.1 with the handler; the ad stand-in uses it too. */
    static HttpServer serve(int port, HttpHandler handler, String name) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        System.out.println(name + " stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(path.indexOf("1.0/") + 4).split("/");
        String method = exchange.getRequestMethod();
        JSONObject reply;
        if (method.equals("GET") && parts.length == 5 && parts[4].equals("highest")) {
            reply = highest(parts[2], parts[3]);
        } else if (method.equals("GET") && parts.length == 5 && parts[3].equals("rankers")) {
            reply = rankers(parts[2], Integer.parseInt(parts[4]));
        } else if (parts[0].equals("game")) {
            JSONObject game = body(exchange).getJSONObject("game");
            JSONObject score = game.getJSONObject("scores").getJSONObject("score");
            score.put("game", game.getString("name"));
            score.put("value", Double.parseDouble(score.get("value").toString()));
            scores.add(score);
            reply = scoreReply(game.getString("name"), new JSONArray().put(score));
        } else {
            JSONObject user = body(exchange).getJSONObject("user");
            String action = parts.length > 1 ? parts[1] : "signUp";
            reply = user(action, user.getString("userName"), user);
        }
        byte[] data = new JSONObject().put("app42", new JSONObject().put("response", reply)).toString().getBytes("UTF-8");
        // Errors go out with status 200 too: MicroEmulator's HttpConnection cannot read the body
        // of a reply with an error status, and HttpClient reads the outcome from the body.
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private JSONObject user(String action, String name, JSONObject request) {
        JSONObject user = users.get(name);
        if (action.equals("signUp")) {
            if (user != null) {
                return error(2001, "Username '" + name + "' already exists.");
            }
            users.put(name, new JSONObject().put("userName", name).put("email", request.getString("email"))
                    .put("password", request.getString("password")));
            return userReply(users.get(name), null);
        }
        if (user == null) {
            return error(action.equals("authenticate") ? 2002 : 2000, "User '" + name + "' does not exist.");
        }
        if (action.equals("authenticate")) {
            if (!user.getString("password").equals(request.getString("password"))) {
                return error(2002, "UserName/Password did not match. Authentication Failed.");
            }
            return userReply(user, UUID.randomUUID().toString());
        }
        if (action.equals("changeUserPassword")) {
            if (!user.getString("password").equals(request.getString("oldPassword"))) {
                return error(2003, "Old Password is not matching for user '" + name + "'.");
            }
            user.put("password", request.getString("newPassword"));
        } else {
            user.put("password", UUID.randomUUID().toString().substring(0, 8));
            System.out.println("mail to " + user.getString("email") + ": your new password is " + user.getString("password"));
        }
        return userReply(user, null);
    }

    private JSONObject best(String game, String userName) {
        JSONObject best = null;
        for (JSONObject score : scores) {
            if (score.getString("game").equals(game) && score.getString("userName").equals(userName)
                    && (best == null || score.getDouble("value") > best.getDouble("value"))) {
                best = score;
            }
        }
        return best;
    }

    private JSONObject highest(String game, String userName) {
        JSONObject best = best(game, userName);
        return best == null ? error(3002, "No scores found.") : scoreReply(game, best);
    }

    /** Each user's best in the game, best first, at most max rows. */
    private JSONObject rankers(String game, int max) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        Set<String> ranked = new HashSet<String>();
        for (JSONObject score : scores) {
            if (score.getString("game").equals(game) && ranked.add(score.getString("userName"))) {
                rows.add(best(game, score.getString("userName")));
            }
        }
        rows.sort((a, b) -> Double.compare(b.getDouble("value"), a.getDouble("value")));
        JSONArray list = new JSONArray(rows.subList(0, Math.min(max, rows.size())));
        return rows.isEmpty() ? error(3002, "No scores found.") : scoreReply(game, list);
    }

    private static JSONObject userReply(JSONObject user, String sessionId) {
        JSONObject shown = new JSONObject().put("userName", user.getString("userName")).put("email", user.getString("email"));
        if (sessionId != null) {
            shown.put("sessionId", sessionId);
        }
        return new JSONObject().put("success", true).put("users", new JSONObject().put("user", shown));
    }

    private static JSONObject scoreReply(String game, Object score) {
        JSONObject scores = new JSONObject().put("score", score);
        return new JSONObject().put("success", true)
                .put("games", new JSONObject().put("game", new JSONObject().put("name", game).put("scores", scores)));
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject().put("success", false).put("errorCode", code).put("message", message);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        return new JSONObject(new String(read(exchange.getRequestBody()), "UTF-8")).getJSONObject("app42");
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1;) {
            data.write(buffer, 0, n);
        }
        in.close();
        return data.toByteArray();
    }
}

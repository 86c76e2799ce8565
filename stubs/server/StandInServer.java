/*
 * Stand-in for the app's backend server, which can't be had (see README). Plain JDK HTTP server on
 * 127.0.0.1 at the port of the address in stubs/ndktest.c. Users, counts, balances and withdrawals
 * live in memory; settings, task limits, apps, notifications and the first user come from data.json.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    public static final int PORT = 8765;
    private static HttpServer server;

    static class User {
        int id, views, clicks, installs, balance;
        String name, mobile, password, refCode, referredBy;
        List<JSONObject> withdrawals = new ArrayList<>();
    }

    private final JSONObject data;
    private final JSONObject task;
    private final List<User> users = new ArrayList<>();

    StandInServer(JSONObject data) throws Exception {
        this.data = data;
        this.task = data.getJSONObject("task");
        JSONObject first = data.getJSONObject("first_user");
        addUser(first.getString("name"), first.getString("mobile"), first.getString("password"), null)
                .refCode = first.getString("ref_code");
    }

    /** Starts the server once for this JVM, with the data file from the project folder. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        final StandInServer state = new StandInServer(new JSONObject(
                new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> state.handle(exchange));
        server.start();
    }

    private synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        try {
            if (path.equals("logo.png")) {
                body = Files.readAllBytes(Paths.get(data.getString("logo_file")));
                type = "image/png";
            } else {
                Map<String, String> form = parseForm(exchange.getRequestBody());
                body = answer(path, form, exchange).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    JSONObject answer(String path, Map<String, String> form, HttpExchange exchange) throws Exception {
        if (path.equals("settings")) {
            return data.getJSONObject("settings");
        } else if (path.equals("register")) {
            return register(form);
        } else if (path.equals("login")) {
            return login(form, exchange.getRequestHeaders().getFirst("key"));
        } else if (path.equals("apps")) {
            JSONArray apps = new JSONArray();
            for (int i = 0; i < data.getJSONArray("apps").length(); i++) {
                JSONObject app = new JSONObject(data.getJSONArray("apps").getJSONObject(i).toString());
                app.put("logo", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + app.getString("logo"));
                apps.put(app);
            }
            return ok().put("data", apps);
        } else if (path.equals("notifications")) {
            return ok().put("notification", data.getJSONArray("notifications"));
        }
        User user = find(form.get("uid"));
        if (user == null) {
            return fail("Unknown user");
        } else if (path.equals("balance")) {
            return ok().put("Data", new JSONObject().put("current_balance", String.valueOf(user.balance)));
        } else if (path.equals("withdraw")) {
            return withdraw(user, form);
        } else if (path.equals("history")) {
            return ok().put("Data", new JSONArray(user.withdrawals));
        } else if (path.equals("team")) {
            JSONArray team = new JSONArray();
            for (User member : users) {
                if (user.refCode.equals(member.referredBy)) {
                    team.put(new JSONObject().put("name", member.name).put("contact", member.mobile));
                }
            }
            return ok().put("Data", team);
        } else if (path.equals("task")) {
            return ok().put("view_limit", task.getString("view_limit")).put("success_view", "" + user.views)
                    .put("view_second", task.getString("view_second")).put("rejected_install", "0")
                    .put("success_install", "" + user.installs).put("install_limit", task.getString("install_limit"))
                    .put("install_second", task.getString("install_second")).put("click_limit", task.getString("click_limit"))
                    .put("success_click", "" + user.clicks).put("click_second", task.getString("click_second"));
        } else if (path.equals("view") || path.equals("click") || path.equals("install")) {
            return report(user, path, form);
        }
        throw new IllegalArgumentException(path);
    }

    private JSONObject register(Map<String, String> form) throws Exception {
        String referral = form.getOrDefault("referral", "");
        boolean known = false;
        for (User user : users) {
            if (user.mobile.equals(form.get("mobile"))) {
                return fail("Mobile number already registered");
            }
            known |= user.refCode.equalsIgnoreCase(referral);
        }
        if (!known) {
            return fail("Invalid referral code");
        }
        addUser(form.get("name"), form.get("mobile"), form.get("password"), referral.toUpperCase());
        return ok().put("Message", "Registration successful");
    }

    private JSONObject login(Map<String, String> form, String key) throws Exception {
        for (User user : users) {
            if (user.mobile.equals(form.get("mobile")) && user.password.equals(form.get("password"))) {
                // encrypted as core.AesCipher decrypts it: AES/CBC, the key's bytes as key and IV
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(key.getBytes()));
                String userId = Base64.getEncoder().encodeToString(cipher.doFinal(String.valueOf(user.id).getBytes()));
                return ok().put("UserId", userId).put("Name", user.name).put("ref_code", user.refCode);
            }
        }
        return fail("Wrong mobile number or password");
    }

    private JSONObject withdraw(User user, Map<String, String> form) throws Exception {
        int amount = Integer.parseInt(form.get("amount"));
        boolean allowed = amount > 0 && amount <= user.balance;
        if (allowed) {
            user.balance -= amount;
        }
        String method = data.getJSONObject("methods").optString(form.get("type"), form.get("type"));
        user.withdrawals.add(new JSONObject().put("method", method).put("contact", form.get("contact"))
                .put("amount", String.valueOf(amount)).put("status", allowed ? "Pending" : "Refused")
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
        return allowed ? ok().put("Msg", "Request sent: " + amount)
                : fail("Amount is above your balance of " + (user.balance));
    }

    private JSONObject report(User user, String kind, Map<String, String> form) throws Exception {
        int done = kind.equals("view") ? user.views : kind.equals("click") ? user.clicks : user.installs;
        if (done >= task.getInt(kind + "_limit")) {
            return fail("Your " + kind + " limit is reached").put("dialog_msg", "No " + kind + " task left today");
        }
        if (kind.equals("view")) {
            user.views++;
        } else if (kind.equals("click")) {
            user.clicks++;
        } else {
            user.installs++;
        }
        user.balance += task.getInt("reward");
        String msg = kind + " task done, " + task.getInt("reward") + " credited"
                + (kind.equals("install") ? " for " + form.get("package") : "");
        return ok().put("Msg", msg).put("dialog_msg", msg)
                .put("total_cnt", String.valueOf(user.views + user.clicks + user.installs));
    }

    private User addUser(String name, String mobile, String password, String referredBy) {
        User user = new User();
        user.id = users.size() + 1;
        user.name = name;
        user.mobile = mobile;
        user.password = password;
        user.referredBy = referredBy;
        user.refCode = "REF" + (1000 + user.id);
        users.add(user);
        return user;
    }

    private User find(String uid) {
        for (User user : users) {
            if (String.valueOf(user.id).equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("Success", "true");
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("Success", "false").put("Message", message).put("Msg", message);
    }

    private static Map<String, String> parseForm(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

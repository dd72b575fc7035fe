/*
 * A stand-in for the servers the app talks to, none of which can be had here: the driving-school
 * server (sereverInteract.ServerInteracter_GET/_POST, PasswordFinder, the head-image upload, head
 * images, school logos and pages, coach photos, the advert images and the question bank zip), the
 * assistant's chat robot (Server_TuLing) and the push REST service that jpush-client posts to
 * (msgSend.TeacherMsgPusher). One HTTP server on 127.0.0.1; the app reaches it through the system
 * property jkt.server (host:port). It keeps its data in memory, seeded from seed.json beside this
 * file (read from the project folder); the question bank zip is built at start with the sqlite
 * JDBC driver (org.xerial:sqlite-jdbc) when it is on the class path.
 * Start alone, from the project folder: java -cp <classes, Gson, sqlite-jdbc> stubs.server.JktServer PORT
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class JktServer {

    private static final Gson GSON = new Gson();
    // keys of a user (select) and of a sign-up record (selectstudent), as the parsers read them
    private static final String[] USER_KEYS = {"Loginname", "Nickname", "Email", "Phone", "Sex", "QQ", "IDcard",
            "Password", "Headimage"};
    private static final String[] STUDENT_KEYS = {"CoachID", "Coachname", "Schoolname", "SchoolID", "Studentname",
            "IDcard", "StudentID", "Sex", "Nation", "Birth", "Imagepath", "Huji", "Phone", "QQ", "Email", "Addressnow",
            "Introducer", "Signdate", "Signplace", "Signgtype", "Cartype", "Nickname", "Studyprogress"};
    private static final int PAGE_SIZE = 5;
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray students, schools, cartypes, coaches;
    private final JsonArray bookings = new JsonArray(), exams = new JsonArray(), judgements = new JsonArray(),
            feedbacks = new JsonArray(), pushes = new JsonArray();
    private final Map<String, String> codes = new HashMap<>();   // login name -> security code sent
    private final Map<String, byte[]> files = new HashMap<>();   // path -> uploaded image or the zip
    private final Random random = new Random();
    private final HttpServer http;
    private int serial;

    private JktServer(int port, JsonObject seed) throws IOException {
        for (JsonElement u : seed.getAsJsonArray("users"))
            users.put(str(u, "Loginname"), fill(u.getAsJsonObject(), USER_KEYS));
        students = seed.getAsJsonArray("students");
        for (JsonElement s : students)
            fill(s.getAsJsonObject(), STUDENT_KEYS);
        schools = seed.getAsJsonArray("schools");
        cartypes = seed.getAsJsonArray("cartypes");
        coaches = seed.getAsJsonArray("coaches");
        try {
            files.put("/TiKu/tiku.zip", tikuZip(seed.getAsJsonArray("tiku")));
        } catch (Exception e) {
            System.err.println("JktServer: no question bank zip: " + e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server on the port (0: a free one), seeded from stubs/stubs/server/seed.json. */
    public static JktServer start(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/stubs/server/seed.json"), UTF_8)) {
            return new JktServer(port, JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        JktServer server = start(Integer.parseInt(args[0]));
        System.out.println("JktServer on 127.0.0.1:" + server.port() + " (run the app with -Djkt.server=127.0.0.1:"
                + server.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        JsonObject q = params(ex, ex.getRequestBody().readAllBytes());
        String type = "application/json; charset=UTF-8";
        byte[] out = null;
        synchronized (this) {
            if (path.contains("/Appstudent/") || path.contains("/Appstucoa/")) {
                out = api(path.replaceAll(".*/([^/]+)/?$", "$1"), q).toString().getBytes(UTF_8);
            } else if (path.equals("/v3/push")) {
                // Only records the push body and echoes a msg_id equal to the count recorded,
                // delivering nothing and checking no Authorization header, whereas the JPush REST
                // service requires authentication and sends the push; /pushes and /judgements
                // return what has been recorded.
                pushes.add(q.get("body"));
                out = ("{\"sendno\":\"0\",\"msg_id\":\"" + pushes.size() + "\"}").getBytes(UTF_8);
            } else if (path.equals("/pushes")) {
                out = pushes.toString().getBytes(UTF_8);
            } else if (path.equals("/judgements")) {
                out = judgements.toString().getBytes(UTF_8);
            } else if (path.equals("/robot/api")) {
                // The robot only echoes the info parameter back after a fixed prefix with code
                // 100000, whereas the real chat robot service composes a reply to the question.
                out = ("{\"code\":100000,\"text\":" + GSON.toJson("你说的是：" + str(q, "info")) + "}").getBytes(UTF_8);
            } else if (path.equalsIgnoreCase("/jiaxiao2/") && find(schools, "SchoolID", str(q, "n")) != null) {
                JsonObject s = find(schools, "SchoolID", str(q, "n"));
                type = "text/html; charset=UTF-8";
                out = ("<html><head><meta charset=\"utf-8\"><title>" + str(s, "Schoolname") + "</title></head><body><h2>"
                        + str(s, "Schoolname") + "</h2><p>" + str(s, "Address") + "<br>TEL: " + str(s, "Tel")
                        + "<br>email: " + str(s, "Email") + "</p><p>" + str(s, "Description") + "</p></body></html>")
                        .getBytes(UTF_8);
            } else if (files.containsKey(path)) {
                type = path.endsWith(".zip") ? "application/zip" : "image/jpeg";
                out = files.get(path);
            } else if (path.matches("(?i)/jiaxiao2?/.+\\.(jpg|png)")) {
                // head images, logos, coach photos and adverts not uploaded: a plain picture each
                type = "image/" + (path.endsWith("png") ? "png" : "jpeg");
                out = picture(path, path.endsWith("png") ? "png" : "jpg");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null)
            ex.getResponseBody().write(out);
        ex.close();
    }

    /** The calls of ServerInteracter_GET/_POST, PasswordFinder and the upload, by the last part of the path. */
    private JsonObject api(String name, JsonObject q) {
        String login = q.has("ID") ? str(q, "ID") : str(q, "Loginname");
        JsonObject u = users.get(login);
        boolean pass = u != null && str(u, "Password").equals(q.has("PSD") ? str(q, "PSD") : str(q, "Password"));
        JsonObject s = u == null ? null : studentOf(u);
        JsonObject coach = find(coaches, "CoachID", str(q, "CoachID"));
        switch (name) {
            case "loginCheck":
                return u == null ? status(300) : !pass ? status(200) : with(status(100), "progress", progress(s));
            case "register":
                if (u != null || login.isEmpty())
                    return status(200);
                users.put(login, fill(pick(q, USER_KEYS), USER_KEYS));
                return status(100);
            case "select":
                return pass ? with(status(100), "data", u) : status(300);
            case "update":
                if (!pass)
                    return status(300);
                for (String k : new String[]{"Nickname", "Email", "Phone", "Sex", "QQ"})
                    if (q.has(k))
                        u.add(k, q.get(k));
                return status(100);
            case "modifyPassword2":
                if (u == null || !str(u, "Password").equals(str(q, "oldPassword")) || str(q, "newPassword").isEmpty())
                    return status(200);
                u.addProperty("Password", str(q, "newPassword"));
                return status(100);
            case "validateuser":   // the code is mailed in earnest; here it is handed back to the app
                if (u == null || !str(u, "Email").equalsIgnoreCase(str(q, "Email")))
                    return with(status(200), "info", "用户名与邮箱不匹配");
                codes.put(login, String.format("%06d", random.nextInt(1000000)));
                return with(with(status(100), "data", codes.get(login)), "info", "验证码已发送到邮箱");
            case "findpassword":
                if (u == null || !str(q, "Securitycode").equals(codes.get(login)) || str(q, "Password").isEmpty())
                    return with(status(200), "info", "验证码错误");
                codes.remove(login);
                u.addProperty("Password", str(q, "Password"));
                return status(100);
            case "uploadimgs": {   // a thumbnail "t<n>.jpg" beside the full picture "<n>.jpg"
                if (!pass || !q.has("Headimage"))
                    return status(200);
                byte[] img = str(q, "Headimage").getBytes(ISO_8859_1);
                String imagePath = "headimg/" + (++serial) + ".jpg";
                files.put("/jiaxiao2/" + imagePath, img);
                files.put("/jiaxiao2/" + imagePath.replace("/", "/t"), img);
                u.addProperty("Headimage", imagePath.replace("/", "/t"));
                return status(100);
            }
            case "schoolinfo":
                return with(status(100), "data", schools);
            case "cartype":
                return with(status(100), "Cartype", cartypes);
            case "selectCoach": {
                JsonArray page = new JsonArray();
                int from = (Integer.parseInt(str(q, "Page")) - 1) * PAGE_SIZE, i = 0;
                for (JsonElement c : coaches)
                    if (str(c, "SchoolID").equals(str(q, "SchoolID")) && i++ >= from && page.size() < PAGE_SIZE) {
                        JsonObject o = c.getAsJsonObject().deepCopy();
                        int sum = 0;
                        for (JsonElement t : students)
                            sum += str(t, "CoachID").equals(str(c, "CoachID")) && progress(t.getAsJsonObject()) == 13 ? 1 : 0;
                        page.add(with(o, "Stuselectsum", "" + sum));
                    }
                return with(status(100), "data", page);
            }
            case "baomingonline": {   // tied to the account that has the same ID card or phone
                JsonObject school = find(schools, "SchoolID", str(q, "SchoolID"));
                JsonObject car = find(cartypes, "CartypeID", str(q, "CartypeID"));
                if (str(q, "IDcard").isEmpty() || find(students, "IDcard", str(q, "IDcard")) != null || school == null
                        || car == null)
                    return status(300);
                JsonObject t = fill(pick(q, STUDENT_KEYS), STUDENT_KEYS);
                t.addProperty("Schoolname", str(school, "Schoolname"));
                t.addProperty("Cartype", str(car, "Cartype"));
                t.addProperty("StudentID", "" + (1001 + students.size()));
                t.addProperty("Signdate", LocalDate.now().toString());
                t.addProperty("Signplace", str(q, "Local"));
                t.addProperty("Signgtype", "网上报名");
                t.addProperty("Studyprogress", "科目一");
                t.addProperty("progress", 12);
                students.add(t);
                return status(200);
            }
            case "selectstudent":
                return !pass ? status(300) : s == null ? status(200) : with(status(100), "data", s);
            case "selectedCoach":   // the coach's acceptance (13) comes from the coach's side
                if (s == null || coach == null || progress(s) != 12)
                    return status(200);
                setCoach(s, coach).addProperty("progress", 14);
                return status(100);
            case "changecoach":
                if (s == null || coach == null || progress(s) < 13 || str(s, "CoachID").equals(str(coach, "CoachID")))
                    return status(200);
                setCoach(s, coach);
                return status(100);
            case "coachinfo":   // with CoachID that coach, else the student's own
                if (!q.has("CoachID") && s != null && progress(s) == 13)
                    coach = find(coaches, "CoachID", str(s, "CoachID"));
                return coach == null ? status(200) : with(status(100), "data", coach);
            case "yueche": {
                if (s == null || progress(s) != 13)
                    return status(200);
                if (!str(s, "Studyprogress").equals(str(q, "Yuecheitem")) || !str(q, "Yuecheitem").matches(".*[二三23].*"))
                    return status(300);
                for (JsonElement b : bookings)
                    if (str(b, "Loginname").equals(login) && !b.getAsJsonObject().has("Judged")) {
                        if (date(str(b, "Yuechedate")).isBefore(LocalDate.now()))
                            return status(301);
                        if (date(str(b, "Yuechedate")).equals(date(str(q, "Yuechedate")))
                                && str(b, "Shijianduan").equals(str(q, "Shijianduan")))
                            return status(400);
                    }
                bookings.add(pick(q, "Loginname", "Yuecheitem", "Yuechedate", "Shijianduan", "Message", "Cartype",
                        "Applytime", "CoachID", "IDcard"));
                return status(100);
            }
            case "yuechenote":   // the oldest booking not judged yet
                if (pass)
                    for (JsonElement b : bookings)
                        if (str(b, "Loginname").equals(login) && !b.getAsJsonObject().has("Judged")) {
                            JsonObject c = find(coaches, "CoachID", str(b, "CoachID"));
                            JsonObject r = with(new JsonObject(), "status", "100");
                            r.addProperty("Coachname", c == null ? "" : str(c, "Coachname"));
                            return with(r, "data", pick(b.getAsJsonObject(), "CoachID", "Yuechedate", "Shijianduan", "Cartype"));
                        }
                return with(new JsonObject(), "status", "200");
            case "coachjudge":
                for (JsonElement e : bookings) {
                    JsonObject b = e.getAsJsonObject();
                    if (str(b, "Loginname").equals(login) && !b.has("Judged") && str(b, "Yuechedate").equals(str(q, "Yuechedate"))
                            && str(b, "Shijianduan").equals(str(q, "Shijianduan"))) {
                        b.addProperty("Judged", true);
                        judgements.add(with(pick(q, "Loginname", "Yuechedate", "Shijianduan", "Grade", "Judgement",
                                "Judgetime"), "CoachID", str(b, "CoachID")));
                        return status(100);
                    }
                }
                return status(200);
            case "yuekao": {
                if (s == null || progress(s) != 13)
                    return status(300);
                if (find(exams, "Loginname", login) != null)
                    return status(200);
                JsonObject x = pick(q, "Loginname", "Yuekaoitem", "Message", "Yuekaodate", "IDcard");
                x.addProperty("Applytime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                x.addProperty("ID", "" + (++serial));
                x.addProperty("Remarks", "");
                x.addProperty("CoachID", str(s, "CoachID"));
                x.addProperty("Agree", "等待回复");
                x.addProperty("Reply", "");
                x.addProperty("SchoolID", str(s, "SchoolID"));
                exams.add(x);
                return status(100);
            }
            case "yuekaorecord": {
                JsonObject x = find(exams, "Loginname", login);
                return x == null ? status(200) : with(status(100), "data", x);
            }
            case "feedback":
                feedbacks.add(q);
                return status(100);
            default:
                return status(300);
        }
    }

    private JsonObject studentOf(JsonObject u) {
        for (JsonElement s : students)
            for (String k : new String[]{"IDcard", "Phone"})
                if (!str(u, k).isEmpty() && str(u, k).equals(str(s, k)))
                    return s.getAsJsonObject();
        return null;
    }

    private static int progress(JsonObject s) {
        return s == null ? 11 : s.get("progress").getAsInt();
    }

    private static JsonObject setCoach(JsonObject s, JsonObject coach) {
        s.addProperty("CoachID", str(coach, "CoachID"));
        s.addProperty("Coachname", str(coach, "Coachname"));
        return s;
    }

    /** The query and the url-encoded or multipart form as strings (a file's bytes as ISO-8859-1); any other body as "body". */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject q = new JsonObject();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String form = ex.getRequestURI().getRawQuery() + "&" + (type.startsWith("application/x-www-form-urlencoded")
                ? new String(body, UTF_8) : "");
        for (String kv : form.split("&"))
            if (kv.indexOf('=') > 0)
                q.addProperty(kv.substring(0, kv.indexOf('=')), decode(kv.substring(kv.indexOf('=') + 1)));
        if (type.startsWith("multipart/form-data")) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--"
                    + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (m.find()) {
                    String value = part.substring(h + 4, part.length() - 2);
                    q.addProperty(m.group(1), part.substring(0, h).contains("filename=") ? value
                            : new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else if (body.length > 0 && !type.startsWith("application/x-www-form-urlencoded")) {
            q.add("body", JsonParser.parseString(new String(body, UTF_8)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("y-M-d"));
        } catch (Exception e) {
            return LocalDate.MAX;
        }
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (str(e, key).equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys)
            if (from.has(k))
                o.addProperty(k, str(from, k));
        return o;
    }

    private static JsonObject fill(JsonObject o, String... keys) {
        for (String k : keys)
            if (!o.has(k))
                o.addProperty(k, "");
        return o;
    }

    private static JsonObject status(int status) {
        return with(new JsonObject(), "status", status);
    }

    private static JsonObject with(JsonObject o, String key, Object value) {
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static byte[] picture(String name, String format) throws IOException {
        int k = name.matches(".*/headimg/\\d+\\.jpg") ? 4 : 1;   // a full-size head image, larger than a screen
        BufferedImage image = new BufferedImage(160 * k, 120 * k, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | name.hashCode() & 0x7F7F7F));   // a mid tone, seen on white
        g.fillRect(0, 0, 160 * k, 120 * k);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** tiku.zip: the SQLite file tiku.db with the table tiku, and TiKuPictrue/<image>.png for each image named. */
    private static byte[] tikuZip(JsonArray questions) throws Exception {
        Path dir = Files.createTempDirectory("tiku");
        Path db = dir.resolve("tiku.db");
        Class.forName("org.sqlite.JDBC");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            c.createStatement().execute("CREATE TABLE tiku (id INTEGER PRIMARY KEY, category INTEGER NOT NULL, type INTEGER NOT NULL,"
                    + " question TEXT, option TEXT, answer TEXT NOT NULL, analysis TEXT, image TEXT)");
            PreparedStatement insert = c.prepareStatement("INSERT INTO tiku VALUES (?,?,?,?,?,?,?,?)");
            for (JsonElement t : questions) {
                int i = 1;
                for (String k : new String[]{"id", "category", "type", "question", "option", "answer", "analysis", "image"})
                    insert.setString(i++, t.getAsJsonObject().has(k) ? str(t, k) : null);
                insert.executeUpdate();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("tiku.db"));
            Files.copy(db, zip);
            for (JsonElement t : questions)
                if (!str(t, "image").isEmpty()) {
                    zip.putNextEntry(new ZipEntry("TiKuPictrue/" + str(t, "image") + ".png"));
                    zip.write(picture(str(t, "image"), "png"));
                }
        }
        Files.delete(db);
        Files.delete(dir);
        return bytes.toByteArray();
    }
}

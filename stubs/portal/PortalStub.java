/*
 * Stand-in for the learning portal, which can't be had here (see README). It answers the
 * portal's MobileAPI methods (../shared/portal-api.md) on 127.0.0.1:80, the article pages and the
 * files its data names on :80, and the update file and package on 127.0.0.1:8080. Its data lives
 * in memory, seeded from stubs/portal/seed.json; the files come from stubs/files.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalStub {
    static final String PAGE = "http://portal.example/api/ArticleInfo.aspx?articleid=";
    static final String PACKAGE = "http://updates.example:8080/update/panyu/panyu.apk";

    static class Seed {
        String version, note;
        List<User> users;
        List<Channel> channels, newsChannels;
        List<Course> courses;
        List<Taken> taken;
        List<Map<String, String>> articles, study, notices;
    }

    static class User {
        String UserID, password, UserName;
    }

    static class Channel {
        int Channel_id, Parent_ID, Course_Count;
        String Channel_name;
    }

    static class Course {
        String Course_Number, Course_Name, Credit_hour, Course_CreateDate, DOWNLOAD_URL,
                DOWNLOAD_URL_LOW, ONLINE_URL, DESCRIPTION, Duration, Teachername, Course_img,
                EndTime;
        int Course_Type, ChannelID;
    }

    /** A course a user has taken, with the last position reached, in seconds. */
    static class Taken {
        String UserID, CourseNumber, BeginTime;
        int LastLocation;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path root;
    private final Seed data;
    /** userid to the device (mac) it is online on. */
    private final Map<String, String> online = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    PortalStub(Path root) throws IOException {
        this.root = root;
        data = gson.fromJson(Files.readString(root.resolve("portal/seed.json")), Seed.class);
    }

    /** Starts a fresh stand-in with the seed's data; root is the stubs folder. */
    public static PortalStub start(Path root) throws IOException {
        PortalStub stub = new PortalStub(root);
        stub.listen(80, "/", stub::portal);
        stub.listen(8080, "/update/panyu/", stub::update);
        return stub;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs"));
        System.out.println("portal stand-in on 127.0.0.1:80 and 127.0.0.1:8080");
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The version the update file offers. */
    public synchronized void setVersion(String version) {
        data.version = version;
    }

    interface Route {
        void handle(HttpExchange exchange) throws IOException;
    }

    private void listen(int port, String path, Route route) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, exchange -> {
            try {
                route.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", new byte[0]);
            } finally {
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
    }

    private void portal(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        if (path.equals("/api/MobileAPI.aspx")) {
            String answer = api(p);
            send(exchange, answer == null ? 404 : 200, "text/plain; charset=utf-8",
                    answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/ArticleInfo.aspx")) {
            page(exchange, p.get("articleid"));
        } else if (path.startsWith("/files/")) {
            file(exchange, path.substring("/files/".length()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void update(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/update/panyu/".length());
        if (name.equals("androidupdate.ini")) {
            String ini;
            synchronized (this) {
                ini = "version=" + data.version + "\nurl=" + PACKAGE + "\nnote=" + data.note + "\n";
            }
            send(exchange, 200, "text/plain; charset=utf-8", ini.getBytes(StandardCharsets.UTF_8));
        } else {
            file(exchange, name);
        }
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        Path file = root.resolve("files").resolve(name).normalize();
        if (!file.startsWith(root.resolve("files")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** An article's or a daily study item's page. */
    private synchronized void page(HttpExchange exchange, String id) throws IOException {
        List<Map<String, String>> items = new ArrayList<>(data.articles);
        items.addAll(data.study);
        for (Map<String, String> item : items) {
            if (item.get("Articleid").equals(id)) {
                String text = item.containsKey("text") ? item.get("text") : item.get("ArticleContenttxt");
                String html = "<html><head><meta charset=\"utf-8\"><title>" + item.get("Articletitle")
                        + "</title></head><body><h1>" + item.get("Articletitle") + "</h1><p>" + text
                        + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters and, for a POST, the form body's. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        if (exchange.getRequestMethod().equals("POST")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** One MobileAPI call; null for a method it doesn't know. */
    synchronized String api(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        switch (method) {
        case "ValidateUser":
            return validateUser(p.get("userid"), p.get("password"), p.getOrDefault("mac", ""));
        case "CreateAccount":
            return createAccount(p.get("MobileNo"), p.get("pwd"));
        case "CheckLoginStatus": {
            String mac = online.get(p.get("UserID"));
            return mac != null && !mac.equals(p.getOrDefault("mac", "")) ? "0" : "1";
        }
        case "UpdateLoginStatus":
            if (user(p.get("UserID")) == null) {
                return "0";
            }
            if ("1".equals(p.get("state"))) {
                online.put(p.get("UserID"), p.getOrDefault("mac", ""));
            } else {
                online.remove(p.get("UserID"));
            }
            return "1";
        case "getChannelInfoList":
            for (Channel channel : data.channels) {
                channel.Course_Count = 0;
                for (Course course : data.courses) {
                    if (course.ChannelID == channel.Channel_id) {
                        channel.Course_Count++;
                    }
                }
            }
            return list("ChannelInfoList", data.channels);
        case "getCourseInfoList":
            return list("CourseInfoList", page(courses(p.get("channelname"),
                    p.getOrDefault("Keyword", "")), p, 1));
        case "getUserCourseInfo":
            return list("UserCourseInfoList", userCourses(p.get("UserID"),
                    p.getOrDefault("CourseNumber", "")));
        case "getArticleChannelInfoList":
            return list("ChannelInfoList", data.newsChannels);
        case "getArticleInfoList": {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> a : data.articles) {
                if (a.get("ChannelName").equals(p.get("ChannelName"))) {
                    rows.add(Map.of("Articleid", a.get("Articleid"), "Articletitle",
                            a.get("Articletitle"), "ArticleContent", PAGE + a.get("Articleid")));
                }
            }
            return list("articleInfoList", page(rows, p, 0));
        }
        case "getArticleInfoDayList": {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> s : data.study) {
                if (s.get("channelname").equals(p.get("channelname"))
                        && s.get("typeid").equals(p.get("typeid"))) {
                    Map<String, String> row = new LinkedHashMap<>(s);
                    row.put("ArticleContent", PAGE + s.get("Articleid"));
                    rows.add(row);
                }
            }
            return list("articleInfoList", page(rows, p, 0));
        }
        case "getNoticeInfoList":
            return list("NoticeInfoList", page(data.notices, p, 0));
        case "getRankInfoList":
            return list("RankInfoList", rank(Integer.parseInt(p.get("ranktype")),
                    Integer.parseInt(p.get("totalCount"))));
        case "UploadTimeNode":
            return "{\"result\":" + uploadTimeNode(p.get("userid"), p.get("coursenumber"),
                    p.get("timenode")) + "}";
        default:
            return null;
        }
    }

    private String validateUser(String userid, String password, String mac) {
        User user = user(userid);
        if (user == null) {
            return "{\"result\":4}";
        }
        if (!user.password.equals(password)) {
            return "{\"result\":2}";
        }
        int result = 1;
        String onlineOn = online.get(userid);
        if (onlineOn != null && !onlineOn.equals(mac)) {
            result = 6;
        } else {
            online.put(userid, mac);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("UserID", user.UserID);
        answer.put("UserName", user.UserName);
        return gson.toJson(answer);
    }

    private String createAccount(String mobile, String pwd) {
        if (mobile == null || mobile.isEmpty() || pwd == null || pwd.isEmpty()) {
            return "0";
        }
        if (user(mobile) != null) {
            return "2";
        }
        User user = new User();
        user.UserID = mobile;
        user.password = pwd;
        user.UserName = mobile;
        data.users.add(user);
        return "1";
    }

    private int uploadTimeNode(String userid, String courseNumber, String timenode) {
        Taken taken = taken(userid, courseNumber);
        if (taken == null || timenode == null || !timenode.matches("\\d{6}")) {
            return 0;
        }
        int t = Integer.parseInt(timenode);
        taken.LastLocation = t / 10000 * 3600 + t / 100 % 100 * 60 + t % 100;
        return 1;
    }

    private User user(String userid) {
        for (User user : data.users) {
            if (user.UserID.equals(userid)) {
                return user;
            }
        }
        return null;
    }

    private Course course(String number) {
        for (Course course : data.courses) {
            if (course.Course_Number.equals(number)) {
                return course;
            }
        }
        return null;
    }

    private Taken taken(String userid, String number) {
        for (Taken taken : data.taken) {
            if (taken.UserID.equals(userid) && taken.CourseNumber.equals(number)) {
                return taken;
            }
        }
        return null;
    }

    /** The courses of the channel named so whose names hold the keyword. */
    private List<Course> courses(String channelName, String keyword) {
        List<Course> rows = new ArrayList<>();
        for (Channel channel : data.channels) {
            if (channel.Channel_name.equals(channelName)) {
                for (Course course : data.courses) {
                    if (course.ChannelID == channel.Channel_id && course.Course_Name.contains(keyword)) {
                        rows.add(course);
                    }
                }
            }
        }
        return rows;
    }

    /**
     * The user's courses, or the one numbered so; a course the user has not taken yet is added
     * to the user's courses at progress 0.
     */
    private List<Map<String, String>> userCourses(String userid, String number) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (user(userid) == null) {
            return rows;
        }
        if (!number.isEmpty() && course(number) != null && taken(userid, number) == null) {
            Taken taken = new Taken();
            taken.UserID = userid;
            taken.CourseNumber = number;
            taken.BeginTime = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
            data.taken.add(taken);
        }
        for (Taken taken : data.taken) {
            if (taken.UserID.equals(userid) && (number.isEmpty() || taken.CourseNumber.equals(number))) {
                Course c = course(taken.CourseNumber);
                Map<String, String> row = new LinkedHashMap<>();
                row.put("CourseNumber", c.Course_Number);
                row.put("CourseName", c.Course_Name);
                row.put("CourseType", String.valueOf(c.Course_Type));
                row.put("CourseCredit", c.Credit_hour);
                row.put("BeginTime", taken.BeginTime);
                row.put("EndTime", c.EndTime);
                row.put("currentProgress", String.valueOf(progress(taken)));
                row.put("LastLocation", String.valueOf(taken.LastLocation));
                row.put("Teachername", c.Teachername);
                row.put("DESCRIPTION", c.DESCRIPTION);
                row.put("Duration", c.Duration);
                row.put("DOWNLOAD_URL", c.DOWNLOAD_URL);
                row.put("DOWNLOAD_URL_LOW", c.DOWNLOAD_URL_LOW);
                row.put("ONLINE_URL", c.ONLINE_URL);
                row.put("ChannelID", String.valueOf(c.ChannelID));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Percent of the course's duration (minutes) reached by its last position. */
    private int progress(Taken taken) {
        int seconds = Integer.parseInt(course(taken.CourseNumber).Duration) * 60;
        return Math.min(100, taken.LastLocation * 100 / seconds);
    }

    /**
     * Ranking ranktype from what is held now: 1 credit of finished courses per user, 2 learners
     * per course, 3 finished courses per user, 4 minutes studied per user, 5 courses taken per
     * user. Highest first, at most max rows, Index from 1.
     */
    private List<Map<String, Object>> rank(int ranktype, int max) {
        Map<String, Double> values = new LinkedHashMap<>();
        if (ranktype == 2) {
            for (Taken taken : data.taken) {
                values.merge(course(taken.CourseNumber).Course_Name, 1.0, Double::sum);
            }
        } else {
            for (User user : data.users) {
                double value = 0;
                for (Taken taken : data.taken) {
                    if (!taken.UserID.equals(user.UserID)) {
                        continue;
                    }
                    boolean finished = progress(taken) == 100;
                    if (ranktype == 1 && finished) {
                        value += Double.parseDouble(course(taken.CourseNumber).Credit_hour);
                    } else if (ranktype == 3 && finished) {
                        value++;
                    } else if (ranktype == 4) {
                        value += taken.LastLocation / 60;
                    } else if (ranktype == 5) {
                        value++;
                    }
                }
                values.put(user.UserName, value);
            }
        }
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(values.entrySet());
        sorted.sort(Map.Entry.<String, Double>comparingByValue(Comparator.reverseOrder()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Double> entry : sorted.subList(0, Math.min(max, sorted.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Index", rows.size() + 1);
            row.put("Name", entry.getKey());
            double v = entry.getValue();
            row.put("Value", v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v));
            rows.add(row);
        }
        return rows;
    }

    /** Page "Page" of "PageCount" rows; first is the first page's number. */
    private static <T> List<T> page(List<T> rows, Map<String, String> p, int first) {
        int size = Integer.parseInt(p.getOrDefault("PageCount", "20"));
        int from = (Integer.parseInt(p.getOrDefault("Page", String.valueOf(first))) - first) * size;
        if (from < 0 || from >= rows.size()) {
            return new ArrayList<>();
        }
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** {"totalCount":n,key:rows}; an empty list is {"totalCount":0}. */
    private String list(String key, List<?> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("totalCount", rows.size());
        if (!rows.isEmpty()) {
            answer.put(key, rows);
        }
        return gson.toJson(answer);
    }
}

/*
 * Stand-in for the three web services of the Photos360 app, which cannot be reached here:
 *  - /photos360 : the app's own backend (signin, logout, upload_image, commentimage, getimages,
 *                 pushnotification = like, deleteimage, socaiimages, reportimage) and its
 *                 /photos360/uploads/ pictures,
 *  - /drarerio  : the Social VR video site (getsocialvideos and /drarerio/videos/ files),
 *  - /imgur     : the image host (POST /imgur/3/image, GET /imgur/<id>.jpg).
 * The contract is the app's gitApi and its answer models. All state (users, sessions, photos,
 * likes, comments, reports, uploaded images) lives in memory for as long as the program runs,
 * and every answer is computed from it. The videos and the seed photos come from videos.tsv and
 * photos.tsv beside this file.
 * It listens on 127.0.0.1, port 8080 or the port given as the first argument.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DATA_DIR = "stubs/server/standin/";

    // ---- state, guarded by "this" ----
    private static class User {
        String userId, email, name, image, deviceToken;
    }

    private static class Comment {
        String commentId, userId, text;
        LocalDateTime time;
    }

    private static class Photo {
        String imageId, ownerId, imageUrl, imageType;
        LocalDateTime time;
        long seq;
        Set<String> likers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    private static class Report {
        String reportId, imageId, userId, type, description;
        LocalDateTime time;
    }

    private static class Video {
        String userVideoId, userId, userName, userPic, title, image, url, duration, source, type;
        LocalDateTime time;
    }

    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // session_id -> user_id
    private final List<Photo> photos = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, byte[]> hostedImages = new HashMap<>(); // imgur id -> bytes
    private final List<Video> videos = new ArrayList<>();
    private final Set<String> seededUploads = new LinkedHashSet<>();
    private long nextId = 1;

    private final int port;
    private final HttpServer server;
    private final byte[] placeholderJpeg;

    private StandInServer(int port) throws IOException {
        this.placeholderJpeg = makePlaceholderJpeg();
        loadVideos();
        loadSeedPhotos();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    // ---- public API ----

    /** Binds 127.0.0.1:port, starts serving and returns the running server. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stand-in on port " + port + ": " + e, e);
        }
    }

    /** Starts a server in this JVM unless something already answers on the port; then null. */
    public static synchronized StandInServer ensureRunning(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return null;
        } catch (IOException nothingThere) {
            return start(port);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Stand-in server on http://localhost:" + port + " (/photos360, /drarerio, /imgur)");
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/photos360/") && path.endsWith(".php")) {
                if (!method.equals("POST")) {
                    send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = path.substring("/photos360/".length(), path.length() - 4);
                JsonObject answer = backend(name, readForm(ex));
                if (answer == null) {
                    notFound(ex);
                } else {
                    sendJson(ex, answer);
                }
            } else if (path.equals("/drarerio/getsocialvideos.php") && method.equals("POST")) {
                sendJson(ex, getsocialvideos(readForm(ex)));
            } else if (path.startsWith("/photos360/uploads/") && method.equals("GET")) {
                String name = path.substring("/photos360/uploads/".length());
                if (seededUploads.contains(name)) {
                    // Every seeded upload name gets the same generated placeholder JPEG, not a
                    // stored picture of its own.
                    send(ex, 200, "image/jpeg", placeholderJpeg);
                } else {
                    notFound(ex);
                }
            } else if (path.startsWith("/drarerio/videos/") && method.equals("GET")) {
                videoFile(ex, path.substring("/drarerio/videos/".length()));
            } else if (path.equals("/imgur/3/image") && method.equals("POST")) {
                imgurUpload(ex);
            } else if (path.startsWith("/imgur/") && path.endsWith(".jpg") && method.equals("GET")) {
                String id = path.substring("/imgur/".length(), path.length() - 4);
                byte[] bytes;
                synchronized (this) {
                    bytes = hostedImages.get(id);
                }
                if (bytes == null) {
                    notFound(ex);
                } else {
                    // The hosted bytes go back as image/jpeg whatever format was uploaded, while
                    // Imgur serves each image with its own type.
                    send(ex, 200, "image/jpeg", bytes);
                }
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", ("Stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject backend(String name, Map<String, String> f) {
        switch (name) {
            case "signin": return signin(f);
            case "logout": return logout(f);
            case "upload_image": return uploadImage(f);
            case "commentimage": return commentimage(f);
            case "getimages": return getimages(f);
            case "pushnotification": return like(f);
            case "deleteimage": return deleteimage(f);
            case "socaiimages": return socaiimages(f);
            case "reportimage": return reportimage(f);
            default: return null;
        }
    }

    // ---- /photos360 ----

    private synchronized JsonObject signin(Map<String, String> f) {
        String email = f.get("email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            return answer("error", "Missing email.");
        }
        User u = usersByEmail.get(email);
        if (u == null) {
            u = newUser(email, f.get("name"), f.get("image"));
        } else {
            if (!f.get("name").isEmpty()) u.name = f.get("name");
            if (!f.get("image").isEmpty()) u.image = f.get("image");
        }
        if (!f.get("device_token").isEmpty()) u.deviceToken = f.get("device_token");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, u.userId);
        JsonObject a = answer("true", "Signed in.");
        a.addProperty("user_id", u.userId);
        a.addProperty("session_id", sessionId);
        return a;
    }

    private synchronized JsonObject logout(Map<String, String> f) {
        if (sessionUser(f) == null) {
            return noSession(false);
        }
        sessions.remove(f.get("session_id"));
        return answer("true", "Logged out.");
    }

    private synchronized JsonObject uploadImage(Map<String, String> f) {
        User u = sessionUser(f);
        if (u == null) {
            return noSession(false);
        }
        String url = f.get("image_url").trim();
        String type = f.get("image_type").trim();
        if (url.isEmpty()) {
            return answer("error", "Missing image_url.");
        }
        if (!type.equals("plain") && !type.equals("spherical")) {
            return answer("error", "image_type must be plain or spherical.");
        }
        addPhoto(u.userId, url, type, LocalDateTime.now());
        return answer("true", "Image uploaded.");
    }

    private synchronized JsonObject commentimage(Map<String, String> f) {
        User u = sessionUser(f);
        if (u == null) {
            return noSession(false);
        }
        Photo p = photo(f.get("image_id"));
        if (p == null) {
            return answer("error", "Unknown image.");
        }
        if (f.get("comment").trim().isEmpty()) {
            return answer("error", "Missing comment.");
        }
        Comment c = new Comment();
        c.commentId = newId();
        c.userId = u.userId;
        c.text = f.get("comment");
        c.time = LocalDateTime.now();
        p.comments.add(c);
        return answer("true", "Comment added.");
    }

    private synchronized JsonObject getimages(Map<String, String> f) {
        User u = sessionUser(f);
        if (u == null) {
            return noSession(false);
        }
        List<Photo> own = new ArrayList<>();
        for (Photo p : newestFirst()) {
            if (p.ownerId.equals(u.userId)) {
                own.add(0, p); // oldest first
            }
        }
        JsonObject a = answer("true", own.isEmpty() ? "No photos yet." : "Photos found.");
        a.addProperty("current_timestamp", now());
        a.add("images", imagesJson(own, u.userId));
        return a;
    }

    private synchronized JsonObject like(Map<String, String> f) {
        User u = sessionUser(f);
        if (u == null) {
            return noSession(true);
        }
        Photo p = photo(f.get("image_id"));
        if (p == null) {
            return withSession(answer("error", "Unknown image."));
        }
        boolean added = p.likers.add(u.userId);
        return withSession(answer("true", added ? "Photo liked." : "Photo already liked."));
    }

    private synchronized JsonObject deleteimage(Map<String, String> f) {
        User u = sessionUser(f);
        if (u == null) {
            return noSession(true);
        }
        Photo p = photo(f.get("image_id"));
        if (p == null) {
            return withSession(answer("error", "Unknown image."));
        }
        if (!p.ownerId.equals(u.userId)) {
            return withSession(answer("error", "Not the owner of this photo."));
        }
        photos.remove(p);
        return withSession(answer("true", "Photo deleted."));
    }

    private synchronized JsonObject socaiimages(Map<String, String> f) {
        String viewer = "";
        if (!f.get("user_id").isEmpty() || !f.get("session_id").isEmpty()) {
            User u = sessionUser(f);
            if (u == null) {
                return noSession(false);
            }
            viewer = u.userId;
        }
        Integer from = number(f.get("from"));
        Integer to = number(f.get("to"));
        if (from == null || to == null) {
            return answer("error", "from and to must be numbers.");
        }
        String type = f.get("image_type").trim();
        List<Photo> all = new ArrayList<>();
        for (Photo p : newestFirst()) {
            if (type.isEmpty() || p.imageType.equalsIgnoreCase(type)) {
                all.add(p);
            }
        }
        List<Photo> page = new ArrayList<>();
        for (int i = Math.max(0, from); i <= to && i < all.size(); i++) {
            page.add(all.get(i));
        }
        JsonObject a = answer("true", page.isEmpty() ? "No photos found." : "Photos found.");
        a.addProperty("current_timestamp", now());
        a.add("images", imagesJson(page, viewer));
        return a;
    }

    private synchronized JsonObject reportimage(Map<String, String> f) {
        User u = sessionUser(f);
        if (u == null) {
            return noSession(false);
        }
        Photo p = photo(f.get("image_id"));
        if (p == null) {
            return answer("error", "Unknown image.");
        }
        if (f.get("report_type").trim().isEmpty()) {
            return answer("error", "Missing report_type.");
        }
        Report r = new Report();
        r.reportId = newId();
        r.imageId = p.imageId;
        r.userId = u.userId;
        r.type = f.get("report_type");
        r.description = f.get("report_description");
        r.time = LocalDateTime.now();
        reports.add(r);
        return answer("true", "Report received.");
    }

    // ---- /drarerio ----

    private synchronized JsonObject getsocialvideos(Map<String, String> f) {
        if ((!f.get("user_id").isEmpty() || !f.get("session_id").isEmpty()) && sessionUser(f) == null) {
            return noSession(true);
        }
        Integer from = number(f.get("from"));
        Integer to = number(f.get("to"));
        if (from == null || to == null) {
            return withSession(answer("error", "from and to must be numbers."));
        }
        String type = f.get("video_type").trim();
        String term = f.get("search_term").trim().toLowerCase(Locale.ROOT);
        List<Video> all = new ArrayList<>();
        for (Video v : videos) { // kept newest first
            boolean typeOk = type.isEmpty() || type.equalsIgnoreCase("all") || v.type.equalsIgnoreCase(type);
            boolean termOk = term.isEmpty() || v.title.toLowerCase(Locale.ROOT).contains(term);
            if (typeOk && termOk) {
                all.add(v);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, from); i < to && i < all.size(); i++) {
            Video v = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", v.userId);
            o.addProperty("user_video_id", v.userVideoId);
            o.addProperty("user_name", v.userName);
            o.addProperty("user_pic_url", v.userPic.isEmpty() ? ""
                    : "http://localhost:" + port + "/drarerio/videos/" + v.userPic + ".jpg");
            o.addProperty("video_title", v.title);
            o.addProperty("video_image", v.image);
            o.addProperty("video_url", v.url);
            o.addProperty("is_liked", 0);
            o.addProperty("video_duration", v.duration);
            o.addProperty("video_source", v.source);
            o.addProperty("video_type", v.type);
            o.addProperty("timestamp", v.time.format(TIME));
            list.add(o);
        }
        JsonObject a = withSession(answer("true", list.size() == 0 ? "No videos found." : "Videos found."));
        a.addProperty("time_stamp", now());
        a.add("video", list);
        return a;
    }

    private void videoFile(HttpExchange ex, String file) throws IOException {
        boolean jpg = file.endsWith(".jpg");
        boolean mp4 = file.endsWith(".mp4");
        String base = file.length() > 4 ? file.substring(0, file.length() - 4) : "";
        boolean known = false;
        synchronized (this) {
            for (Video v : videos) {
                if (jpg && (base.equals(v.image) || base.equals(v.userPic))) known = true;
                if (mp4 && base.equals(v.url)) known = true;
            }
        }
        if (!known) {
            notFound(ex);
        } else if (jpg) {
            // Every known thumbnail or user picture gets that same generated placeholder image.
            send(ex, 200, "image/jpeg", placeholderJpeg);
        } else {
            send(ex, 200, "video/mp4", mp4Bytes(base));
        }
    }

    // ---- /imgur ----

    private void imgurUpload(HttpExchange ex) throws IOException {
        // No Authorization header is read, unlike the Imgur API, which rejects uploads that carry
        // no client or bearer token.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] image = type == null ? null : multipartPart(body, boundaryOf(type), "image");
        if (image == null) {
            JsonObject a = new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("error", "No file in part \"image\" of a multipart/form-data body.");
            a.add("data", data);
            a.addProperty("success", false);
            a.addProperty("status", 400);
            send(ex, 400, "application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id;
        synchronized (this) {
            id = "img" + newId();
            hostedImages.put(id, image);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("link", "http://localhost:" + port + "/imgur/" + id + ".jpg");
        JsonObject a = new JsonObject();
        a.add("data", data);
        a.addProperty("success", true);
        a.addProperty("status", 200);
        sendJson(ex, a);
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = piece.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** The bytes of the part with the given name, or null. */
    private static byte[] multipartPart(byte[] body, String boundary, String name) {
        if (boundary == null || boundary.isEmpty()) {
            return null;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length;
            if (headStart + 2 <= body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                return null; // closing delimiter
            }
            int headEnd = indexOf(body, blank, headStart);
            if (headEnd < 0) {
                return null;
            }
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int dataStart = headEnd + blank.length;
            int dataEnd = indexOf(body, nextDelim, dataStart);
            if (dataEnd < 0) {
                return null;
            }
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")
                        && (lower.contains("name=\"" + name + "\"") || lower.contains("name=" + name + ";")
                        || lower.endsWith("name=" + name))) {
                    byte[] part = new byte[dataEnd - dataStart];
                    System.arraycopy(body, dataStart, part, 0, part.length);
                    return part;
                }
            }
            pos = dataEnd + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- helpers on state (callers hold the lock) ----

    private User newUser(String email, String name, String image) {
        User u = new User();
        u.userId = newId();
        u.email = email;
        u.name = name == null ? "" : name;
        u.image = image == null ? "" : image;
        u.deviceToken = "";
        usersByEmail.put(email, u);
        usersById.put(u.userId, u);
        return u;
    }

    private Photo addPhoto(String ownerId, String url, String type, LocalDateTime time) {
        Photo p = new Photo();
        p.imageId = newId();
        p.seq = Long.parseLong(p.imageId);
        p.ownerId = ownerId;
        p.imageUrl = url;
        p.imageType = type;
        p.time = time.withNano(0);
        photos.add(p);
        return p;
    }

    private String newId() {
        return Long.toString(nextId++);
    }

    /** The user of a valid user_id/session_id pair, else null. */
    private User sessionUser(Map<String, String> f) {
        String userId = f.get("user_id");
        String owner = sessions.get(f.get("session_id"));
        if (userId.isEmpty() || owner == null || !owner.equals(userId)) {
            return null;
        }
        return usersById.get(userId);
    }

    private Photo photo(String imageId) {
        for (Photo p : photos) {
            if (p.imageId.equals(imageId)) return p;
        }
        return null;
    }

    private List<Photo> newestFirst() {
        List<Photo> list = new ArrayList<>(photos);
        list.sort(Comparator.comparing((Photo p) -> p.time).thenComparingLong(p -> p.seq).reversed());
        return list;
    }

    private JsonArray imagesJson(List<Photo> list, String viewer) {
        JsonArray arr = new JsonArray();
        for (Photo p : list) {
            User owner = usersById.get(p.ownerId);
            JsonObject o = new JsonObject();
            o.addProperty("image_id", p.imageId);
            o.addProperty("image_url", p.imageUrl);
            o.addProperty("image_type", p.imageType);
            o.addProperty("user_name", owner == null ? "" : owner.name);
            o.addProperty("user_image_url", owner == null ? "" : owner.image);
            o.addProperty("likes", Integer.toString(p.likers.size()));
            o.addProperty("likebyme", p.likers.contains(viewer) ? 1 : 0);
            o.addProperty("is_owner", p.ownerId.equals(viewer) ? 1 : 0);
            o.addProperty("timestamp", p.time.format(TIME));
            JsonArray comments = new JsonArray();
            for (Comment c : p.comments) {
                User cu = usersById.get(c.userId);
                JsonObject co = new JsonObject();
                co.addProperty("commented_user_id", c.userId);
                co.addProperty("commented_user_name", cu == null ? "" : cu.name);
                co.addProperty("commented_user_image", cu == null ? "" : cu.image);
                co.addProperty("comment_id", c.commentId);
                co.addProperty("comment_text", c.text);
                co.addProperty("comment_timestamp", c.time.format(TIME));
                comments.add(co);
            }
            o.add("comments", comments);
            arr.add(o);
        }
        return arr;
    }

    // ---- answers ----

    private static JsonObject answer(String status, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        a.addProperty("message", message);
        return a;
    }

    private static JsonObject withSession(JsonObject a) {
        a.addProperty("session_status", "true");
        return a;
    }

    private static JsonObject noSession(boolean withSessionStatus) {
        JsonObject a = answer("false", "Invalid session. Please log in again.");
        if (withSessionStatus) {
            a.addProperty("session_status", "false");
        }
        return a;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static Integer number(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- HTTP plumbing ----

    /** The form fields of a url-encoded body; a missing field reads as "". */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                form.put(k, v);
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- data files and generated media ----

    private static List<String[]> readTsv(String name) throws IOException {
        InputStream in;
        Path file = Paths.get(DATA_DIR + name);
        if (Files.isRegularFile(file)) {
            in = Files.newInputStream(file);
        } else {
            in = StandInServer.class.getResourceAsStream(name);
        }
        List<String[]> rows = new ArrayList<>();
        if (in == null) {
            System.err.println("Stand-in: " + DATA_DIR + name + " not found; starting without it.");
            return rows;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private void loadVideos() throws IOException {
        LocalDateTime start = LocalDateTime.now().withNano(0);
        for (String[] c : readTsv("videos.tsv")) {
            Video v = new Video();
            v.userVideoId = c[0];
            v.userId = c[1];
            v.userName = c[2];
            v.userPic = c[3];
            v.title = c[4];
            v.image = c[5];
            v.url = c[6];
            v.duration = c[7];
            v.source = c[8];
            v.type = c[9];
            v.time = start.minusHours(Long.parseLong(c[10].trim()));
            videos.add(v);
        }
        videos.sort(Comparator.comparing((Video v) -> v.time).reversed());
    }

    private void loadSeedPhotos() throws IOException {
        LocalDateTime start = LocalDateTime.now();
        List<String[]> rows = readTsv("photos.tsv");
        for (String[] c : rows) { // users first, in file order
            if (!usersByEmail.containsKey(c[2])) newUser(c[2], c[3], "");
        }
        for (String[] c : rows) {
            addPhoto(usersByEmail.get(c[2]).userId, c[0], c[1], start.minusHours(Long.parseLong(c[4].trim())));
            seededUploads.add(c[0]);
        }
    }

    private static byte[] makePlaceholderJpeg() throws IOException {
        BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x3C7DBE));
        g.fillRect(0, 0, 400, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A bare MP4 'ftyp' header followed by the video name; it is only handed on, never decoded. */
    private static byte[] mp4Bytes(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] box = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(box, 0, box.length);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }
}

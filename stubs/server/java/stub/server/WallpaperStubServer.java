// Stand-in for the wallpaper API server, which can't be had: an in-process HTTP server on a free
// loopback port serving the app's API (data from stubs/server/data/wallpapers.json), the object
// storage PUT of uploaded files, the stored files and the sample media (solid-colour PNGs, a small mp4).
// Request field names are the opaque tokens the app sends; they are read as they come.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WallpaperStubServer {
    static final String DATA_DIR = "stubs/server/data/";
    static final String API = "/innovate-wallpaper-service/api/";
    static final String BUCKET = "3f6a2c9e1b";
    // request tokens, as the app sends them
    static final String BODY = "412413115A337465", DEVICE_HEADER = "4B1F0E2A", DEVICE_ID = "7A0B";

    /** A work submitted by a device: its type (0 video, 1 picture), name, path and the wallpaper it became. */
    public record Work(String deviceId, int type, String name, String path, JsonObject wallpaper) {}

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonArray categories;
    private final JsonArray wallpapers;
    private final byte[] video;
    private final List<String> logins = new ArrayList<>();
    private final Map<String, String> userIds = new LinkedHashMap<>();
    private final List<Work> works = new ArrayList<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Map<String, String> objectTypes = new LinkedHashMap<>();
    private int nextWorkId = 10001;

    private WallpaperStubServer() throws IOException {
        JsonObject data = JsonParser.parseString(
                Files.readString(Path.of(DATA_DIR + "wallpapers.json"))).getAsJsonObject();
        categories = data.getAsJsonArray("categories");
        wallpapers = data.getAsJsonArray("wallpapers");
        video = Files.readAllBytes(Path.of(DATA_DIR + "sample.mp4"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static WallpaperStubServer start() {
        try {
            WallpaperStubServer s = new WallpaperStubServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Device ids in the order they logged in, one entry per login. */
    public synchronized List<String> logins() {
        return new ArrayList<>(logins);
    }

    public synchronized List<Work> works() {
        return new ArrayList<>(works);
    }

    /** Uploaded objects, key -> bytes, in upload order. */
    public synchronized Map<String, byte[]> objects() {
        return new LinkedHashMap<>(objects);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            // Any PUT is stored under its key with no signature check and answered with an empty
            // 200 and no ETag, whereas object storage of this kind verifies the request signature
            // and returns the object's ETag.
            if (method.equals("PUT")) {
                String key = objectKey(path);
                synchronized (this) {
                    objects.remove(key);
                    objects.put(key, in);
                    objectTypes.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
                }
                send(ex, 200, null, new byte[0]);
            } else if (method.equals("GET")) {
                serveFile(ex, path);
            } else if (method.equals("POST") && path.startsWith(API)) {
                Object data = api(path.substring(API.length()), in.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)), deviceId(ex));
                sendJson(ex, 200, "success", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
            } else {
                send(ex, 404, null, new byte[0]);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, String.valueOf(e.getMessage()), JsonNull.INSTANCE);
        }
    }

    /** The API's envelope: code, message and data. */
    private void sendJson(HttpExchange ex, int code, String message, JsonElement data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", data);
        send(ex, code, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded object's key: the path less the bucket, or less the leading slash. */
    private static String objectKey(String path) {
        return path.startsWith("/" + BUCKET + "/") ? path.substring(BUCKET.length() + 2) : path.substring(1);
    }

    private Object api(String op, JsonElement body, String device) {
        JsonObject p = body.isJsonObject() && body.getAsJsonObject().has(BODY)
                ? body.getAsJsonObject().getAsJsonObject(BODY) : new JsonObject();
        switch (op) {
            case "wallpaper/queryMixWallpaper": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement w : wallpapers)
                    if (w.getAsJsonObject().get("type").getAsInt() == num(p, "08", 0)) list.add(w.getAsJsonObject());
                JsonArray items = new JsonArray();
                for (JsonObject w : page(list, num(p, "14160F", 1), num(p, "40421C0A40250C1B26", 10))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", 0);
                    item.add("data", absolute(w));
                    items.add(item);
                }
                return items;
            }
            case "wallpaper/queryCategoryList": {
                JsonArray out = new JsonArray();
                for (JsonElement c : categories)
                    if (c.getAsJsonObject().get("wallpaperType").getAsInt() == num(p, "021E2F211145576F", 0)) out.add(c);
                return out;
            }
            case "wallpaper/saveMakeWallpaper":
                saveWork(device, num(p, "312E291414435D4D3E2E4C0C2F", 0),
                        p.has(BODY) ? p.getAsJsonObject(BODY) : new JsonObject());
                return null;
            case "wallpaper/getUserDynamicMake":
                return deviceWorks(device, 0, num(p, "552B46", 1), 10);
            case "wallpaper/getUserStaticMake":
                return deviceWorks(device, 1, num(p, "552B46", 1), num(p, "40421C07250C23", 10));
            case "account/login":
                return login(device);
            // The key pair and token are fresh random hex on each call and nothing here ever
            // checks them, unlike real temporary credentials, which the storage verifies on each
            // signed request.
            case "oss/getStsConfig": {
                JsonObject sts = new JsonObject();
                sts.addProperty("endpoint", baseUrl());
                sts.addProperty("accessKeyId", "STS." + hex());
                sts.addProperty("accessKeySecret", hex());
                sts.addProperty("securityToken", hex() + hex());
                return sts;
            }
            default:
                throw new IllegalArgumentException("unknown endpoint " + op);
        }
    }

    private synchronized void saveWork(String device, int type, JsonObject work) {
        String name = str(work, "331D3001396351"), path = str(work, "402C4504506F5E202F275C"), key = null;
        for (String k : objects.keySet())
            if (k.equals(path) || (!name.isEmpty() && k.endsWith(name))) key = k;
        if (key == null) throw new IllegalArgumentException("no uploaded object for " + path);
        String url = "/" + BUCKET + "/" + key;
        JsonObject w = new JsonObject();
        w.addProperty("id", nextWorkId++);
        w.addProperty("type", type);
        w.addProperty("wallpaperName", name);
        w.addProperty("videoUrl", type == 0 ? url : "");
        w.addProperty("downloadUrl", url);
        w.addProperty("wallpaperImg", url);
        w.addProperty("reSizeImg", url);
        works.add(new Work(device, type, name, path, w));
    }

    private synchronized JsonArray deviceWorks(String device, int type, int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (Work w : works)
            if (w.deviceId().equals(device) && w.type() == type) list.add(w.wallpaper());
        JsonArray out = new JsonArray();
        for (JsonObject w : page(list, page, size)) out.add(absolute(w));
        return out;
    }

    private synchronized JsonObject login(String device) {
        boolean first = !userIds.containsKey(device);
        if (first) userIds.put(device, String.valueOf(100001 + userIds.size()));
        logins.add(device);
        JsonObject a = new JsonObject();
        a.addProperty("newAble", first);
        a.addProperty("deviceId", device);
        a.addProperty("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        a.addProperty("nickName", "User " + userIds.get(device));
        a.addProperty("prdId", "");
        a.addProperty("userId", userIds.get(device));
        JsonObject info = new JsonObject();
        info.add("accountInfo", a);
        return info;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Matcher img = Pattern.compile("/media/img/(\\d+)\\.png").matcher(path);
        byte[] bytes;
        String type;
        if (img.matches()) {
            bytes = image(Integer.parseInt(img.group(1)));
            type = "image/png";
        } else if (path.equals("/media/video/sample.mp4")) {
            bytes = video;
            type = "video/mp4";
        } else {
            String key = objectKey(path);
            synchronized (this) {
                bytes = objects.get(key);
                type = objectTypes.get(key);
            }
            if (bytes == null) {
                send(ex, 404, null, new byte[0]);
                return;
            }
            if (type == null) type = URLConnection.guessContentTypeFromName(key);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Integer.parseInt(range.group(1)) < bytes.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(range.group(2)), bytes.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(ex, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** A 90x160 PNG of one solid colour, its own for each number. */
    private static byte[] image(int n) throws IOException {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 0.618034f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 90; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The device id from the header's JSON value; empty when absent. */
    private static String deviceId(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst(DEVICE_HEADER);
        if (h == null) return "";
        try {
            JsonElement e = JsonParser.parseString(new String(h.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get(DEVICE_ID) : null;
            return id == null || id.isJsonNull() ? "" : id.isJsonPrimitive() ? id.getAsString() : id.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private JsonObject absolute(JsonObject w) {
        JsonObject copy = w.deepCopy();
        for (String f : new String[]{"videoUrl", "downloadUrl", "wallpaperImg", "reSizeImg"}) {
            String v = str(copy, f);
            if (v.startsWith("/")) copy.addProperty(f, URI.create(baseUrl()).resolve(encodePath(v)).toString());
        }
        return copy;
    }

    private static String encodePath(String path) {
        try {
            return new URI(null, null, path, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return size <= 0 || from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the video-status server that the video half talks to (its maker's own, which
 * can't be had), in Java with the JDK alone. Its catalogue is the video files of one folder, read
 * on every request: the title comes from the file name, a same-named image is the thumbnail, the
 * newest file comes first. Registered keys and like counts live in memory. Every reply body is the
 * base64 of the JSON text that the app parses; the files themselves are served under /files/.
 *
 * Run: java stubs/server/VideoServer.java PORT FOLDER
 */
public class VideoServer {
    static final int PAGE_SIZE = 10;
    private final HttpServer http;
    private final File folder;
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();

    public VideoServer(int port, File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        VideoServer server = new VideoServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("Video server on http://127.0.0.1:" + server.getPort() + "/ with the videos of " + args[1]);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            if (path[0].equals("files") && path.length == 2) {
                serveFile(exchange, new File(folder, path[1]));
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String json = answer(path[0], path.length > 1 ? Integer.parseInt(path[1]) : 1, form,
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/");
            if (json == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "text/plain", Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 400, "text/plain", new byte[0]);
        }
    }

    /**
     * The JSON answer to one call, or null for an unknown call.
     */
    private String answer(String call, int page, Map<String, String> form, String filesUrl) {
        String key = form.getOrDefault("UniqueKey", "");
        if (call.equals("registerUser")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
            return "{\"success\":\"" + !key.isEmpty() + "\"}";
        }
        if (!keys.contains(key)) {
            return "{\"success\":\"false\"}";
        }
        List<Video> videos = catalogue();
        String videoId = form.getOrDefault("VideoID", "");
        switch (call) {
            case "getLatestVideos":
                break;
            case "getPopularVideos":
                videos.sort(Comparator.comparingInt((Video video) -> likes.getOrDefault(video.id, 0)).reversed());
                break;
            case "getSearchResults":
                String text = form.getOrDefault("SearchString", "").toLowerCase(Locale.ROOT);
                videos.removeIf(video -> !video.title.toLowerCase(Locale.ROOT).contains(text));
                break;
            case "getRelatedVideos":
                Video shown = videos.stream().filter(video -> video.id.equals(videoId)).findFirst().orElse(null);
                videos.removeIf(video -> shown == null || video == shown || !sharesWord(video, shown));
                break;
            case "likeVideo":
            case "dislikeVideo":
                likes.merge(videoId, call.equals("likeVideo") ? 1 : -1, Integer::sum);
                return "{\"success\":\"true\"}";
            default:
                return null;
        }
        StringBuilder data = new StringBuilder();
        for (Video video : videos.subList(Math.min(videos.size(), (page - 1) * PAGE_SIZE), Math.min(videos.size(), page * PAGE_SIZE))) {
            data.append(data.length() == 0 ? "" : ",").append(video.toJson(filesUrl));
        }
        return "{\"success\":\"true\",\"total_videos\":" + videos.size() + ",\"data\":[" + data + "]}";
    }

    private static boolean sharesWord(Video video, Video shown) {
        List<String> words = Arrays.asList(shown.title.toLowerCase(Locale.ROOT).split("\\s+"));
        return Arrays.stream(video.title.toLowerCase(Locale.ROOT).split("\\s+")).anyMatch(words::contains);
    }

    /**
     * The folder's videos, newest first.
     */
    private List<Video> catalogue() {
        List<Video> videos = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (isType(file.getName(), "video")) {
                videos.add(new Video(file, thumbnailOf(file)));
            }
        }
        videos.sort(Comparator.comparingLong((Video video) -> video.file.lastModified()).reversed()
                .thenComparing(video -> video.file.getName()));
        return videos;
    }

    private File thumbnailOf(File video) {
        String base = baseName(video.getName());
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (baseName(file.getName()).equals(base) && isType(file.getName(), "image")) {
                return file;
            }
        }
        return null;
    }

    private static boolean isType(String name, String type) {
        String mimeType = URLConnection.guessContentTypeFromName(name);
        return mimeType != null && mimeType.startsWith(type);
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !file.getParentFile().equals(folder)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, mimeType == null ? "application/octet-stream" : mimeType, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String fileUrl(String filesUrl, File file) {
        return filesUrl + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * One video file of the folder: its id is the file name, its title the name without the
     * extension, with underscores as spaces.
     */
    private static class Video {
        final File file;
        final File thumbnail;
        final String id;
        final String title;

        Video(File file, File thumbnail) {
            this.file = file;
            this.thumbnail = thumbnail;
            id = file.getName();
            title = baseName(file.getName()).replace('_', ' ');
        }

        String toJson(String filesUrl) {
            return "{\"videoID\":" + quote(id) + ",\"title\":" + quote(title)
                    + ",\"thumbImage\":" + quote(thumbnail == null ? "" : fileUrl(filesUrl, thumbnail))
                    + ",\"videoUrl\":" + quote(fileUrl(filesUrl, file)) + ",\"fileSize\":" + file.length() + "}";
        }
    }
}

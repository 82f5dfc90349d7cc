// Stand-in for the app's back end (feeds, pages, live config, login, message posts, usage pings); JDK only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves files of a data folder on GET, answers POST /login with {"authenticated": true|false},
 * keeps POST /message multipart posts and logs the GETs under /ping/ (usage pings, ad proxy).
 * Anything else is 404.
 */
public final class BackendServer {

    /** One message post: its text fields and the optional photo. */
    public static final class Message {
        public final Map<String, String> fields;
        public final byte[] photo;
        public final String photoName;

        Message(Map<String, String> fields, byte[] photo, String photoName) {
            this.fields = Collections.unmodifiableMap(fields);
            this.photo = photo;
            this.photoName = photoName;
        }

        public String get(String name) {
            return fields.get(name);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile(";\\s*charset=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile(";\\s*boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private final int requestedPort;
    private final File dataDir;
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private final List<String> pings = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> overrides = new ConcurrentHashMap<String, byte[]>();
    private File messageDir;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param port the port to listen on, 0 for any free one
     * @param dataDir the folder whose files GET serves
     */
    public BackendServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dataDir = dataDir;
    }

    public void addUser(String name, String password) {
        users.put(name, password);
    }

    /** GET of path answers body in place of the data folder's file; a null body drops the override. */
    public void override(String path, byte[] body) {
        if (body == null) {
            overrides.remove(path);
        } else {
            overrides.put(path, body);
        }
    }

    public void clearOverrides() {
        overrides.clear();
    }

    /** Message posts are also written to this folder (message-N.properties, message-N-photo-NAME). */
    public void setMessageDir(File messageDir) {
        this.messageDir = messageDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", new byte[0]);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Message posts received so far, oldest first. */
    public List<Message> getMessages() {
        synchronized (messages) {
            return new ArrayList<Message>(messages);
        }
    }

    /** Pings received so far (path with query, as requested), oldest first. */
    public List<String> getPings() {
        synchronized (pings) {
            return new ArrayList<String>(pings);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        final String requestLine = method + " " + exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery())
                + " " + exchange.getProtocol();
        System.out.println(requestLine);
        if ("POST".equals(method) && "/login".equals(path)) {
            login(exchange);
        } else if ("POST".equals(method) && "/message".equals(path)) {
            message(exchange);
        } else if ("GET".equals(method) && path.startsWith("/ping/")) {
            pings.add(requestLine.substring(4, requestLine.lastIndexOf(' ')));
            send(exchange, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method)) {
            file(exchange, path);
        } else {
            send(exchange, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
        }
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        final byte[] override = overrides.get(path);
        if (override != null) {
            send(exchange, 200, contentType(path), override);
            return;
        }
        final File root = dataDir.getCanonicalFile();
        final File f = new File(root, path).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(root.getPath() + File.separator)) {
            send(exchange, 404, "text/plain", "Not found\n".getBytes("UTF-8"));
            return;
        }
        final byte[] body = readAll(new FileInputStream(f));
        send(exchange, 200, contentType(f.getName()), body);
    }

    static String contentType(String name) {
        final int dot = name.lastIndexOf('.');
        final String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        if (ext.equals("")) {
            return "application/json; charset=UTF-8";
        } else if (ext.equals("rss")) {
            return "application/rss+xml; charset=UTF-8";
        } else if (ext.equals("xml")) {
            return "text/xml; charset=UTF-8";
        } else if (ext.equals("html") || ext.equals("htm")) {
            return "text/html; charset=UTF-8";
        } else if (ext.equals("json")) {
            return "application/json; charset=UTF-8";
        } else if (ext.equals("png")) {
            return "image/png";
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        } else if (ext.equals("mp3")) {
            return "audio/mpeg";
        } else if (ext.equals("mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private void login(HttpExchange exchange) throws IOException {
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // The app's UrlEncodedFormEntity sends ISO-8859-1 unless a charset is named.
        final String charset = param(CHARSET, type, "ISO-8859-1");
        final String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
        final Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() > 0) {
                final int eq = pair.indexOf('=');
                form.put(decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                        eq < 0 ? "" : decode(pair.substring(eq + 1), charset));
            }
        }
        final String password = form.get("username") == null ? null : users.get(form.get("username"));
        final boolean ok = password != null && password.equals(form.get("password"));
        send(exchange, 200, "application/json; charset=UTF-8",
                ("{\"authenticated\": " + ok + "}").getBytes("UTF-8"));
    }

    private void message(HttpExchange exchange) throws IOException {
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        final String boundary = param(BOUNDARY, type, null);
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || boundary == null) {
            send(exchange, 400, "text/plain", "multipart/form-data expected\n".getBytes("UTF-8"));
            return;
        }
        final byte[] body = readAll(exchange.getRequestBody());
        final byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        byte[] photo = null;
        String photoName = null;
        // The body starts with the first delimiter without the leading CRLF.
        int pos = indexOf(body, ("--" + boundary).getBytes("ISO-8859-1"), 0);
        if (pos >= 0) {
            pos += delimiter.length - 2;
        }
        while (pos >= 0 && pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            final int headersStart = indexOf(body, "\r\n".getBytes("ISO-8859-1"), pos) + 2;
            final int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
            final int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String disposition = "";
            String partType = null;
            for (String line : new String(body, headersStart, headersEnd - headersStart, "ISO-8859-1").split("\r\n")) {
                final int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    disposition = line.substring(colon + 1).trim();
                } else if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type")) {
                    partType = line.substring(colon + 1).trim();
                }
            }
            final String name = param(NAME, disposition, "");
            final String filename = param(FILENAME, disposition, null);
            final int start = headersEnd + 4;
            if (filename != null) {
                photo = new byte[next - start];
                System.arraycopy(body, start, photo, 0, photo.length);
                photoName = filename;
            } else {
                fields.put(name, new String(body, start, next - start, param(CHARSET, partType, "UTF-8")));
            }
            pos = next + delimiter.length;
        }
        final Message message;
        synchronized (messages) {
            message = new Message(fields, photo, photoName);
            messages.add(message);
            if (messageDir != null) {
                save(message, messages.size());
            }
        }
        System.out.println("message " + fields + (photo == null ? "" : " photo " + photoName + " (" + photo.length + " bytes)"));
        send(exchange, 200, "application/json; charset=UTF-8", "{\"success\": true}".getBytes("UTF-8"));
    }

    private void save(Message message, int n) throws IOException {
        messageDir.mkdirs();
        final Properties p = new Properties();
        p.putAll(message.fields);
        if (message.photo != null) {
            final String photoFile = "message-" + n + "-photo-" + new File(message.photoName).getName();
            p.put("photo", photoFile);
            final OutputStream out = new FileOutputStream(new File(messageDir, photoFile));
            try {
                out.write(message.photo);
            } finally {
                out.close();
            }
        }
        final OutputStream out = new FileOutputStream(new File(messageDir, "message-" + n + ".properties"));
        try {
            p.store(out, "message post " + n);
        } finally {
            out.close();
        }
    }

    private static String param(Pattern pattern, String header, String fallback) {
        if (header == null) {
            return fallback;
        }
        final Matcher m = pattern.matcher(header);
        return m.find() ? m.group(1) : fallback;
    }

    private static String decode(String s, String charset) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, charset);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            final OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** [-p port (default 8510)] [-d dataDir (default stubs/server/data)] [-m messageDir] [-u name:password]... */
    public static void main(String[] args) throws IOException {
        int port = 8510;
        File data = new File("stubs/server/data");
        File messageDir = null;
        final List<String> users = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if ("-p".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("-d".equals(args[i]) && i + 1 < args.length) {
                data = new File(args[++i]);
            } else if ("-m".equals(args[i]) && i + 1 < args.length) {
                messageDir = new File(args[++i]);
            } else if ("-u".equals(args[i]) && i + 1 < args.length && args[i + 1].indexOf(':') > 0) {
                users.add(args[++i]);
            } else {
                System.err.println("usage: backend.BackendServer [-p port] [-d dataDir] [-m messageDir] [-u name:password]...");
                System.exit(2);
            }
        }
        final BackendServer server = new BackendServer(port, data);
        for (String user : users) {
            final int colon = user.indexOf(':');
            server.addUser(user.substring(0, colon), user.substring(colon + 1));
        }
        server.setMessageDir(messageDir);
        server.start();
        System.out.println("backend listening on http://localhost:" + server.getPort() + "/ serving "
                + data.getAbsolutePath() + (messageDir == null ? "" : ", messages to " + messageDir.getAbsolutePath()));
    }
}

// Stand-in for the maker's material server (the online sticker groups of the material library):
// a small local HTTP server that serves the sticker sets found in a folder. It answers as an HTTP
// proxy too (absolute-URI requests are served by their path), so the app reaches it through the
// JVM's http.proxyHost/http.proxyPort while its own server address stays as it is.
//
// Folder layout:  <folder>/<group>/<set>/*.png   (plus an optional <set>/set.properties)
//   <group>  one titled group of the library (id and name = folder name; sorted by name)
//   <set>    one sticker set; its folder name is the set's uniqid (unique over all groups)
//   *.png    the set's stickers, in name order
//   set.properties (optional): name=<shown name>, is_rec=1 (offered in the editors' sticker bar
//            until downloaded), position=<1-based slot there>, is_m_banner=0 (left out of the
//            library's banner; the default is 1)
// Answers:
//   POST any path                      the group list (JSON, status 1)
//   GET /group/<group>/icon.png        the group's title icon (first sticker of its first set)
//   GET /set/<set>/icon.png|cover.png|banner.png   the set's first sticker
//   GET /set/<set>/t_<n>.png           preview n (the n-th sticker)
//   GET /set/<set>/data.zip            a flat zip of the set's stickers
// Start: java com.miribex.materialserver.MaterialServer <folder> <port> [<host>]
package com.miribex.materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialServer implements HttpHandler {

    private final File folder;
    private final String host;
    private final HttpServer server;

    /** Binds host:port (port 0 picks a free one); the URLs it hands out name the same address. */
    public MaterialServer(File folder, String host, int port) throws IOException {
        this.folder = folder;
        this.host = host;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: MaterialServer <folder> <port> [<host>]");
            System.exit(2);
        }
        MaterialServer server = new MaterialServer(new File(args[0]),
                args.length > 2 ? args[2] : "127.0.0.1", Integer.parseInt(args[1]));
        server.start();
        System.out.println("material server on " + server.baseUrl() + " serving " + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private String baseUrl() {
        return "http://" + host + ":" + getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            drain(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "application/json", groupList().getBytes(Charset.forName("UTF-8")));
                return;
            }
            String[] parts = path == null ? new String[0] : path.split("/");
            byte[] body = null;
            String type = "image/png";
            if (parts.length == 4 && parts[1].equals("group") && parts[3].equals("icon.png")) {
                List<File> sets = dirs(new File(folder, parts[2]));
                if (!sets.isEmpty()) {
                    body = sticker(sets.get(0), 1);
                }
            } else if (parts.length == 4 && parts[1].equals("set")) {
                File set = findSet(parts[2]);
                String name = parts[3];
                if (set == null) {
                    body = null;
                } else if (name.equals("data.zip")) {
                    body = zip(set);
                    type = "application/zip";
                } else if (name.equals("icon.png") || name.equals("cover.png") || name.equals("banner.png")) {
                    body = sticker(set, 1);
                } else if (name.matches("t_[0-9]+\\.png")) {
                    body = sticker(set, Integer.parseInt(name.substring(2, name.length() - 4)));
                }
            }
            if (body == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(Charset.forName("UTF-8")));
            } else {
                send(exchange, 200, type, body);
            }
        } finally {
            exchange.close();
        }
    }

    private String groupList() throws IOException {
        StringBuilder json = new StringBuilder("{\"status\":1,\"data\":[");
        List<File> groups = dirs(folder);
        for (int g = 0; g < groups.size(); g++) {
            File group = groups.get(g);
            String id = group.getName();
            if (g > 0) {
                json.append(',');
            }
            json.append("{\"id\":").append(quote(id))
                    .append(",\"name\":").append(quote(id))
                    .append(",\"icon\":").append(quote(baseUrl() + "/group/" + id + "/icon.png"))
                    .append(",\"sort_num\":").append(g + 1)
                    .append(",\"desc\":\"\",\"conf\":[");
            List<File> sets = dirs(group);
            for (int s = 0; s < sets.size(); s++) {
                File set = sets.get(s);
                String uniqid = set.getName();
                Properties props = new Properties();
                File propsFile = new File(set, "set.properties");
                if (propsFile.isFile()) {
                    InputStream in = new FileInputStream(propsFile);
                    try {
                        props.load(in);
                    } finally {
                        in.close();
                    }
                }
                String url = baseUrl() + "/set/" + uniqid + "/";
                List<File> stickers = stickers(set);
                if (s > 0) {
                    json.append(',');
                }
                json.append("{\"uniqid\":").append(quote(uniqid))
                        .append(",\"position\":").append(number(props, "position", "0"))
                        .append(",\"is_rec\":").append(number(props, "is_rec", "0"))
                        .append(",\"is_m_banner\":").append(number(props, "is_m_banner", "1"))
                        .append(",\"sort_num\":").append(s + 1)
                        .append(",\"is_lock\":\"0\",\"is_hot\":0,\"is_new\":0,\"is_h_banner\":0,\"is_h_cell\":0,\"is_paid\":0")
                        .append(",\"min_version\":\"\",\"max_version\":\"\",\"update_time\":")
                        .append(quote(String.valueOf(set.lastModified() / 1000)))
                        .append(",\"material\":{\"id\":").append(quote(uniqid))
                        .append(",\"name\":").append(quote(props.getProperty("name", uniqid)))
                        .append(",\"icon\":").append(quote(url + "icon.png"))
                        .append(",\"image\":").append(quote(url + "cover.png"))
                        .append(",\"banner\":").append(quote(url + "banner.png"))
                        .append(",\"data_zip\":").append(quote(url + "data.zip"))
                        .append(",\"data_size\":").append(quote(size(stickers)))
                        .append(",\"data_number\":").append(stickers.size())
                        .append(",\"desc\":\"\",\"thumbs\":").append(quote(url + "t_"))
                        .append("}}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    private File findSet(String uniqid) {
        for (File group : dirs(folder)) {
            File set = new File(group, uniqid);
            if (set.isDirectory()) {
                return set;
            }
        }
        return null;
    }

    private static List<File> dirs(File parent) {
        List<File> result = new ArrayList<>();
        File[] files = parent.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static List<File> stickers(File set) {
        List<File> result = new ArrayList<>();
        File[] files = set.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().endsWith(".png")) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    /** The n-th (1-based) sticker of the set, or null when there is none. */
    private static byte[] sticker(File set, int n) throws IOException {
        List<File> stickers = stickers(set);
        if (n < 1 || n > stickers.size()) {
            return null;
        }
        return read(stickers.get(n - 1));
    }

    private static byte[] zip(File set) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File sticker : stickers(set)) {
            zip.putNextEntry(new ZipEntry(sticker.getName()));
            zip.write(read(sticker));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String size(List<File> stickers) {
        long total = 0;
        for (File f : stickers) {
            total += f.length();
        }
        return String.format(java.util.Locale.US, "%.1fM", total / (1024.0 * 1024.0));
    }

    private static String number(Properties props, String key, String fallback) {
        String value = props.getProperty(key, fallback).trim();
        return value.matches("-?[0-9]+") ? value : fallback;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return drain(in);
        } finally {
            in.close();
        }
    }

    private static byte[] drain(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

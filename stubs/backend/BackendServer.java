// Stands in for the app's backend (campaign list, login and authorization, media storage,
// collaborations, terms of use) and for Google's geocoding API: one HTTP server on localhost.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {
    private static final Pattern IMG = Pattern.compile("/img/([^/]+)\\.png");
    private static final Pattern LOGIN = Pattern.compile("/login/(\\d+)(/ok)?");
    private static final Pattern STORED = Pattern.compile("/storage/(\\d+)");
    private static final Pattern COLLABORATION = Pattern.compile("/campanha/([^/]+)/colaboracoes\\.json");
    private static final Pattern TERMS = Pattern.compile("/campanha/([^/]+)/termos");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

    private record Session(String name, String serviceId, int cadunId) {}

    private record Media(String name, String type, byte[] data) {}

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    /** The data file's text, parsed again for each list reply since the thumbnails are rewritten. */
    private final String campaignsText = resource("campanhas.json");
    private final JsonArray campaigns = parse(campaignsText).getAsJsonArray("campanhas");
    private final JsonArray places = parse(resource("lugares.json")).getAsJsonArray("lugares");
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> cadunIds = new ConcurrentHashMap<>();
    private final Map<String, Media> media = new ConcurrentHashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private final List<Map<String, String>> collaborations = new ArrayList<>();
    private final AtomicInteger nextCadunId = new AtomicInteger(48000);
    private final AtomicInteger nextMediaId = new AtomicInteger(900);
    private final AtomicInteger nextCollaborationId = new AtomicInteger(5000);

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Map<String, String>> collaborations() {
        synchronized (collaborations) {
            return new ArrayList<>(collaborations);
        }
    }

    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET");
            boolean post = ex.getRequestMethod().equals("POST");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Matcher m;
            if (get && path.equals("/en/cm/js/listaCampanhas")) {
                campaignList(ex);
            } else if (get && (m = IMG.matcher(path)).matches()) {
                image(ex, m.group(1));
            } else if ((get || post) && (m = LOGIN.matcher(path)).matches()) {
                login(ex, m.group(1), m.group(2) != null, post);
            } else if (get && path.equals("/user/logged")) {
                Session s = sessions.get(query.getOrDefault("GLBID", ""));
                JsonObject reply = new JsonObject();
                boolean authorized = s != null && s.serviceId().equals(query.get("servico_id"));
                reply.addProperty("status", authorized ? "authorized" : "unauthorized");
                if (authorized) {
                    reply.addProperty("name", s.name());
                }
                send(ex, 200, "text/javascript", "(" + reply + ");");
            } else if (post && path.equals("/storage")) {
                storage(ex);
            } else if (get && (m = STORED.matcher(path)).matches() && media.containsKey(m.group(1))) {
                Media kept = media.get(m.group(1));
                send(ex, 200, kept.type(), kept.data());
            } else if (post && (m = COLLABORATION.matcher(path)).matches()) {
                collaboration(ex, m.group(1));
            } else if (get && (m = TERMS.matcher(path)).matches()) {
                JsonObject c = campaign("idCampanha", m.group(1));
                if (c == null) {
                    send(ex, 404, "text/html", page("Campanha não encontrada", "<p>Campanha não encontrada.</p>"));
                } else {
                    send(ex, 200, "text/html", page("Termos de uso - " + esc(text(c, "nome")),
                            "<h1>Termos de uso</h1><h2>" + esc(text(c, "nome")) + "</h2><h3>Regras</h3><p>"
                            + esc(text(c, "regras")) + "</p><p>Ao enviar sua colaboração, você declara ser o autor do"
                            + " material e autoriza sua publicação.</p>"));
                }
            } else if (get && path.equals("/maps/api/geocode/json")) {
                geocode(ex, query);
            } else {
                send(ex, 404, "text/plain", "Não encontrado: " + path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", "Erro interno: " + e);
        } finally {
            ex.close();
        }
    }

    private void campaignList(HttpExchange ex) throws IOException {
        JsonArray list = parse(campaignsText).getAsJsonArray("campanhas");
        for (JsonElement c : list) {
            c.getAsJsonObject().addProperty("thumbnail", "http://" + host(ex) + text(c.getAsJsonObject(), "thumbnail"));
        }
        JsonObject reply = new JsonObject();
        reply.add("campanhas", list);
        send(ex, 200, "application/json", reply.toString());
    }

    private void image(HttpExchange ex, String name) throws IOException {
        if (campaign("thumbnail", "/img/" + name + ".png") == null) {
            send(ex, 404, "text/plain", "Imagem não encontrada");
            return;
        }
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private void login(HttpExchange ex, String serviceId, boolean ok, boolean post) throws IOException {
        String action = "/login/" + serviceId;
        if (ok) {
            send(ex, 200, "text/html", page("Login concluído", "<p>Pronto, você está conectado.</p>"));
            return;
        }
        String name = post ? form(body(ex)).getOrDefault("usuario", "").trim() : "";
        if (name.isEmpty()) {
            String error = post ? "<p class=\"erro\">Informe o nome de usuário.</p>" : "";
            send(ex, 200, "text/html", page("Entrar", "<h1>Entrar</h1>" + error + "<form method=\"post\" action=\""
                    + action + "\"><label>Usuário <input type=\"text\" name=\"usuario\"></label>"
                    + "<button type=\"submit\">Entrar</button></form>"));
            return;
        }
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder glbId = new StringBuilder();
        for (byte b : token) {
            glbId.append(String.format("%02x", b));
        }
        int cadunId = cadunIds.computeIfAbsent(name, n -> nextCadunId.incrementAndGet());
        sessions.put(glbId.toString(), new Session(name, serviceId, cadunId));
        ex.getResponseHeaders().add("Set-Cookie", "GLBID=" + glbId + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "CADUN_ID=" + cadunId + "; Path=/");
        ex.getResponseHeaders().add("Location", action + "/ok");
        ex.sendResponseHeaders(302, -1);
    }

    /** Reads the multipart body that retrofit's MultipartTypedOutput writes and keeps its media_files[] parts. */
    private void storage(HttpExchange ex) throws IOException {
        Matcher b = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        JsonArray images = new JsonArray();
        JsonArray videos = new JsonArray();
        // ISO-8859-1 maps each byte to one char, so binary parts survive the string split.
        String body = b.find() ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1) : "";
        for (String part : body.isEmpty() ? new String[0] : body.split(Pattern.quote("--" + b.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = new String(part.substring(0, sep).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(head);
            Matcher type = PART_TYPE.matcher(head);
            if (!name.find() || !name.group(1).equals("media_files[]") || !type.find()
                    || !type.group(1).trim().matches("(?i)(image|video)/.+")) {
                continue;
            }
            Matcher file = FILE_NAME.matcher(head);
            String fileName = file.find() ? file.group(1) : "";
            String data = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String id = String.valueOf(nextMediaId.incrementAndGet());
            String mime = type.group(1).trim().toLowerCase(Locale.ROOT);
            media.put(id, new Media(fileName, mime, data.getBytes(StandardCharsets.ISO_8859_1)));
            synchronized (uploads) {
                uploads.add(fileName);
            }
            if (mime.startsWith("image/")) {
                images.add(new JsonPrimitive("http://" + host(ex) + "/storage/" + id));
            } else {
                videos.add(new JsonPrimitive(id));
            }
        }
        if (images.size() + videos.size() == 0) {
            send(ex, 400, "application/json", error("Nenhum arquivo de mídia enviado."));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("fotos", images);
        reply.add("videos", videos);
        send(ex, 200, "application/json", reply.toString());
    }

    private void collaboration(HttpExchange ex, String campaignId) throws IOException {
        Map<String, String> fields = form(body(ex));
        if (campaign("id", campaignId) == null) {
            send(ex, 404, "application/json", error("Campanha não encontrada."));
            return;
        }
        if (!sessions.containsKey(fields.getOrDefault("GLB_ID", ""))) {
            send(ex, 401, "application/json", error("Usuário não autenticado."));
            return;
        }
        JsonObject errors = new JsonObject();
        for (String field : new String[] {"titulo", "descricao"}) {
            if (fields.getOrDefault("colaboracao[" + field + "]", "").trim().isEmpty()) {
                errors.addProperty(field, "não pode ficar em branco");
            }
        }
        if (errors.entrySet().size() > 0) {
            JsonObject reply = new JsonObject();
            reply.add("erros", errors);
            send(ex, 422, "application/json", reply.toString());
            return;
        }
        int id = nextCollaborationId.incrementAndGet();
        Map<String, String> kept = new LinkedHashMap<>(fields);
        kept.put("id", String.valueOf(id));
        kept.put("campanha", campaignId);
        synchronized (collaborations) {
            collaborations.add(kept);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("titulo", fields.get("colaboracao[titulo]"));
        c.addProperty("descricao", fields.get("colaboracao[descricao]"));
        c.addProperty("campanha_id", campaignId);
        c.addProperty("cidade", fields.get("colaboracao[cidade]"));
        c.addProperty("estado", fields.get("colaboracao[estado]"));
        JsonObject reply = new JsonObject();
        reply.add("colaboracao", c);
        send(ex, 201, "application/json", reply.toString());
    }

    /**
     * Unlike Google's Geocoding API, no key is checked and replies come only from the bundled
     * places list; a latlng lookup gives at most one result, the nearest place within 50 km, where
     * Google returns several results of differing precision.
     */
    private void geocode(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonArray results = new JsonArray();
        if (query.containsKey("latlng")) {
            String[] ll = query.get("latlng").split(",");
            double lat = Double.parseDouble(ll[0].trim());
            double lng = Double.parseDouble(ll[1].trim());
            JsonObject nearest = null;
            double best = 50;
            for (JsonElement p : places) {
                double d = km(lat, lng, p.getAsJsonObject());
                if (d <= best) {
                    best = d;
                    nearest = p.getAsJsonObject();
                }
            }
            if (nearest != null) {
                results.add(result(nearest));
            }
        } else {
            // An empty or missing address gives ZERO_RESULTS here, whereas Google answers
            // INVALID_REQUEST; a match is only a case- and accent-insensitive substring of a
            // neighborhood or city name.
            String address = fold(query.getOrDefault("address", "").trim());
            for (JsonElement p : places) {
                JsonObject place = p.getAsJsonObject();
                if (!address.isEmpty() && (fold(text(place, "bairro")).contains(address)
                        || fold(text(place, "cidade")).contains(address))) {
                    results.add(result(place));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        send(ex, 200, "application/json", reply.toString());
    }

    /**
     * Each result holds only address_components, formatted_address and geometry; there is no
     * place_id or result-level types, and geometry has bounds but no viewport, which Google always
     * includes.
     */
    private static JsonObject result(JsonObject place) {
        JsonArray components = new JsonArray();
        components.add(component(text(place, "bairro"), text(place, "bairro"), "neighborhood"));
        components.add(component(text(place, "cidade"), text(place, "cidade"), "administrative_area_level_2"));
        components.add(component(text(place, "estado"), text(place, "uf"), "administrative_area_level_1"));
        components.add(component(text(place, "pais"), text(place, "siglaPais"), "country"));
        double lat = place.get("lat").getAsDouble();
        double lng = place.get("lng").getAsDouble();
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", point(lat + 0.01, lng + 0.01));
        bounds.add("southwest", point(lat - 0.01, lng - 0.01));
        JsonObject geometry = new JsonObject();
        geometry.add("location", point(lat, lng));
        geometry.add("bounds", bounds);
        JsonObject r = new JsonObject();
        r.add("address_components", components);
        r.addProperty("formatted_address", text(place, "bairro") + ", " + text(place, "cidade") + " - "
                + text(place, "uf") + ", " + text(place, "pais"));
        r.add("geometry", geometry);
        return r;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonArray types = new JsonArray();
        types.add(new JsonPrimitive(type));
        types.add(new JsonPrimitive("political"));
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        c.add("types", types);
        return c;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        return p;
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat, double lng, JsonObject place) {
        double dLat = Math.toRadians(place.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject campaign(String key, String value) {
        for (JsonElement c : campaigns) {
            if (value.equals(text(c.getAsJsonObject(), key))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Splits on & and = and URL-decodes where that works: the app posts collaborations with names
     * and values not encoded.
     */
    private static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("erro", message);
        return e.toString();
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "localhost:" + server.getAddress().getPort();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static String resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

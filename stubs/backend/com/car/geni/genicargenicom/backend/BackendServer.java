// Stand-in for the app's PHP web services (stubs/): a small in-memory HTTPS back end, loaded from
// stubs/backend/data.json. start() makes it the JVM's HTTPS proxy (https.proxyHost/https.proxyPort), whose
// tunnels lead to its TLS server, so the app's requests to its fictitious hosts arrive here; they are
// answered by path, whatever the host. Its certificate is made by the JDK's keytool, once a run, and the
// JVM's HTTPS connections trust it alone.
package com.car.geni.genicargenicom.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-uuuu");
    private static final Pattern RELATIVE_DATE = Pattern.compile("J([+-]\\d+)(.*)");
    private static final Map<String, String> YES_NO = Map.of("1", "Oui", "0", "Non");
    private static final Map<String, Map<String, String>> LABELS = Map.of(
            "typepaiement", Map.of("0", "Cheque", "1", "Espece", "2", "Virement", "3", "Carte Bancaire"),
            "reservation", Map.of("1", "En Cours", "2", "Validée", "3", "Annulée", "4", "Ratée"),
            "carburant", Map.of("d", "Diesel", "e", "Essence"),
            "etat", Map.of("p", "En parc", "c", "En circulation"),
            "clim", YES_NO,
            "disponible", YES_NO);
    private static final String[] CONTRAT_FIELDS = {"prix", "client_id", "dateSortie", "dateRetour", "avance",
            "garantie", "kmdepart", "num", "lieulivraison", "lieurecuperation", "typepaiement", "nbrjour",
            "Vehicule_id", "subUser_id"};
    private static final String[] CLIENT_FIELDS = {"cin", "societe", "nom", "permis", "contactPhone", "contactEmail",
            "gender", "listenoire", "adresse", "ville", "remarque", "datenaissance", "subUser_id"};
    private static final String[] VEHICULE_FIELDS = {"matricule", "modele", "marque", "dateimmatriculation", "color",
            "carburant", "ww", "etat", "kilometrage", "clim", "prixvehicule", "prixAlloc", "subUser_id"};
    private static final String[] VEHICULE_UPDATES = {"matricule", "marque", "modele", "color", "kilometrage",
            "prixAlloc", "dateimmatriculation", "carburant", "disponible", "clim", "etat", "ww", "prixvehicule"};

    private final Map<String, List<JSONObject>> db = new HashMap<>();
    private final LocalDate today = LocalDate.now();
    private final Object lock = new Object();
    private static SSLContext tls;
    private HttpServer server;
    private ServerSocket proxy;

    public static BackendServer start(String dataFile) {
        try {
            BackendServer b = new BackendServer();
            b.load(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            b.server = https;
            b.server.createContext("/", b::handle);
            b.server.start();
            b.proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> b.accept(https.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(b.proxy.getLocalPort()));
            return b;
        } catch (IOException | JSONException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("cannot start the back end with " + dataFile, e);
        }
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** The server's key and certificate, made once a run; HTTPS connections then trust that certificate alone. */
    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls != null) return tls;
        char[] pass = "backend".toCharArray();
        if (System.getProperty("backend.keystore") == null) { // one for the JVM, whatever sandbox loads this class
            Path store = Files.createTempDirectory("backend").resolve("backend.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-dname", "CN=backend", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "backend").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            System.setProperty("backend.keystore", store.toString());
        }
        Path store = Paths.get(System.getProperty("backend.keystore"));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        Certificate mine = keys.getCertificate("backend");
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        // the certificate names no host: it stands for every host that the tunnels lead here
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                return mine.equals(session.getPeerCertificates()[0]);
            } catch (SSLPeerUnverifiedException e) {
                return false;
            }
        });
        return tls = context;
    }

    /** The proxy: each CONNECT gets its tunnel to the TLS server. */
    private void accept(int port) {
        try {
            while (true) {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client, port));
            }
        } catch (IOException closed) {
            // stop()
        }
    }

    private static void tunnel(Socket client, int port) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) { // the CONNECT request's head, up to its empty line
                int c = in.read();
                if (c < 0) throw new IOException("no request");
                last = last << 8 | c;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies one socket's bytes to the other until either closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable work) {
        Thread t = new Thread(work);
        t.setDaemon(true);
        t.start();
    }

    /** Reads every table of the data file; "J-5 ..." / "J+2" strings become dates relative to today. */
    private void load(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        for (Iterator<String> tables = root.keys(); tables.hasNext(); ) {
            String table = tables.next();
            JSONArray rows = root.getJSONArray(table);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                List<String> keys = new ArrayList<>();
                row.keys().forEachRemaining(keys::add);
                for (String key : keys) {
                    Matcher m = RELATIVE_DATE.matcher(row.optString(key));
                    if (row.get(key) instanceof String && m.matches()) {
                        row.put(key, today.plusDays(Long.parseLong(m.group(1))).format(DATE) + m.group(2));
                    }
                }
                list.add(row);
            }
            db.put(table, list);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject out;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            synchronized (lock) {
                out = route(ex.getRequestURI().getPath(), p);
            }
            if (out == null) {
                status = 404;
                out = obj("success", 0);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = obj("success", 0);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String path, Map<String, String> p) {
        String sub = p.getOrDefault("subUser_id", "");
        String id = p.getOrDefault("id", "");
        switch (path) {
            case "/ws/login": return login(p);
            case "/ws/vehiculepicker.php":
                return list("vehicules", own("vehicules", sub), v -> obj("id", n(v, "id"), "matricule", s(v, "matricule")));
            case "/ws/clientpicker.php":
                return list("clients", own("clients", sub), c -> obj("id", n(c, "id"), "nom", s(c, "nom"),
                        "cin", s(c, "cin"), "permis", s(c, "permis"), "ville", s(c, "ville")));
            case "/ws/CreerContrat.php":
                if (find("subusers", sub) == null || ownRow("clients", p.get("client_id"), sub) == null
                        || ownRow("vehicules", p.get("Vehicule_id"), sub) == null || empty(p.get("num"))) {
                    return obj("success", 0);
                }
                return obj("success", 1, "id", insert("contrats", days(p), CONTRAT_FIELDS, null));
            case "/ws/updatecontrat.php": return update("contrats", id, days(p), CONTRAT_FIELDS);
            case "/ws/contrats.php":
                return list("contrats", own("contrats", sub), c -> obj("id", n(c, "id"), "vehicule", matricule(c),
                        "client", client(c), "DateSortie", s(c, "dateSortie"), "DateRetour", s(c, "dateRetour"),
                        "kmdepart", n(c, "kmdepart")));
            case "/ws/detailscontrat.php": return list("Contrats", one("contrats", id), this::contrat);
            case "/ws/AjouterClient.php":
                if (find("subusers", sub) == null || empty(p.get("cin")) || empty(p.get("nom"))) return obj("success", 0);
                return obj("success", 1, "id", String.valueOf(insert("clients", p, CLIENT_FIELDS, null)));
            case "/ws/AjouterVehicule.php":
                if (find("subusers", sub) == null || empty(p.get("matricule"))) return obj("success", 0);
                return obj("success", 1, "id", insert("vehicules", p, VEHICULE_FIELDS, "disponible"));
            case "/ws/updatevehicule.php":
                if (empty(p.get("kilometrage"))) p.put("kilometrage", p.getOrDefault("Kilometrage", ""));
                return update("vehicules", id, p, VEHICULE_UPDATES);
            case "/ws/detailsvehicule.php": return list("vehicules", one("vehicules", id), this::vehicule);
            case "/ws/createreservation.php":
                if (find("subusers", sub) == null || ownRow("clients", p.get("client_id"), sub) == null
                        || ownRow("vehicules", p.get("Vehicule_id"), sub) == null) {
                    return obj("success", 0);
                }
                p.put("etat", code("reservation", p.getOrDefault("etat", "")));
                return obj("success", 1, "id", insert("reservations", p,
                        new String[] {"client_id", "datedebut", "datefin", "etat", "Vehicule_id", "subUser_id"}, null));
            case "/ws/reservations.php": {
                JSONObject res = list("reservations", own("reservations", sub), this::reservation);
                return res.optInt("success") == 1 ? put(res, "success", "1") : put(res, "success", "0");
            }
            case "/ws/detailsreservation.php": return list("reservations", one("reservations", id), this::reservation);
            case "/ws/subuser.php":
                return list("subusers", one("subusers", id), u -> obj("societe", s(u, "societe"),
                        "registercommerce", s(u, "registercommerce"), "email", s(u, "email"), "tele", s(u, "tele"),
                        "username", s(u, "username"), "datecreation", s(u, "datecreation")));
            case "/ws/facturations.php":
                return list("facturations", own("contrats", sub), c -> obj("id", n(c, "id"),
                        "Num", "FAC-" + s(c, "num"), "client", client(c)));
            case "/ws/detailsfacturation.php": return list("facturations", one("contrats", id), this::facture);
            case "/ws/interventions.php":
                return list("interventions", own("interventions", sub), i -> obj("id", n(i, "id"), "type", s(i, "type"),
                        "vehicule", matricule(i), "dateintervention", s(i, "dateintervention"),
                        "kilometrage", n(i, "kilometrage")));
            case "/ws/add.php": {
                LocalDate from = date(p.get("datedebut")), to = date(p.get("datefin"));
                if (from == null || to == null) {
                    from = today.minusDays(30);
                    to = today;
                }
                return list("chiffres", sums(own("vehicules", sub), from, to), Function.identity());
            }
            case "/ws/vehicules.php":
                return list("vehicules", own("vehicules", sub), v -> obj("matricule", s(v, "matricule")));
            case "/ws/byvehicule.php": {
                List<JSONObject> cars = own("vehicules", sub);
                cars.removeIf(v -> !s(v, "matricule").equals(p.get("matricule")));
                return list("cars", sums(cars, today.minusDays(30), today), Function.identity());
            }
            case "/geo4netMobile/get_last_position.php": {
                List<JSONObject> devices = new ArrayList<>();
                String cid = p.getOrDefault("CID", "");
                for (JSONObject d : t("devices")) {
                    if (cid.isEmpty() ? s(d, "accountID").equals(p.get("accountID")) : s(d, "deviceID").equals(cid)) {
                        devices.add(d);
                    }
                }
                return list("position", devices, d -> obj("deviceID", s(d, "deviceID"), "matricule", matricule(d),
                        "latitude", d.optDouble("latitude"), "longitude", d.optDouble("longitude"),
                        "speedKPH", Math.round(d.optDouble("speedKPH", 0)), "odometerKM", n(d, "odometerKM"),
                        "date", s(d, "date"), "status", s(d, "status")));
            }
            default: return null;
        }
    }

    private JSONObject login(Map<String, String> p) {
        for (JSONObject u : t("subusers")) {
            if (!empty(p.get("username")) && s(u, "username").equals(p.get("username"))
                    && s(u, "password").equals(p.get("password"))) {
                String id = s(u, "id");
                return obj("success", 1, "user", s(u, "username"), "gis", s(u, "gis"), "iduser", id,
                        "count", String.valueOf(own("vehicules", id).size()), "account", s(u, "account"),
                        "countcontart", String.valueOf(own("contrats", id).size()));
            }
        }
        return obj("success", 0, "message", "Nom d'utilisateur ou mot de passe incorrect");
    }

    /** A contract's day count: its return date less its leaving date, where both read; else the one sent. */
    private static Map<String, String> days(Map<String, String> p) {
        LocalDate from = date(p.get("dateSortie")), to = date(p.get("dateRetour"));
        if (from != null && to != null) p.put("nbrjour", String.valueOf(ChronoUnit.DAYS.between(from, to)));
        return p;
    }

    private JSONObject contrat(JSONObject c) {
        double total = d(c, "prix") * d(c, "nbrjour");
        return obj("id", n(c, "id"), "client", client(c), "DateSortie", s(c, "dateSortie"),
                "DateRetour", s(c, "dateRetour"), "avance", n(c, "avance"), "vehicule", matricule(c),
                "typepaiement", label("typepaiement", s(c, "typepaiement")), "kmdepart", n(c, "kmdepart"),
                "Prix", n(c, "prix"), "prixtotal", num(total), "garantie", n(c, "garantie"), "nbrjour", n(c, "nbrjour"),
                "reste", num(total - d(c, "avance")), "NumContrat", s(c, "num"), "lieulivraison", s(c, "lieulivraison"),
                "lieurecuperation", s(c, "lieurecuperation"), "subUser", n(c, "subUser_id"),
                "Clientid", n(c, "client_id"), "Vehiculeid", n(c, "Vehicule_id"));
    }

    private JSONObject vehicule(JSONObject v) {
        return obj("id", n(v, "id"), "matricule", s(v, "matricule"), "marque", s(v, "marque"), "modele", s(v, "modele"),
                "color", s(v, "color"), "Kilometrage", n(v, "kilometrage"), "prixAlloc", n(v, "prixAlloc"),
                "prixvehicule", n(v, "prixvehicule"), "dateimmatriculation", s(v, "dateimmatriculation"),
                "carburant", label("carburant", s(v, "carburant")), "disponible", label("disponible", s(v, "disponible")),
                "clim", label("clim", s(v, "clim")), "etat", label("etat", s(v, "etat")), "ww", s(v, "ww"));
    }

    private JSONObject reservation(JSONObject r) {
        return obj("id", n(r, "id"), "DateDebut", s(r, "datedebut"), "DateFin", s(r, "datefin"),
                "vehicule", matricule(r), "client", client(r), "Etat", label("reservation", s(r, "etat")));
    }

    private JSONObject facture(JSONObject c) {
        int tva = 20;
        return obj("client", client(c), "Num", "FAC-" + s(c, "num"), "DateFacture", s(c, "dateSortie"),
                "Prix", n(c, "prix"), "nbrjour", n(c, "nbrjour"), "TVA", tva, "vehicule", matricule(c),
                "total", num(d(c, "prix") * d(c, "nbrjour") * (100 + tva) / 100));
    }

    /** For each vehicle that has contracts leaving within from..to: {vehicule, sum of prix*nbrjour}. */
    private List<JSONObject> sums(List<JSONObject> vehicles, LocalDate from, LocalDate to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : vehicles) {
            double sum = 0;
            boolean any = false;
            for (JSONObject c : t("contrats")) {
                LocalDate sortie = date(s(c, "dateSortie"));
                if (s(c, "Vehicule_id").equals(s(v, "id")) && sortie != null
                        && !sortie.isBefore(from) && !sortie.isAfter(to)) {
                    sum += d(c, "prix") * d(c, "nbrjour");
                    any = true;
                }
            }
            if (any) out.add(obj("vehicule", s(v, "matricule"), "sum", num(sum)));
        }
        return out;
    }

    // ---- storage helpers ----

    private List<JSONObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private JSONObject find(String table, String id) {
        for (JSONObject r : t(table)) if (!empty(id) && s(r, "id").equals(id)) return r;
        return null;
    }

    private List<JSONObject> one(String table, String id) {
        JSONObject r = find(table, id);
        return r == null ? new ArrayList<>() : new ArrayList<>(List.of(r));
    }

    /** The rows of a table that belong to a sub-user, in id order. */
    private List<JSONObject> own(String table, String sub) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : t(table)) if (!empty(sub) && s(r, "subUser_id").equals(sub)) out.add(r);
        out.sort(Comparator.comparingDouble(r -> d(r, "id")));
        return out;
    }

    private JSONObject ownRow(String table, String id, String sub) {
        JSONObject r = find(table, id);
        return r != null && s(r, "subUser_id").equals(sub) ? r : null;
    }

    private int insert(String table, Map<String, String> p, String[] fields, String available) {
        int id = 1;
        for (JSONObject r : t(table)) id = Math.max(id, (int) d(r, "id") + 1);
        JSONObject row = obj("id", id);
        for (String f : fields) put(row, f, code(f, p.getOrDefault(f, "")));
        if (available != null) put(row, available, "1");
        t(table).add(row);
        return id;
    }

    private JSONObject update(String table, String id, Map<String, String> p, String[] fields) {
        JSONObject row = find(table, id);
        if (row == null) return obj("success", 0);
        for (String f : fields) if (!empty(p.get(f))) put(row, f, code(f, p.get(f)));
        return obj("success", 1);
    }

    private String matricule(JSONObject r) {
        JSONObject v = find("vehicules", s(r, "Vehicule_id"));
        return v == null ? "" : s(v, "matricule");
    }

    private String client(JSONObject r) {
        JSONObject c = find("clients", s(r, "client_id"));
        return c == null ? "" : s(c, "nom");
    }

    // ---- value helpers ----

    private static <T> JSONObject list(String key, List<T> rows, Function<T, JSONObject> map) {
        JSONArray arr = new JSONArray();
        for (T r : rows) arr.put(map.apply(r));
        return obj("success", arr.length() > 0 ? 1 : 0, key, arr);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A field as text; whole numbers without ".0". */
    private static String s(JSONObject r, String k) {
        Object v = r.opt(k);
        if (v == null || v == JSONObject.NULL) return "";
        return v instanceof Number ? String.valueOf(num(((Number) v).doubleValue())) : v.toString();
    }

    /** A field as a number when it reads as one, else as text. */
    private static Object n(JSONObject r, String k) {
        String s = s(r, k);
        try {
            return num(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    private static double d(JSONObject r, String k) {
        Object v = n(r, k);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    private static Number num(double x) {
        return x == Math.rint(x) && Math.abs(x) < 1e15 ? (Number) (long) x : (Number) x;
    }

    private static LocalDate date(String s) {
        try {
            return empty(s) ? null : LocalDate.parse(s.trim(), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String label(String field, String code) {
        return LABELS.get(field).getOrDefault(code, code);
    }

    /** The code for a label (any case), so that updates may send either; other values unchanged. */
    private static String code(String field, String value) {
        Map<String, String> labels = LABELS.get(field);
        if (labels != null) {
            for (Map.Entry<String, String> e : labels.entrySet()) {
                if (e.getValue().equalsIgnoreCase(value.trim())) return e.getKey();
            }
        }
        return value;
    }
}

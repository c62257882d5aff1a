/*
 * Stand-in for the hospital's backend server, which can't be had here: the API the app reaches through
 * api.ApiInterface at ServerConfig.BASE_URL (hospital notices, app-hash and version checks, the RSA key,
 * NICE identity verification by SMS code, carrier terms, health uploads, arrival checks). A small HTTP server on a
 * loopback port that keeps state and computes its answers. BackendStandIn.start() runs it; the system
 * property mcare.server=<baseUrl()> points the app at it. Its data (terms per carrier, current app
 * versions, notices, patients' visits) comes from stubs/backend/backend-data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class BackendStandIn {

    /** A code is good for the SMS screen's three minutes, a new one is sent at most once a minute. */
    static final long CODE_VALID_MS = 3 * 60 * 1000L;
    static final long RESEND_WAIT_MS = 60 * 1000L;
    static final int MAX_WRONG_CODES = 3;
    static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private static final class Pending {
        String responseSeq, korRegId, name, phone, code;
        long issuedAt;
        int wrong;
    }

    private final HttpServer http;
    private final JsonObject data;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, Long> lastSent = new HashMap<>();
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> kept = new HashMap<>();
    private int transactions;

    private BackendStandIn(int port, Path dataFile) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/voice/v1/tts", TtsStandIn::answer);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts on a free loopback port with the data file of stubs/backend. */
    public static BackendStandIn start() throws Exception {
        return start(0, Paths.get("stubs", "backend", "backend-data.json"));
    }

    public static BackendStandIn start(int port, Path dataFile) throws Exception {
        return new BackendStandIn(port, dataFile);
    }

    /** Runs it alone: java backend.BackendStandIn [port]. */
    public static void main(String[] args) throws Exception {
        BackendStandIn backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, Paths.get("stubs", "backend", "backend-data.json"));
        System.out.println("[backend] listening; run the app with -Dmcare.server=" + backend.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS messages "sent" so far, oldest first, as "<phone>: <text>". */
    public List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The health rows kept for one upload kind (weightListAdd, bloodPressureListAdd, bloodSugarListAdd). */
    public synchronized List<JsonObject> kept(String kind) {
        return new ArrayList<>(kept.getOrDefault(kind, Collections.emptyList()));
    }

    public synchronized void setCurrentVersion(String packageName, String version) {
        data.getAsJsonObject("versions").addProperty(packageName, version);
    }

    /** A notice for these hospital codes, or for every hospital with "ALL". */
    public synchronized void addNotice(String title, String... hospitals) {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.add("hospitals", new Gson().toJsonTree(hospitals));
        data.getAsJsonArray("notices").add(notice);
    }

    /** A visit of this patient at this hospital on that day (yyyyMMdd) at that time (HHmm), in that department. */
    public synchronized void addVisit(String patientId, String hospitalCd, String visitDt, String reservationTm, String deptNm) {
        JsonObject visit = new JsonObject();
        visit.addProperty("patientId", patientId);
        visit.addProperty("hospitalCd", hospitalCd);
        visit.addProperty("visitDt", visitDt);
        visit.addProperty("reservationTm", reservationTm);
        visit.addProperty("deptNm", deptNm);
        data.getAsJsonArray("visits").add(visit);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        int status = 200;
        JsonElement answer;
        try {
            JsonElement body = "POST".equals(method)
                    ? JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
            synchronized (this) {
                answer = route(method, path, body);
            }
            if (answer == null) {
                status = 404;
                answer = errors("no such endpoint: " + method + " " + exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = errors("bad request: " + e);
        }
        System.out.println("[backend] " + method + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String[] path, JsonElement body) {
        String where = method + " " + path[0] + (path.length > 1 ? "/" + path[1] : "");
        if (method.equals("GET") && path.length == 2 && path[0].equals("notice")) return notices();
        if (where.equals("POST app/hash")) return appHash(body.getAsJsonObject());
        if (where.equals("POST app/version")) return version(body.getAsJsonObject());
        if (where.equals("GET nice/rsa-key")) return rsaKey();
        if (where.equals("POST nice")) return nice(body.getAsJsonObject());
        if (method.equals("GET") && path.length == 3 && path[0].equals("nice") && path[1].equals("terms")) return terms(path[2]);
        if (method.equals("POST") && path.length == 2 && path[0].equals("health")) return health(path[1], body.getAsJsonArray());
        if (where.equals("POST arrival")) return arrival(body.getAsJsonObject());
        return null;
    }

    private JsonObject notices() {
        boolean all = false;
        Set<String> codes = new LinkedHashSet<>();
        for (JsonElement notice : data.getAsJsonArray("notices")) {
            for (JsonElement code : notice.getAsJsonObject().getAsJsonArray("hospitals")) {
                if (code.getAsString().equals("ALL")) all = true;
                else codes.add(code.getAsString());
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("hospitalAll", all);
        res.add("hospitals", new Gson().toJsonTree(codes));
        return res;
    }

    /** The integrity check: no signature is registered here for any app, so it always refuses. */
    private JsonObject appHash(JsonObject req) {
        JsonObject res = errors("no signature registered for " + str(req, "packageName") + " (" + str(req, "deploymentType") + ")");
        JsonObject body = new JsonObject();
        body.addProperty("hash", "");
        res.add("body", body);
        return res;
    }

    private JsonObject version(JsonObject req) {
        String packageName = str(req, "packageName");
        JsonElement current = data.getAsJsonObject("versions").get(packageName);
        if (current == null) return errors("unknown app: " + packageName);
        JsonObject res = ok();
        JsonObject body = new JsonObject();
        body.addProperty("version", current.getAsString());
        body.addProperty("storeUrl", STORE_URL + packageName);
        res.add("body", body);
        return res;
    }

    private JsonObject rsaKey() {
        JsonObject res = new JsonObject();
        res.addProperty("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        return res;
    }

    private JsonObject nice(JsonObject req) {
        String transaction = str(req, "transactionCode");
        JsonObject in = req.getAsJsonObject("data");
        JsonObject res = new JsonObject();
        res.addProperty("transactionCode", transaction);
        res.addProperty("seqTrans", String.format("%08d", ++transactions));
        res.addProperty("channelCode", str(req, "channelCode"));
        res.addProperty("encryption", str(req, "encryption"));
        JsonObject out = new JsonObject();
        String code;
        try {
            if ("3100".equals(transaction)) code = sendCode(in, out);
            else if ("3110".equals(transaction)) code = checkCode(in, out);
            else throw new IllegalArgumentException("unknown transaction " + transaction);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            code = "9999";
        }
        res.addProperty("responseCode", code);
        res.add("data", out);
        return res;
    }

    /** 3100: checks the identity's form, then sends a new 6-digit code to the phone (here: logs it). */
    private String sendCode(JsonObject in, JsonObject out) throws java.security.GeneralSecurityException {
        Pending p = new Pending();
        p.korRegId = decrypt(str(in, "korRegId"));
        p.name = decrypt(str(in, "custName"));
        String carrier = decrypt(str(in, "telecomType"));
        p.phone = decrypt(str(in, "custHp"));
        if (!validIdentity(p.korRegId, p.name, carrier, p.phone)) return "0001";
        long now = System.currentTimeMillis();
        Long last = lastSent.get(p.phone);
        if (last != null && now - last < RESEND_WAIT_MS) return "9998";
        p.code = String.format("%06d", random.nextInt(1000000));
        p.issuedAt = now;
        p.responseSeq = newSeq();
        String requestSeq = newSeq();
        pending.values().removeIf(old -> old.phone.equals(p.phone));
        pending.put(requestSeq, p);
        lastSent.put(p.phone, now);
        String sms = p.phone + ": [MCare] 인증번호 [" + p.code + "]";
        outbox.add(sms);
        System.out.println("[backend] SMS to " + sms);
        out.addProperty("smsRequestSeq", requestSeq);
        out.addProperty("smsResponseSeq", p.responseSeq);
        return "0000";
    }

    /** 3110: checks the code sent for this request; answers the person's CI and DI. */
    private String checkCode(JsonObject in, JsonObject out) throws java.security.GeneralSecurityException {
        String requestSeq = decrypt(str(in, "smsRequestSeq"));
        Pending p = pending.get(requestSeq);
        if (p == null || !p.responseSeq.equals(decrypt(str(in, "smsResponseSeq")))) return "9999";
        if (System.currentTimeMillis() - p.issuedAt > CODE_VALID_MS) {
            pending.remove(requestSeq);
            return "9999";
        }
        if (!p.code.equals(decrypt(str(in, "smsAuthNum")))) {
            if (++p.wrong < MAX_WRONG_CODES) return "9999";
            pending.remove(requestSeq);
            return "9997";
        }
        pending.remove(requestSeq);
        String ci = hash("SHA-512", p.korRegId + "|" + p.name);
        out.addProperty("ci", ci);
        out.addProperty("di", hash("SHA-256", ci + "|" + str(in, "hospitalCode")));
        return "0000";
    }

    /** Resident number front and gender digit (yyMMdd + 1-8), a name, a known carrier, a mobile number. */
    private static boolean validIdentity(String korRegId, String name, String carrier, String phone) {
        if (!korRegId.matches("\\d{6}[1-8]") || name.codePoints().filter(Character::isLetter).count() < 2
                || !carrier.matches("[123567]") || !phone.matches("01[016789]\\d{7,8}")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        format.setLenient(false);
        try {
            format.parse(korRegId.substring(0, 6));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private JsonObject terms(String carrierType) {
        JsonElement groups = data.getAsJsonObject("terms").get(carrierType);
        if (groups == null) return errors("unknown carrier: " + carrierType);
        JsonObject res = new JsonObject();
        res.add("agreement", groups);
        return res;
    }

    private static final Map<String, String[]> HEALTH_VALUES = Map.of(
            "weightListAdd", new String[] {"weight"},
            "bloodPressureListAdd", new String[] {"highBloodPressure", "lowBloodPressure"},
            "bloodSugarListAdd", new String[] {"bloodSugar"});

    /** Keeps every row when each is complete (patient, hospital, yyyyMMdd date, HHmmss time, numeric values); else none. */
    private JsonObject health(String kind, JsonArray rows) {
        String[] values = HEALTH_VALUES.get(kind);
        if (values == null) return null;
        String error = null;
        for (int i = 0; i < rows.size() && error == null; i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            for (String key : new String[] {"patientNo", "hospitalCd"}) {
                if (str(row, key).isEmpty()) error = "row " + (i + 1) + ": " + key + " missing";
            }
            if (!str(row, "measureDate").matches("\\d{8}") || !str(row, "measureTime").matches("\\d{6}")) {
                error = "row " + (i + 1) + ": measureDate/measureTime not yyyyMMdd/HHmmss";
            }
            for (String key : values) {
                if (!str(row, key).matches("\\d+(\\.\\d+)?")) error = "row " + (i + 1) + ": " + key + " not a number";
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("returnCd", error == null ? "0000" : "9001");
        result.addProperty("returnMsg", error == null ? rows.size() + " rows saved" : error);
        if (error == null) {
            List<JsonObject> list = kept.computeIfAbsent(kind, k -> new ArrayList<>());
            for (JsonElement row : rows) list.add(row.getAsJsonObject());
        }
        JsonObject res = error == null ? ok() : errors(error);
        JsonArray body = new JsonArray();
        body.add(result);
        res.add("body", body);
        return res;
    }

    /**
     * The patient's arrival at the hospital: each of the patient's visits there today, "0000" with a message naming
     * it; without one, "9001" and then the message for the patient.
     */
    private JsonObject arrival(JsonObject req) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        JsonArray body = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("visits")) {
            JsonObject visit = element.getAsJsonObject().deepCopy();
            if (str(visit, "patientId").equals(str(req, "patientId")) && str(visit, "hospitalCd").equals(str(req, "hospitalCd"))
                    && str(visit, "visitDt").equals(today)) {
                String time = str(visit, "reservationTm");
                visit.addProperty("returnCd", "0000");
                visit.addProperty("returnMsg", "오늘 " + time.substring(0, 2) + ":" + time.substring(2) + " "
                        + str(visit, "deptNm") + " 진료의 도착이 확인되었습니다.");
                body.add(visit);
            }
        }
        if (body.size() == 0) {
            for (String message : new String[] {"no visit today for patient " + str(req, "patientId") + " at " + str(req, "hospitalCd"),
                    "오늘 예약된 진료가 없습니다. 원무과에 문의해 주세요."}) {
                JsonObject result = new JsonObject();
                result.addProperty("returnCd", "9001");
                result.addProperty("returnMsg", message);
                body.add(result);
            }
        }
        JsonObject res = ok();
        res.add("body", body);
        return res;
    }

    private String decrypt(String base64) throws java.security.GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private String newSeq() {
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        StringBuilder seq = new StringBuilder();
        for (byte b : bytes) seq.append(String.format("%02x", b));
        return seq.toString();
    }

    private static String hash(String algorithm, String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok() {
        JsonObject res = new JsonObject();
        res.addProperty("status", "OK");
        res.add("errors", new JsonArray());
        return res;
    }

    private static JsonObject errors(String message) {
        JsonObject res = new JsonObject();
        res.addProperty("status", "FAIL");
        res.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(message);
        res.add("errors", errors);
        return res;
    }
}

// Stand-in for the app's backend servers (accounts, phone verification, account pages, contacts backup, cloud usage,
// the billing service's subscription pages, and Cognito's identity service as a plain sign-in stand-in), which cannot
// be had here. An HTTPS server on 127.0.0.1:443 with the key in stubs/stubs.p12; stubs/hosts maps the app's host
// names to it. It also starts the S3 stand-in (S3Store). State is kept in a folder (argument 1, e.g. target/server):
// accounts and codes in state.properties, every SMS the real service would send appended to sms.txt, backed-up
// contacts in contacts/<userId>.json and S3's objects in s3/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubBackend {
    private final File dir;
    private final Properties state = new Properties();
    private final SecureRandom random = new SecureRandom();

    public StubBackend(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        File file = new File(dir, "state.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                state.load(in);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StubBackend backend = new StubBackend(new File(args[0]));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/stubs.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("stand-in backend listening on https://127.0.0.1:443");
        S3Store.start(new File(args[0], "s3"), args.length > 1 ? args[1] : "stubs/stubs.p12");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException, org.json.JSONException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/', path.length() - 2) + 1).replace("/", "");
        String body;
        String type = "application/json";
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            name = target;
            type = "application/x-amz-json-1.1";
        }
        switch (name) {
            case "AWSCognitoIdentityService.GetId":
                body = json("IdentityId", "us-east-1:" + java.util.UUID.randomUUID());
                break;
            case "AWSCognitoIdentityService.GetCredentialsForIdentity":
                body = credentials(new org.json.JSONObject(read(exchange)).getString("IdentityId"));
                break;
            case "AcceptContacts": body = acceptContacts(read(exchange)); break;
            case "GetContacts": body = contacts(q.get("userid")); break;
            case "gets3size": body = json("folder_size", String.valueOf(size(new File(dir, "s3/" + q.get("bucketname") + "/" + q.get("foldername"))))); break;
            case "CheckUser": body = checkUser(q.get("username"), q.get("password")); break;
            case "Login": body = login(q.get("type"), q.get("email"), q.get("password")); break;
            case "UpdateSignin": body = updateSignin(q.get("id"), q.get("PhoneNumber")); break;
            case "UpdateUser": body = updateUser(q.get("email"), q.get("oldpasscode"), q.get("newpasscode")); break;
            case "restorepincode": body = restorePincode(q.get("email")); break;
            case "InAppPhoneNumberVerification": body = verification(q.get("MSISDN"), q.get("Action"), q.get("pincode")); break;
            default:
                type = "text/html; charset=utf-8";
                body = page(path.contains("TermsAndConditions") || path.contains("PrivacyPolicy") ? path.split("/")[1] : name, q);
        }
        save();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // --- accounts ---

    private static String norm(String phone) {
        return phone == null ? "" : phone.replaceAll("[+ -]", "");
    }

    private String userOf(String phone) {
        return state.getProperty("phone." + norm(phone));
    }

    private String newUser(String phone, String password) {
        String id = String.valueOf(Integer.parseInt(state.getProperty("nextUserId", "1001")));
        state.setProperty("nextUserId", String.valueOf(Integer.parseInt(id) + 1));
        state.setProperty("phone." + norm(phone), id);
        state.setProperty("user." + id + ".phone", phone);
        state.setProperty("user." + id + ".password", password);
        return id;
    }

    private boolean active(String id) {
        return id != null && "true".equals(state.getProperty("user." + id + ".active"));
    }

    private String checkUser(String phone, String password) {
        String id = userOf(phone);
        if (active(id)) {
            return json("error", 1, "result", "This number is already registered. Please sign in.");
        }
        if (id == null) {
            id = newUser(phone, password);
        }
        state.setProperty("user." + id + ".password", password);
        return json("error", 0, "result", "OK", "userId", Integer.parseInt(id));
    }

    private String login(String type, String login, String password) {
        String id = userOf(login);
        if ("signup".equals(type)) {
            if (!"true".equals(state.getProperty("verified." + norm(login)))) {
                return failure("Please verify your phone number first.");
            }
            if (active(id)) {
                return failure("This number is already registered. Please sign in.");
            }
            if (id == null) {
                id = newUser(login, password);
            }
            state.setProperty("user." + id + ".password", password);
            state.setProperty("user." + id + ".active", "true");
            return signedIn(id, "Your account has been created.");
        }
        if (id == null) {
            return failure("No account was found for " + login + ".");
        }
        if (!state.getProperty("user." + id + ".password").equals(password)) {
            return failure("The passcode is wrong.");
        }
        return signedIn(id, "You have signed in.");
    }

    private String updateSignin(String id, String phone) {
        if (id == null || state.getProperty("user." + id + ".phone") == null) {
            return failure("No account was found.");
        }
        if (!"true".equals(state.getProperty("verified." + norm(phone)))) {
            return failure("Please verify your phone number first.");
        }
        state.setProperty("user." + id + ".active", "true");
        return signedIn(id, "You have signed in.");
    }

    private String signedIn(String id, String message) {
        return json("error", 0, "result", message, "errordescription", message, "status", active(id) ? 1 : 0,
                "userId", Integer.parseInt(id), "foldersize", "0");
    }

    private String failure(String message) {
        return json("error", 1, "result", message, "Result", message, "errordescription", message);
    }

    private String updateUser(String phone, String oldPasscode, String newPasscode) {
        String id = userOf(phone);
        if (id == null || !state.getProperty("user." + id + ".password").equals(oldPasscode)) {
            return failure("The current passcode is wrong.");
        }
        state.setProperty("user." + id + ".password", newPasscode);
        return json("error", 0, "result", "Your passcode has been changed.");
    }

    private String restorePincode(String login) {
        String id = userOf(login);
        if (id == null) {
            return failure("No account was found for " + login + ".");
        }
        String phone = state.getProperty("user." + id + ".phone");
        String password = state.getProperty("user." + id + ".password");
        sms(phone, "Your SecretBox passcode is " + password);
        return json("error", 0, "result", "Your passcode has been sent to " + phone + ".", "password", password);
    }

    private String verification(String phone, String action, String code) {
        phone = norm(phone);
        if ("OTP".equals(action)) {
            if (phone.length() < 6) {
                return json("Error", 1, "Result", "Invalid phone number.");
            }
            String otp = String.format("%04d", random.nextInt(10000));
            state.setProperty("otp." + phone, otp);
            sms(phone, "Your SecretBox verification code is " + otp);
            return json("Error", 0, "Result", "A verification code has been sent.");
        }
        if (code != null && code.equals(state.getProperty("otp." + phone))) {
            state.remove("otp." + phone);
            state.setProperty("verified." + phone, "true");
            return json("Error", 0, "Result", "Your number is verified.");
        }
        return json("Error", 1, "Result", "The verification code is wrong.");
    }

    // --- contacts backup, cloud usage, sign-in ---

    private String acceptContacts(String posted) throws IOException, org.json.JSONException {
        org.json.JSONObject request = new org.json.JSONObject(posted);
        File file = new File(dir, "contacts/" + request.getInt("UserID") + ".json");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), request.getJSONArray("Contacts").toString().getBytes(StandardCharsets.UTF_8));
        return json("error", 0, "result", request.getJSONArray("Contacts").length() + " contacts saved.");
    }

    private String contacts(String userId) throws IOException {
        File file = new File(dir, "contacts/" + userId + ".json");
        return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "[]";
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private String credentials(String identityId) {
        return "{\"IdentityId\":\"" + identityId + "\",\"Credentials\":" + json("AccessKeyId", "STANDIN" + random.nextInt(1000000),
                "SecretKey", Long.toHexString(random.nextLong()), "SessionToken", Long.toHexString(random.nextLong()),
                "Expiration", System.currentTimeMillis() / 1000 + 3600) + "}";
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    // --- pages ---

    private String page(String name, Map<String, String> q) throws IOException {
        String phone = q.getOrDefault("MSISDN", "");
        switch (name) {
            case "Uns":
                return html("How to unsubscribe", "To end the subscription of " + phone + " on billing channel "
                        + q.get("bcid") + ", send STOP to the short code of your operator.");
            case "MAD":
                return html("My account", "Phone number: " + phone + "<br>Subscription: not paid");
            case "TermsAndConditions":
                return html("Terms of use", "Terms of the service " + q.get("serviceid") + " in " + q.get("country") + ".");
            case "PrivacyPolicy":
                return html("Privacy policy", "Privacy policy of the service " + q.get("serviceid") + " in " + q.get("country") + ".");
            case "FAQ":
                return html("FAQ", "How do I hide a photo? Open Multimedia and tap +.<br>"
                        + "I forgot my passcode. Tap 'Forgot access code?' and it is sent to " + q.get("loginPhoneNumber") + ".");
            case "index.html":
                return html("Premium subscription", "<a href=\"/subscribe?fScheme="
                        + URLEncoder.encode(q.getOrDefault("fScheme", ""), "UTF-8") + "\">Subscribe</a>");
            case "subscribe":
            case "lookup":
                // The billing service answers unpaid: back to the app without a subscription.
                String callback = q.getOrDefault("fScheme", "sbdriveapp://boxdrive?");
                callback = callback.substring(0, callback.indexOf('?') + 1) + "result=FAILED";
                return html("Payment not completed", "No subscription is active for this number. <a href=\""
                        + callback + "\">Back to the app</a>");
            default:
                return "";
        }
    }

    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
    }

    // --- plumbing ---

    private void sms(String phone, String text) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "sms.txt"), true), StandardCharsets.UTF_8)) {
            out.write("to " + phone + ": " + text + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("SMS to " + phone + ": " + text);
    }

    private void save() throws IOException {
        try (OutputStream out = new FileOutputStream(new File(dir, "state.properties"))) {
            state.store(out, "stand-in backend state");
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":");
            Object value = pairs[i + 1];
            out.append(value instanceof Number ? value.toString()
                    : "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return out.append('}').toString();
    }
}

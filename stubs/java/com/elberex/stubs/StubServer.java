// StubServer: a small working replacement of the backend (which can't be had) for the tests and the run command.
package com.elberex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * A small backend on 127.0.0.1 (okhttp3 MockWebServer with a routing {@link Dispatcher}) that does
 * the real work on its own data, kept in memory: it checks passwords (and locks a login after
 * {@link #MAX_FAILED_LOGINS} wrong ones), issues and checks tokens, registers users, serves the
 * company configuration, an OAuth provider page that sends the user back to the app's callback
 * with a one-time code, and an update APK.
 * <p>
 * Replies use the app's envelope: {"success": ..., "error": null} or
 * {"success": null, "error": {"code", "message", "log"}}. Endpoints needing a login read the
 * "Authorization: Bearer &lt;access token&gt;" header through {@link Call#userId()}.
 * <p>
 * Use: {@code StubServer stub = new StubServer(); stub.start(0); stub.url(); ... stub.shutdown();}
 * and point the app at {@link #url()} (system property elberex.base_url).
 * To add an endpoint: one line in {@link #routes()} and a handler method.
 */
public class StubServer {

    public static final int COMPANY_ID = 1;
    /** The id of the SSO auth type in the configuration; its users log in through the OAuth page. */
    public static final int SSO_AUTH_TYPE_ID = 2;
    public static final int MAX_FAILED_LOGINS = 3;
    public static final int LOCK_SECONDS = 60;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();

    // ---- data ----
    private final Map<String, User> users = new LinkedHashMap<>();          // by login
    private final Map<String, Integer> accessTokens = new HashMap<>();       // token -> user id
    private final Map<String, Integer> oauthCodes = new HashMap<>();         // one-time code -> user id
    private final Map<String, Integer> failedLogins = new HashMap<>();       // login -> wrong passwords in a row
    private final Map<String, Long> lockedUntil = new HashMap<>();           // login -> millis
    private final JsonObject configuration;
    private final JsonObject update;
    private final byte[] apk;
    private int latestVersionCode = 0;
    private String accessCode;
    private boolean down;
    private int nextUserId = 100;

    public StubServer() {
        addUser(new User(1, "anna", "secret1", "Anna", "Smith", 0, 0));
        addUser(new User(2, "boss", "secret2", "Peter", "Brown", 1, 0));
        addUser(new User(3, "newbie", "secret3", "Nora", "White", 0, 1));
        User verify = new User(4, "verify", "secret4", "Victor", "Green", 0, 0);
        verify.needToVerify = Arrays.asList("info", "email");
        addUser(verify);
        User sso = new User(5, "sso.user", null, "Sam", "Taylor", 0, 0);
        sso.ssoAuthTypeId = SSO_AUTH_TYPE_ID;
        addUser(sso);

        configuration = json("{"
                + "'company': {'id': 1, 'name': 'Elberex Demo'},"
                + "'groups': {'region': 'Region', 'city': 'City', 'position': 'Position', 'team': 'Team',"
                + "           'department': 'Department', 'assignment': 'Assignment', 'role': 'Role'},"
                + "'support': {'mail': 'support@example.com', 'phone': '+1 555 0100', 'faq': null,"
                + "            'intercom_app_id': null, 'intercom_key': null},"
                + "'settings': {'is_registration_enabled': 'true'},"
                + "'is_registration_available': 1,"
                + "'authTypes': [{'type': 'login', 'image': null, 'button_label': 'Login and password', 'params': null},"
                + "              {'type': 'sso', 'image': null, 'button_label': 'Company SSO', 'params': {'id': 2}}],"
                + "'updated_at': 1700000000,"
                + "'password_policy_collection': [{'type': 'min_length', 'value': 6,"
                + "                                'description': 'At least 6 characters'}],"
                + "'branding': null,"
                + "'credentials_settings': {'login_type': 'login'}"
                + "}");
        update = json("{'version': '2.0', 'url': 'app/update/apk', 'size': 0, 'image': null,"
                + "'description': 'Faster sync and a fresh look.'}");
        apk = buildApk();
        update.addProperty("size", apk.length);

        routes();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.this.dispatch(request);
            }
        });
    }

    /**
     * The routing table: method, path (a {name} segment matches any one segment), handler.
     */
    private void routes() {
        route("GET", "/configuration", this::configuration);
        route("POST", "/auth/login", this::login);
        route("POST", "/auth/registration", this::registration);
        route("GET", "/auth/oauth/uri", this::oauthUri);
        route("GET", "/auth/oauth/page", this::oauthPage);
        route("POST", "/auth/oauth/login", this::oauthLogin);
        route("GET", "/app/update", this::updateCheck);
        route("GET", "/app/update/apk", this::updateApk);
        route("GET", "/files/{name}", this::file);
        route("GET", "/is-new", this::isNewCounts);
        route("GET", "/events", this::events);
        route("POST", "/events", this::events);
        route("POST", "/events/clear-is-new", this::clearEventsIsNew);
        route("POST", "/events/{id}/join", this::joinEvent);
        route("POST", "/events/{id}/leave", this::joinEvent);
        route("GET", "/events/{id}/zoom/configuration", this::zoomConfig);
        route("GET", "/info/materials/{id}", this::infoMaterial);
        route("GET", "/attestation/tests", this::attestationTests);
        route("POST", "/attestation/tests/{id}/clear/{flag}", this::clearTestFlag);
        route("GET", "/tasks/{id}", this::taskById);
        route("POST", "/tasks/{task_id}/answers/{field_id}/validate", this::validateField);
        route("POST", "/tasks/{task_id}/answers", this::sendAnswers);
        route("POST", "/tasks/clear-is-new", this::clearTaskIsNew);
        route("POST", "/file/upload", this::uploadFile);
        route("GET", "/tasks", this::tasksPage);
        route("GET", "/tasks/answers", this::answersPage);
        route("GET", "/tasks/answers/{answer_id}", this::answerDetails);
        route("POST", "/tasks/answers/statuses/clear-is-new", this::clearAnswerIsNew);
        route("GET", "/discover", this::discover);
    }

    // ---- life cycle ----

    /**
     * Starts on 127.0.0.1 at port (0: any free port).
     */
    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /**
     * The base URL, ending with "/".
     */
    public String url() {
        return address("/").toString();
    }

    private HttpUrl address(String path) {
        return new HttpUrl.Builder().scheme("http").host("127.0.0.1").port(server.getPort()).encodedPath(path).build();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * Publishes an APK with this version code: the update check offers it to older apps (the
     * default 0 offers nothing).
     */
    public void setLatestVersionCode(int versionCode) {
        latestVersionCode = versionCode;
    }

    /**
     * While down, every connection is dropped unanswered, as by a server that is off.
     */
    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * The access code the configuration then asks for (null: none).
     */
    public void setAccessCode(String code) {
        accessCode = code;
    }

    /**
     * Turns the company's registration setting on or off.
     */
    public void setRegistrationEnabled(boolean enabled) {
        configuration.getAsJsonObject("settings").addProperty("is_registration_enabled", String.valueOf(enabled));
    }

    // ---- authorization ----

    private MockResponse configuration(Call call) {
        if (!String.valueOf(COMPANY_ID).equals(call.query("company_id"))) {
            return error(1001, "Unknown company", null);
        }
        if (accessCode != null && !accessCode.equals(call.query("access_code"))) {
            return error(4009, "The company's access code is needed", null);
        }
        return success(configuration);
    }

    /**
     * Body {"login", "password", "company_id"}. Wrong password: 3001; the login is locked for
     * LOCK_SECONDS after MAX_FAILED_LOGINS wrong ones in a row: 3017 with {"expires_in": seconds}.
     */
    private MockResponse login(Call call) {
        JsonObject body = call.body();
        String login = string(body, "login");
        String password = string(body, "password");
        Long until = lockedUntil.get(login);
        if (until != null && until > System.currentTimeMillis()) {
            return locked(until);
        }
        User user = users.get(login);
        if (user == null || user.password == null || !user.password.equals(password)) {
            int failed = failedLogins.merge(login, 1, Integer::sum);
            if (failed >= MAX_FAILED_LOGINS) {
                failedLogins.remove(login);
                long lockEnd = System.currentTimeMillis() + LOCK_SECONDS * 1000L;
                lockedUntil.put(login, lockEnd);
                return locked(lockEnd);
            }
            return error(3001, "Wrong login or password", null);
        }
        failedLogins.remove(login);
        return success(loginBean(user));
    }

    /**
     * Body {"login", "password", "company_id"}: creates the user (3002 when the login is taken).
     */
    private MockResponse registration(Call call) {
        if (!"true".equals(configuration.getAsJsonObject("settings").get("is_registration_enabled").getAsString())) {
            return error(3006, "Registration is closed", null);
        }
        JsonObject body = call.body();
        String login = string(body, "login");
        String password = string(body, "password");
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            return error(3005, "Login and password are required", null);
        }
        if (users.containsKey(login)) {
            return error(3002, "This login is already taken", null);
        }
        User user = new User(nextUserId++, login, password, login, "", 0, 0);
        addUser(user);
        return success(loginBean(user));
    }

    /**
     * ?auth_type_id&redirect_uri: the address of the provider's page for this auth type.
     */
    private MockResponse oauthUri(Call call) {
        if (!String.valueOf(SSO_AUTH_TYPE_ID).equals(call.query("auth_type_id"))) {
            return error(3003, "Unknown auth type", null);
        }
        HttpUrl page = address("/auth/oauth/page").newBuilder()
                .addQueryParameter("auth_type_id", call.query("auth_type_id"))
                .addQueryParameter("redirect_uri", call.query("redirect_uri"))
                .build();
        JsonObject result = new JsonObject();
        result.addProperty("uri", page.toString());
        return success(result);
    }

    /**
     * The provider's page: it signs in the auth type's user and sends the browser to
     * redirect_uri?code=&lt;one-time code&gt;&amp;auth_type_id=...
     */
    private MockResponse oauthPage(Call call) {
        String authTypeId = call.query("auth_type_id");
        String redirect = call.query("redirect_uri");
        User user = users.values().stream()
                .filter(u -> u.ssoAuthTypeId != null && String.valueOf(u.ssoAuthTypeId).equals(authTypeId))
                .findFirst().orElse(null);
        HttpUrl callback = redirect == null ? null : HttpUrl.parse(redirect);
        if (user == null || callback == null) {
            return new MockResponse().setResponseCode(400).setBody("Bad OAuth request");
        }
        String code = UUID.randomUUID().toString();
        oauthCodes.put(code, user.id);
        String target = callback.newBuilder()
                .addQueryParameter("code", code)
                .addQueryParameter("auth_type_id", authTypeId)
                .build().toString();
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + target + "\"></head>"
                + "<body><p>Signed in as " + user.firstname + " " + user.lastname + ".</p>"
                + "<a href=\"" + target + "\">Continue</a></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /**
     * Body: the callback's parameters; the one-time "code" logs its user in.
     */
    private MockResponse oauthLogin(Call call) {
        Integer userId = oauthCodes.remove(string(call.body(), "code"));
        User user = userId == null ? null : userById(userId);
        if (user == null) {
            return error(3003, "The sign-in through the provider failed", null);
        }
        return success(loginBean(user));
    }

    // ---- info ----

    /** The info materials by id: a text, a link, a document and a document too large to download. */
    private final Map<Integer, JsonObject> infoMaterials = new LinkedHashMap<>();

    {
        for (String material : new String[]{
                "{'id': 1, 'title': 'Welcome guide', 'description': 'How the company works.',"
                        + " 'image': {'origin': {'url': 'files/welcome.png'}}, 'statistic': {'is_new': true}}",
                "{'id': 2, 'title': 'Company site', 'is_link': true, 'url': 'https://example.com',"
                        + " 'statistic': {'is_new': true}}",
                "{'id': 3, 'title': 'Safety rules', 'attachment': {'url': 'files/safety.pdf', 'size': 2048},"
                        + " 'statistic': {'is_new': true, 'is_favorite': true}}",
                "{'id': 4, 'title': 'Full archive', 'attachment': {'url': 'files/archive.pdf', 'size': 1000000000000000},"
                        + " 'custom_settings': {'allow_pdf_sharing': true}, 'statistic': {}}"}) {
            JsonObject object = json(material);
            object.add("subcategory", json("{'id': 10}"));
            infoMaterials.put(object.get("id").getAsInt(), object);
        }
    }

    /**
     * A material with its statistic; 4004 for an unknown id.
     */
    private MockResponse infoMaterial(Call call) {
        JsonObject material = infoMaterials.get(Integer.valueOf(call.pathParams.get("id")));
        return material == null ? error(4004, "Material not found", null) : success(material);
    }

    // ---- attestation ----

    /** The tests by id with their statistics: 1 open with content, 2 used up and on check, 3 of an unavailable level. */
    private final Map<Integer, JsonObject> attestationTests = new LinkedHashMap<>();

    {
        for (String test : new String[]{
                "{'id': 1, 'name': 'Safety basics', 'description': 'Rules of the shop floor.', 'questionCount': 10,"
                        + " 'turnsCount': 3, 'timeLimit': 150, 'level': {'name': 'Beginner', 'isAvailable': true},"
                        + " 'testSettings': {'allow_see_details': true}, 'isNew': true, 'isChecked': true,"
                        + " 'content': {'id': 1, 'url': 'files/test1.zip', 'size': 2048},"
                        + " 'statistic': {'currentTurn': 1, 'certificate': {'id': 7, 'url': 'files/cert7.pdf'}}}",
                "{'id': 2, 'name': 'Final exam', 'questionCount': 5, 'turnsCount': 2, 'level': {'name': 'Expert', 'isAvailable': true},"
                        + " 'content': {'id': 2, 'url': 'files/test2.zip', 'size': 10}, 'statistic': {'currentTurn': 2, 'isChecking': true}}",
                "{'id': 3, 'name': 'Pro quiz', 'questionCount': 5, 'turnsCount': 1, 'level': {'name': 'Pro', 'isAvailable': false}}"}) {
            JsonObject object = json(test);
            attestationTests.put(object.get("id").getAsInt(), object);
        }
    }

    /** The test with this id (its live data). */
    public JsonObject attestationTest(int id) {
        return attestationTests.get(id);
    }

    private MockResponse attestationTests(Call call) {
        JsonArray all = new JsonArray();
        attestationTests.values().forEach(all::add);
        return success(all);
    }

    /** Clears the test's flag isNew or isChecked; 5001 for an unknown test or flag. */
    private MockResponse clearTestFlag(Call call) {
        JsonObject test = attestationTests.get(Integer.valueOf(call.pathParams.get("id")));
        String flag = call.pathParams.get("flag");
        if (test == null || !flag.matches("isNew|isChecked")) return error(5001, "Unknown test or flag", null);
        test.addProperty(flag, false);
        return success(new JsonPrimitive(1));
    }

    // ---- tasks ----

    /** The tasks by id, as the app reads them (answersCount grows with each accepted send). */
    private final Map<Integer, JsonObject> tasks = new LinkedHashMap<>();
    /** Uploaded files: token -> size in bytes. */
    private final Map<String, Long> uploads = new HashMap<>();
    /** The accepted answers, oldest first, as the app's AnswerDto. */
    public final List<JsonObject> taskAnswers = new ArrayList<>();
    public static final long MAX_UPLOAD_BYTES = 50L * 1024 * 1024;

    {
        JsonObject task = json("{'id': 1, 'name': 'Shop visit', 'description': '<b>Visit</b> a shop and report on it.',"
                + " 'isNew': 1, 'image': {'origin': {'url': 'files/shop.png'}}, 'answersLimit': 3, 'answersLimitType': 'week',"
                + " 'answersCount': 0, 'isCheckRequired': 0, 'successfulCompletionText': 'Thank you for the report!',"
                + " 'submitForReviewText': 'Your report is sent for review.', 'fields': ["
                + "{'id': 11, 'type': 'text', 'name': 'Shop', 'hint': 'Its name', 'isRequired': 1, 'isScanAvailable': 1},"
                + "{'id': 12, 'type': 'email', 'name': 'Email', 'isRequired': 0},"
                + "{'id': 13, 'type': 'phone', 'name': 'Phone', 'isRequired': 0},"
                + "{'id': 14, 'type': 'number', 'name': 'Visitors', 'isRequired': 0},"
                + "{'id': 15, 'type': 'datetime', 'name': 'Date', 'isRequired': 0},"
                + "{'id': 16, 'type': 'file', 'name': 'Report', 'hint': 'A document', 'isRequired': 0},"
                + "{'id': 17, 'type': 'image', 'name': 'Photo', 'isRequired': 0}]}");
        tasks.put(1, task);
        JsonObject limited = task.deepCopy();
        limited.addProperty("id", 2);
        limited.addProperty("answersLimit", 1);
        limited.addProperty("answersCount", 1);
        limited.addProperty("answersLimitType", "day");
        tasks.put(2, limited);
        JsonObject reviewed = task.deepCopy();
        reviewed.addProperty("id", 3);
        reviewed.addProperty("isCheckRequired", 1);
        tasks.put(3, reviewed);
    }

    /** The task with this id (its live data). */
    public JsonObject task(int id) {
        return tasks.get(id);
    }

    private MockResponse taskById(Call call) {
        JsonObject task = tasks.get(Integer.valueOf(call.pathParams.get("id")));
        return task == null ? error(19001, "The task is not available", null) : success(taskReply(task));
    }

    /** Body {"value"}: success 1 when the value suits the field's type and requirement. */
    private MockResponse validateField(Call call) {
        JsonObject task = tasks.get(Integer.valueOf(call.pathParams.get("task_id")));
        if (task == null) return error(19001, "The task is not available", null);
        if (limitReached(task)) return error(19009, "The answer limit is reached", null);
        JsonObject field = null;
        for (JsonElement f : task.getAsJsonArray("fields")) {
            if (f.getAsJsonObject().get("id").getAsString().equals(call.pathParams.get("field_id"))) field = f.getAsJsonObject();
        }
        if (field == null) return error(19002, "The field is not available", null);
        return valid(field, string(call.body(), "value")) ? success(new JsonPrimitive(1))
                : error(19004, "The value does not suit the field", null);
    }

    /**
     * Body {"answers": [{"id", "value", "file_size"}]}. Rejected answers are listed in the error's
     * log {"answers": [{"id"}]}: 1007 wrong values, 2012 unknown file token, 2013 wrong file size.
     */
    private MockResponse sendAnswers(Call call) {
        JsonObject task = tasks.get(Integer.valueOf(call.pathParams.get("task_id")));
        if (task == null) return error(19001, "The task is not available", null);
        if (limitReached(task)) return error(19009, "The answer limit is reached", null);
        Map<String, JsonObject> given = new HashMap<>();
        for (JsonElement a : call.body().getAsJsonArray("answers")) given.put(string(a.getAsJsonObject(), "id"), a.getAsJsonObject());
        JsonArray wrong = new JsonArray();
        JsonArray values = new JsonArray();
        int code = 1007;
        for (JsonElement f : task.getAsJsonArray("fields")) {
            JsonObject field = f.getAsJsonObject();
            JsonObject answer = given.remove(string(field, "id"));
            String value = answer == null || string(answer, "value") == null ? "" : string(answer, "value");
            boolean isFile = !value.isEmpty() && string(field, "type").matches("file|image");
            int fieldCode = !valid(field, value) ? (isFile ? 2012 : 1007)
                    : isFile && !uploads.get(value).equals(answer.get("file_size").getAsLong()) ? 2013 : 0;
            if (fieldCode != 0) {
                code = fieldCode;
                wrong.add(json("{'id': " + string(field, "id") + "}"));
            }
            JsonObject stored = json("{'id': " + string(field, "id") + ", 'type': '" + string(field, "type") + "'}");
            stored.addProperty("name", string(field, "name"));
            stored.addProperty("value", value);
            stored.add("fileSize", isFile ? answer.get("file_size") : JsonNull.INSTANCE);
            if (!value.isEmpty()) values.add(stored);
        }
        if (!given.isEmpty()) return error(19002, "The field is not available", null);
        if (wrong.size() > 0) {
            JsonObject log = new JsonObject();
            log.add("answers", wrong);
            return error(code, code == 1007 ? "Some answers are wrong" : code == 2012
                    ? "A file was not uploaded" : "A file differs from the upload", log);
        }
        task.addProperty("answersCount", task.get("answersCount").getAsInt() + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", taskAnswers.size() + 1);
        answer.addProperty("status", task.get("isCheckRequired").getAsInt() == 1 ? 0 : 1);
        answer.addProperty("createdAt", System.currentTimeMillis() / 1000);
        answer.addProperty("isNew", 0);
        answer.add("task", taskReply(task).get("task"));
        answer.add("fields", values);
        taskAnswers.add(answer);
        return success(taskReply(task));
    }

    /** Body {"id"}: the task is no longer new. */
    private MockResponse clearTaskIsNew(Call call) {
        JsonObject task = tasks.get(call.body().get("id").getAsInt());
        if (task == null) return error(19001, "The task is not available", null);
        task.addProperty("isNew", 0);
        return success(new JsonPrimitive(1));
    }

    /** Multipart "file" (and "owner_id"): the file's token; 2009 above MAX_UPLOAD_BYTES. */
    private MockResponse uploadFile(Call call) {
        String type = String.valueOf(call.request.getHeader("Content-Type"));
        String body = call.request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0 || !part.substring(0, start).contains("name=\"file\"")) continue;
            long size = part.length() - start - 6;
            if (size > MAX_UPLOAD_BYTES) return error(2009, "The file is too large", null);
            String token = UUID.randomUUID().toString();
            uploads.put(token, size);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, start));
            uploadNames.put(token, name.find() ? name.group(1) : "");
            // Served at the address that the answer details hand out.
            putFile(token + uploadNames.get(token), part.substring(start + 4, part.length() - 2).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            return success(result);
        }
        return error(2011, "No file was sent", null);
    }

    private JsonObject taskReply(JsonObject task) {
        JsonObject copy = task.deepCopy();
        copy.addProperty("isAnswersLimitReached", limitReached(task) ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("task", copy);
        return reply;
    }

    private static boolean limitReached(JsonObject task) {
        int limit = task.get("answersLimit").getAsInt();
        return limit > 0 && task.get("answersCount").getAsInt() >= limit;
    }

    /** An empty value suits an optional field; others must match the type (a file: its token). */
    private boolean valid(JsonObject field, String value) {
        if (value == null || value.isEmpty()) return field.get("isRequired").getAsInt() != 1;
        switch (string(field, "type")) {
            case "email": return value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case "phone": return value.matches("\\+?[0-9 ()-]{5,20}");
            case "number": return value.matches("-?\\d+([.,]\\d+)?");
            case "file": case "image": return uploads.containsKey(value);
            case "datetime":
                try {
                    java.time.LocalDate.parse(value);
                    return true;
                } catch (java.time.format.DateTimeParseException e) {
                    return false;
                }
            default: return true;
        }
    }

    // ---- answers ----

    /** Uploaded files: token -> the file name the app sent. */
    private final Map<String, String> uploadNames = new HashMap<>();

    /** The reviewer sets an answer's status (0 on review, 1 accepted, 2 rejected) and comment; the answer becomes new. */
    public void reviewAnswer(int id, int status, String comment) {
        JsonObject answer = taskAnswers.get(id - 1);
        answer.addProperty("status", status);
        answer.addProperty("comment", comment);
        answer.addProperty("isNew", 1);
    }

    /** ?page&per-page: the tasks with meta {hasNew: how many are new, pagination}. */
    private MockResponse tasksPage(Call call) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject task : tasks.values()) all.add(taskReply(task).getAsJsonObject("task"));
        JsonObject meta = new JsonObject();
        meta.addProperty("hasNew", all.stream().filter(t -> t.get("isNew").getAsInt() == 1).count());
        return page(call, "tasks", all, meta);
    }

    /** ?page&per-page: the answers, newest first, with meta {hasChangedStatuses: how many are new, pagination}. */
    private MockResponse answersPage(Call call) {
        List<JsonObject> all = new ArrayList<>(taskAnswers);
        java.util.Collections.reverse(all);
        JsonObject meta = new JsonObject();
        meta.addProperty("hasChangedStatuses", all.stream().filter(a -> a.get("isNew").getAsInt() == 1).count());
        return page(call, "answers", all, meta);
    }

    private MockResponse page(Call call, String name, List<JsonObject> all, JsonObject meta) {
        int page = call.query("page") == null ? 1 : Integer.parseInt(call.query("page"));
        int perPage = call.query("per-page") == null ? 20 : Integer.parseInt(call.query("per-page"));
        JsonArray items = new JsonArray();
        all.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(items::add);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_count", all.size());
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add(name, items);
        result.add("meta", meta);
        return success(result);
    }

    /** The answer by id, its files' tokens turned into their addresses; 19010 for an unknown id. */
    private MockResponse answerDetails(Call call) {
        int id = Integer.parseInt(call.pathParams.get("answer_id"));
        if (id < 1 || id > taskAnswers.size()) return error(19010, "The answer is not available", null);
        JsonObject answer = taskAnswers.get(id - 1).deepCopy();
        for (JsonElement f : answer.getAsJsonArray("fields")) {
            String value = string(f.getAsJsonObject(), "value");
            if (uploads.containsKey(value)) {
                f.getAsJsonObject().addProperty("value", url() + "files/" + value + uploadNames.get(value));
            }
        }
        JsonObject result = new JsonObject();
        result.add("answer", answer);
        return success(result);
    }

    /** Body {"id"}: the answer's status change is seen. */
    private MockResponse clearAnswerIsNew(Call call) {
        int id = call.body().get("id").getAsInt();
        if (id < 1 || id > taskAnswers.size()) return error(19010, "The answer is not available", null);
        taskAnswers.get(id - 1).addProperty("isNew", 0);
        return success(new JsonPrimitive(1));
    }

    // ---- discover ----

    /** The discover categories and items (an item names its category by id); tests change them. */
    public final JsonObject discover = json("{'categories': [{'id': 1, 'name': 'Sales'}, {'id': 2, 'name': 'Safety'}], 'items': ["
            + "{'id': 1, 'title': 'Meet the team', 'type': 'article', 'url': 'https://example.com/team', 'date': 1700200000,"
            + " 'isNew': true, 'category': {'id': 1}},"
            + "{'id': 2, 'title': 'Fire drill', 'type': 'video', 'url': 'https://example.com/fire.mp4', 'date': 1700100000,"
            + " 'isNew': true, 'category': {'id': 2}},"
            + "{'id': 3, 'title': 'Closing a deal', 'type': 'video', 'url': 'https://example.com/deal.mp4', 'date': 1700000000,"
            + " 'isNew': false, 'category': {'id': 1}}]}");

    private MockResponse discover(Call call) {
        return success(discover);
    }

    // ---- is-new counts and events ----

    /** The events by id (times in seconds); "is_new" and "joined" change through the endpoints. */
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();

    {
        events.put(1, json("{'id': 1, 'title': 'Sales webinar', 'start_at': 1900000000, 'end_at': 1900003600, 'is_new': true, 'joined': false}"));
        events.put(2, json("{'id': 2, 'title': 'Safety briefing', 'start_at': 1900086400, 'end_at': 1900090000, 'is_new': true, 'joined': false}"));
    }

    /** How many of "tasks", "task_answer_statuses" (answers with a changed status) or "events" are new. */
    public long isNewCount(String name) {
        switch (name) {
            case "tasks": return tasks.values().stream().filter(t -> t.get("isNew").getAsInt() == 1).count();
            case "task_answer_statuses": return taskAnswers.stream().filter(a -> a.get("isNew").getAsInt() == 1).count();
            default: return events.values().stream().filter(e -> e.get("is_new").getAsBoolean()).count();
        }
    }

    /** [{"name", "count"}] of each {@link #isNewCount} name. */
    private MockResponse isNewCounts(Call call) {
        JsonArray counts = new JsonArray();
        for (String name : new String[]{"tasks", "task_answer_statuses", "events"}) {
            counts.add(json("{'name': '" + name + "', 'count': " + isNewCount(name) + "}"));
        }
        return success(counts);
    }

    /** ?text_query (or the same in the POST body): {"events": [...]} whose titles hold it. */
    private MockResponse events(Call call) {
        String query = call.request.getMethod().equals("GET") ? call.query("text_query") : string(call.body(), "text_query");
        JsonArray list = new JsonArray();
        events.values().stream().filter(e -> query == null || e.get("title").getAsString().contains(query)).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("events", list);
        return success(result);
    }

    /** Body {"ids": [...]}. */
    private MockResponse clearEventsIsNew(Call call) {
        call.body().getAsJsonArray("ids").forEach(id -> events.getOrDefault(id.getAsInt(), new JsonObject()).addProperty("is_new", false));
        return success(JsonNull.INSTANCE);
    }

    /** Joins or leaves (by the path's last segment) the event; 5001 for an unknown id. */
    private MockResponse joinEvent(Call call) {
        JsonObject event = events.get(Integer.parseInt(call.pathParams.get("id")));
        if (event == null) return error(5001, "Unknown event", null);
        event.addProperty("joined", call.request.getRequestUrl().encodedPath().endsWith("/join"));
        return success(event);
    }

    /** The meeting of a joined event; 5002 when the user has not joined it. */
    private MockResponse zoomConfig(Call call) {
        JsonObject event = events.get(Integer.parseInt(call.pathParams.get("id")));
        if (event == null || !event.get("joined").getAsBoolean()) return error(5002, "Join the event first", null);
        return success(json("{'meeting_id': '90000" + event.get("id") + "', 'password': 'elberex'}"));
    }

    // ---- files ----

    private final Map<String, byte[]> files = new HashMap<>();             // name -> content

    /**
     * Publishes a file at files/{name} (a presentation zip, an image, ...).
     */
    public void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    private MockResponse file(Call call) {
        byte[] content = files.get(call.pathParams.get("name"));
        return content == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(content));
    }

    // ---- update ----

    /**
     * ?version_code: the update when a newer one is published, else success null.
     */
    private MockResponse updateCheck(Call call) {
        String version = call.query("version_code");
        long installed = version == null ? 0 : Long.parseLong(version);
        return success(latestVersionCode > installed ? update : JsonNull.INSTANCE);
    }

    private MockResponse updateApk(Call call) {
        return new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(apk));
    }

    // ---- tokens and users ----

    /**
     * The login reply: fresh tokens and the user's profile.
     */
    private JsonObject loginBean(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user.id);
        JsonObject bean = new JsonObject();
        bean.addProperty("access_token", access);
        bean.addProperty("refresh_token", refresh);
        bean.add("profile", user.profile());
        JsonObject userState = new JsonObject();
        userState.addProperty("has_blocked_messages", 0);
        bean.add("user_state", userState);
        return bean;
    }

    private MockResponse locked(long until) {
        JsonObject log = new JsonObject();
        log.addProperty("expires_in", (int) Math.max(1, (until - System.currentTimeMillis() + 999) / 1000));
        return error(3017, "The login is locked for a while", log);
    }

    private void addUser(User user) {
        users.put(user.login, user);
    }

    private User userById(int id) {
        return users.values().stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    /**
     * A stand-in APK: a zip holding one text entry, large enough for a download to show progress.
     */
    private static byte[] buildApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry entry = new ZipEntry("assets/stub.txt");
                entry.setMethod(ZipEntry.STORED);
                byte[] text = new byte[256 * 1024];
                Arrays.fill(text, (byte) 'x');
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(text);
                entry.setSize(text.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(text);
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing ----

    private MockResponse dispatch(RecordedRequest request) {
        if (down) {
            // MockWebServer 3.14.9 ignores DISCONNECT_AT_START from a dispatcher; this drops the connection unanswered.
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        List<String> segments = request.getRequestUrl().pathSegments();
        for (Route route : routes) {
            Map<String, String> params = route.match(request.getMethod(), segments);
            if (params != null) {
                try {
                    return route.handler.handle(new Call(request, params));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        }
        return new MockResponse().setResponseCode(404).setBody("No stub for " + request.getMethod() + " " + request.getPath());
    }

    private void route(String method, String path, Handler handler) {
        // Paths without {name} segments come first, so "tasks/answers" is not taken for "tasks/{id}".
        routes.add(path.contains("{") ? routes.size() : 0, new Route(method, path, handler));
    }

    private interface Handler {
        MockResponse handle(Call call);
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = path.substring(1).split("/");
            this.handler = handler;
        }

        /**
         * The {name} segments' values when method and path match, else null.
         */
        Map<String, String> match(String method, List<String> segments) {
            if (!this.method.equals(method) || segments.size() != pattern.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String part = pattern[i];
                if (part.startsWith("{") && part.endsWith("}")) {
                    params.put(part.substring(1, part.length() - 1), segments.get(i));
                } else if (!part.equals(segments.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    /**
     * One request as its handler sees it.
     */
    protected final class Call {
        final RecordedRequest request;
        final Map<String, String> pathParams;
        private JsonObject body;

        Call(RecordedRequest request, Map<String, String> pathParams) {
            this.request = request;
            this.pathParams = pathParams;
        }

        String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        /**
         * The JSON body (an empty object when there is none).
         */
        JsonObject body() {
            if (body == null) {
                String text = request.getBody().readUtf8();
                body = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
            }
            return body;
        }

        /**
         * The user of the request's bearer access token, or null (then answer {@link #unauthorized()}).
         */
        Integer userId() {
            String header = request.getHeader("Authorization");
            if (header == null || !header.startsWith("Bearer ")) {
                return null;
            }
            return accessTokens.get(header.substring("Bearer ".length()).trim());
        }
    }

    // ---- replies ----

    private MockResponse success(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.add("success", result);
        envelope.add("error", JsonNull.INSTANCE);
        return jsonResponse(200, envelope);
    }

    private MockResponse error(int code, String message, JsonElement log) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("log", log == null ? JsonNull.INSTANCE : log);
        JsonObject envelope = new JsonObject();
        envelope.add("success", JsonNull.INSTANCE);
        envelope.add("error", error);
        return jsonResponse(200, envelope);
    }

    protected MockResponse unauthorized() {
        return jsonResponse(401, json("{'error': {'code': 401, 'message': 'Unauthorized', 'log': null}}"));
    }

    private MockResponse jsonResponse(int status, JsonElement body) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private JsonObject json(String text) {
        return gson.fromJson(text.replace('\'', '"'), JsonObject.class);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * A user of the stub; password null means the user logs in only through the SSO page.
     */
    private static final class User {
        final int id;
        final String login;
        final String password;
        final String firstname;
        final String lastname;
        final int userType;
        final int needToAcceptLicense;
        List<String> needToVerify = new ArrayList<>();
        Integer ssoAuthTypeId;

        User(int id, String login, String password, String firstname, String lastname, int userType,
             int needToAcceptLicense) {
            this.id = id;
            this.login = login;
            this.password = password;
            this.firstname = firstname;
            this.lastname = lastname;
            this.userType = userType;
            this.needToAcceptLicense = needToAcceptLicense;
        }

        /**
         * The profile as the app's LoginBean.Profile reads it.
         */
        JsonObject profile() {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", id);
            profile.addProperty("login", login);
            profile.addProperty("firstname", firstname);
            profile.addProperty("lastname", lastname);
            profile.addProperty("email", login + "@example.com");
            profile.addProperty("phone", "");
            profile.add("avatar", JsonNull.INSTANCE);
            profile.addProperty("verified", needToVerify.isEmpty() ? 1 : 0);
            profile.addProperty("user_type", userType);
            profile.addProperty("need_to_accept_license", needToAcceptLicense);
            JsonArray verify = new JsonArray();
            needToVerify.forEach(verify::add);
            profile.add("need_to_verify", verify);
            profile.addProperty("allow_skip_material", false);
            profile.add("groups", groups());
            profile.add("chief", JsonNull.INSTANCE);
            profile.add("form_answers", new JsonArray());
            profile.add("personal_data", new JsonObject());
            return profile;
        }

        private static JsonObject groups() {
            JsonObject groups = new JsonObject();
            JsonObject region = group(1, "North");
            region.add("city", group(1, "Springfield"));
            groups.add("region", region);
            groups.add("position", group(1, "Sales manager"));
            groups.add("team", group(1, "Team A"));
            groups.add("department", group(1, "Sales"));
            groups.add("assignment", group(1, "Retail"));
            groups.add("role", group(1, "Employee"));
            return groups;
        }

        private static JsonObject group(int id, String name) {
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.addProperty("name", name);
            return group;
        }
    }
}

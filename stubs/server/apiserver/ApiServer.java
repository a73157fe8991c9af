// Stand-in for the app's API server (the real one cannot be had): serves every StartApi endpoint
// and the practice PDF on 127.0.0.1, computing each answer from the request.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * JSON endpoints answer HTTP 200 and carry the outcome in {"Status","Result","ErrorMsg"}, which is
 * what the app reads. The practice download and unknown paths use the same code for HTTP and Status.
 */
public final class ApiServer {

    public static final int PORT = 18765;
    private static final String PREFIX = "/v1.2.3/";
    private static final int MAX_COUNT = 100;
    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    private final HttpServer server;
    private final int port;
    private final String verCode;
    private final String lowVerCode;
    private final Random random = new Random();

    public ApiServer(int port, String verCode, String lowVerCode) {
        this.port = port;
        this.verCode = verCode;
        this.lowVerCode = lowVerCode;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        new ApiServer(PORT, args.length > 0 ? args[0] : "10", args.length > 1 ? args[1] : "0").start();
        System.out.println("API server stand-in listening on http://127.0.0.1:" + PORT);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath();
        switch (path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path) {
            case "Common/Init/start": {
                String deviceId = params.getOrDefault("deviceid", "");
                if (deviceId.isEmpty()) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                String code = UUID.randomUUID().toString().replace("-", "").substring(0, 11).toUpperCase();
                ok(ex, obj("taoPassword", "￥" + code + "￥", "deviceId", deviceId, "update", update()));
                break;
            }
            case "Common/Init/checkVersion":
                ok(ex, update());
                break;
            case "Oral/Outline/gradeList": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < GRADES.length; i++) {
                    list.add(obj("id", String.valueOf(i + 1), "name", GRADES[i]));
                }
                ok(ex, obj("list", list));
                break;
            }
            case "Oral/Outline/index": {
                Map<String, String> outlines = Questions.OUTLINES.get(params.get("textbook_id"));
                if (outlines == null) {
                    json(ex, 200, 400, null, "未知的教材: " + params.get("textbook_id"));
                    break;
                }
                List<Object> list = new ArrayList<>();
                outlines.forEach((id, name) -> list.add(obj("id", id, "outline_name", name)));
                ok(ex, obj("list", list));
                break;
            }
            case "Oral/Outline/answer": {
                List<Questions.Question> questions = questions(ex, params, 200);
                if (questions != null) {
                    List<Object> list = new ArrayList<>();
                    for (Questions.Question q : questions) {
                        list.add(obj("question", q.text, "answer", q.answer));
                    }
                    ok(ex, obj("list", list));
                }
                break;
            }
            case "Oral/Outline/protocol":
                ok(ex, obj("protocol", "<h3>使用说明</h3>"
                        + "<p>1. 在首页选择年级、练习范围和题目数量，点击开始练习。</p>"
                        + "<p>2. 用数字键盘输入答案，输满答案的位数后自动进入下一题。</p>"
                        + "<p>3. 练习结束后可在“我的”中查看练习记录和错题本。</p>"
                        + "<p>4. 也可以下载练习题的 PDF 文件，打印后练习。</p>"));
                break;
            case "Oral/Outline/practice": {
                List<Questions.Question> questions = questions(ex, params, 400);
                if (questions != null) {
                    send(ex, 200, "application/pdf", Pdf.practice(params.get("outline_id"), questions));
                }
                break;
            }
            default:
                json(ex, 404, 404, null, "接口不存在: " + path);
        }
    }

    /** The outline's generated questions, or null after a Status 400 reply for bad parameters. */
    private List<Questions.Question> questions(HttpExchange ex, Map<String, String> params, int httpCode)
            throws IOException {
        String outlineId = params.get("outline_id");
        if (outlineId == null || !Questions.isOutline(outlineId)) {
            json(ex, httpCode, 400, null, "大纲不存在: " + outlineId);
            return null;
        }
        int count;
        try {
            count = Integer.parseInt(params.getOrDefault("count", ""));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1 || count > MAX_COUNT) {
            json(ex, httpCode, 400, null, "题目数量应为 1 到 " + MAX_COUNT + ": " + params.get("count"));
            return null;
        }
        return Questions.generate(outlineId, count, random);
    }

    private Map<String, Object> update() {
        return obj("verCode", verCode, "verMsg", "发现新版本，新增更多练习内容，建议更新。",
                "downUrl", "http://127.0.0.1:" + port + "/download/app.apk",
                "lowVerCode", lowVerCode, "lowMsg", "当前版本过低，请更新后继续使用。");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void ok(HttpExchange ex, Object result) throws IOException {
        json(ex, 200, 200, result, "");
    }

    private static void json(HttpExchange ex, int httpCode, int status, Object result, String errorMsg)
            throws IOException {
        String body = "{\"Status\":" + status + ",\"Result\":" + toJson(result) + ",\"ErrorMsg\":" + toJson(errorMsg) + "}";
        send(ex, httpCode, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String toJson(Object value) {
        if (value == null || value instanceof Number) {
            return String.valueOf(value);
        }
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            ((Map<?, ?>) value).forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(toJson(k)).append(':').append(toJson(v)));
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(toJson(item));
            }
            return out.append(']').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            switch (c) {
                case '"':
                case '\\':
                    out.append('\\').append(c);
                    break;
                default:
                    out.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * 替代品：代替无法获得的语音助手服务（BackOfficeServer 的 /voice/）。tips?type= 猜你想问；history 历史；
 * question 从问题中找合约（stubs/data/futures.csv），按 stubs/data/voice_keywords.csv 定行情类型；answer 存回答。
 */
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceHandler implements HttpHandler {
    private final Path dataDir;
    private final List<String> history = new CopyOnWriteArrayList<>();

    public VoiceHandler(Path dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String body = null;
        switch (ex.getRequestURI().getPath().substring("/voice/".length())) {
            case "tips":
                List<String> tips = new ArrayList<>();
                for (String[] row : csv("voice_keywords.csv")) {
                    if (row[0].equals("tip") && row[1].equals(p.get("type"))) {
                        tips.add(q(row[2]));
                    }
                }
                body = tips.toString();
                break;
            case "history":
                body = history.toString();
                break;
            case "question":
                String question = p.getOrDefault("question", "");
                history.add(json("type", "P", "content", question));
                body = answer(question.toUpperCase());
                break;
            case "answer":
                history.add(json("type", "A", "content", p.get("content"), "richContent", p.get("richContent")));
                body = "{}";
        }
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * 问题中最长的名称定合约：合约代码、合约名，或品种代码、品种名（合约名去掉末尾数字）指向主连行。
     * futures.csv 列：0 exchangeNo、1 commodityNo、2 contractNo、3 contractName、5 mainContractNo
     */
    private String answer(String question) throws IOException {
        List<String[]> futures = csv("futures.csv");
        Map<String, String> mains = new HashMap<>();
        for (String[] f : futures) {
            if (!f[5].isEmpty()) {
                mains.put(f[0] + f[1], f[2]);
            }
        }
        String[] best = null;
        int length = 0;
        for (String[] f : futures) {
            String main = mains.getOrDefault(f[0] + f[1], f[2]);
            String[][] names = {{f[2], f[2]}, {f[3], f[2]}, {f[1], main}, {f[3].replaceAll("[0-9]+$", ""), main}};
            for (String[] n : names) {
                if (n[0].length() > length && question.contains(n[0].toUpperCase())) {
                    best = new String[]{f[0], n[1], f[3]};
                    length = n[0].length();
                }
            }
        }
        if (best == null) {
            return json("type", "A", "classification", "N");
        }
        String type = "M";
        String sub = "A";
        for (String[] row : csv("voice_keywords.csv")) {
            if (question.contains(row[2].toUpperCase())) {
                type = row[0].equals("type") && type.equals("M") ? row[1] : type;
                sub = row[0].equals("sub") && sub.equals("A") ? row[1] : sub;
            }
        }
        return json("type", "A", "classification", "M", "exchangeNo", best[0], "code", best[1],
                "marketType", type, "marketTypeSub", sub, "content", best[2]);
    }

    private List<String[]> csv(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            rows.add(line.split(",", -1));
        }
        return rows.subList(1, rows.size());
    }

    private static String json(String... kv) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            fields.add(q(kv[i]) + ":" + q(String.valueOf(kv[i + 1])));
        }
        return "{" + String.join(",", fields) + "}";
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}

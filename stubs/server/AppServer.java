/*
 * 应用服务器的替身：本应用原本通过 HTTP 访问自家的服务器，这里拿不到那台服务器，
 * 于是用 JDK 自带的 com.sun.net.httpserver 在 127.0.0.1 上答同样的路径。
 * 参数取自 POST 表单或 GET 查询串；回答为 JSON：code（200 为成功）、msg，以及各实体类所用的
 * obj / data / object 字段。状态只在内存中；种子数据（古籍、案例与分组、价格、免费次数）
 * 启动时从 dataDir 下的 JSON 读入，每个用户（userId，"" 也算）第一次出现时得到一份副本。
 * 排盘、格局、解析等一律由 lunar 现算，见 BaZiChart。
 */

package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    static class Line { String sentence, translate; }
    static class Section { String title; List<Line> lines; }
    static class Chapter { String title; List<Section> sections; }
    static class Book { long id; String bookName; int isHaveVernacular; List<Chapter> chapters; }
    static class Group { long id; String groupName; }
    static class Case {
        long id, groupId;
        String caseName, solarTime;
        int sex, isDst, isSplitZiShi;
        String noteGeju = "", career = "", qualification = "", wealth = "", marriage = "", otherInformation = "";
    }
    static class Seed { List<Group> groups; List<Case> cases; }
    static class Config { String normalPrice, memberPrice; int freeUses; }
    /** 字段名即 ReportDetailNewModel 的 JSON 名。 */
    static class Report {
        int reportStatus = 1;
        long userReportId;
        String reportName, solarTime, userSelectYear;
        int sex, reportType;
        List<BaZiChart.Pillar> baZiListOnSiZhu;
        List<Map<String, String>> paiPanReportVos;
    }
    static class User {
        List<Group> groups;
        List<Case> cases;
        List<Report> reports = new ArrayList<>();
        int remainCount;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final List<Book> books;
    private final Seed seed;
    private final Config config;
    private final Map<String, User> users = new HashMap<>();
    private long nextReportId = 1;
    private HttpServer server;

    public AppServer(int port, File dataDir) throws IOException {
        requestedPort = port;
        books = read(new File(dataDir, "books.json"), new TypeToken<List<Book>>() {}.getType());
        seed = read(new File(dataDir, "cases.json"), Seed.class);
        config = read(new File(dataDir, "config.json"), Config.class);
    }

    private <T> T read(File f, java.lang.reflect.Type type) throws IOException {
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, type);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        AppServer s = new AppServer(port, dir);
        s.start();
        System.out.println("App server stand-in at http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        Object answer;
        int status = 200;
        try {
            answer = route(path, p);
        } catch (IllegalArgumentException e) {
            answer = fail(400, e.getMessage());
        }
        if (answer == null) {
            status = 404;
            answer = fail(404, "接口不存在：" + path);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static Map<String, Object> ok(String field, Object payload) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "成功");
        m.put(field, payload);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long lng(Map<String, String> p, String key, long def) {
        try {
            return Long.parseLong(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, num(p, "page", 1)), limit = Math.max(1, num(p, "limit", 15));
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    private User user(Map<String, String> p) {
        return users.computeIfAbsent(p.getOrDefault("userId", ""), id -> {
            User u = new User();
            Seed copy = gson.fromJson(gson.toJson(seed), Seed.class);
            u.groups = copy.groups;
            u.cases = copy.cases;
            u.remainCount = config.freeUses;
            return u;
        });
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "api/baZi/getAncientBooksPage": return booksPage(p);
            case "api/baZi/getBoosCatalogue": return catalogue(p);
            case "api/baZi/getBoosData": return chapterLines(p);
            case "api/baZi/getUserCaseGroup": return groups(p);
            case "api/baZi/addUserCaseGroup": return addGroup(p);
            case "api/baZi/delUserCaseGroup": return delGroup(p);
            case "api/baZi/getUserCaseList": return cases(p);
            case "api/baZi/getBaZiPaiPan": return paiPan(p);
            case "api/baZi/saveCaseRemark": return saveCase(p, true);
            case "api/baZi/saveCaseInformation": return saveCase(p, false);
            case "featureUse/getUserCountOnPaiPanReport": return useCount(p);
            case "api/bsServerConfigApi/getAppServerConfig": return priceConfig();
            case "api/baZi/savePaiPanReportOnDataType": return saveReport(p);
            case "api/baZi/getPaiPanReportOnDataType": return getReport(p);
            case "api/baZi/getUserPaiPanReportList": return reportList(p);
            case "api/baZi/getPaiPanReportExample": return exampleReport();
            default: return null;
        }
    }

    // ---- 古籍 ----

    private Book book(Map<String, String> p) {
        long id = lng(p, "bookId", -1);
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    private Object booksPage(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Book b : page(books, p)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("bookName", b.bookName);
            m.put("isHaveVernacular", b.isHaveVernacular);
            list.add(m);
        }
        return ok("data", list);
    }

    private Object catalogue(Map<String, String> p) {
        Book b = book(p);
        if (b == null) return fail(404, "书籍不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chapter c : b.chapters) {
            List<String> children = new ArrayList<>();
            for (Section s : c.sections) children.add(s.title);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", c.title);
            m.put("childTitles", children);
            list.add(m);
        }
        return ok("obj", list);
    }

    /** childTitle 为空时给整章各节的句子。 */
    private Object chapterLines(Map<String, String> p) {
        Book b = book(p);
        String title = p.getOrDefault("title", ""), child = p.getOrDefault("childTitle", "");
        if (b != null) {
            for (Chapter c : b.chapters) {
                if (!c.title.equals(title)) continue;
                List<Line> lines = new ArrayList<>();
                for (Section s : c.sections) if (child.isEmpty() || s.title.equals(child)) lines.addAll(s.lines);
                if (!lines.isEmpty()) return ok("obj", lines);
            }
        }
        return fail(404, "章节不存在");
    }

    // ---- 分组与案例 ----

    private Object groups(Map<String, String> p) {
        User u = user(p);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : page(u.groups, p)) list.add(groupJson(u, g));
        return ok("data", list);
    }

    private Map<String, Object> groupJson(User u, Group g) {
        int size = 0;
        for (Case c : u.cases) if (c.groupId == g.id) size++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("groupName", g.groupName);
        m.put("caseSize", size);
        return m;
    }

    private Object addGroup(Map<String, String> p) {
        User u = user(p);
        String name = p.getOrDefault("groupName", "").trim();
        if (name.isEmpty()) return fail(400, "分组名称不能为空");
        Group g = new Group();
        g.id = u.groups.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        g.groupName = name;
        u.groups.add(g);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(groupJson(u, g));
        return ok("data", list);
    }

    /** 删去分组，其中的案例回到“未分组”。 */
    private Object delGroup(Map<String, String> p) {
        User u = user(p);
        long id = lng(p, "groupId", -1);
        if (id == 0) return fail(400, "“未分组”不能删除");
        if (!u.groups.removeIf(g -> g.id == id)) return fail(404, "分组不存在");
        for (Case c : u.cases) if (c.groupId == id) c.groupId = 0;
        return ok("data", new ArrayList<>());
    }

    private Map<String, Object> caseJson(Case c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("groupId", c.groupId);
        m.put("caseName", c.caseName);
        m.put("sex", c.sex);
        m.put("isDst", c.isDst);
        m.put("isSplitZiShi", c.isSplitZiShi);
        new BaZiChart(c.solarTime, c.sex, c.isSplitZiShi).fillCase(m);
        return m;
    }

    private Object cases(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Case c : user(p).cases) list.add(caseJson(c));
        return ok("data", list);
    }

    private static Case findCase(User u, long id) {
        for (Case c : u.cases) if (c.id == id) return c;
        return null;
    }

    private Map<String, Object> userCaseJson(Case c, String caseName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c == null ? 0 : c.id);
        m.put("caseName", c == null ? caseName : c.caseName);
        m.put("career", c == null ? "" : c.career);
        m.put("qualification", c == null ? "" : c.qualification);
        m.put("wealth", c == null ? "" : c.wealth);
        m.put("marriage", c == null ? "" : c.marriage);
        m.put("otherInformation", c == null ? "" : c.otherInformation);
        return m;
    }

    private Map<String, Object> caseBasic(Case c) {
        BaZiChart chart = new BaZiChart(c.solarTime, c.sex, c.isSplitZiShi);
        return chart.basicModel(userCaseJson(c, null), 1, c.noteGeju);
    }

    private Object paiPan(Map<String, String> p) {
        User u = user(p);
        Case c = findCase(u, lng(p, "caseId", -1));
        String time = p.getOrDefault("solarTime", "");
        if (c != null && time.isEmpty()) return ok("obj", caseBasic(c));
        BaZiChart chart = new BaZiChart(time, num(p, "sex", 0), num(p, "isSplitZiShi", 0));
        return ok("obj", chart.basicModel(userCaseJson(c, p.getOrDefault("caseName", "")),
                c == null ? 0 : 1, c == null ? "" : c.noteGeju));
    }

    private Object saveCase(Map<String, String> p, boolean remark) {
        Case c = findCase(user(p), lng(p, "caseId", -1));
        if (c == null) return fail(404, "案例不存在");
        if (remark) {
            c.noteGeju = p.getOrDefault("noteGeju", "");
        } else {
            c.career = p.getOrDefault("career", "");
            c.qualification = p.getOrDefault("qualification", "");
            c.wealth = p.getOrDefault("wealth", "");
            c.marriage = p.getOrDefault("marriage", "");
            c.otherInformation = p.getOrDefault("otherInformation", "");
        }
        return ok("obj", caseBasic(c));
    }

    // ---- 案例解析 ----

    private Object useCount(Map<String, String> p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("remainCount", user(p).remainCount);
        m.put("haveNumber", config.freeUses);
        return ok("object", m);
    }

    private Object priceConfig() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("normalPrice", config.normalPrice);
        m.put("memberPrice", config.memberPrice);
        return ok("data", m);
    }

    private static int year(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return Year.now().getValue();
        }
    }

    private Report buildReport(String name, String time, int sex, int type, String selYear) {
        BaZiChart chart = new BaZiChart(time, sex, 0);
        Report r = new Report();
        r.reportName = name;
        r.sex = sex;
        r.solarTime = chart.dateFormat;
        r.reportType = type;
        r.userSelectYear = selYear;
        r.baZiListOnSiZhu = chart.pillars();
        r.paiPanReportVos = chart.sections(type, year(selYear));
        return r;
    }

    private Object saveReport(Map<String, String> p) {
        User u = user(p);
        String time = p.getOrDefault("zaoZiTime", "");
        if (time.isEmpty()) time = p.getOrDefault("solarTime", "");
        int sex = num(p, "sex", 0), type = num(p, "reportType", 0);
        String selYear = p.getOrDefault("userSelectYear", "");
        Report r = buildReport(p.getOrDefault("reportName", ""), time, sex, type, selYear);
        Map<String, Object> data = new LinkedHashMap<>();
        for (Report old : u.reports) {
            if (old.solarTime.equals(r.solarTime) && old.sex == sex && old.reportType == type
                    && old.userSelectYear.equals(selYear) && num(p, "isRepeatGenerate", 0) == 0) {
                data.put("status", 202);
                data.put("userReportId", old.userReportId);
                Map<String, Object> exists = ok("data", data);
                exists.put("msg", "该案例此类型与年份的解析已存在");
                return exists;
            }
        }
        if (u.remainCount <= 0) return fail(201, "剩余次数不足");
        u.remainCount--;
        r.userReportId = nextReportId++;
        u.reports.add(r);
        data.put("status", 200);
        data.put("userReportId", r.userReportId);
        return ok("data", data);
    }

    private Object getReport(Map<String, String> p) {
        User u = user(p);
        long id = lng(p, "userReportId", 0);
        String time = p.getOrDefault("solarTime", "");
        String time16 = time.length() >= 16 ? time.substring(0, 16) : time;
        int sex = num(p, "sex", 0), type = num(p, "reportType", -1);
        Report found = null;
        for (Report r : u.reports) {
            if (id > 0 ? r.userReportId == id
                    : r.solarTime.equals(time16) && r.sex == sex && (type < 0 || r.reportType == type)) found = r;
        }
        if (found == null) {
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("reportStatus", -2);
            return ok("obj", none);
        }
        return ok("obj", found);
    }

    private Object reportList(Map<String, String> p) {
        List<Report> list = new ArrayList<>(user(p).reports);
        list.sort(Comparator.comparingLong((Report r) -> r.userReportId).reversed());
        return ok("data", list);
    }

    private Object exampleReport() {
        Case c = seed.cases.get(0);
        String year = String.valueOf(Year.now().getValue());
        return ok("obj", buildReport(c.caseName, c.solarTime, c.sex, 0, year));
    }
}

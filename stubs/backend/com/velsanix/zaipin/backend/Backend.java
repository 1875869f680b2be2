package com.velsanix.zaipin.backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.backend.Model.Call;
import com.velsanix.zaipin.backend.Model.Category;
import com.velsanix.zaipin.backend.Model.Comment;
import com.velsanix.zaipin.backend.Model.Company;
import com.velsanix.zaipin.backend.Model.Feedback;
import com.velsanix.zaipin.backend.Model.Invite;
import com.velsanix.zaipin.backend.Model.Job;
import com.velsanix.zaipin.backend.Model.Message;
import com.velsanix.zaipin.backend.Model.Release;
import com.velsanix.zaipin.backend.Model.Report;
import com.velsanix.zaipin.backend.Model.Upload;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server: an HTTP server on the JDK's httpserver with its state in memory.
 * Every path is a POST answering {"code","msg","data"}; stored files are served by GET under files/.
 * SMS codes are written to standard output in place of an SMS gateway.
 */
public class Backend extends Api {

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;

    private Backend(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on the port (0 for a free one). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(HttpServer.create(new InetSocketAddress(port), 0));
        b.server.createContext("/", ex -> {
            try (ex) {
                b.handle(ex);
            }
        });
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        if ("GET".equals(ex.getRequestMethod())) {
            Upload u;
            synchronized (this) {
                u = uploads.get(path);
            }
            if (u == null) {
                status = 404;
                out = new byte[0];
            } else {
                type = u.contentType;
                out = u.bytes;
            }
        } else {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> reply;
            synchronized (this) {
                reply = reply(path, parse(ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestURI().getRawQuery(), body));
            }
            status = Integer.valueOf(404).equals(reply.get("code")) ? 404 : 200;
            out = Json.write(reply).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
    }

    /** The query, then form-urlencoded or multipart/form-data fields; file parts are stored at once. */
    private Req parse(String contentType, String query, byte[] body) {
        Req r = new Req();
        form(r, query);
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) {
                    continue;
                }
                String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher file = FILE.matcher(part.substring(0, h));
                if (file.find()) {
                    r.files.put(name.group(1), store(file.group(1), value.getBytes(ISO_8859_1)));
                } else {
                    r.p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            form(r, new String(body, UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            r.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    // --- Java API for tests: seeding and reading the state

    /** A login of a, as user/login gives one: its token and IM token are then current. */
    public synchronized Account logIn(Account a) {
        login(a);
        return a;
    }

    public synchronized Account addPerson(String mobile, String pass, String nickname) {
        return newAccount(mobile, pass, 1, nickname);
    }

    /** An enterprise account whose company has the title as name and nickname, at lat/lng, certified or not. */
    public synchronized Account addEnterprise(String mobile, String pass, String companyTitle, double lat, double lng,
                                              boolean approved) {
        Account a = newAccount(mobile, pass, 2, companyTitle);
        a.company.title = companyTitle;
        a.company.lat = lat;
        a.company.lng = lng;
        a.company.auth = approved ? "yes" : "no";
        return a;
    }

    public synchronized Category addCategory(String name) {
        Category c = new Category();
        c.id = ++seq;
        c.name = name;
        categories.add(c);
        return c;
    }

    /** A published job; xinchou is a SallaryType value, xuanshang the reward in yuan. */
    /** Puts list in place of the categories, as a backend that has only those; gives back the ones it had. */
    public synchronized List<Category> setCategories(List<Category> list) {
        List<Category> had = new ArrayList<>(categories);
        categories.clear();
        categories.addAll(list);
        return had;
    }

    public synchronized Job addJob(Company company, Category category, String title, int xinchou, int xuanshang) {
        Job j = new Job();
        j.id = ++seq;
        j.company = company;
        j.category = category;
        j.title = title;
        j.xinchou = xinchou;
        j.xuanshang = xuanshang;
        j.created = now();
        jobs.add(j);
        return j;
    }

    /** Adds a picture (the bytes of a JPEG file, say) to the company, as company/picture_add does. */
    public synchronized Upload addCompanyImage(Company company, String fileName, byte[] bytes) {
        Upload u = store(fileName, bytes);
        company.images.add(u);
        return u;
    }

    public synchronized Message addMessage(Account to, String type, String text, String companyName) {
        Message m = new Message();
        m.to = to;
        m.type = type;
        m.text = text;
        m.companyName = companyName;
        m.created = now();
        messages.add(m);
        return m;
    }

    /** A company's interview invitation to a person: listed on both sides, with an "invite" message to the person. */
    public synchronized Invite addInvite(Company company, Account person, String position) {
        Invite i = new Invite();
        i.company = company;
        i.person = person;
        i.position = position;
        i.created = now();
        invites.add(i);
        addMessage(person, "invite", company.title + "邀请您面试" + position, company.title);
        return i;
    }

    public synchronized Comment addComment(Company company, Account from, String content) {
        return newComment(company, from, content);
    }

    /** Names a region id (province, city or district) for the *_str fields of company replies. */
    public synchronized void addDistrict(String id, String name) {
        districts.put(id, name);
    }

    /** The release setting/info offers to clients with a lower version code; the file is served by GET. */
    public synchronized Release setRelease(int code, String name, String description, byte[] apk, boolean mustUpgrade) {
        release = new Release();
        release.code = code;
        release.name = name;
        release.description = description;
        release.mustUpgrade = mustUpgrade;
        release.file = store("zaipin-" + name + ".apk", apk);
        return release;
    }

    /** The picture user/myprofile offers for sharing the app, stored and served like an upload. */
    public synchronized Upload setShareImage(String fileName, byte[] bytes) {
        shareImage = store(fileName, bytes);
        return shareImage;
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized Account account(String mobile) {
        return super.account(mobile);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<Job> jobs() {
        return new ArrayList<>(jobs);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }

    /** A small demo: categories, one person, three companies around the default location with jobs, a release. */
    public synchronized void seedDemo() {
        Category food = addCategory("餐饮"), sales = addCategory("销售"), post = addCategory("物流"), help = addCategory("客服");
        addCategory("保洁");
        Account person = addPerson("13800000000", "123456", "小张");
        Account a = addEnterprise("13900000001", "123456", "悦来餐饮有限公司", 39.917, 116.410, true);
        Account b = addEnterprise("13900000002", "123456", "顺达物流有限公司", 39.925, 116.390, true);
        Account c = addEnterprise("13900000003", "123456", "百佳商贸有限公司", 39.900, 116.420, false);
        a.company.address = "王府井大街88号";
        a.company.fuliTags = "包吃,包住,五险一金";
        a.company.body = "一家老字号餐厅。";
        b.company.address = "西单北大街20号";
        c.company.address = "崇文门外大街9号";
        addJob(a.company, food, "服务员", 3, 50).body = "负责点餐和传菜。";
        addJob(a.company, food, "厨师", 5, 0);
        addJob(b.company, post, "快递员", 4, 100);
        addJob(b.company, help, "电话客服", 3, 0);
        addJob(c.company, sales, "销售代表", 6, 0);
        addComment(a.company, person, "环境不错，老板人很好。");
        addInvite(a.company, person, "服务员");
        addMessage(person, "normal", "欢迎使用来找事！", "");
        setRelease(2, "1.1.0", "修复已知问题", "zaipin demo release".getBytes(UTF_8), false);
    }

    /** Starts on args[0] (default 8080) with the demo data and keeps running. */
    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        b.seedDemo();
        System.out.println(b.baseUrl());
    }
}

/*
 * Holds the backend's records in memory and answers each posted path from them: reply rejects a
 * non-public, non-im/ path unless the token is its account's current one and any userid matches,
 * then route's switch reads params through Req and either returns the data or throws Fail, which
 * reply turns into a reply carrying Fail's code and message. Helpers like companyOf, mine, myJob,
 * file and text end a request by throwing Fail. Accounts, companies, jobs and uploads draw ids
 * from one counter, seq. login leaves the old token in tokens, so a request using it is refused
 * with code -1.
 */
package com.velsanix.zaipin.backend;

import static com.velsanix.zaipin.backend.Json.obj;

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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Part of the backend stand-in: the state and every path the app posts to, answered from the state. */
abstract class Api {

    /** Paths a guest may use; every other path needs a valid token (im/* checks its own IM token). */
    static final Set<String> PUBLIC = Set.of("user/login", "user/auth_code", "user/register", "setting/info",
            "home/category", "home/company", "company/job_detail_and_list", "company/detail",
            "comment/company_list", "job/detail", "job/recommand", "job/search");

    final List<Account> accounts = new ArrayList<>();
    final List<Company> companies = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();
    final List<Job> jobs = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Invite> invites = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    /** Stored files by their path under the server, e.g. "files/7.jpg". */
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Region names by id, for the *_str fields. */
    final Map<String, String> districts = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Every login token issued and not logged out; a token that is no longer its account's current one was replaced. */
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, Account> imTokens = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    Release release;
    /** The picture user/myprofile offers for sharing the app (share_image). */
    Upload shareImage;
    int seq;

    abstract String baseUrl();

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    /** One request: its params (form or multipart fields), stored file parts, and the logged-in account. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        Account me;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The reply object for a POST to path. */
    Map<String, Object> reply(String path, Req r) {
        try {
            Account a = tokens.get(r.s("token"));
            boolean current = a != null && r.s("token").equals(a.token)
                    && (r.s("userid").isEmpty() || r.s("userid").equals(String.valueOf(a.uid)));
            if (!PUBLIC.contains(path) && !path.startsWith("im/")) {
                if (a != null && !r.s("token").equals(a.token)) {
                    throw new Fail(-1, "当前账号已在其它设备上登录了，请重新登录");
                }
                if (!current) {
                    throw new Fail(-2, "您还没有登录，请登录之后再执行当前操作");
                }
            }
            r.me = current ? a : null;
            return obj("code", 1, "msg", "成功", "data", route(path, r));
        } catch (Fail f) {
            return obj("code", f.code, "msg", f.getMessage());
        }
    }

    private Object route(String path, Req r) {
        Account me = r.me;
        switch (path) {
            case "user/auth_code": {
                if (r.s("mobile").isEmpty()) {
                    throw fail("请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(r.s("mobile"), code);
                System.out.println("SMS to " + r.s("mobile") + ": code " + code);
                return obj();
            }
            case "user/register": {
                String code = smsCodes.get(r.s("mobile"));
                if (code == null || !code.equals(r.s("code"))) {
                    throw fail("验证码错误");
                }
                if (r.s("pass").isEmpty()) {
                    throw fail("请输入密码");
                }
                Account a = account(r.s("mobile"));
                if (a == null) {
                    a = newAccount(r.s("mobile"), r.s("pass"), "2".equals(r.s("type")) ? 2 : 1, "");
                } else {
                    checkType(a, r.s("type"));
                    a.pass = r.s("pass");
                }
                smsCodes.remove(r.s("mobile"));
                return login(a);
            }
            case "user/login": {
                Account a = account(r.s("mobile"));
                if (a == null) {
                    throw fail("账号不存在");
                }
                if (!a.pass.equals(r.s("pass"))) {
                    throw fail("密码错误");
                }
                checkType(a, r.s("type"));
                return login(a);
            }
            case "logout":
                tokens.remove(me.token);
                imTokens.remove(me.imToken);
                me.token = me.imToken = null;
                return obj();
            case "user/get_token":
                return obj("token", me.imToken);
            case "im/account": {
                Account a = imTokens.get(r.s("token"));
                if (a == null) {
                    throw fail("token无效");
                }
                return obj("uid", String.valueOf(a.uid));
            }
            case "im/call": {
                Account from = imTokens.get(r.s("token")), to = account(r.i("to_uid", 0));
                if (from == null || to == null) {
                    throw fail("token无效");
                }
                Call c = new Call();
                c.from = from;
                c.to = to;
                c.duration = Math.max(0, r.i("duration", 0));
                c.created = now();
                calls.add(c);
                return obj();
            }
            case "user/myprofile":
                return obj("uid", me.uid, "phone", me.mobile, "nickname", me.nickname, "picture", me.picture,
                        "login_time", me.loginTime, "is_auth", me.company == null ? "no" : me.company.auth,
                        "company_id", me.company == null || me.company.title.isEmpty() ? 0 : me.company.id,
                        "message_num", messages.stream().filter(m -> m.to == me).count(),
                        "share_image", shareImage == null ? "" : shareImage.url);
            case "user/modify_nickname":
                if (r.s("nickname").isEmpty()) {
                    throw fail("请输入昵称");
                }
                me.nickname = r.s("nickname");
                return obj();
            case "user/profile": {
                Account a = r.p.containsKey("uid") ? account(r.i("uid", 0)) : me;
                if (a == null) {
                    throw fail("用户不存在");
                }
                return obj("uid", a.uid, "fullname", a.fullname, "nickname", a.nickname, "picture", a.picture,
                        "phone", a.phone, "sex", a.sex, "born_year", a.bornYear, "xueli", a.xueli,
                        "jingyan", a.jingyan, "description", a.description);
            }
            case "user/save":
                me.fullname = r.p.containsKey("fullname") ? r.s("fullname") : me.fullname;
                me.nickname = r.s("nickname").isEmpty() ? me.nickname : r.s("nickname");
                me.sex = r.i("sex", me.sex);
                me.xueli = r.i("xueli", me.xueli);
                me.jingyan = r.i("jingyan", me.jingyan);
                me.bornYear = r.p.containsKey("born_year") ? r.s("born_year") : me.bornYear;
                me.phone = r.p.containsKey("phone") ? r.s("phone") : me.phone;
                me.description = r.p.containsKey("description") ? r.s("description") : me.description;
                return obj();
            case "user/picture":
                me.picture = file(r).url;
                return obj("url", me.picture);
            case "user/more_users":
            case "user/more_profile": {
                List<Object> list = new ArrayList<>();
                for (String uid : r.s("uids").split(",")) {
                    for (Account a : accounts) {
                        if (uid.trim().equals(String.valueOf(a.uid))) {
                                list.add(obj("uid", String.valueOf(a.uid), "picture", a.picture, "nickname",
                                    a.nickname.isEmpty() && a.company != null ? shortName(a.company) : a.nickname));
                        }
                    }
                }
                return list;
            }
            case "user/message":
                return paged(newest(messages.stream().filter(m -> m.to == me)), r, m -> obj("company_name",
                        m.companyName, "type", m.type, "text", m.text, "created", m.created));
            case "user/black_list": {
                List<Map.Entry<Integer, Long>> list = new ArrayList<>(me.blacklist.entrySet());
                Collections.reverse(list);
                return paged(list, r, e -> {
                    Account a = account(e.getKey());
                    return obj("uid", String.valueOf(a.uid), "nickname", a.nickname, "sex", a.sex,
                            "picture", a.picture, "created", e.getValue());
                });
            }
            case "user/add_to_black_list":
                me.blacklist.put(other(r).uid, now());
                return obj("re", true);
            case "user/delete_from_black_list":
                me.blacklist.remove(other(r).uid);
                return obj("re", false);
            case "user/is_black_list": {
                Account o = other(r);
                return obj("re", me.blacklist.containsKey(o.uid) || o.blacklist.containsKey(me.uid));
            }
            case "setting/info": {
                if (release == null || r.i("version_code", 0) >= release.code) {
                    return obj();
                }
                return obj("new_version_code", release.name, "new_version", release.file.url,
                        "description", release.description, "filesize", release.file.bytes.length,
                        "must_upgrade", release.mustUpgrade);
            }
            case "home/category":
                return categories.stream().map(c -> obj("id", String.valueOf(c.id), "name", c.name))
                        .collect(Collectors.toList());
            case "home/company": {
                List<Job> list = jobs.stream().filter(j -> j.published && j.company.online
                        && (r.s("typeid").isEmpty() || j.category != null && r.s("typeid").equals(String.valueOf(j.category.id))))
                        .sorted(Comparator.comparingDouble(j -> distance(j, r)))
                        .collect(Collectors.toList());
                return page(list, r).stream().map(j -> jobRow(j, r)).collect(Collectors.toList());
            }
            case "job/recommand":
                return paged(jobs.stream().filter(j -> j.published && j.company.online)
                        .sorted(Comparator.comparingInt((Job j) -> -j.xuanshang).thenComparingInt(j -> -j.id))
                        .collect(Collectors.toList()), r, j -> jobRow(j, r));
            case "job/search": {
                String key = r.s("key");
                return paged(newest(jobs.stream().filter(j -> j.published && j.company.online
                        && (j.title.contains(key) || j.company.title.contains(key) || j.company.shortTitle.contains(key)
                        || j.category != null && j.category.name.contains(key)))), r, j -> jobRow(j, r));
            }
            case "company/job_detail_and_list": {
                Company c = company(r.i("company_id", 0));
                Job first = job(r) != null && job(r).company == c ? job(r)
                        : jobs.stream().filter(j -> j.company == c && j.published).findFirst().orElse(null);
                if (c == null || first == null) {
                    throw fail("职位不存在");
                }
                return obj("first_job", jobJson(first), "company", companyJson(c), "list", jobs.stream()
                        .filter(j -> j.company == c && j.published && j != first).map(this::jobJson)
                        .collect(Collectors.toList()));
            }
            case "job/detail": {
                Job j = job(r);
                if (j == null) {
                    throw fail("职位不存在");
                }
                return obj("job", jobJson(j), "company", companyJson(j.company));
            }
            case "company/detail":
                return companyJson(companyOf(r));
            case "comment/company_list": {
                Company c = companyOf(r);
                return paged(newest(comments.stream().filter(m -> m.company == c)), r, m -> obj("nickname",
                        m.from.nickname, "picture", m.from.picture, "comment_content", m.content,
                        "comment_created", m.created));
            }
            case "comment/company_add": {
                newComment(companyOf(r), me, text(r, "content", "请输入评论内容"));
                return obj();
            }
            case "company/report": {
                Report m = new Report();
                m.from = me;
                m.company = companyOf(r);
                m.jobId = r.s("job_id");
                m.created = now();
                reports.add(m);
                return obj();
            }
            case "feedback/add": {
                Feedback m = new Feedback();
                m.from = me;
                m.content = text(r, "content", "请输入反馈内容");
                m.contact = r.s("contact");
                m.info = r.s("info");
                m.created = now();
                feedback.add(m);
                return obj();
            }
            case "collect/has_add":
                return obj("re", me.favourites.containsKey(r.i("job_id", 0)));
            case "collect/job_add":
                if (job(r) == null) {
                    throw fail("职位不存在");
                }
                me.favourites.put(job(r).id, now());
                return obj();
            case "collect/job_del":
                me.favourites.remove(r.i("job_id", 0));
                return obj();
            case "collect/job_list": {
                List<Map.Entry<Integer, Long>> list = me.favourites.entrySet().stream()
                        .filter(e -> job(e.getKey()) != null).collect(Collectors.toList());
                Collections.reverse(list);
                return paged(list, r, e -> {
                    Job j = job(e.getKey());
                    return obj("nid", String.valueOf(j.id), "uid", String.valueOf(j.company.owner.uid), "title", j.title,
                            "company_name", j.company.title, "company_image", logo(j.company), "xinchou", j.xinchou,
                            "time", e.getValue());
                });
            }
            case "person/accept_list":
                return paged(newest(invites.stream().filter(i -> i.person == me)), r, i -> obj("company_id",
                        String.valueOf(i.company.id), "company_name", i.company.title, "created", i.created));
            case "company/accept_list": {
                Company c = mine(r);
                return paged(newest(invites.stream().filter(i -> i.company == c)), r, i -> obj("to_uid",
                        String.valueOf(i.person.uid), "to_user_nickname", i.person.nickname, "to_user_picture",
                        i.person.picture, "position", i.position, "created", i.created));
            }
            case "call/call_list":
                return paged(newest(calls.stream().filter(c -> c.from == me || c.to == me)), r, c -> {
                    // The to_* name fields describe the other party, whichever way the call went.
                    Account o = c.from == me ? c.to : c.from;
                    return obj("from_uid", String.valueOf(c.from.uid), "to_uid", String.valueOf(c.to.uid),
                            "connected", c.duration > 0 ? 1 : 0, "created", c.created, "duration_time", c.duration,
                            "to_user_nickname", o.nickname, "to_user_picture", o.picture,
                            "to_company_id", o.company == null ? "" : String.valueOf(o.company.id),
                            "to_company_short_title", o.company == null ? o.nickname : shortName(o.company));
                });
            case "company/my_company":
                return companyJson(mine(r));
            case "company/fresh":
                // Recruiting needs a saved company profile, as posting jobs does.
                if ("1".equals(r.s("is_online")) && mine(r).title.isEmpty()) {
                    throw fail("请先完善企业信息");
                }
                mine(r).online = "1".equals(r.s("is_online"));
                return obj();
            case "company/auth": {
                Company c = mine(r);
                if (r.s("id_name").isEmpty() || r.s("id_num").isEmpty()) {
                    throw fail("请输入证件姓名和号码");
                }
                c.licence = file(r);
                c.idName = r.s("id_name");
                c.idNum = r.s("id_num");
                c.auth = "pending";
                return obj();
            }
            case "company/save": {
                Company c = mine(r);
                String[] latLng = r.s("address_lat_lng").split(",");
                c.title = text(r, "title", "请输入公司全称");
                c.shortTitle = r.s("company_short_title");
                c.body = r.s("body");
                c.industry = r.i("company_attr_industry", c.industry);
                c.property = r.i("company_attr_property", c.property);
                c.size = r.i("company_attr_companysize", c.size);
                c.province = r.s("city1");
                c.city = r.s("city2");
                c.area = r.s("city3");
                c.address = r.s("address");
                c.fuliTags = r.s("fuli_tags");
                if (latLng.length == 2) {
                    c.lat = Double.parseDouble(latLng[0]);
                    c.lng = Double.parseDouble(latLng[1]);
                }
                return obj();
            }
            case "company/picture_add": {
                Company c = mine(r);
                if (c.images.size() >= 10) {
                    throw fail("最多上传10张图片");
                }
                Upload u = file(r);
                c.images.add(u);
                return obj("picture_id", u.id, "url", u.url);
            }
            case "company/picture_del":
                if (!mine(r).images.removeIf(u -> u.id == r.i("picture_id", 0))) {
                    throw fail("图片不存在");
                }
                return obj();
            case "job/by_company": {
                Company c = mine(r);
                boolean all = "yes".equals(r.s("return_all_jobs"));
                return paged(newest(jobs.stream().filter(j -> j.company == c && (all || j.published))), r,
                        this::jobJson);
            }
            case "job/published":
                myJob(r).published = "yes".equals(r.s("published"));
                return obj();
            case "job/delete":
                jobs.remove(myJob(r));
                return obj();
            case "job/save": {
                Company c = mine(r);
                if (c.title.isEmpty()) {
                    throw fail("请先完善企业信息");
                }
                Job j = r.s("job_id").isEmpty() ? new Job() : myJob(r);
                String title = text(r, "title", "请输入职位名称");
                j.category = categories.stream().filter(t -> r.s("tags_input").equals(String.valueOf(t.id)))
                        .findFirst().orElseThrow(() -> fail("请选择职位类别"));
                j.title = title;
                j.body = r.s("body");
                j.xuanshang = r.i("job_xuanshang", j.xuanshang);
                j.jingyan = r.i("jobs_attr_jingyan", j.jingyan);
                j.xinchou = r.i("jobs_attr_xinchou", j.xinchou);
                j.xingzhi = r.i("jobs_attr_xingzhi", j.xingzhi);
                j.xueli = r.i("jobs_attr_xueli", j.xueli);
                if (j.company == null) {
                    j.id = ++seq;
                    j.company = c;
                    j.created = now();
                    jobs.add(j);
                }
                return obj("job_id", j.id);
            }
            default:
                throw new Fail(404, "未知接口");
        }
    }

    // --- state helpers

    Account newAccount(String mobile, String pass, int type, String nickname) {
        Account a = new Account();
        a.uid = ++seq;
        a.type = type;
        a.mobile = a.phone = mobile;
        a.pass = pass;
        a.nickname = nickname;
        if (type == 2) {
            a.company = new Company();
            a.company.id = ++seq;
            a.company.owner = a;
            companies.add(a.company);
        }
        accounts.add(a);
        return a;
    }

    Comment newComment(Company company, Account from, String content) {
        Comment c = new Comment();
        c.company = company;
        c.from = from;
        c.content = content;
        c.created = now();
        comments.add(c);
        return c;
    }

    /** A type given that is not the account's own (1 person, 2 enterprise) is refused. */
    static void checkType(Account a, String type) {
        if (!type.isEmpty() && !type.equals(String.valueOf(a.type))) {
            throw fail(a.type == 2 ? "该账号是企业账号，请选择企业登录" : "该账号是个人账号，请选择个人登录");
        }
    }

    /** A new login: the account's earlier token becomes replaced, and it gets a new IM token. */
    Map<String, Object> login(Account a) {
        imTokens.remove(a.imToken);
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.imToken = UUID.randomUUID().toString().replace("-", "");
        a.loginTime = now();
        tokens.put(a.token, a);
        imTokens.put(a.imToken, a);
        return obj("uid", String.valueOf(a.uid), "token", a.token, "nickname", a.nickname);
    }

    Upload store(String name, byte[] bytes) {
        Upload u = new Upload();
        u.id = ++seq;
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).toLowerCase();
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        u.name = name;
        u.contentType = type != null ? type : ext.equals(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        u.bytes = bytes;
        u.url = baseUrl() + "files/" + u.id + ext;
        uploads.put("files/" + u.id + ext, u);
        return u;
    }

    Account account(String mobile) {
        return accounts.stream().filter(a -> a.mobile.equals(mobile)).findFirst().orElse(null);
    }

    Account account(int uid) {
        return accounts.stream().filter(a -> a.uid == uid).findFirst().orElse(null);
    }

    private Company company(int id) {
        return companies.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private Job job(int id) {
        return jobs.stream().filter(j -> j.id == id).findFirst().orElse(null);
    }

    private Job job(Req r) {
        return job(r.i("job_id", 0));
    }

    private Account other(Req r) {
        Account a = account(r.i("to_uid", 0));
        if (a == null) {
            throw fail("用户不存在");
        }
        return a;
    }

    private Company companyOf(Req r) {
        Company c = company(r.i("company_id", 0));
        if (c == null) {
            throw fail("公司不存在");
        }
        return c;
    }

    private static Company mine(Req r) {
        if (r.me.company == null) {
            throw fail("仅企业账号可用");
        }
        return r.me.company;
    }

    private Job myJob(Req r) {
        Job j = job(r);
        if (j == null || j.company != mine(r)) {
            throw fail("职位不存在");
        }
        return j;
    }

    private static Upload file(Req r) {
        Upload u = r.files.get("picture");
        if (u == null) {
            throw fail("请选择图片");
        }
        return u;
    }

    private static String text(Req r, String key, String msg) {
        if (r.s(key).isEmpty()) {
            throw fail(msg);
        }
        return r.s(key);
    }

    // --- reply shapes

    private static <T> List<T> newest(java.util.stream.Stream<T> items) {
        List<T> list = items.collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.i("pagesize", 10) > 0 ? r.i("pagesize", 10) : 10;
        int from = Math.min(all.size(), (Math.max(1, r.i("page", 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Shape L: one page of the items as list, and the count of all as totalnum. */
    private static <T> Map<String, Object> paged(List<T> all, Req r, Function<T, Object> f) {
        return obj("list", page(all, r).stream().map(f).collect(Collectors.toList()), "totalnum", all.size());
    }

    /** Meters from the request's lat/lon to the job's company (haversine), 0 without a position. */
    private static double distance(Job j, Req r) {
        double lat = r.d("lat"), lon = r.d("lon");
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return 0;
        }
        double dLat = Math.toRadians(j.company.lat - lat), dLon = Math.toRadians(j.company.lng - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(j.company.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private Map<String, Object> jobRow(Job j, Req r) {
        return obj("company_id", j.company.id, "job_id", j.id, "company_name", j.company.title, "job_title", j.title,
                "xinchou", j.xinchou, "image_id", logo(j.company), "lat", j.company.lat, "lng", j.company.lng,
                "xuanshang", j.xuanshang, "distance", Math.round(distance(j, r)));
    }

    private Map<String, Object> jobJson(Job j) {
        return obj("nid", String.valueOf(j.id), "uid", String.valueOf(j.company.owner.uid), "title", j.title,
                "published", j.published ? "yes" : "no", "job_xuanshang", j.xuanshang, "jingyan", j.jingyan,
                "xueli", j.xueli, "xinchou", j.xinchou, "xingzhi", j.xingzhi, "body", j.body,
                "job_type_id", j.category == null ? 0 : j.category.id,
                "job_type_name", j.category == null ? "" : j.category.name,
                "url", baseUrl() + "job?id=" + j.id, "created", j.created);
    }

    private Map<String, Object> companyJson(Company c) {
        return obj("company_id", c.id, "uid", String.valueOf(c.owner.uid), "title", c.title,
                "company_short_title", c.shortTitle, "industry", c.industry, "property", c.property,
                "companysize", c.size, "address", c.address, "body", c.body, "lat", c.lat, "lng", c.lng,
                "province", c.province, "province_str", districts.getOrDefault(c.province, ""),
                "city", c.city, "city_str", districts.getOrDefault(c.city, ""),
                "area", c.area, "area_str", districts.getOrDefault(c.area, ""), "fuli_tags", c.fuliTags,
                "company_images", c.images.stream().map(u -> obj("id", u.id, "url", u.url)).collect(Collectors.toList()),
                "is_auth", c.auth, "is_online", c.online ? 1 : 0);
    }

    private static String logo(Company c) {
        return c.images.isEmpty() ? "" : c.images.get(0).url;
    }

    private static String shortName(Company c) {
        return c.shortTitle.isEmpty() ? c.title : c.shortTitle;
    }
}

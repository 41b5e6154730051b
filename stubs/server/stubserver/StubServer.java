// Stand-in for the app's server (not the real server): a small working HTTP server, JDK only, that answers
// every action the app posts to <base>/Lealproject/<action> from its own in-memory state (Store, seeded from seed.txt).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import stubserver.Store.Area;
import stubserver.Store.Car;
import stubserver.Store.Cdk;
import stubserver.Store.City;
import stubserver.Store.Coach;
import stubserver.Store.Coupon;
import stubserver.Store.Enrollment;
import stubserver.Store.Evaluation;
import stubserver.Store.Fav;
import stubserver.Store.Feedback;
import stubserver.Store.Order;
import stubserver.Store.Province;
import stubserver.Store.Scheme;
import stubserver.Store.School;
import stubserver.Store.Student;

public class StubServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final String PREFIX = "/Lealproject/";

    /** Everything the server holds; tests may read and change it (under this server's lock). */
    public final Store store = new Store();

    /** While true, every request gets HTTP 503, as from a server that is down. */
    public volatile boolean down;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();

    private StubServer(int port) throws IOException {
        store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(PREFIX, ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            } finally {
                ex.close();
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server seeded from seed.txt on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        store.load();
        down = false;
    }

    /** The last SMS code sent to that phone (null if none). */
    public synchronized String lastCode(String phone) {
        return store.codes.get(phone);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in server (not the real server) at " + s.baseUrl());
        System.out.println("Students (log in with phone / password):");
        for (Student st : s.store.students) {
            System.out.println("  id " + st.id + "  " + st.phone + " / " + st.password + "  state " + st.state
                    + (st.state == 1 ? " (verified)" : " (not verified)") + (st.frozen ? "  FROZEN" : ""));
        }
        System.out.println("Coaches (log in with name / password):");
        for (Coach c : s.store.coaches) {
            System.out.println("  id " + c.id + "  " + c.login + " / " + c.password + "  " + c.name + ", school "
                    + c.schoolId);
        }
        System.out.print("Activity codes:");
        for (Cdk c : s.store.cdks) System.out.print(" " + c.code);
        System.out.println();
        System.out.println("SMS codes are printed here. Ctrl-C to stop.");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.sendResponseHeaders(503, -1);
            return;
        }
        String path = ex.getRequestURI().getPath();
        path = path.length() > PREFIX.length() ? path.substring(PREFIX.length()) : "";
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] png;
            synchronized (this) {
                png = image(path);
            }
            if (png == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            }
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String reply;
        synchronized (this) {
            try {
                reply = action(path, p);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = "0";
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (reply.startsWith("[") ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Reads application/x-www-form-urlencoded text into p. */
    private static void form(String text, Map<String, String> p) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- actions

    private String action(String action, Map<String, String> p) {
        switch (action) {
            // account
            case "userlogin.action": return login(p);
            case "coachlogin.action": return coachLogin(p);
            case "register.action": return register(p);
            case "getCode.action": return sendCode(p.get("phone"), false);
            case "findgetCode.action": return sendCode(p.get("phone"), true);
            case "setPassword.action": return setPassword(p);
            case "realname.action": return realName(p);
            case "modifystudentinfo.action": return modifyStudent(p);
            case "modifystudentimg.action": return modifyImage(p, false);
            case "modifycoachinfo.action": return modifyCoach(p);
            case "modifycoachimg.action": return modifyImage(p, true);
            case "feedback.action": return feedback(p);
            case "checkversion.action": return checkVersion();
            // schools
            case "mqueryallSchool.action": return schools(p, "all", false);
            case "mqueryschoolbyname.action": return schools(p, "name", false);
            case "cityquery/queryschoolbylocation.action": return schools(p, "dz", false);
            case "areaquery/queryschoolbyarea.action": return schools(p, "area", false);
            case "onlinereg/schoollistbybm.action": return schools(p, "all", true);
            case "onlinereg/schoollistbydzofzxbm.action": return schools(p, "dz", true);
            case "onlinereg/schoollistbyareaofzxbm.action": return schools(p, "area", true);
            case "areaquery/queryProvince.action": return provinces();
            case "areaquery/queryCity.action": return cities(p);
            case "areaquery/queryArea.action": return areas(p);
            case "collectionschool.action": return collect(p, false, true);
            case "uncollectionschool.action": return collect(p, false, false);
            case "collectionschoollist.action": return collectedSchools(p);
            case "schoolassess.action": return evaluations(p, false);
            // coaches, booking
            case "mqueryCoach.action": return coaches(p);
            case "getcarschoollist.action": return carInfo(p);
            case "collectioncoach.action": return collect(p, true, true);
            case "uncollectioncoach.action": return collect(p, true, false);
            case "collectioncoachlist.action": return collectedCoaches(p);
            case "coachassess.action": return evaluations(p, true);
            case "querysquare.action": return takenSlots(p);
            case "maddorder.action": return addOrder(p);
            // orders
            case "querymyordernow.action": return studentOrders(p, true);
            case "querymyorderBefore.action": return studentOrders(p, false);
            case "deleteorder.action": return deleteOrder(p);
            case "cancelOrder.action": return cancelOrder(p);
            case "addcoachassess.action": return addEvaluation(p, true);
            case "addschoolassess.action": return addEvaluation(p, false);
            case "mqueryorderbycoachid.action": return coachOrders(p, true);
            case "mqueryorderbycoachidbf.action": return coachOrders(p, false);
            case "setcoachorder.action": return setCoachOrder(p);
            case "beginstudy.action": return study(p, true);
            case "endstudy.action": return study(p, false);
            case "payment.action": return payment(p);
            // online enrolment, coupons
            case "onlinereg/querymenutable_schoolid.action": return schemes(p);
            case "onlinereg/addEnrollment.action": return enroll(p);
            case "cityquery/querycoupon.action": return coupons(p);
            case "cityquery/usecdk.action": return useCdk(p);
            default:
                System.out.println("[stub server] unknown action: " + action);
                return "0";
        }
    }

    // ---- account

    private String login(Map<String, String> p) {
        Student s = store.studentByPhone(str(p, "username"));
        if (s == null || !s.password.equals(str(p, "password"))) return "0";
        if (s.frozen) return "2";
        s.regActionId = str(p, "regactionid");
        return one(studentJson(s));
    }

    private String coachLogin(Map<String, String> p) {
        for (Coach c : store.coaches) {
            if (c.login.equals(str(p, "name")) && c.password.equals(str(p, "password"))) {
                Car car = store.car(c.carId);
                return one(Json.obj("id", c.id, "img", c.img, "name", c.name, "password", c.password,
                        "schoolage", c.schoolAge, "phone", c.phone, "subject", c.subject, "point", c.point,
                        "cartype", car == null ? "" : car.carType));
            }
        }
        return "0";
    }

    private String register(Map<String, String> p) {
        String phone = str(p, "username").trim();
        if (store.studentByPhone(phone) != null) return "2";
        if (!phone.matches("1\\d{10}") || !codeOk(phone, p) || str(p, "password").isEmpty()) return "0";
        Student s = new Student();
        for (Student o : store.students) s.id = Math.max(s.id, o.id);
        s.id++;
        s.phone = phone;
        s.password = str(p, "password");
        s.nickname = "学员" + phone.substring(7);
        s.state = 3;
        store.students.add(s);
        return "1";
    }

    private boolean codeOk(String phone, Map<String, String> p) {
        String code = store.codes.get(phone);
        return code != null && code.equals(str(p, "randnum").trim());
    }

    /** Stands in for the SMS gateway: the code is printed on the console. */
    private String sendCode(String phone, boolean mustExist) {
        if (phone == null || phone.trim().isEmpty()) return "0";
        phone = phone.trim();
        if (mustExist && store.studentByPhone(phone) == null) return "0";
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码: " + code);
        return "1";
    }

    private String setPassword(Map<String, String> p) {
        Student s = store.studentByPhone(str(p, "username").trim());
        if (s == null || !codeOk(s.phone, p) || str(p, "password").isEmpty()) return "0";
        s.password = str(p, "password");
        return one(studentJson(s));
    }

    private String realName(Map<String, String> p) {
        Student s = store.student(num(p, "id"));
        String card = str(p, "cardno").trim().toUpperCase();
        if (s == null || str(p, "name").trim().isEmpty() || !validIdCard(card)) return "0";
        for (Student o : store.students) if (o != s && o.cardNo.equalsIgnoreCase(card)) return "2";
        s.name = str(p, "name").trim();
        s.cardNo = card;
        s.state = 1;
        return "1";
    }

    /** 18-character resident ID: 17 digits, a real birth date, and the ISO 7064 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        Date birth = Store.parse(id.substring(6, 14), "yyyyMMdd");
        if (birth == null || birth.after(new Date())) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private String modifyStudent(Map<String, String> p) {
        Student s = store.student(num(p, "id"));
        if (s == null || str(p, "nickname").trim().isEmpty()) return "0";
        s.nickname = str(p, "nickname").trim();
        s.company = str(p, "company");
        s.autograph = str(p, "autograph");
        int sex = num(p, "sex");
        if (sex == 1 || sex == 2) s.sex = sex;
        return "1";
    }

    private String modifyCoach(Map<String, String> p) {
        Coach c = store.coach(num(p, "id"));
        if (c == null || str(p, "phone").isEmpty() || str(p, "point").isEmpty() || str(p, "autograph").isEmpty()) {
            return "0";
        }
        c.phone = str(p, "phone");
        c.point = str(p, "point");
        c.autograph = str(p, "autograph");
        return "1";
    }

    /** Saves a Base64 image (any format ImageIO reads) as PNG and points the user's img at it. */
    private String modifyImage(Map<String, String> p, boolean coach) {
        Student s = coach ? null : store.student(num(p, "id"));
        Coach c = coach ? store.coach(num(p, "id")) : null;
        if (s == null && c == null) return "0";
        byte[] png;
        try {
            // a '+' sent unencoded arrives as a space
            byte[] raw = Base64.getMimeDecoder().decode(str(p, "img").replace(' ', '+'));
            BufferedImage im = ImageIO.read(new java.io.ByteArrayInputStream(raw));
            if (im == null) return "0";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            png = out.toByteArray();
        } catch (IOException | IllegalArgumentException e) {
            return "0";
        }
        String path = "upload/" + (coach ? "coach" + c.id : "student" + s.id) + "_" + (store.images.size() + 1)
                + ".png";
        store.images.put(path, png);
        if (coach) c.img = path;
        else s.img = path;
        return "1";
    }

    private String feedback(Map<String, String> p) {
        if (str(p, "content").trim().isEmpty()) return "0";
        Feedback f = new Feedback();
        f.id = str(p, "id");
        f.content = str(p, "content");
        f.phone = str(p, "phone");
        f.time = now("yyyy-MM-dd HH:mm:ss");
        store.feedbacks.add(f);
        return "1";
    }

    private String checkVersion() {
        return one(Json.obj("versioncode", store.versionCode, "versionname", store.versionName,
                "updateUrl", baseUrl() + store.apkPath));
    }

    // ---- schools

    /** by: all, name (schoolname), dz (location text) or area (areaid); withScheme: only schools offering packages. */
    private String schools(Map<String, String> p, String by, boolean withScheme) {
        int sid = num(p, "studentid");
        String name = str(p, "schoolname").trim();
        String dz = str(p, "dz").trim();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (School s : store.schools) {
            boolean hit = true;
            if (by.equals("name")) hit = s.name.contains(name);
            if (by.equals("dz")) {
                String area = store.areaText(s.areaId);
                hit = (area + s.address).contains(dz) || (!area.isEmpty() && dz.startsWith(area));
            }
            if (by.equals("area")) hit = String.valueOf(s.areaId).equals(str(p, "areaid").trim());
            if (withScheme) {
                boolean has = false;
                for (Scheme sc : store.schemes) has |= sc.schoolId == s.id;
                hit &= has;
            }
            if (hit) list.add(schoolJson(s, sid));
        }
        return Json.array(list);
    }

    private Map<String, Object> schoolJson(School s, int studentId) {
        double a = 0, sa = 0;
        int n = 0;
        for (Evaluation e : store.evaluations) {
            if (!e.coach && e.targetId == s.id) {
                a += e.assess;
                sa += e.serverAssess;
                n++;
            }
        }
        return Json.obj("schoolid", s.id, "schoolname", s.name, "img", s.img, "address", s.address,
                "phone", s.phone, "score", s.intro, "remarks", s.remarks,
                "ifcollection", store.fav(false, studentId, s.id) != null ? 1 : 0,
                "assess", n > 0 ? a / n : s.assess, "serverassess", n > 0 ? sa / n : s.serverAssess,
                "position_x", s.lng, "position_y", s.lat);
    }

    private String provinces() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Province v : store.provinces) list.add(Json.obj("id", v.id, "province", v.name, "provinceid", v.provinceId));
        return Json.array(list);
    }

    private String cities(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (City v : store.cities) {
            if (v.provinceId.equals(str(p, "provinceid").trim())) {
                list.add(Json.obj("id", v.id, "city", v.name, "cityid", v.cityId, "father", v.provinceId));
            }
        }
        return Json.array(list);
    }

    private String areas(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Area v : store.areas) {
            if (v.cityId.equals(str(p, "cityid").trim())) {
                list.add(Json.obj("id", v.id, "area", v.name, "areaid", v.areaId, "father", v.cityId));
            }
        }
        return Json.array(list);
    }

    private String collect(Map<String, String> p, boolean coach, boolean on) {
        int sid = num(p, "studentid");
        int target = num(p, coach ? "coachid" : "schoolid");
        if (store.student(sid) == null || (coach ? store.coach(target) == null : store.school(target) == null)) {
            return "0";
        }
        Fav f = store.fav(coach, sid, target);
        if (on && f == null) {
            f = new Fav();
            f.coach = coach;
            f.studentId = sid;
            f.targetId = target;
            store.favs.add(f);
        } else if (!on && f != null) {
            store.favs.remove(f);
        }
        return "1";
    }

    private String collectedSchools(Map<String, String> p) {
        int sid = num(p, "studentid");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Fav f : store.favs) {
            School s = store.school(f.targetId);
            if (!f.coach && f.studentId == sid && s != null) list.add(schoolJson(s, sid));
        }
        return Json.array(list);
    }

    /** markk: 1 all, 2 good (4-5 stars), 3 medium (3 stars), 4 bad (1-2 stars); newest first, 20 a page. */
    private String evaluations(Map<String, String> p, boolean coach) {
        int target = num(p, coach ? "coachid" : "schoolid");
        int markk = num(p, "markk");
        List<Evaluation> hits = new ArrayList<Evaluation>();
        for (Evaluation e : store.evaluations) {
            if (e.coach != coach || e.targetId != target) continue;
            double stars = coach ? e.assess : (e.assess + e.serverAssess) / 2.0;
            if ((markk == 2 && stars < 4) || (markk == 3 && (stars < 3 || stars >= 4)) || (markk == 4 && stars >= 3)) {
                continue;
            }
            hits.add(e);
        }
        Collections.sort(hits, (a, b) -> b.time.compareTo(a.time));
        int from = Math.max(0, num(p, "page") - 1) * 20;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = from; i < hits.size() && i < from + 20; i++) {
            Evaluation e = hits.get(i);
            Student s = store.student(e.studentId);
            String nick = s == null ? "学员" : s.nickname;
            String img = s == null ? "" : s.img;
            if (coach) {
                list.add(Json.obj("nickname", nick, "assess", (double) e.assess, "img", img, "assesstext", e.text,
                        "assesstime", e.time));
            } else {
                String text = e.serverText.isEmpty() ? e.text : e.text + "；" + e.serverText;
                list.add(Json.obj("img", img, "nickname", nick, "assess", (e.assess + e.serverAssess) / 2.0,
                        "assesstext", text, "assesstime", e.time));
            }
        }
        return Json.array(list);
    }

    // ---- coaches, booking

    private String coaches(Map<String, String> p) {
        int sid = num(p, "studentid");
        String subject = str(p, "subject").trim();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Coach c : store.coaches) {
            if (c.schoolId == num(p, "schoolid") && c.subject.contains(subject)) list.add(coachJson(c, sid));
        }
        return Json.array(list);
    }

    private Map<String, Object> coachJson(Coach c, int studentId) {
        Car car = store.car(c.carId);
        double a = 0;
        int n = 0, served = 0;
        for (Evaluation e : store.evaluations) {
            if (e.coach && e.targetId == c.id) {
                a += e.assess;
                n++;
            }
        }
        for (Order o : store.orders) if (o.coachId == c.id && o.state == 9) served++;
        return Json.obj("id", c.id, "img", c.img, "name", c.name, "phone", c.phone, "subject", c.subject,
                "assess", n > 0 ? a / n : c.assess, "schoolage", c.schoolAge,
                "schoolprice2n", car == null ? 0.0 : car.price2n, "schoolprice2w", car == null ? 0.0 : car.price2w,
                "schoolprice3n", car == null ? 0.0 : car.price3n, "schoolprice3w", car == null ? 0.0 : car.price3w,
                "point", c.point, "remark", c.remark, "carid", car == null ? "" : String.valueOf(car.id),
                "ifcollection", store.fav(true, studentId, c.id) != null ? 1 : 0, "servicenum", served);
    }

    private String carInfo(Map<String, String> p) {
        Car car = store.car(num(p, "id"));
        if (car == null) return "[]";
        School s = store.school(car.schoolId);
        return one(Json.obj("cartype", car.carType, "schoolname", s == null ? "" : s.name,
                "schoolprice2w", car.price2w, "schoolprice2n", car.price2n,
                "schoolprice3w", car.price3w, "schoolprice3n", car.price3n, "state", car.state));
    }

    private String collectedCoaches(Map<String, String> p) {
        int sid = num(p, "studentid");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Fav f : store.favs) {
            Coach c = store.coach(f.targetId);
            if (f.coach && f.studentId == sid && c != null) list.add(coachJson(c, sid));
        }
        return Json.array(list);
    }

    /** An order holds its slots unless it is expired, cancelled, refunding or refunded. */
    private static boolean holdsSlots(Order o) {
        return o.state != 3 && o.state != 4 && o.state != 5 && o.state != 6;
    }

    private TreeSet<Integer> taken(int coachId, String date) {
        TreeSet<Integer> set = new TreeSet<Integer>();
        for (Order o : store.orders) if (o.coachId == coachId && o.date.equals(date) && holdsSlots(o)) set.addAll(o.slots);
        return set;
    }

    private String takenSlots(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (int slot : taken(num(p, "coachid"), str(p, "reservedate").trim())) {
            b.append(b.length() > 0 ? "," : "").append(slot);
        }
        return b.toString();
    }

    /** square: slot numbers 1-8 (morning) and 11-20 (afternoon). The school is the coach's own. */
    private String addOrder(Map<String, String> p) {
        Student s = store.student(num(p, "studentid"));
        Coach c = store.coach(num(p, "coachid"));
        String date = str(p, "reservedate").trim();
        int subject = num(p, "subjectt");
        if (s == null || c == null || !date.matches("\\d{4}-\\d{2}-\\d{2}") || Store.parse(date, "yyyy-MM-dd") == null
                || (subject != 2 && subject != 3)) {
            return "[]";
        }
        TreeSet<Integer> slots = new TreeSet<Integer>();
        for (String t : str(p, "square").split(",")) {
            int slot = parseInt(t.trim());
            if (!((slot >= 1 && slot <= 8) || (slot >= 11 && slot <= 20))) return "[]";
            slots.add(slot);
        }
        for (int slot : taken(c.id, date)) if (slots.contains(slot)) return "[]";
        Order o = new Order();
        for (Order x : store.orders) o.id = Math.max(o.id, x.id);
        o.id++;
        o.studentId = s.id;
        o.coachId = c.id;
        o.schoolId = c.schoolId;
        o.date = date;
        o.slots.addAll(slots);
        o.subject = subject;
        o.state = 1;
        o.opdate = System.currentTimeMillis();
        o.money = store.price(c, subject) * 0.5 * slots.size();
        if (o.money <= 0) o.money = parseDouble(str(p, "summoney"));
        store.orders.add(o);
        return one(orderJson(o, false));
    }

    /** "HH:mm" at k half-hours after 8:00. */
    static String slotTime(int k) {
        int min = 8 * 60 + k * 30;
        return String.format("%02d:%02d", min / 60, min % 60);
    }

    /** Slots as time ranges, e.g. 3,4,11 → "09:00-10:00,13:00-13:30". */
    private static String reserveTime(List<Integer> slots) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            int start = slots.get(i);
            while (i + 1 < slots.size() && slots.get(i + 1) == slots.get(i) + 1) i++;
            if (b.length() > 0) b.append(',');
            b.append(slotTime(start - 1)).append('-').append(slotTime(slots.get(i)));
        }
        return b.toString();
    }

    private Map<String, Object> orderJson(Order o, boolean forCoach) {
        School s = store.school(o.schoolId);
        Coach c = store.coach(o.coachId);
        Car car = c == null ? null : store.car(c.carId);
        Map<String, Object> m = Json.obj("id", o.id, "schoolname", s == null ? "" : s.name, "state", o.state,
                "subjectt", o.subject, "name", c == null ? "" : c.name, "reservedate", o.date,
                "reservetime", reserveTime(o.slots), "cartype", car == null ? "" : car.carType,
                "summoney", o.money, "opdate", String.valueOf(o.opdate), "address", s == null ? "" : s.address,
                "coachpjif", o.coachEvaluated, "schoolpjif", o.schoolEvaluated);
        if (forCoach) {
            Student st = store.student(o.studentId);
            m.put("nickname", st == null ? "" : st.nickname);
            m.put("username", st == null ? "" : st.phone);
            m.put("beginstudy", o.beginStudy);
            m.put("endstudy", o.endStudy);
        }
        return m;
    }

    // ---- orders

    /** Current = unpaid or paid (states 1, 2), soonest first; history = every other state, newest first. */
    private String orders(boolean forCoach, int id, boolean current) {
        List<Order> hits = new ArrayList<Order>();
        for (Order o : store.orders) {
            if ((forCoach ? o.coachId : o.studentId) == id && (o.state == 1 || o.state == 2) == current) hits.add(o);
        }
        Comparator<Order> byTime = (a, b) -> (a.date + slotTime(a.slots.get(0))).compareTo(b.date + slotTime(b.slots.get(0)));
        Collections.sort(hits, current ? byTime : byTime.reversed());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Order o : hits) list.add(orderJson(o, forCoach));
        return Json.array(list);
    }

    private String studentOrders(Map<String, String> p, boolean current) {
        return orders(false, num(p, "studentid"), current);
    }

    private String coachOrders(Map<String, String> p, boolean current) {
        return orders(true, num(p, "coachid"), current);
    }

    private String deleteOrder(Map<String, String> p) {
        Order o = store.order(num(p, "orderid"));
        if (o == null || o.state == 1 || o.state == 2) return "0";
        store.orders.remove(o);
        return "1";
    }

    /** orderstate 4 (cancel) or 2 (paid) from unpaid; 5 (refund) from paid. */
    private String cancelOrder(Map<String, String> p) {
        Order o = store.order(num(p, "id"));
        if (o == null || (!str(p, "sid").isEmpty() && num(p, "sid") != o.studentId)) return "0";
        int to = num(p, "orderstate");
        if (!(((to == 4 || to == 2) && o.state == 1) || (to == 5 && o.state == 2))) return "0";
        o.state = to;
        if (to == 2) {
            o.voucher = parseDouble(str(p, "voucher"));
            o.payment = num(p, "payment");
        }
        return "1";
    }

    /** Replies 1 stored, 0 already evaluated, 2 failed (unknown or unfinished order, bad stars). */
    private String addEvaluation(Map<String, String> p, boolean coach) {
        Order o = store.order(num(p, "orderid"));
        int stars = num(p, "assess");
        int serverStars = coach ? 0 : num(p, "serverassess");
        if (o == null || o.state != 9 || stars < 1 || stars > 5 || (!coach && (serverStars < 1 || serverStars > 5))) {
            return "2";
        }
        if ((coach ? o.coachEvaluated : o.schoolEvaluated) == 1) return "0";
        Evaluation e = new Evaluation();
        e.coach = coach;
        e.orderId = o.id;
        e.studentId = o.studentId;
        e.targetId = coach ? o.coachId : o.schoolId;
        e.assess = stars;
        e.serverAssess = serverStars;
        e.text = str(p, "assesstext");
        e.serverText = coach ? "" : str(p, "serverassesstext");
        e.time = now("yyyy-MM-dd HH:mm");
        store.evaluations.add(e);
        if (coach) o.coachEvaluated = 1;
        else o.schoolEvaluated = 1;
        return "1";
    }

    /** orderstate 7 (no-show) or 9 (done, after begin and end of study), both from paid. */
    private String setCoachOrder(Map<String, String> p) {
        Order o = store.order(num(p, "orderid"));
        int to = num(p, "orderstate");
        if (o == null || o.state != 2 || (to != 7 && to != 9)) return "0";
        if (to == 9 && (o.beginStudy.isEmpty() || o.endStudy.isEmpty())) return "0";
        o.state = to;
        return "1";
    }

    private String study(Map<String, String> p, boolean begin) {
        Order o = store.order(num(p, "orderid"));
        if (o == null || o.state != 2) return "0";
        if (begin && o.beginStudy.isEmpty()) o.beginStudy = now("yyyy-MM-dd HH:mm:ss");
        else if (!begin && !o.beginStudy.isEmpty() && o.endStudy.isEmpty()) o.endStudy = now("yyyy-MM-dd HH:mm:ss");
        else return "0";
        return "1";
    }

    /** WeChat prepay for an unpaid booking order (id) or, with id "", a new pay order for an online enrolment. */
    private String payment(Map<String, String> p) {
        String id = str(p, "id").trim();
        String orderId;
        if (id.isEmpty()) {
            orderId = String.valueOf(store.nextPayOrder++);
        } else {
            Order o = store.order(parseInt(id));
            if (o == null || o.state != 1) return "[]";
            orderId = String.valueOf(o.id);
        }
        String prepay = "wx" + now("yyyyMMddHHmmss") + hex(8);
        String nonce = hex(16);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("noncestr=" + nonce + "&orderid=" + orderId + "&prepayid=" + prepay + "&timestamp=" + ts
                + "&money=" + str(p, "money") + "&studentid=" + str(p, "studentid"));
        return one(Json.obj("orderid", orderId, "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "sign", sign));
    }

    // ---- online enrolment, coupons

    private String schemes(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Scheme s : store.schemes) {
            if (s.schoolId != num(p, "schoolid")) continue;
            list.add(Json.obj("id", s.id, "if_car_model", s.carModel, "if_examination", s.ifExamination,
                    "if_examination_room", s.ifExaminationRoom, "if_insurance", s.ifInsurance,
                    "if_makeup_exam", s.ifMakeupExam, "if_mock_examination", s.ifMockExamination,
                    "if_physical", s.ifPhysical, "price", s.price, "operation_times", s.operationTimes,
                    "other_services", s.otherServices, "package_name", s.name, "synopsis", s.synopsis,
                    "schoolid", s.schoolId));
        }
        return Json.array(list);
    }

    private String enroll(Map<String, String> p) {
        Student s = store.student(num(p, "studentid"));
        if (s == null || store.school(num(p, "schoolid")) == null) return "0";
        Enrollment e = new Enrollment();
        e.id = str(p, "id");
        e.studentId = s.id;
        e.schoolId = num(p, "schoolid");
        e.cardNo = str(p, "cardNo");
        e.trueName = str(p, "trueName");
        e.phone = str(p, "phone");
        e.sex = str(p, "sex");
        e.address = str(p, "address");
        e.reservationType = str(p, "reservation_type");
        e.schemeId = num(p, "type_of_packages");
        e.price = parseDouble(str(p, "price"));
        e.voucher = str(p, "voucher");
        e.voucherId = str(p, "voucherid");
        e.time = now("yyyy-MM-dd HH:mm:ss");
        store.enrollments.add(e);
        for (Coupon c : store.coupons) {
            if (String.valueOf(c.id).equals(e.voucherId.trim()) && c.studentId == s.id && c.state == 1) c.state = 2;
        }
        s.schoolId = e.schoolId;
        return "1";
    }

    private String coupons(Map<String, String> p) {
        String today = now("yyyy.MM.dd");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Coupon c : store.coupons) {
            if (c.studentId != num(p, "studentid")) continue;
            int state = c.state == 1 && c.endTime.compareTo(today) < 0 ? 3 : c.state;
            list.add(Json.obj("id", c.id, "studentid", c.studentId, "state", state, "money", String.valueOf(c.money),
                    "begintime", c.beginTime, "endtime", c.endTime, "applicable_scope", c.scope,
                    "applicable_scope_state", 1));
        }
        return Json.array(list);
    }

    /** "1" a coupon added, "0" code already used (or no such student), "2" unknown code. */
    private String useCdk(Map<String, String> p) {
        Student s = store.student(num(p, "studentid"));
        for (Cdk k : store.cdks) {
            if (!k.code.equalsIgnoreCase(str(p, "cdk").trim())) continue;
            if (k.usedBy != 0 || s == null) return "0";
            k.usedBy = s.id;
            Coupon c = new Coupon();
            for (Coupon x : store.coupons) c.id = Math.max(c.id, x.id);
            c.id++;
            c.studentId = s.id;
            c.money = k.money;
            c.state = 1;
            c.beginTime = Store.date("+0").replace('-', '.');
            c.endTime = Store.date("+" + k.days).replace('-', '.');
            c.scope = k.scope;
            store.coupons.add(c);
            return "1";
        }
        return "2";
    }

    // ---------------------------------------------------------------- replies and helpers

    private Map<String, Object> studentJson(Student s) {
        double hours2 = 0, hours3 = 0, voucher = 0;
        for (Order o : store.orders) {
            if (o.studentId != s.id || o.state != 9) continue;
            if (o.subject == 3) hours3 += o.slots.size() * 0.5;
            else hours2 += o.slots.size() * 0.5;
        }
        String today = now("yyyy.MM.dd");
        for (Coupon c : store.coupons) {
            if (c.studentId == s.id && c.state == 1 && c.endTime.compareTo(today) >= 0) voucher += c.money;
        }
        School school = store.school(s.schoolId);
        Map<String, Object> m = Json.obj("id", s.id, "username", s.phone, "password", s.password,
                "nickname", s.nickname, "studytime2", hours2, "studytime3", hours3, "autograph", s.autograph,
                "company", s.company, "schoolname", school == null ? "" : school.name,
                "schoolid", school == null ? "" : String.valueOf(school.id), "img", s.img, "state", s.state,
                "voucher", voucher, "name", s.name, "cardno", s.cardNo);
        if (s.sex == 1 || s.sex == 2) m.put("sex", s.sex);
        return m;
    }

    /** A seeded image path gets a small solid-colour PNG; an upload its stored bytes; anything else null. */
    private byte[] image(String path) {
        if (store.images.containsKey(path)) return store.images.get(path);
        boolean known = false;
        for (School s : store.schools) for (String i : s.img.split(",")) known |= i.trim().equals(path);
        for (Coach c : store.coaches) known |= c.img.equals(path);
        for (Student s : store.students) known |= s.img.equals(path);
        if (!known || path.isEmpty()) return null;
        BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String one(Map<String, Object> item) {
        return Json.array(Collections.singletonList(item));
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key) {
        return parseInt(str(p, key).trim());
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the app's server (not the real server): the in-memory state of StubServer, seeded from seed.txt.
package stubserver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Everything the stand-in server holds. Public so tests can look at (and change) it. */
public class Store {

    public static class Province { public int id; public String provinceId, name; }
    public static class City { public int id; public String cityId, name, provinceId; }
    public static class Area { public int id; public String areaId, name, cityId; }

    public static class School {
        public int id, areaId;
        public String name, img, address, phone, intro, remarks;
        public double assess, serverAssess, lng, lat;
    }

    public static class Car {
        public int id, schoolId, state;
        public String carType;
        public double price2n, price2w, price3n, price3w;
    }

    public static class Coach {
        public int id, carId, schoolId;
        public String login, password, name, phone, img, schoolAge, subject, point, remark, autograph = "";
        public double assess;
    }

    public static class Scheme {
        public int id, schoolId;
        public String name, carModel, otherServices, synopsis;
        public double price;
        public int ifExamination, ifExaminationRoom, ifInsurance, ifMakeupExam, ifMockExamination, ifPhysical;
        public long operationTimes;
    }

    public static class Student {
        public int id, state, sex, schoolId;
        public boolean frozen;
        public String phone, password, nickname, name = "", cardNo = "", img = "", company = "", autograph = "",
                regActionId = "";
    }

    public static class Coupon {
        public long id, studentId;
        public int money, state;
        public String beginTime, endTime, scope;
    }

    public static class Cdk {
        public String code, scope;
        public int money, days;
        public int usedBy; // student id, 0 = not yet used
    }

    public static class Order {
        public int id, studentId, coachId, schoolId, subject, state;
        public String date, beginStudy = "", endStudy = "";
        public List<Integer> slots = new ArrayList<Integer>();
        public double money, voucher;
        public long opdate;
        public int coachEvaluated, schoolEvaluated, payment;
    }

    public static class Evaluation {
        public boolean coach; // true: of a coach, false: of a school
        public int targetId, studentId, orderId;
        public int assess, serverAssess;
        public String text, serverText, time;
    }

    public static class Fav {
        public boolean coach;
        public int studentId, targetId;
    }

    public static class Enrollment {
        public String id, cardNo, trueName, phone, sex, address, reservationType, voucher, voucherId, time;
        public int studentId, schoolId, schemeId;
        public double price;
    }

    public static class Feedback { public String id, content, phone, time; }

    public final List<Province> provinces = new ArrayList<Province>();
    public final List<City> cities = new ArrayList<City>();
    public final List<Area> areas = new ArrayList<Area>();
    public final List<School> schools = new ArrayList<School>();
    public final List<Car> cars = new ArrayList<Car>();
    public final List<Coach> coaches = new ArrayList<Coach>();
    public final List<Scheme> schemes = new ArrayList<Scheme>();
    public final List<Student> students = new ArrayList<Student>();
    public final List<Coupon> coupons = new ArrayList<Coupon>();
    public final List<Cdk> cdks = new ArrayList<Cdk>();
    public final List<Order> orders = new ArrayList<Order>();
    public final List<Evaluation> evaluations = new ArrayList<Evaluation>();
    public final List<Fav> favs = new ArrayList<Fav>();
    public final List<Enrollment> enrollments = new ArrayList<Enrollment>();
    public final List<Feedback> feedbacks = new ArrayList<Feedback>();
    /** Last SMS code sent per phone. */
    public final Map<String, String> codes = new HashMap<String, String>();
    /** Uploaded images (PNG bytes) by relative path. */
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** Newest app version. */
    public int versionCode;
    public String versionName, apkPath;
    /** Next number for a pay order of an online enrolment. */
    public long nextPayOrder;

    /** Clears everything and loads seed.txt again. */
    public void load() {
        provinces.clear(); cities.clear(); areas.clear(); schools.clear(); cars.clear(); coaches.clear();
        schemes.clear(); students.clear(); coupons.clear(); cdks.clear(); orders.clear(); evaluations.clear();
        favs.clear(); enrollments.clear(); feedbacks.clear(); codes.clear(); images.clear();
        nextPayOrder = 900001;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.txt")) {
            if (in == null) throw new IllegalStateException("seed.txt not on the class path");
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                add(line.split("\\|", -1));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "version":
                versionCode = i(f[1]); versionName = f[2]; apkPath = f[3];
                break;
            case "province": {
                Province p = new Province(); p.id = i(f[1]); p.provinceId = f[2]; p.name = f[3];
                provinces.add(p);
                break;
            }
            case "city": {
                City c = new City(); c.id = i(f[1]); c.cityId = f[2]; c.name = f[3]; c.provinceId = f[4];
                cities.add(c);
                break;
            }
            case "area": {
                Area a = new Area(); a.id = i(f[1]); a.areaId = f[2]; a.name = f[3]; a.cityId = f[4];
                areas.add(a);
                break;
            }
            case "school": {
                School s = new School();
                s.id = i(f[1]); s.name = f[2]; s.img = f[3]; s.address = f[4]; s.phone = f[5]; s.intro = f[6];
                s.remarks = f[7]; s.assess = d(f[8]); s.serverAssess = d(f[9]); s.lng = d(f[10]); s.lat = d(f[11]);
                s.areaId = i(f[12]);
                schools.add(s);
                break;
            }
            case "car": {
                Car c = new Car();
                c.id = i(f[1]); c.carType = f[2]; c.schoolId = i(f[3]); c.price2n = d(f[4]); c.price2w = d(f[5]);
                c.price3n = d(f[6]); c.price3w = d(f[7]); c.state = i(f[8]);
                cars.add(c);
                break;
            }
            case "coach": {
                Coach c = new Coach();
                c.id = i(f[1]); c.login = f[2]; c.password = f[3]; c.name = f[4]; c.phone = f[5]; c.img = f[6];
                c.schoolAge = f[7]; c.subject = f[8]; c.point = f[9]; c.remark = f[10]; c.carId = i(f[11]);
                c.schoolId = i(f[12]); c.assess = d(f[13]);
                coaches.add(c);
                break;
            }
            case "scheme": {
                Scheme s = new Scheme();
                s.id = i(f[1]); s.schoolId = i(f[2]); s.name = f[3]; s.price = d(f[4]); s.carModel = f[5];
                s.ifExamination = i(f[6]); s.ifExaminationRoom = i(f[7]); s.ifInsurance = i(f[8]);
                s.ifMakeupExam = i(f[9]); s.ifMockExamination = i(f[10]); s.ifPhysical = i(f[11]);
                s.operationTimes = Long.parseLong(f[12]); s.otherServices = f[13]; s.synopsis = f[14];
                schemes.add(s);
                break;
            }
            case "student": {
                Student s = new Student();
                s.id = i(f[1]); s.phone = f[2]; s.password = f[3]; s.nickname = f[4]; s.state = i(f[5]);
                s.frozen = f[6].equals("1"); s.sex = i(f[7]); s.name = f[8]; s.cardNo = f[9]; s.img = f[10];
                s.schoolId = i(f[11]); s.company = f[12]; s.autograph = f[13];
                students.add(s);
                break;
            }
            case "coupon": {
                Coupon c = new Coupon();
                c.id = Long.parseLong(f[1]); c.studentId = Long.parseLong(f[2]); c.money = i(f[3]); c.state = i(f[4]);
                c.beginTime = date(f[5]).replace('-', '.'); c.endTime = date(f[6]).replace('-', '.'); c.scope = f[7];
                coupons.add(c);
                break;
            }
            case "cdk": {
                Cdk c = new Cdk(); c.code = f[1]; c.money = i(f[2]); c.days = i(f[3]); c.scope = f[4];
                cdks.add(c);
                break;
            }
            case "order": {
                Order o = new Order();
                o.id = i(f[1]); o.studentId = i(f[2]); o.coachId = i(f[3]); o.date = date(f[4]);
                for (String s : f[5].split(",")) o.slots.add(i(s));
                o.subject = i(f[6]); o.state = i(f[7]);
                Coach c = coach(o.coachId);
                o.schoolId = c.schoolId;
                o.money = price(c, o.subject) * 0.5 * o.slots.size();
                // unpaid: booked just now; others: booked the evening before the lesson
                o.opdate = o.state == 1 ? System.currentTimeMillis() - 5 * 60000L
                        : parse(o.date, "yyyy-MM-dd").getTime() - 4 * 3600000L;
                if (o.state == 9 || o.state == 7) {
                    o.beginStudy = o.date + " " + StubServer.slotTime(o.slots.get(0) - 1) + ":00";
                    o.endStudy = o.date + " " + StubServer.slotTime(o.slots.get(o.slots.size() - 1)) + ":00";
                }
                orders.add(o);
                break;
            }
            case "coacheval":
            case "schooleval": {
                Order o = order(i(f[1]));
                Evaluation e = new Evaluation();
                e.coach = f[0].equals("coacheval");
                e.orderId = o.id; e.studentId = o.studentId; e.targetId = e.coach ? o.coachId : o.schoolId;
                e.assess = i(f[2]);
                if (e.coach) {
                    e.text = f[3]; e.serverText = ""; e.time = date(f[4]) + " 18:00";
                    o.coachEvaluated = 1;
                } else {
                    e.serverAssess = i(f[3]); e.text = f[4]; e.serverText = f[5]; e.time = date(f[6]) + " 18:00";
                    o.schoolEvaluated = 1;
                }
                evaluations.add(e);
                break;
            }
            case "fav": {
                Fav v = new Fav(); v.coach = f[1].equals("coach"); v.studentId = i(f[2]); v.targetId = i(f[3]);
                favs.add(v);
                break;
            }
            default:
                throw new IllegalStateException("seed.txt: unknown record " + f[0]);
        }
    }

    // ---- look-ups ----

    public Student student(int id) {
        for (Student s : students) if (s.id == id) return s;
        return null;
    }

    public Student studentByPhone(String phone) {
        for (Student s : students) if (s.phone.equals(phone)) return s;
        return null;
    }

    public Coach coach(int id) {
        for (Coach c : coaches) if (c.id == id) return c;
        return null;
    }

    public School school(int id) {
        for (School s : schools) if (s.id == id) return s;
        return null;
    }

    public Car car(int id) {
        for (Car c : cars) if (c.id == id) return c;
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) if (o.id == id) return o;
        return null;
    }

    public Fav fav(boolean coach, int studentId, int targetId) {
        for (Fav v : favs) if (v.coach == coach && v.studentId == studentId && v.targetId == targetId) return v;
        return null;
    }

    /** Hourly price of a coach's car for subject 2 or 3 (0 without a car). */
    public double price(Coach c, int subject) {
        Car car = car(c.carId);
        if (car == null) return 0;
        return subject == 3 ? car.price3w : car.price2w;
    }

    /** Province + city + area names of an area id, concatenated. */
    public String areaText(int areaId) {
        for (Area a : areas) {
            if (!a.areaId.equals(String.valueOf(areaId))) continue;
            String text = a.name;
            for (City c : cities) {
                if (!c.cityId.equals(a.cityId)) continue;
                text = c.name + text;
                for (Province p : provinces) if (p.provinceId.equals(c.provinceId)) text = p.name + text;
            }
            return text;
        }
        return "";
    }

    // ---- small helpers ----

    static int i(String s) {
        return s.isEmpty() ? 0 : Integer.parseInt(s.trim());
    }

    static double d(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    /** "+N"/"-N" → today ± N days as yyyy-MM-dd; anything else as is. */
    static String date(String s) {
        if (!s.startsWith("+") && !s.startsWith("-")) return s;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(1)) * (s.startsWith("-") ? -1 : 1));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static Date parse(String s, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(s);
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}

/*
 * Stand-in for the school's REST API server, which can't be had here: the endpoints the app calls,
 * served by the JDK's HTTP server on loopback (127.0.0.1) only, with the school kept in memory and
 * seeded by seed(). SMS are not sent: each goes to the outbox as "<mobile>: <text>" (printed when run
 * from main). JSON is read and written with the app's own Model classes.
 */
package standin;

import com.evmenex.Vaish_School_Gohana.Model.*;
import com.google.gson.Gson;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class SchoolServer {
    static final String PACKAGE = "com.evmenex.Vaish_School_Gohana";
    static final int ENTITY_ID = 1;
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final String MONTHS = "janfebmaraprmayjunjulaugsepoctnovdec";
    static final List<String> PUBLIC = Arrays.asList("login/sendotp", "login/getsetting_bypackagename",
            "admin/getschooldata_byentityid", "gallery/getgallerycat", "gallery/getimggallery_bycatid");
    static final String DENIED = "Authorization has been denied for this request.";

    public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private boolean print;
    /** The school's setting for the parents' video gallery tile (seed() turns it on). */
    public volatile boolean showVideoGallery;
    /** An endpoint (as "report/getdashboardrpt") that fails as a broken server does: 500, no msg header, no body. */
    public volatile String failing;

    static class User { int id; String role, name, mobile, designation; }
    static class Kid { int id, classId, routeId; String name, father, mobile, roll, sec; }
    static class Hw { int id, classId; String sec, text; LocalDate date; User by; }
    static class Note { int stuId; String text; LocalDate date; User by; }
    static class Circ { String text, pic; LocalDate date; User by; List<Integer> stuIds; }
    static class Exm { int id, classId, examId, subId, outOf; String sec, name, sub; LocalDate date;
        Map<Integer, String> marks = new LinkedHashMap<>(); }
    static class Msg { User to, by; String text; LocalDate date; }
    static class Img { int id, catId; String file; }
    static class Part { String name, filename; byte[] data; }

    /** A refusal: HTTP code, the {@code msg} header and the body that goes with it. */
    static class Answer extends RuntimeException {
        final int code; final Object body;
        Answer(int code, String msg, Object body) { super(msg, null, false, false); this.code = code; this.body = body; }
    }

    // the school
    private final Map<Integer, String> classes = new TreeMap<>(), subjects = new TreeMap<>(), exams = new TreeMap<>(),
            routes = new TreeMap<>(), cats = new TreeMap<>();
    private final Map<Integer, List<String>> sections = new TreeMap<>();
    private final List<Kid> kids = new ArrayList<>();
    private final List<User> staff = new ArrayList<>(); // staff and the director
    private final Map<Integer, TreeMap<LocalDate, String>> attendance = new HashMap<>(); // stuId -> day -> P/A/L
    private final List<Hw> homework = new ArrayList<>();
    private final List<Note> incomplete = new ArrayList<>(), indiscipline = new ArrayList<>();
    private final List<Circ> circulars = new ArrayList<>();
    private final List<Exm> tests = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Img> images = new ArrayList<>();
    private final List<String> indisciplineMsgs = new ArrayList<>();
    private final List<String[]> videos = new ArrayList<>(); // name, file
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();  // userType:mobile -> OTP
    private final Map<String, User> tokens = new HashMap<>();
    private String schoolText, schoolPic;
    private int nextId;

    public SchoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
        seed();
    }

    public SchoolServer start() { http.start(); return this; }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.print = true;
        server.start();
        System.out.println("Stand-in school server at " + server.url() + " - every SMS it sends is printed here");
    }

    /** Empties the school and fills it again: two classes, four students of three parents, staff, a director. */
    public synchronized void seed() {
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(classes, subjects, exams, routes, cats, sections, attendance, files, otps, tokens))
            m.clear();
        for (List<?> l : Arrays.<List<?>>asList(kids, staff, homework, incomplete, indiscipline, circulars, tests, messages,
                images, indisciplineMsgs, videos, outbox))
            l.clear();
        nextId = 100;
        showVideoGallery = true;
        failing = null;
        classes.put(1, "1"); classes.put(2, "2");
        sections.put(1, new ArrayList<>(Arrays.asList("A", "B")));
        sections.put(2, new ArrayList<>(Arrays.asList("A", "B")));
        kid(1, "Aarav", "Rajesh Sharma", "9000000001", 1, "A", "1", 1);
        kid(2, "Diya", "Vikram Gupta", "9000000002", 1, "A", "2", 0);
        kid(3, "Kabir", "Vikram Gupta", "9000000002", 2, "A", "1", 2);
        kid(4, "Ishaan", "Anil Verma", "9000000003", 1, "B", "1", 0);
        staff(1, "staff", "Suresh Kumar", "9000000011", "Teacher");
        staff(2, "dir", "Director", "9000000021", "Director");
        subjects.put(1, "Maths"); subjects.put(2, "English"); subjects.put(3, "Other");
        exams.put(1, "Unit Test 1"); exams.put(2, "Half Yearly"); exams.put(3, "Other");
        routes.put(1, "Route 1"); routes.put(2, "Route 2");
        indisciplineMsgs.addAll(Arrays.asList("Came late to school", "Not in proper uniform", "Misbehaved in class"));
        cats.put(1, "Annual Day");
        files.put("annual_day.png", picture("annual_day.png"));
        Img img = new Img();
        img.id = 1; img.catId = 1; img.file = "annual_day.png"; images.add(img);
        files.put("annual_day.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        videos.add(new String[]{"Annual Day Dance", "annual_day.mp4"});
        files.put("school.png", picture("school.png"));
        schoolText = "Vaish School, Gohana: classes 1 and 2, sections A and B. Office open 8:00 to 14:00.";
        schoolPic = "school.png";
    }

    private void kid(int id, String name, String father, String mobile, int classId, String sec, String roll, int routeId) {
        Kid k = new Kid();
        k.id = id; k.name = name; k.father = father; k.mobile = mobile; k.classId = classId; k.sec = sec; k.roll = roll;
        k.routeId = routeId; kids.add(k);
    }

    private User staff(int id, String role, String name, String mobile, String designation) {
        User s = new User();
        s.id = id; s.role = role; s.name = name; s.mobile = mobile; s.designation = designation; staff.add(s);
        return s;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) { file = files.get(path.substring(7)); }
                if (file == null) throw new Answer(404, "File not found.", null);
                reply(ex, 200, file, null, type(path));
                return;
            }
            Object answer;
            synchronized (this) {
                // The /token path is answered whatever the HTTP method or Content-Type, and the
                // body is always parsed as a form. OAuth 2.0 accepts token requests only as POST
                // with a form-encoded body.
                if (path.equals("/token")) answer = token(ex.getRequestHeaders(), form(new String(body, StandardCharsets.UTF_8)));
                else if (path.startsWith("/api/") && path.substring(5).equalsIgnoreCase(failing)) throw new Answer(500, null, null);
                else if (path.startsWith("/api/")) answer = api(ex, path.substring(5).toLowerCase(Locale.ROOT), body);
                else throw new Answer(404, "No such endpoint.", null);
            }
            reply(ex, 200, answer, null, null);
        } catch (Answer a) {
            reply(ex, a.code, a.body, a.getMessage(), null);
        } catch (RuntimeException e) {
            reply(ex, 400, null, "Bad request : " + e.getMessage(), null);
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int code, Object body, String msg, String type) throws IOException {
        byte[] bytes = body == null ? new byte[0]
                : body instanceof byte[] ? (byte[]) body : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        if (msg != null) ex.getResponseHeaders().set("msg", msg.replaceAll("[\\r\\n]", " "));
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    /** A seeded picture: a plain one-colour image file from stubs/resources/standin. */
    static byte[] picture(String name) {
        try (InputStream in = SchoolServer.class.getResourceAsStream(name)) {
            return readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body; the boundary comes from the Content-Type. */
    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        if (pos < 0) return parts;
        pos += next.length - 2;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int head = indexOf(body, gap, pos), end = head < 0 ? -1 : indexOf(body, next, head + 4);
            if (end < 0) break;
            String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = param(headers, "name"); part.filename = param(headers, "filename");
            part.data = Arrays.copyOfRange(body, head + 4, end);
            parts.add(part);
            pos = end + next.length;
        }
        return parts;
    }

    static String param(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- sign-in

    private Object token(Headers h, Map<String, String> f) {
        String type = h.getFirst("userType"), mobile = f.get("username"), key = String.valueOf(type).toLowerCase(Locale.ROOT) + ":" + mobile;
        User user = find(type, mobile);
        Map<String, Object> out = new LinkedHashMap<>();
        // A rejected grant still goes out with HTTP 200, because serve() replies 200 to whatever
        // token() returns, so the error shows only in the JSON body. OAuth 2.0 answers
        // invalid_grant with HTTP 400.
        if (!"password".equals(f.get("grant_type")) || user == null || !String.valueOf(otps.get(key)).equals(f.get("password"))) {
            out.put("error", "invalid_grant");
            out.put("error_description", "The OTP is incorrect.");
            return out;
        }
        otps.remove(key);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), user);
        out.put("access_token", token.toString());
        out.put("token_type", "bearer");
        // The lifetime is only reported. A token stays in tokens until seed() empties the map or
        // its staff member is deleted, and user() never checks its age. OAuth 2.0 access tokens
        // are meant to lapse after expires_in seconds.
        out.put("expires_in", 86400);
        return out;
    }

    /** The registered user of that type with that mobile: a parent is a student's father contact. */
    private User find(String type, String mobile) {
        if (type == null || mobile == null) return null;
        if (type.equalsIgnoreCase("parent")) {
            for (Kid k : kids) {
                if (!k.mobile.equals(mobile)) continue;
                User p = new User(); p.role = "parent"; p.name = k.father; p.mobile = mobile;
                return p;
            }
            return null;
        }
        for (User s : staff) if (s.role.equalsIgnoreCase(type) && s.mobile.equals(mobile)) return s;
        return null;
    }

    private User user(String token) {
        User u = token == null ? null : tokens.get(token);
        // The whole Authorization header value is the key looked up in tokens, so only a header
        // holding the bare hex token is accepted. A header in the "Bearer <token>" form that OAuth
        // 2.0 bearer servers take is refused here with 401.
        if (u == null || (!u.role.equals("parent") && !staff.contains(u))) throw new Answer(401, DENIED, null);
        return u;
    }

    private void sms(String mobile, String text) {
        String line = mobile.trim() + ": " + text;
        outbox.add(line);
        if (print) System.out.println("SMS " + line);
    }

    // ---------------------------------------------------------------- the API

    private Object api(HttpExchange ex, String p, byte[] body) {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        User u = PUBLIC.contains(p) ? null : user(ex.getRequestHeaders().getFirst("Authorization"));
        boolean anyUser = p.startsWith("studentdetail/") || p.startsWith("login/") || p.equals("gallery/getvideogallery");
        if (u != null && !anyUser && u.role.equals("parent")) throw new Answer(403, "Only staff and the director may do this.", null);
        LocalDate today = LocalDate.now();
        switch (p) {
            case "login/sendotp": {
                String mobile = q.get("registeredMobNo"), type = q.get("userType");
                if (num(q.get("entityId")) != ENTITY_ID || find(type, mobile) == null) return "NE";
                String otp = String.valueOf(1000 + random.nextInt(9000));
                otps.put(type.toLowerCase(Locale.ROOT) + ":" + mobile, otp);
                sms(mobile, "Your OTP for Vaish School Gohana is " + otp);
                return "s";
            }
            case "login/getsetting_bypackagename": {
                Setting s = new Setting();
                if (!PACKAGE.equals(q.get("packageName"))) throw new Answer(200, "No school is registered for this app.", s);
                s.entityId = ENTITY_ID; s.showVideoGallery = showVideoGallery;
                return s;
            }
            case "login/getuserdetail": {
                UserDetail d = new UserDetail(); d.role = u.role; d.entityId = ENTITY_ID;
                return d;
            }
            case "admin/getschooldata_byentityid": {
                AboutSchool a = new AboutSchool();
                if (num(q.get("entityId")) != ENTITY_ID) throw new Answer(200, "School not found.", a);
                a.schoolContent = schoolText; a.schoolPic = url() + "files/" + schoolPic;
                return a;
            }

            // ---- classes, sections, students
            case "admin/getallclass": {
                List<ClassMaster> list = new ArrayList<>();
                for (Map.Entry<Integer, String> e : classes.entrySet()) {
                    ClassMaster c = new ClassMaster(); c.classId = e.getKey(); c.className = e.getValue(); list.add(c);
                }
                return list;
            }
            case "admin/getsection_byclassid":
                return sectionList(sections.containsKey(num(q.get("classId"))) ? sections.get(num(q.get("classId"))) : new ArrayList<String>());
            case "admin/getallsection": {
                Set<String> names = new TreeSet<>();
                for (List<String> l : sections.values()) names.addAll(l);
                return sectionList(names);
            }
            case "admin/getliststu_byclassid_div": {
                SearchEntity se = "POST".equals(ex.getRequestMethod()) ? read(body, SearchEntity.class) : new SearchEntity();
                if (se == null) se = new SearchEntity();
                if (!"POST".equals(ex.getRequestMethod())) { se.classId = num(q.get("classId")); se.division = q.get("secName"); }
                List<String> secs = se.listSec != null && !se.listSec.isEmpty() ? se.listSec
                        : blank(se.division) ? null : Collections.singletonList(se.division);
                List<Student> list = new ArrayList<>();
                for (Kid k : kids)
                    if ((se.classId == 0 || k.classId == se.classId) && (secs == null || containsIgnoreCase(secs, k.sec))) list.add(stu(k));
                return list;
            }
            case "admin/savestudent": {
                Student s = read(body, Student.class);
                if (s == null || blank(s.First_Name)) return "Enter Name";
                if (blank(s.Father_Name)) return "Enter Father Name";
                if (blank(s.Father_Contact)) return "Enter Mobile No";
                int classId = num(s.Class_Id);
                if (!classes.containsKey(classId)) return "Enter Class";
                if (blank(s.Section) || !containsIgnoreCase(sections.get(classId), s.Section)) return "Enter Section";
                for (Kid k : kids)
                    if (k.id != s.Student_Id && k.name.equalsIgnoreCase(s.First_Name.trim()) && k.mobile.equals(s.Father_Contact.trim()))
                        return "ae";
                Kid k = s.Student_Id > 0 ? kid(s.Student_Id) : new Kid();
                if (k == null) return "f";
                if (s.Student_Id <= 0) { k.id = ++nextId; kids.add(k); }
                k.name = s.First_Name.trim(); k.father = s.Father_Name.trim(); k.mobile = s.Father_Contact.trim();
                k.roll = s.Roll_No == null ? "" : s.Roll_No.trim(); k.classId = classId;
                k.sec = sectionName(classId, s.Section);
                return "s";
            }
            case "admin/deletestu": {
                Kid k = kid(num(q.get("stuId")));
                if (k == null) return "f";
                kids.remove(k);
                attendance.remove(k.id);
                incomplete.removeIf(n -> n.stuId == k.id);
                indiscipline.removeIf(n -> n.stuId == k.id);
                for (Exm t : tests) t.marks.remove(k.id);
                for (Circ c : circulars) c.stuIds.remove(Integer.valueOf(k.id));
                circulars.removeIf(c -> c.stuIds.isEmpty());
                return "s";
            }

            // ---- attendance
            case "admin/getstudentforattend_byclassiddiv": {
                List<Attendance> list = new ArrayList<>();
                for (Kid k : section(num(q.get("classId")), q.get("division"))) {
                    Attendance a = attendance(k, today);
                    a.First_Name = k.name; a.Father_Name = k.father; a.Father_Contact = k.mobile; a.Roll_No = k.roll;
                    a.Class_Id = String.valueOf(k.classId);
                    list.add(a);
                }
                return list;
            }
            case "admin/markattendance": {
                List<Attendance> list = readList(body, Attendance[].class);
                if (list.isEmpty()) return "f";
                for (Attendance a : list) if (kid(a.Student_Id) == null) return "f";
                for (Attendance a : list)
                    attendance.computeIfAbsent(a.Student_Id, id -> new TreeMap<>()).put(today, a.absent ? "A" : a.leave ? "L" : "P");
                return "s";
            }
            case "admin/getattendancestudent_byattstatus": {
                LocalDate day = date(q.get("date"));
                String status = q.get("attStatus") == null ? "" : q.get("attStatus").toUpperCase(Locale.ROOT);
                List<Student> list = new ArrayList<>();
                for (Kid k : kids) {
                    String st = status(k.id, day);
                    if (status.equals(st == null ? "UM" : st)) list.add(stu(k));
                }
                return list;
            }
            case "admin/gettotalattendancecount": {
                LocalDate day = date(q.get("date"));
                AttendanceReport r = new AttendanceReport();
                for (Kid k : kids) {
                    String st = status(k.id, day);
                    r.totalStu++;
                    if (st == null) r.unMarked++;
                    else if (st.equals("P")) r.present++;
                    else if (st.equals("A")) r.absent++;
                    else r.leave++;
                }
                return r;
            }

            // ---- homework, homework incomplete, indiscipline
            case "admin/sendhomework": {
                List<Homework> list = readList(body, Homework[].class);
                if (list.isEmpty()) return "Select Section";
                for (Homework h : list) {
                    if (!classes.containsKey(h.classId) || !containsIgnoreCase(sections.get(h.classId), h.division)) return "Select Section";
                    if (blank(h.homework)) return "Enter Homework for Section " + h.division;
                }
                for (Homework h : list) {
                    Hw w = new Hw();
                    w.id = ++nextId; w.classId = h.classId; w.sec = sectionName(h.classId, h.division);
                    w.text = h.homework.trim(); w.date = today; w.by = u;
                    homework.add(w);
                }
                return "s";
            }
            case "admin/getstudentforhomeworkincomplete":
            case "admin/getstudentforindiscipline": {
                List<Homework> list = new ArrayList<>();
                for (Kid k : section(num(q.get("classId")), q.get("division"))) {
                    Homework h = new Homework();
                    h.student_Id = k.id; h.first_name = k.name; h.father_name = k.father; h.father_contact = k.mobile;
                    h.rollNo = k.roll; h.classId = k.classId; h.className = classes.get(k.classId); h.division = k.sec;
                    list.add(h);
                }
                return list;
            }
            case "admin/savehomeworkincomplete":
            case "admin/saveindiscipline": {
                boolean inc = p.equals("admin/savehomeworkincomplete");
                List<Homework> list = readList(body, Homework[].class);
                String msg = q.get("indisplineMsg");
                if (list.isEmpty()) return "Select Student";
                if (!inc && (blank(msg) || msg.equals("Select Message"))) return "Select Message";
                for (Homework h : list) if (kid(h.student_Id) == null) return "f";
                for (Homework h : list) {
                    Note n = new Note();
                    n.stuId = h.student_Id;
                    n.text = inc ? (blank(h.subject) ? "Homework not complete" : "Homework not complete : " + h.subject.trim()) : msg;
                    n.date = today; n.by = u;
                    (inc ? incomplete : indiscipline).add(n);
                }
                return "s";
            }
            case "admin/getindeciplinemsgs":
                return indisciplineMsgs;

            // ---- circulars
            case "admin/sendcircularclasswise": {
                Circular c = null;
                String title = "";
                for (Part part : multipart(ex.getRequestHeaders().getFirst("Content-Type"), body)) {
                    String text = new String(part.data, StandardCharsets.UTF_8);
                    if ("circular".equals(part.name)) c = gson.fromJson(text, Circular.class);
                    if ("circularTitle".equals(part.name)) title = text.trim();
                }
                if (c == null || blank(c.sms_detail)) return "Enter Circular";
                List<Integer> ids = new ArrayList<>();
                if (c.stuIds != null) for (Integer id : c.stuIds) if (id != null && kid(id) != null && !ids.contains(id)) ids.add(id);
                if (ids.isEmpty()) return "Select Student";
                Circ circ = new Circ();
                circ.text = c.sms_detail.trim();
                circ.pic = blank(c.circularPic) ? null : c.circularPic; circ.date = today; circ.by = u;
                circ.stuIds = ids;
                circulars.add(circ);
                Set<String> mobiles = new LinkedHashSet<>();
                for (Integer id : ids) mobiles.add(kid(id).mobile);
                for (String m : mobiles) sms(m, (title.isEmpty() ? "" : title + " : ") + circ.text);
                return "s";
            }
            case "admin/sendimgcircularclasswise": {
                for (Part part : multipart(ex.getRequestHeaders().getFirst("Content-Type"), body))
                    if ("circularImg".equals(part.name) && part.data.length > 0) return url() + "files/" + store(part);
                throw new Answer(200, "Select Image", "f");
            }
            case "report/deletecircular_bymultiparam": {
                LocalDate day = date(q.get("date"));
                int senderId = num(q.get("senderId"));
                return circulars.removeIf(c -> c.by.id == senderId && c.by.role.equalsIgnoreCase(String.valueOf(q.get("role")))
                        && c.text.equals(q.get("circular_msg")) && c.date.equals(day) && (u.role.equals("dir") || c.by == u)) ? "s" : "f";
            }

            // ---- the director's dashboard
            case "report/getdashboardrpt": {
                LocalDate day = date(q.get("date"));
                DirDashboard d = new DirDashboard();
                List<String> notMarked = new ArrayList<>(), noHomework = new ArrayList<>();
                for (Map.Entry<Integer, List<String>> e : sections.entrySet()) {
                    for (String sec : e.getValue()) {
                        List<Kid> in = section(e.getKey(), sec);
                        if (in.isEmpty()) continue;
                        boolean marked = false, sent = false;
                        for (Kid k : in) marked |= status(k.id, day) != null;
                        for (Hw h : homework) sent |= h.classId == e.getKey() && h.sec.equalsIgnoreCase(sec) && h.date.equals(day);
                        String name = classes.get(e.getKey()) + " (" + sec + ")";
                        if (!marked) notMarked.add(name);
                        if (!sent) noHomework.add(name);
                    }
                }
                d.notMarkedAttendance = String.join(", ", notMarked); d.notSentHomework = String.join(", ", noHomework);
                d.listCircular = new ArrayList<>();
                for (Circ c : circulars)
                    if (c.date.equals(day) && (u.role.equals("dir") || c.by == u)) d.listCircular.add(circular(c, null));
                d.listHomework = new ArrayList<>();
                for (Hw h : homework)
                    if (h.date.equals(day) && (u.role.equals("dir") || h.by == u)) d.listHomework.add(homework(h));
                return d;
            }
            case "report/deletehomework_byid": {
                int id = num(q.get("homeworkId"));
                return homework.removeIf(h -> h.id == id && (u.role.equals("dir") || h.by == u)) ? "s" : "f";
            }

            // ---- tests
            case "admin/getexamall": {
                List<Exam> list = new ArrayList<>();
                for (Map.Entry<Integer, String> e : exams.entrySet()) {
                    Exam x = new Exam(); x.examId = e.getKey(); x.examName = e.getValue(); list.add(x);
                }
                return list;
            }
            case "admin/getsubjectall": {
                List<Subject> list = new ArrayList<>();
                for (Map.Entry<Integer, String> e : subjects.entrySet()) {
                    Subject s = new Subject(); s.subId = e.getKey(); s.subName = e.getValue(); list.add(s);
                }
                return list;
            }
            case "admin/savetestinfo": {
                ExamFull full = read(body, ExamFull.class);
                ExamHeader h = full == null ? null : full.examHeader;
                if (h == null || h.examId == 0 || blank(h.testName)) return "Select Exam";
                if (h.subId == 0 || blank(h.subName)) return "Select Subject";
                if (h.outOfMarks <= 0) return "Enter Max Marks";
                if (blank(h.examDate)) return "Enter Exam Date";
                if (full.listExamDetail == null || full.listExamDetail.isEmpty()) return "Enter Student Marks";
                Kid first = kid(full.listExamDetail.get(0).studentId);
                if (first == null) return "f";
                Exm t = new Exm();
                t.id = ++nextId; t.classId = first.classId; t.sec = first.sec; t.examId = h.examId; t.subId = h.subId;
                t.name = h.testName.trim(); t.sub = h.subName.trim(); t.outOf = h.outOfMarks; t.date = date(h.examDate);
                for (ExamMarksDetail m : full.listExamDetail) {
                    Kid k = kid(m.studentId);
                    if (k == null || k.classId != t.classId || !k.sec.equals(t.sec)) return "f";
                    if (!blank(m.obtainMarks)) t.marks.put(k.id, m.obtainMarks.trim());
                }
                if (t.marks.isEmpty()) return "Enter Student Marks";
                tests.add(t);
                return "s";
            }
            case "admin/getlistexamheader_bymultiparam": {
                SearchEntity se = read(body, SearchEntity.class);
                if (se == null) se = new SearchEntity();
                LocalDate from = blank(se.fromDT) ? null : date(se.fromDT), to = blank(se.toDT) ? null : date(se.toDT);
                List<Exm> found = new ArrayList<>();
                for (Exm t : tests)
                    if (t.classId == se.classId && t.sec.equalsIgnoreCase(String.valueOf(se.division))
                            && (from == null || !t.date.isBefore(from)) && (to == null || !t.date.isAfter(to))) found.add(t);
                newestFirst(found);
                List<ExamHeader> list = new ArrayList<>();
                for (Exm t : found) {
                    ExamHeader h = new ExamHeader();
                    h.examHeaderId = t.id; h.examId = t.examId; h.subId = t.subId; h.testName = t.name;
                    h.subName = t.sub; h.examDate = t.date.toString(); h.strExamDate = SHOWN.format(t.date);
                    h.outOfMarks = t.outOf;
                    list.add(h);
                }
                return list;
            }
            case "admin/getstudetail_for_test_bymultiparam": {
                Exm t = null;
                for (Exm x : tests) if (x.id == num(q.get("examHeaderId"))) t = x;
                if (t == null) throw new Answer(200, "Test not found.", new ArrayList<>());
                List<Student> list = new ArrayList<>();
                for (Kid k : section(t.classId, t.sec)) {
                    if (!t.marks.containsKey(k.id)) continue;
                    Student s = stu(k);
                    s.TestMarks = t.marks.get(k.id);
                    list.add(s);
                }
                return list;
            }

            // ---- staff
            case "admin/getdesignation": {
                Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                for (User s : staff) if (s.role.equals("staff")) names.add(s.designation);
                List<Staff> list = new ArrayList<>();
                for (String n : names) {
                    Staff s = new Staff(); s.designation = n; list.add(s);
                }
                return list;
            }
            case "admin/getstaff_bydesignation": {
                String d = q.get("designation");
                List<Staff> list = new ArrayList<>();
                for (User s : staff)
                    if (s.role.equals("staff") && (blank(d) || s.designation.equalsIgnoreCase(d))) list.add(staff(s));
                return list;
            }
            case "admin/savestaff": {
                Staff s = read(body, Staff.class);
                if (s == null || blank(s.name)) return "Enter Name";
                if (blank(s.contactNo)) return "Enter Mobile No";
                if (blank(s.designation)) return "Enter Designation";
                for (User o : staff) if (o.id != s.staffId && o.mobile.equals(s.contactNo.trim())) return "f";
                User m = null;
                for (User o : staff) if (o.id == s.staffId && o.role.equals("staff")) m = o;
                if (s.staffId > 0 && m == null) return "Staff not found.";
                if (m == null) m = staff(++nextId, "staff", null, null, null);
                m.name = s.name.trim(); m.mobile = s.contactNo.trim(); m.designation = s.designation.trim();
                return "s";
            }
            case "admin/deletestaff_bystaffid": {
                for (User s : staff) {
                    if (s.id != num(q.get("staffId")) || !s.role.equals("staff")) continue;
                    staff.remove(s);
                    tokens.values().removeAll(Collections.singleton(s));
                    messages.removeIf(m -> m.to == s);
                    return "s";
                }
                return "f";
            }
            case "admin/sendmessagetostaff": {
                List<Staff> list = readList(body, Staff[].class);
                String text = q.get("msgBody");
                if (blank(text)) return "Enter Message";
                List<User> to = new ArrayList<>();
                for (Staff s : list) for (User o : staff) if (o.id == s.staffId && o.role.equals("staff")) to.add(o);
                if (to.isEmpty()) return "Select Staff";
                for (User o : to) {
                    Msg m = new Msg(); m.to = o; m.by = u; m.text = text.trim(); m.date = today; messages.add(m);
                }
                return "s";
            }
            case "admin/getstaffmsg": {
                List<Staff> list = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Msg m = messages.get(i);
                    if (m.to != u) continue;
                    Staff s = staff(m.by);
                    s.smsDate = SHOWN.format(m.date); s.sms_detail = m.text;
                    list.add(s);
                }
                return list;
            }

            // ---- buses and SMS
            case "bus/getbusroutes": {
                List<BusRoute> list = new ArrayList<>();
                for (Map.Entry<Integer, String> e : routes.entrySet()) {
                    BusRoute r = new BusRoute(); r.busRouteId = e.getKey(); r.busRoute = e.getValue(); list.add(r);
                }
                return list;
            }
            case "admin/assignbusroute": {
                List<BusSMS> list = readList(body, BusSMS[].class);
                if (list.isEmpty()) return "Select Student ";
                for (BusSMS b : list) if (!routes.containsKey(b.busRouteId)) return "Select Bus Route";
                for (BusSMS b : list) if (kid(b.Student_Id) == null) return "f";
                for (BusSMS b : list) kid(b.Student_Id).routeId = b.busRouteId;
                return "s";
            }
            case "bus/sendsmstobus": {
                int route = num(q.get("busRouteId"));
                String text = q.get("msgBody");
                if (blank(text)) return "Enter Message";
                if (!routes.containsKey(route)) return "Select Bus Route";
                Set<String> mobiles = new LinkedHashSet<>();
                for (Kid k : kids) if (k.routeId == route) mobiles.add(k.mobile);
                if (mobiles.isEmpty()) return "No Student on " + routes.get(route);
                for (String m : mobiles) sms(m, text.trim());
                return "s";
            }
            case "admin/sendcircularsinglesms": {
                String m1 = q.get("mob1"), m2 = q.get("mob2"), text = q.get("smsBody");
                if (blank(m1)) return "Enter Mobile No.";
                if (blank(text)) return "Enter SMS Body";
                sms(m1, text.trim());
                if (!blank(m2)) sms(m2, text.trim());
                return "s";
            }

            // ---- galleries
            case "gallery/getgallerycat": {
                List<GalleryCat> list = new ArrayList<>();
                if (num(q.get("entityId")) != ENTITY_ID) return list;
                for (Map.Entry<Integer, String> e : cats.entrySet()) {
                    GalleryCat c = new GalleryCat();
                    c.galleryCatId = e.getKey(); c.galleryCatName = e.getValue(); c.entityId = ENTITY_ID;
                    list.add(c);
                }
                return list;
            }
            case "gallery/getimggallery_bycatid": {
                List<ImgGallery> list = new ArrayList<>();
                for (Img i : images) {
                    if (i.catId != num(q.get("catId"))) continue;
                    ImgGallery g = new ImgGallery(); g.galleryId = i.id; g.imgName = url() + "files/" + i.file; list.add(g);
                }
                return list;
            }
            case "gallery/saveimggallerycat": {
                GalleryCat c = read(body, GalleryCat.class);
                if (c == null || blank(c.galleryCatName)) return "Enter Category Name";
                for (String name : cats.values()) if (name.equalsIgnoreCase(c.galleryCatName.trim())) return "Category Already Exists";
                cats.put(++nextId, c.galleryCatName.trim());
                return "s";
            }
            case "gallery/saveimagegallery": {
                int cat = num(q.get("imgCatId"));
                if (!cats.containsKey(cat)) return "Select Category";
                List<Part> parts = new ArrayList<>();
                for (Part part : multipart(ex.getRequestHeaders().getFirst("Content-Type"), body))
                    if (part.filename != null && part.data.length > 0) parts.add(part);
                if (parts.isEmpty()) return "Select Image";
                for (Part part : parts) {
                    Img i = new Img(); i.id = ++nextId; i.catId = cat; i.file = store(part); images.add(i);
                }
                return "s";
            }
            case "gallery/delimggallery_byimgid": {
                for (Img i : images) if (i.id == num(q.get("id"))) { images.remove(i); files.remove(i.file); return "s"; }
                return "f";
            }
            case "gallery/getvideogallery": {
                List<VideoGallery> list = new ArrayList<>();
                for (String[] v : videos) {
                    VideoGallery g = new VideoGallery(); g.name = v[0]; g.url = url() + "files/" + v[1]; list.add(g);
                }
                return list;
            }

            // ---- a parent's children (a staff member or the director sees the children of their own mobile)
            case "studentdetail/getfullsutudentinfo_today": {
                List<StudentFullDetail> list = new ArrayList<>();
                for (Kid k : mine(u)) {
                    StudentFullDetail d = new StudentFullDetail();
                    d.stu = stu(k); d.attStatus = word(status(k.id, today));
                    list.add(d);
                }
                return list;
            }
            case "studentdetail/getallstudent": {
                List<Student> list = new ArrayList<>();
                for (Kid k : mine(u)) list.add(stu(k));
                return list;
            }
            case "studentdetail/getallcircular":
            case "studentdetail/getcircular_bystuid": {
                List<Kid> of = p.endsWith("getallcircular") ? mine(u) : Collections.singletonList(own(u, q.get("stuId")));
                List<Circular> list = new ArrayList<>();
                List<Circ> all = new ArrayList<>(circulars);
                newestFirst(all);
                for (Circ c : all) for (Kid k : of) if (c.stuIds.contains(k.id)) list.add(circular(c, k));
                return list;
            }
            case "studentdetail/gethomework_bystuid": {
                Kid k = own(u, q.get("stuId"));
                String f = q.get("fromDate"), t = q.get("toDate");
                LocalDate from = date(blank(f) ? t : f), to = date(blank(t) ? f : t);
                List<Hw> found = new ArrayList<>();
                for (Hw h : homework)
                    if (h.classId == k.classId && h.sec.equalsIgnoreCase(k.sec) && !h.date.isBefore(from) && !h.date.isAfter(to)) found.add(h);
                newestFirst(found);
                List<Homework> list = new ArrayList<>();
                for (Hw h : found) list.add(homework(h));
                return list;
            }
            case "studentdetail/gethomeworkincomplete_bystuid":
            case "studentdetail/getindecipline_bystuid": {
                Kid k = own(u, q.get("stuId"));
                List<Homework> list = new ArrayList<>();
                List<Note> notes = p.contains("incomplete") ? incomplete : indiscipline;
                for (int i = notes.size() - 1; i >= 0; i--) {
                    Note n = notes.get(i);
                    if (n.stuId != k.id) continue;
                    Homework h = new Homework();
                    h.student_Id = k.id; h.homework = n.text; h.strCrtDT = SHOWN.format(n.date); h.creatorName = n.by.name;
                    list.add(h);
                }
                return list;
            }
            case "studentdetail/getattendance_bystuid": {
                Kid k = own(u, q.get("stuId"));
                List<Attendance> list = new ArrayList<>();
                if (attendance.containsKey(k.id))
                    for (LocalDate day : attendance.get(k.id).descendingKeySet()) list.add(attendance(k, day));
                return list;
            }
            case "studentdetail/gettestdetail_bystuid": {
                Kid k = own(u, q.get("stuId"));
                List<Exm> found = new ArrayList<>();
                for (Exm t : tests) if (t.marks.containsKey(k.id)) found.add(t);
                newestFirst(found);
                List<Test> list = new ArrayList<>();
                for (Exm t : found) {
                    Test r = new Test();
                    r.testName = t.name; r.subName = t.sub; r.strExamDate = SHOWN.format(t.date);
                    r.obtainMarks = t.marks.get(k.id); r.outOfMarks = t.outOf;
                    list.add(r);
                }
                return list;
            }
            default:
                throw new Answer(404, "No such endpoint.", null);
        }
    }

    // ---------------------------------------------------------------- helpers

    private <T> T read(byte[] body, Class<T> type) {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
    }

    private <T> List<T> readList(byte[] body, Class<T[]> type) {
        T[] a = read(body, type);
        List<T> list = new ArrayList<>();
        if (a != null) for (T t : a) if (t != null) list.add(t);
        return list;
    }

    private String store(Part part) {
        String name = ++nextId + "_" + (part.filename == null ? "upload.jpg" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, part.data);
        return name;
    }

    private Kid kid(int id) {
        for (Kid k : kids) if (k.id == id) return k;
        return null;
    }

    private List<Kid> mine(User u) {
        List<Kid> list = new ArrayList<>();
        for (Kid k : kids) if (k.mobile.equals(u.mobile)) list.add(k);
        return list;
    }

    /** The signed-in user's own child with that id; any other student is refused with an empty list. */
    private Kid own(User u, String stuId) {
        Kid k = kid(num(stuId));
        if (k == null || !k.mobile.equals(u.mobile)) throw new Answer(200, "Student not found.", new ArrayList<>());
        return k;
    }

    private List<Kid> section(int classId, String sec) {
        List<Kid> list = new ArrayList<>();
        for (Kid k : kids) if (k.classId == classId && k.sec.equalsIgnoreCase(String.valueOf(sec))) list.add(k);
        return list;
    }

    private String sectionName(int classId, String sec) {
        for (String s : sections.get(classId)) if (s.equalsIgnoreCase(sec.trim())) return s;
        return sec.trim();
    }

    private String status(int stuId, LocalDate day) {
        return attendance.getOrDefault(stuId, new TreeMap<>()).get(day);
    }

    static String word(String status) {
        return status == null ? "" : status.equals("P") ? "Present" : status.equals("A") ? "Absent" : "Leave";
    }

    private Attendance attendance(Kid k, LocalDate day) {
        Attendance a = new Attendance();
        String st = status(k.id, day);
        a.Student_Id = k.id; a.present = "P".equals(st); a.absent = "A".equals(st); a.leave = "L".equals(st);
        a.result = word(st); a.strCrtDT = SHOWN.format(day);
        return a;
    }

    private Student stu(Kid k) {
        Student s = new Student();
        s.Student_Id = k.id; s.First_Name = k.name; s.Father_Name = k.father; s.Father_Contact = k.mobile;
        s.Roll_No = k.roll; s.Class_Id = String.valueOf(k.classId); s.Class_Name = classes.get(k.classId);
        s.Section = k.sec;
        return s;
    }

    private Staff staff(User u) {
        Staff s = new Staff();
        s.staffId = u.id; s.name = u.name; s.contactNo = u.mobile; s.designation = u.designation;
        s.category = u.designation;
        return s;
    }

    private Homework homework(Hw h) {
        Homework w = new Homework();
        w.homeworkId = h.id; w.classId = h.classId;
        w.className = classes.containsKey(h.classId) ? classes.get(h.classId) : String.valueOf(h.classId);
        w.division = h.sec; w.homework = h.text; w.strCrtDT = SHOWN.format(h.date); w.creatorName = h.by.name;
        return w;
    }

    private Circular circular(Circ c, Kid k) {
        Circular r = new Circular();
        r.senderId = c.by.id; r.sender = c.by.name; r.role = c.by.role; r.sms_detail = c.text;
        r.smsDate = SHOWN.format(c.date); r.circularPic = c.pic;
        if (k != null) r.studentName = k.name;
        return r;
    }

    /** Latest day first; on the same day the latest recorded first. */
    private static <T> void newestFirst(List<T> list) {
        Collections.reverse(list);
        list.sort(Comparator.comparing(SchoolServer::day).reversed());
    }

    private static LocalDate day(Object o) {
        return o instanceof Hw ? ((Hw) o).date : o instanceof Circ ? ((Circ) o).date : ((Exm) o).date;
    }

    private static List<SectionMaster> sectionList(Collection<String> names) {
        List<SectionMaster> list = new ArrayList<>();
        for (String n : names) {
            SectionMaster s = new SectionMaster(); s.sectionName = n; list.add(s);
        }
        return list;
    }

    /**
     * A date in any form the app sends: "10-Dec-2026" and "2026-Dec-10" (search homework),
     * "2026-12-5" (dashboard, tests), "5-12-2026", "10/12/2026" (dd/MM/yyyy) and ISO "2026-12-10".
     */
    static LocalDate date(String s) {
        String[] p = s == null ? new String[0] : s.trim().split("[-/ .]+");
        if (p.length < 3) throw new Answer(400, "Invalid date : " + s, null);
        boolean yearFirst = p[0].length() == 4;
        String y = yearFirst ? p[0] : p[2], m = p[1], d = yearFirst ? p[2] : p[0];
        try {
            int at = m.length() >= 3 ? MONTHS.indexOf(m.substring(0, 3).toLowerCase(Locale.ROOT)) : -1;
            int month = Character.isLetter(m.charAt(0)) ? (at < 0 || at % 3 != 0 ? 0 : at / 3 + 1) : Integer.parseInt(m);
            return LocalDate.of(Integer.parseInt(y.replaceAll("\\D.*", "")), month, Integer.parseInt(d.replaceAll("\\D.*", "")));
        } catch (RuntimeException e) {
            throw new Answer(400, "Invalid date : " + s, null);
        }
    }

    static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean containsIgnoreCase(Collection<String> list, String s) {
        if (list != null && s != null) for (String x : list) if (x != null && x.trim().equalsIgnoreCase(s.trim())) return true;
        return false;
    }

}

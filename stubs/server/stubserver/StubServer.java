// StubServer: a stand-in for the app's feed, add-on, banner, push-backend, campaign and image servers,
// for runs and tests on this machine. JDK only (com.sun.net.httpserver), one file, Java 17.
//
// Run:  java stubs/server/stubserver/StubServer.java <port> <data-file> [<addon-folder>]
//       (port 0 picks a free port; the data file is re-read whenever it changes on disk)
// Test: StubServer s = new StubServer(0, dataFile, addonDir).start();  s.port(); s.baseUrl();
//       s.received() (one line per push-backend call), s.requests() ("GET /path" per request), s.clear(),
//       s.reload(path) / s.setData(text) / s.dataText() to swap the data while running;  s.stop();
//
// The app points the scheme+host of every fixed address at http://127.0.0.1:<port> and keeps the path, so everything
// is routed by path (the query, e.g. ?__gda__=..., is ignored). Feeds: see the route table in the constructor, which
// names the parser each one feeds. Also: /version.txt and /html5addon.zip (zipped at request time from the add-on
// folder, flat) for ContentDownloader; POST /app-api/gcm/reg|unreg (recorded, logged, answered 200); / and
// /campaign/item.html for PromotionFragment (HEAD, then GET); /news/{id}.html for news links; *.png|jpg|jpeg|gif,
// /img/..., /imgml/... -> an 8x8 solid-colour PNG. Anything else, or an id that is not in the data: 404.
//
// Data file: one record per line, `kind key=value key="value with spaces" ...`; '#' starts a comment line; a key may
// repeat (par=). Kinds and keys ([..] = optional; dates yyyy-MM-dd, times HH:mm CET, image paths host-relative):
//   competition id season      round id comp strcode num name from [to]      group id comp name (A -> "GrpA")
//   club id comp [group] name official short abbr country assoc logo flag [stadium city] (home ground; code = club id)
//   coach id club name surname country born
//   player id club role(goalkeeper|defender|midfielder|forward) number name surname country born height weight [bench=y]
//   match id comp round matchday session date time status(0 finished|1 not started|3 live) home away
//         [stadium city (neutral ground; code = match id)] [referee refcountry] [attendance] [poss=home %] [pens=4-3]
//   event match id key min [side=home|away] [pl] [pl2] [comment] [phase] [sec]   key = MbmEventParser description key
//         (mbm_goals1, mbm_goals_o, mbm_yellowcard1, mbm_substitution1 ...; another word, e.g. comment, makes no typed
//         row); min = 23 or 45+2; side = team of pl (own goals count for the other side); pl2 = assist or player coming on
//   news id comp [club] [match] date("yyyy-MM-dd HH:mm" UTC) title comment image copyright par...
//   photo id comp [club] [match] [player] date title comment credits image       banner image timecode(s)    addon version
// Derived, never written in the data: scores (goal events), winners, standings (finished group matches), club state
// (eliminated: lost a finished knock-out match, or below 2nd in a finished group), current round, team stats, player
// stats (apps/minutes from line-ups and substitutions), line-ups (bench = bench=y or coming on), news links, absolute
// image URLs (http://127.0.0.1:<port> + path), and each feed's timestamp: a fixed base date plus milliseconds from a
// CRC of the rendered body, so equal data gives an equal timestamp and changed data a new one.
// All XML is written compactly (no text between tags), UTF-8, without an XML declaration.
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiFunction;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class StubServer {
    static final String TS = "\u0001TS\u0001"; // placeholder, replaced by the body-derived timestamp
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-M-d'T'HH:mm:ss:SSS"),
            WEB_DATE = DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss 'GMT' yyyy", Locale.US),
            SHORT_DATE = DateTimeFormatter.ofPattern("dd/MM/yy"), DOB = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final List<String> ROLES = List.of("goalkeeper", "defender", "midfielder", "forward");
    static final String[] SIDES = {"home", "away"};
    static final Pattern GOAL = Pattern.compile("(mbm_goals(1|_m|_p)|indirect_free_kick|direct_free_kick|direct_from_corner|fastbreak)(_team)?"),
            OWN = Pattern.compile("mbm_goals_o(_team)?"), YELLOW = Pattern.compile("mbm_yellowcard\\d(_team)?"),
            RED = Pattern.compile("mbm_(redcard\\d|yellowredcard1?)(_team)?"), SUB = Pattern.compile("mbm_substitution1"),
            ON = Pattern.compile("mbm_(save1|pen_7|shotgoal[12]?)(_team)?"), BLOCKED = Pattern.compile("mbm_evt_blocked_shot"),
            WIDE = Pattern.compile("mbm_(shotwide1|shotgoal_[bt]|pen_[btw]|penaltymissed)(_team)?"),
            FOUL = Pattern.compile("mbm_foul.*"), CORNER = Pattern.compile("mbm_corner\\d(_team)?"),
            OFFSIDE = Pattern.compile("mbm_offside\\d(_team)?"),
            IMAGE = Pattern.compile("(/img/.*|/imgml/.*|.*\\.(png|jpe?g|gif))", Pattern.CASE_INSENSITIVE),
            NEWS_PAGE = Pattern.compile("/news/(\\d+)\\.html");

    static final class NotFound extends RuntimeException {
        private static final long serialVersionUID = 1L;
        NotFound() { super("not found", null, false, false); }
    }

    record Resp(int code, String type, byte[] body) {
        static Resp of(int code, String type, String body) { return new Resp(code, type, body.getBytes(StandardCharsets.UTF_8)); }
    }

    record Route(Pattern pattern, BiFunction<Data, Matcher, String> feed) {}

    private final int requestedPort;
    private final Path addonDir;
    private volatile Path dataFile;
    private volatile FileTime loadedAt;
    private volatile Data data;
    private volatile boolean verbose;
    private HttpServer server;
    private ExecutorService pool;
    private final List<String> received = new CopyOnWriteArrayList<>(), requests = new CopyOnWriteArrayList<>();
    private final List<Route> routes = new ArrayList<>();

    public StubServer(int port, Path dataFile, Path addonDir) throws IOException {
        this.requestedPort = port;
        this.addonDir = addonDir;
        reload(dataFile);
        // {L}/Competitions/{competition}/...; the language letter is not checked
        String c = "/[A-Z]/Competitions/(\\d+)", live = "/[A-Z]/Live/Competitions/(\\d+)/MatchCentreLight/matchday/[^/]+/day/[^/]+/match/(\\d+)/";
        route(c + "/(\\d+)/Matches/Calendar_legacy\\.xml", this::calendar); // RoundsSync
        route(c + "/(\\d+)/Matches/allMatches_legacy\\.xml", this::allMatches); // MatchesSync
        route(c + "/season/(\\d+)/teams/allteams_legacy\\.xml", this::allTeams); // ClubsParser
        route(c + "/Teams/seasonTeams_legacy\\.xml", this::seasonTeams); // SeasonClubsSync2
        route(c + "/teams/(\\d+)/teamPlayers_legacy\\.xml", this::teamPlayers); // SeasonClubsSync
        route(c + "/teams/(\\d+)/teamStats_legacy\\.xml", this::teamStats); // ClubStatsSync
        route(c + "/players/(\\d+)/PlayerStats_legacy\\.xml", this::playerStats); // PlayerStatsSync
        route(c + "/players/(\\d+)/PlayerData_legacy\\.xml", this::playerData); // PlayerHeightWeightSync
        route(c + "/(\\d+)/Matches/\\d+/(\\d+)/matchDetails_legacy\\.xml", this::matchDetails); // MatchDetailsParser (round ignored)
        route(live + "AllEvents_legacy\\.xml", this::matchEvents); // MbmEventParser
        route(live + "MatchPeopleXML_legacy\\.xml", this::matchPeople); // MatchPeopleSync
        route("/Competitions/(\\d+)/(?:(Teams|Matches|Players)/(\\d+)/)?photogallery_legacy\\.xml", this::photos); // PhotoGallerySync
        route(c + "/(?:Teams/(\\d+)/News/Index|News/index)_legacy\\.xml", this::newsIndex); // HighlightsParser
        route("/[A-Z]/News/(\\d+)_legacy\\.xml", this::newsArticle); // NewsDetailParser
        route(c + "/standings/allgroups_legacy\\.xml", this::standings); // GroupsParser
        route("/user/allcountrylist_legacy\\.xml", this::countries); // CountriesParser
        route("/feeds/feed_banner_config\\.xml", this::banners); // FeedBannerLoader
    }

    private void route(String regex, BiFunction<Data, Matcher, String> feed) { routes.add(new Route(Pattern.compile(regex), feed)); }

    // ------------------------------------------------------------------------------------------ lifecycle and test API

    public synchronized StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); server = null; }
    }

    public int port() { return server != null ? server.getAddress().getPort() : requestedPort; }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    /** One line per push-backend call: "reg gcmRegistrationId=<id> lang=<lang> body=<body>" (or "unreg ..."). */
    public List<String> received() { return List.copyOf(received); }
    /** One line per request: "<METHOD> <path>" (query dropped). */
    public List<String> requests() { return List.copyOf(requests); }
    public void clear() { received.clear(); requests.clear(); }
    /** The current data as text (the file's lines, or what setData was given). */
    public String dataText() { return data.text; }

    /** Loads the data file; from then on it is re-read whenever it changes on disk. */
    public synchronized void reload(Path file) throws IOException {
        FileTime t = Files.getLastModifiedTime(file);
        data = new Data(Files.readAllLines(file, StandardCharsets.UTF_8));
        dataFile = file;
        loadedAt = t;
    }

    /** Replaces the data with this text (same format as the file); no file is watched after this. */
    public synchronized void setData(String text) {
        data = new Data(text.lines().toList());
        dataFile = null;
    }

    private synchronized Data current() throws IOException {
        if (dataFile != null && !Files.getLastModifiedTime(dataFile).equals(loadedAt)) reload(dataFile);
        return data;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/server/stubserver/StubServer.java <port> <data-file> [<addon-folder>]");
            System.exit(2);
        }
        StubServer s = new StubServer(Integer.parseInt(args[0]), Path.of(args[1]), args.length > 2 ? Path.of(args[2]) : null);
        s.verbose = true;
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StubServer listening on " + s.baseUrl() + " (data " + args[1] + (args.length > 2 ? ", add-on " + args[2] : "") + ")");
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        requests.add(method + " " + path);
        Resp r;
        try {
            r = dispatch(ex, method, path);
        } catch (NotFound e) {
            r = Resp.of(404, "text/plain", "not found: " + path);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            r = Resp.of(500, "text/plain", e.toString());
        }
        if (verbose) System.out.println(method + " " + path + " -> " + r.code());
        ex.getResponseHeaders().set("Content-Type", r.type());
        boolean head = method.equals("HEAD");
        ex.sendResponseHeaders(r.code(), head || r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) { if (!head) out.write(r.body()); }
    }

    private Resp dispatch(HttpExchange ex, String method, String path) throws IOException {
        Data d = current();
        if (path.equals("/app-api/gcm/reg") || path.equals("/app-api/gcm/unreg")) {
            if (!method.equals("POST")) return Resp.of(405, "text/plain", "POST only");
            String line = path.substring(13) + " gcmRegistrationId=" + header(ex, "gcmRegistrationId") + " lang=" + header(ex, "lang")
                    + " body=" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(line);
            System.out.println("push backend: " + line);
            return Resp.of(200, "text/plain", "OK");
        }
        if (path.isEmpty() || path.equals("/")) return html("Campaign", "<h1>Stub campaign</h1><p><a href=\"/campaign/item.html\""
                + " onclick=\"if(window.Android)Android.openItem()\">Open the offer</a></p>");
        if (path.equals("/campaign/item.html")) return html("Offer", "<h1>Offer</h1><p><a href=\"javascript:onBackUseraction()\">Back</a></p>");
        if (path.equals("/version.txt")) return Resp.of(200, "text/plain", d.first("addon").s("version"));
        if (path.equals("/html5addon.zip")) return new Resp(200, "application/zip", zipAddon());
        Matcher news = NEWS_PAGE.matcher(path);
        if (news.matches()) {
            Rec n = d.need("news", news.group(1));
            return html(n.s("title"), "<h1>" + esc(n.s("title"), false) + "</h1>"
                    + n.all("par").stream().map(p -> "<p>" + esc(p, false) + "</p>").collect(Collectors.joining()));
        }
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(path);
            if (m.matches()) return Resp.of(200, "text/xml; charset=UTF-8", stamp(route.feed().apply(d, m)));
        }
        if (IMAGE.matcher(path).matches()) return new Resp(200, "image/png", png(path));
        throw new NotFound();
    }

    private static String header(HttpExchange ex, String name) { return Objects.toString(ex.getRequestHeaders().getFirst(name), ""); }

    /** A small page defining the global onBackUseraction() the app calls on Back. */
    private static Resp html(String title, String body) {
        return Resp.of(200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title, false)
                + "</title><script>function onBackUseraction(){if(window.Android)Android.onBackUseraction();history.back();}</script>"
                + "</head><body>" + body + "</body></html>");
    }

    /** Replaces the timestamp placeholder by a base date plus milliseconds from a CRC of the body. */
    static String stamp(String body) {
        if (!body.contains(TS)) return body;
        CRC32 crc = new CRC32();
        crc.update(body.getBytes(StandardCharsets.UTF_8));
        return body.replace(TS, LocalDateTime.of(2015, 1, 1, 0, 0).plus(Duration.ofMillis(crc.getValue() & 0x7fffffffL)).format(STAMP));
    }

    private byte[] zipAddon() throws IOException {
        if (addonDir == null || !Files.isDirectory(addonDir)) throw new NotFound();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.list(addonDir)) {
            for (Path p : files.filter(Files::isRegularFile).sorted().toList()) { // flat: sub-folders are not packed
                zip.putNextEntry(new ZipEntry(p.getFileName().toString()));
                Files.copy(p, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** An 8x8 RGB PNG in one colour derived from the path, written by hand (no AWT needed). */
    static byte[] png(String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff;
        byte[] raw = new byte[8 * 25]; // 8 rows of filter byte 0 + 8 RGB pixels
        for (int i = 0; i < raw.length; i++) raw[i] = i % 25 == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((i % 25 - 1) % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream def = new DeflaterOutputStream(z)) { def.write(raw); }
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(OutputStream out, String type, byte[] body) throws IOException { // length, type, body, CRC
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(body.length); o.write(t); o.write(body); o.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------------------------------ feeds

    private String abs(String path) { return path == null || path.startsWith("http") ? path : baseUrl() + path; }

    private static Rec comp(Data d, String id, String season) {
        Rec c = d.need("competition", id);
        if (season != null && !c.is("season", season)) throw new NotFound();
        return c;
    }

    /** A club, match or player (by its club) that must belong to competition c. */
    private static Rec inComp(Data d, String kind, String id, Rec c) {
        Rec r = d.need(kind, id);
        if (!(kind.equals("player") ? d.need("club", r.s("club")) : r).is("comp", c.id())) throw new NotFound();
        return r;
    }

    private String calendar(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), m.group(2));
        Xml x = new Xml().open("calendar", "idcompetition", c.id(), "season", c.s("season"), "timestamp", TS);
        for (Rec r : d.where("round", "comp", c.id())) {
            LocalDate from = LocalDate.parse(r.s("from")), to = LocalDate.parse(r.s("to", r.s("from")));
            boolean range = !to.equals(from);
            x.open("round", "code", r.id(), "strcode", r.s("strcode"), "roundnum", r.s("num")).leaf("name", r.s("name"))
                    .leaf("day", from.getDayOfMonth()).leaf("day2", range ? to.getDayOfMonth() : null).leaf("month", month(from))
                    .leaf("month2", range ? month(to) : null).leaf("year", from.getYear()).close();
        }
        return x.done();
    }

    private String allMatches(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), m.group(2));
        Xml x = new Xml().open("allmatches", "idcompetition", c.id(), "season", c.s("season"), "timestamp", TS);
        for (Rec r : d.where("round", "comp", c.id())) {
            x.open("round", "code", r.id());
            for (Rec mt : d.matches(r)) {
                x.open("match", "code", mt.id(), "matchday", mt.s("matchday"), "session", mt.s("session"),
                                "date", LocalDate.parse(mt.s("date")).format(SHORT_DATE), "matchtimeCET", mt.s("time"), "status", mt.s("status"))
                        .leaf("team", null, "team", "home", "code", mt.s("home")).leaf("team", null, "team", "away", "code", mt.s("away"))
                        .leaf("score", d.scoreText(mt)).leaf("penalty", mt.s("pens")).close();
            }
            x.close();
        }
        return x.done();
    }

    private String allTeams(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), m.group(2));
        Xml x = new Xml().open("clubslist", "timestamp", TS, "season", c.s("season"));
        for (String state : List.of("active", "eliminated")) {
            Map<String, List<Rec>> byRound = new LinkedHashMap<>();
            d.where("round", "comp", c.id()).forEach(r -> byRound.put(r.id(), new ArrayList<>()));
            d.where("club", "comp", c.id()).stream().filter(cl -> d.state(cl).equals(state))
                    .forEach(cl -> byRound.computeIfAbsent(d.currentRound(cl), k -> new ArrayList<>()).add(cl));
            if (byRound.values().stream().allMatch(List::isEmpty)) continue;
            x.open(state);
            byRound.forEach((round, clubs) -> {
                if (clubs.isEmpty()) return;
                x.open("round", "code", round);
                clubs.forEach(cl -> x.leaf("team", null, "code", cl.id(), "officialname", cl.s("official"), "teamcode", cl.s("abbr")));
                x.close();
            });
            x.close();
        }
        return x.done();
    }

    private String seasonTeams(Data d, Matcher m) {
        Xml x = new Xml().open("clubs", "timestamp", TS);
        for (Rec cl : d.where("club", "comp", comp(d, m.group(1), null).id())) {
            x.open("club", "code", cl.id(), "isfake", "n").leaf("webname", cl.s("name")).leaf("officialname", cl.s("official"))
                    .leaf("shortname", cl.s("short")).leaf("countrycode", cl.s("country")).leaf("logo", abs(cl.s("logo")))
                    .leaf("flag", abs(cl.s("flag"))).leaf("memberassociation", cl.s("assoc")).close();
        }
        return x.done();
    }

    private String teamPlayers(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null), club = inComp(d, "club", m.group(2), c);
        Xml x = new Xml().open("clubplayerslist", "idcompetition", c.id(), "season", c.s("season"), "timestamp", TS).open("team", "code", club.id());
        for (Rec co : d.where("coach", "club", club.id())) {
            x.open("coach").leaf("code", co.id()).leaf("name", co.s("name")).leaf("surname", co.s("surname"))
                    .leaf("countrycode", co.s("country")).leaf("dob", dob(co)).close();
        }
        for (String role : ROLES) {
            List<Rec> players = d.squad(club).stream().filter(p -> p.is("role", role)).toList();
            if (players.isEmpty()) continue;
            x.open(role + "s");
            players.forEach(p -> x.leaf("player", p.s("name") + " " + p.s("surname"), "code", p.id(), "number", p.s("number"),
                    "country", p.s("country"), "name", p.s("name"), "surname", p.s("surname"), "datebirth", dob(p)));
            x.close();
        }
        return x.done();
    }

    private String teamStats(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null), club = inComp(d, "club", m.group(2), c);
        int[] t = new int[Data.STATS.length];
        for (Rec mt : d.played(club)) {
            int[] s = d.stats(mt, mt.is("home", club.id()) ? 0 : 1);
            for (int i = 0; i < t.length; i++) t[i] += s[i];
        }
        return new Xml().open("teamstats", "idcompetition", c.id(), "season", c.s("season")).open("team", "code", club.id()).open("singlestat")
                .leaf("shotswide", t[5]).leaf("shotsongoal", t[4]).leaf("foulscommitted", t[8]).leaf("corners", t[9])
                .leaf("offside", t[10]).leaf("scored", t[0]).leaf("yellowcards", t[2]).leaf("redcards", t[3]).done();
    }

    private String playerStats(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null), p = inComp(d, "player", m.group(2), c);
        List<Rec> matches = d.played(d.need("club", p.s("club")));
        int apps = 0, mins = 0;
        for (Rec mt : matches) {
            int min = d.minutes(mt, p);
            if (min >= 0) { apps++; mins += min; }
        }
        int goals = d.count(matches, GOAL, "pl", p), assists = d.count(matches, GOAL, "pl2", p);
        int yellow = d.count(matches, YELLOW, "pl", p), red = d.count(matches, RED, "pl", p);
        return new Xml().open("playerstat", "season", c.s("season"), "idcompetition", c.id()).open("player", "code", p.id())
                .leaf("appearances", apps, "avg", avg(apps, matches.size())).leaf("minsplayed", mins, "avg", avg(mins, apps))
                .leaf("goalscored", goals, "avg", avg(goals, apps)).leaf("assists", assists, "avg", avg(assists, apps))
                .leaf("yellowcards", yellow, "avg", avg(yellow, apps)).leaf("redcards", red, "avg", avg(red, apps)).done();
    }

    private String playerData(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null), p = inComp(d, "player", m.group(2), c);
        return new Xml().open("playerdata", "idcompetition", c.id()).leaf("player", null, "code", p.id(), "height", p.s("height"),
                "weight", p.s("weight"), "name", p.s("name"), "surname", p.s("surname")).done();
    }

    private String matchDetails(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), m.group(2)), mt = inComp(d, "match", m.group(3), c), st = d.ground(mt);
        LocalDate date = LocalDate.parse(mt.s("date"));
        return new Xml().open("matchdetails", "competition", c.id()).open("match", "code", mt.id(), "round", mt.s("round"), "timeCET", mt.s("time"))
                .leaf("datematch", null, "day", date.getDayOfMonth(), "month", month(date), "year", date.getYear())
                .leaf("stadium", st.s("stadium"), "code", st.s("stadium") == null ? null : st.id()).leaf("venue", st.s("city"))
                .leaf("team", null, "team", "home", "code", mt.s("home")).leaf("team", null, "team", "away", "code", mt.s("away")).done();
    }

    private String matchEvents(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null), mt = inComp(d, "match", m.group(2), c), st = d.ground(mt);
        LocalDate date = LocalDate.parse(mt.s("date"));
        int status = mt.i("status");
        Xml x = new Xml().open("matchmbm", "idcompetition", c.id(), "timestamp", TS).open("matchinfo")
                .leaf("match", null, "code", mt.id()).leaf("lineups", null, "timestamp", TS).leaf("round", null, "code", mt.s("round"))
                .leaf("team", null, "team", "home", "code", mt.s("home")).leaf("team", null, "team", "away", "code", mt.s("away"))
                .leaf("stadium", st.s("stadium"), "code", st.s("stadium") == null ? null : st.id()).leaf("city", st.s("city"))
                .leaf("winteam", null, "idteam", d.winner(mt))
                .leaf("datematch", null, "day", date.getDayOfMonth(), "month", month(date), "year", date.getYear(), "timeCET", mt.s("time"))
                .leaf("score", d.scoreText(mt)).leaf("matchstatus", status).leaf("time", status == 1 ? null : d.clock(mt))
                .leaf("attendance", mt.s("attendance")).close().open("events");
        List<Rec> events = d.events(mt);
        int[][] score = new int[events.size()][]; // running score after each event, in chronological order
        int[] running = new int[2];
        for (int i = 0; i < events.size(); i++) {
            Rec e = events.get(i);
            int side = side(e);
            if (side >= 0 && GOAL.matcher(e.s("key")).matches()) running[side]++;
            if (side >= 0 && OWN.matcher(e.s("key")).matches()) running[1 - side]++;
            score[i] = running.clone();
        }
        for (int i = events.size() - 1; i >= 0; i--) { // newest first
            Rec e = events.get(i);
            int side = side(e), base = Data.base(e);
            String club = side < 0 ? null : mt.s(SIDES[side]), phase = e.s("phase", "" + (base <= 45 ? 1 : base <= 90 ? 2 : base <= 105 ? 3 : 4));
            x.open("event", "id", e.id(), "homeaway", side < 0 ? null : SIDES[side], "pl_id", e.s("pl"), "pl_idTo", e.s("pl2"), "t_id", club,
                            "t_idTo", SUB.matcher(e.s("key")).matches() ? club : null, "hscore", score[i][0], "ascore", score[i][1])
                    .leaf("description", e.s("key"))
                    .leaf("time", e.s("min"), "min", base, "period", phase, "phase", phase, "phasemin", Data.extra(e), "sec", e.s("sec", "0"))
                    .leaf("comment", e.s("comment")).close();
        }
        x.close();
        if (status != 1) {
            x.open("statistics");
            for (int side = 0; side < 2; side++) {
                int[] s = d.stats(mt, side);
                x.open("team", "code", mt.s(SIDES[side]));
                for (int i = 0; i < s.length; i++) x.leaf(Data.STATS[i], s[i]);
                int poss = mt.i("poss") == 0 ? 50 : mt.i("poss");
                x.leaf("ballpossession", side == 0 ? poss : 100 - poss).close();
            }
        }
        return x.done();
    }

    private String matchPeople(Data d, Matcher m) {
        Rec mt = inComp(d, "match", m.group(2), comp(d, m.group(1), null));
        Xml x = new Xml().open("matchpeople", "idmatch", mt.id());
        for (String side : SIDES) {
            Rec club = d.need("club", mt.s(side));
            x.open("team", "code", club.id(), "position", side);
            d.where("coach", "club", club.id()).forEach(co -> x.leaf("coach", co.s("name") + " " + co.s("surname"), "id", co.id(),
                    "idteam", club.id(), "country", co.s("country"), "kind", "CO", "team", side));
            for (boolean bench : new boolean[] {false, true}) {
                List<Rec> players = d.squad(club).stream().filter(p -> d.onBench(mt, p) == bench).toList();
                if (players.isEmpty()) continue;
                x.open(bench ? "bench" : "pitch");
                for (int i = 0; i < players.size(); i++) {
                    Rec p = players.get(i);
                    x.leaf("player", p.s("surname"), "code", p.id(), "isfielded", bench ? 0 : 1, "nameCS", p.s("surname"), "number", p.s("number"),
                            "xpos", 20 + 60 * i / Math.max(1, players.size() - 1), "ypos", 10 + 25 * ROLES.indexOf(p.s("role")));
                }
                x.close();
            }
            x.close();
        }
        if (mt.s("referee") != null) x.leaf("official", mt.s("referee"), "id", Integer.parseInt(mt.id()) * 10 + 1,
                "country", mt.s("refcountry"), "type", "Referee", "wordtag", "referee");
        return x.done();
    }

    private String photos(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null);
        String key = m.group(2) == null ? null : Map.of("Teams", "club", "Matches", "match", "Players", "player").get(m.group(2));
        if (key != null) inComp(d, key, m.group(3), c);
        Xml x = new Xml().open("photogallery", "idcompetition", c.id());
        d.where("photo", "comp", c.id()).stream().filter(p -> key == null || p.is(key, m.group(3))).sorted(Data.NEWEST).forEach(p ->
                x.open("photo", "photoId", p.id(), "areaId", c.id()).leaf("photoURL", p.s("image"), "size", "324x324")
                        .leaf("photoCredits", p.s("credits")).leaf("newsDate", webDate(p)).leaf("photoTitle", p.s("title"))
                        .leaf("photoComment", p.s("comment")).close());
        return x.done();
    }

    private String newsIndex(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null);
        String club = m.group(2);
        if (club != null) inComp(d, "club", club, c);
        Xml x = new Xml().open("newsList", "feedHeader", TS);
        d.where("news", "comp", c.id()).stream().filter(n -> club == null || n.is("club", club)).sorted(Data.NEWEST).forEach(n ->
                x.open("news", "newsId", n.id(), "season", c.s("season"), "MatchID", n.s("match")).leaf("newsLink", "/news/" + n.id() + ".html")
                        .leaf("DateLastChange", webDate(n)).leaf("newsTitle", n.s("title")).leaf("newsComment", n.s("comment"))
                        .leaf("URL1", n.s("image")).close());
        return x.done();
    }

    private String newsArticle(Data d, Matcher m) {
        Rec n = d.need("news", m.group(1));
        Xml x = new Xml().open("newsarticle", "newsId", n.id()).leaf("newsTitle", n.s("title")).leaf("Copyright", n.s("copyright"))
                .leaf("newsComment", n.s("comment")).open("NewsBody");
        n.all("par").forEach(p -> x.leaf("Par", p));
        return x.done();
    }

    private String standings(Data d, Matcher m) {
        Rec c = comp(d, m.group(1), null);
        Xml x = new Xml().open("standings", "idcompetition", c.id(), "season", c.s("season")).leaf("Tracking", null, "TimeStamp", TS);
        for (Rec g : d.where("group", "comp", c.id())) {
            x.open("group", "code", g.id(), "name", "Grp" + g.s("name"));
            List<int[]> table = d.table(g);
            for (int i = 0; i < table.size(); i++) {
                int[] t = table.get(i);
                x.open("team", "idteam", t[7], "countrycode", d.need("club", t[7]).s("country"), "rank", i + 1).leaf("played", t[0])
                        .leaf("won", t[1]).leaf("drawn", t[2]).leaf("lost", t[3]).leaf("scored", t[4]).leaf("conceded", t[5])
                        .leaf("points", t[6]).close();
            }
            x.close();
        }
        return x.done();
    }

    private String countries(Data d, Matcher m) {
        Xml x = new Xml().open("countries");
        Set<String> seen = new HashSet<>();
        d.of("club").filter(cl -> seen.add(cl.s("country")))
                .forEach(cl -> x.leaf("country", null, "code", cl.s("country"), "name", cl.s("assoc"), "flag", abs(cl.s("flag"))));
        return x.done();
    }

    private String banners(Data d, Matcher m) {
        Xml x = new Xml().open("feed-banners");
        d.of("banner").forEach(b -> x.open("feed-banner").leaf("content", abs(b.s("image"))).leaf("timecode", b.s("timecode"))
                .leaf("image", abs(b.s("image"))).leaf("matchid", 0).close());
        return x.done();
    }

    private static int side(Rec e) { return e.s("side") == null ? -1 : List.of(SIDES).indexOf(e.s("side")); }
    private static String month(LocalDate d) { return d.getMonth().getDisplayName(TextStyle.FULL, Locale.US); }
    private static String dob(Rec r) { return r.s("born") == null ? null : LocalDate.parse(r.s("born")).format(DOB); }
    private static String webDate(Rec r) { return LocalDateTime.parse(r.s("date").replace(' ', 'T')).format(WEB_DATE); }
    private static String avg(int n, int of) { return String.format(Locale.ROOT, "%.2f", of == 0 ? 0.0 : (double) n / of); }

    static String esc(Object o, boolean attr) {
        String s = String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return attr ? s.replace("\"", "&quot;") : s;
    }

    // ------------------------------------------------------------------------------------------ compact XML writer

    static final class Xml {
        private final StringBuilder sb = new StringBuilder();
        private final Deque<String> open = new ArrayDeque<>();

        /** attrs are name, value pairs; pairs with a null value are left out. */
        Xml open(String name, Object... attrs) { tag(name, attrs).append('>'); open.push(name); return this; }

        /** An element with text; left out entirely when it has neither text nor attributes. */
        Xml leaf(String name, Object text, Object... attrs) {
            boolean empty = text == null;
            for (int i = 1; i < attrs.length; i += 2) empty &= attrs[i] == null;
            if (empty) return this;
            tag(name, attrs);
            if (text == null || text.toString().isEmpty()) sb.append("/>");
            else sb.append('>').append(esc(text, false)).append("</").append(name).append('>');
            return this;
        }

        Xml close() { sb.append("</").append(open.pop()).append('>'); return this; }

        String done() { while (!open.isEmpty()) close(); return sb.toString(); }

        private StringBuilder tag(String name, Object[] attrs) {
            sb.append('<').append(name);
            for (int i = 0; i + 1 < attrs.length; i += 2) {
                if (attrs[i + 1] != null) sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1], true)).append('"');
            }
            return sb;
        }
    }

    // ------------------------------------------------------------------------------------------ data model

    static final class Rec {
        private static final Pattern FIELD = Pattern.compile("\\s+(\\w+)=(?:\"([^\"]*)\"|([^\\s\"]*))");
        final String kind;
        final int line;
        final Map<String, List<String>> f = new LinkedHashMap<>();

        Rec(String text, int line) {
            this.line = line;
            kind = text.split("\\s", 2)[0];
            Matcher m = FIELD.matcher(text);
            for (int pos = kind.length(); pos < text.length(); pos = m.end()) {
                if (!m.find(pos) || m.start() != pos) throw new IllegalArgumentException("data line " + line + ": cannot read: " + text.substring(pos).strip());
                f.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(m.group(2) != null ? m.group(2) : m.group(3));
            }
        }

        String s(String k) { List<String> v = f.get(k); return v == null ? null : v.get(0); }
        String s(String k, String def) { return Objects.requireNonNullElse(s(k), def); }
        int i(String k) { String v = s(k); return v == null ? 0 : Integer.parseInt(v); }
        boolean is(String k, Object v) { return String.valueOf(v).equals(s(k)); }
        List<String> all(String k) { return f.getOrDefault(k, List.of()); }
        String id() { return s("id"); }
    }

    static final class Data {
        static final String[] STATS = {"goals", "saves", "yellowcard", "redcard", "shotsongoal", "shotswide", "blocked", "totalshots", "fouls", "corners", "offside"};
        static final Comparator<Rec> NEWEST = Comparator.comparing((Rec r) -> r.s("date")).reversed();
        static final Set<String> KINDS = Set.of("competition", "round", "group", "club", "coach", "player", "match", "event", "news", "photo", "banner", "addon");
        static final String[] REFS = {"round.comp competition", "group.comp competition", "club.comp competition", "club.group group",
                "coach.club club", "player.club club", "match.comp competition", "match.round round", "match.home club",
                "match.away club", "event.match match", "event.pl player", "event.pl2 player", "news.comp competition",
                "news.club club", "news.match match", "photo.comp competition", "photo.club club", "photo.match match", "photo.player player"};
        final String text;
        final List<Rec> recs = new ArrayList<>();

        Data(List<String> lines) {
            text = String.join("\n", lines) + "\n";
            for (int n = 0; n < lines.size(); n++) {
                String l = lines.get(n).strip();
                if (l.isEmpty() || l.startsWith("#")) continue;
                Rec r = new Rec(l, n + 1);
                if (!KINDS.contains(r.kind)) throw new IllegalArgumentException("data line " + r.line + ": unknown kind " + r.kind);
                recs.add(r);
            }
            for (Rec r : recs) {
                for (String ref : REFS) { // "kind.key target-kind": the value must be the id of a target-kind record
                    String[] p = ref.split("[. ]");
                    if (r.kind.equals(p[0]) && r.s(p[1]) != null && get(p[2], r.s(p[1])) == null)
                        throw new IllegalArgumentException("data line " + r.line + ": " + p[1] + "=" + r.s(p[1]) + " is not a " + p[2] + " id");
                }
            }
        }

        Stream<Rec> of(String kind) { return recs.stream().filter(r -> r.kind.equals(kind)); }
        List<Rec> where(String kind, String key, Object v) { return of(kind).filter(r -> r.is(key, v)).toList(); }
        Rec get(String kind, Object id) { return of(kind).filter(r -> r.is("id", id)).findFirst().orElse(null); }
        Rec first(String kind) { return of(kind).findFirst().orElseThrow(NotFound::new); }
        Rec need(String kind, Object id) { return Optional.ofNullable(get(kind, id)).orElseThrow(NotFound::new); }
        /** The record naming the ground (stadium, city; its id is the stadium code): the match, else the home club. */
        Rec ground(Rec m) { return m.s("stadium") != null ? m : need("club", m.s("home")); }
        boolean knockout(Rec m) { return !need("round", m.s("round")).is("strcode", "GU"); }

        List<Rec> matches(Rec round) {
            return where("match", "round", round.id()).stream()
                    .sorted(Comparator.comparing((Rec m) -> m.s("date") + m.s("time")).thenComparing(m -> Integer.parseInt(m.id()))).toList();
        }

        /** Started matches (finished or live) of the club, in date order. */
        List<Rec> played(Rec club) {
            return of("match").filter(m -> !m.is("status", 1) && (m.is("home", club.id()) || m.is("away", club.id())))
                    .sorted(Comparator.comparing((Rec m) -> m.s("date") + m.s("time"))).toList();
        }

        static int base(Rec e) { return Integer.parseInt(e.s("min").split("\\+")[0].trim()); }
        static int extra(Rec e) { String[] p = e.s("min").split("\\+"); return p.length > 1 ? Integer.parseInt(p[1].trim()) : 0; }

        /** The match's events in chronological order. */
        List<Rec> events(Rec m) {
            return where("event", "match", m.id()).stream().sorted(Comparator.comparingInt(Data::base).thenComparingInt(Data::extra)
                    .thenComparingInt(e -> Integer.parseInt(e.id()))).toList();
        }

        int count(Rec m, int side, Pattern key) {
            return (int) events(m).stream().filter(e -> e.is("side", SIDES[side]) && key.matcher(e.s("key")).matches()).count();
        }

        int count(List<Rec> matches, Pattern key, String role, Rec player) {
            return (int) matches.stream().flatMap(m -> events(m).stream())
                    .filter(e -> e.is(role, player.id()) && key.matcher(e.s("key")).matches()).count();
        }

        int goals(Rec m, int side) { return count(m, side, GOAL) + count(m, 1 - side, OWN); }
        String scoreText(Rec m) { return m.is("status", 1) ? null : goals(m, 0) + "-" + goals(m, 1); }

        /** Display minute: the last event's minute while live, "90" (or the last event's, if later) when finished. */
        String clock(Rec m) {
            List<Rec> ev = events(m);
            Rec last = ev.isEmpty() ? null : ev.get(ev.size() - 1);
            if (m.is("status", 3)) return last == null ? "0" : last.s("min");
            return last != null && base(last) >= 90 ? last.s("min") : "90";
        }

        String winner(Rec m) {
            if (!m.is("status", 0)) return null;
            int diff = goals(m, 0) - goals(m, 1);
            if (diff == 0 && m.s("pens") != null) {
                String[] p = m.s("pens").split("\\D+");
                diff = Integer.parseInt(p[0]) - Integer.parseInt(p[1]);
            }
            return diff > 0 ? m.s("home") : diff < 0 ? m.s("away") : null;
        }

        /** {goals, saves, yellow, red, on target, wide, blocked, total shots, fouls, corners, offside}, as in STATS. */
        int[] stats(Rec m, int side) {
            int on = count(m, side, GOAL) + count(m, side, ON), wide = count(m, side, WIDE), blocked = count(m, side, BLOCKED);
            return new int[] {goals(m, side), count(m, 1 - side, ON), count(m, side, YELLOW), count(m, side, RED), on, wide, blocked,
                    on + wide + blocked, count(m, side, FOUL), count(m, side, CORNER), count(m, side, OFFSIDE)};
        }

        List<Rec> squad(Rec club) {
            return where("player", "club", club.id()).stream().sorted(Comparator.comparingInt((Rec p) -> ROLES.indexOf(p.s("role")))
                    .thenComparingInt(p -> p.i("number"))).toList();
        }

        /** The first event of the match matching key in which the player has the given role (pl or pl2). */
        Rec event(Rec m, Pattern key, String role, Rec p) {
            return events(m).stream().filter(e -> key.matcher(e.s("key")).matches() && e.is(role, p.id())).findFirst().orElse(null);
        }

        boolean onBench(Rec m, Rec p) { return p.is("bench", "y") || event(m, SUB, "pl2", p) != null; }

        /** Minutes played in a started match, or -1 when the player did not play. */
        int minutes(Rec m, Rec p) {
            Rec on = event(m, SUB, "pl2", p), off = event(m, SUB, "pl", p), red = event(m, RED, "pl", p);
            if (onBench(m, p) && on == null) return -1;
            List<Rec> ev = events(m);
            int end = !m.is("status", 3) ? 90 : ev.isEmpty() ? 0 : base(ev.get(ev.size() - 1));
            if (off != null) end = Math.min(end, base(off));
            if (red != null) end = Math.min(end, base(red));
            return Math.max(0, end - (on == null ? 0 : base(on)));
        }

        /** Rows {played, won, drawn, lost, scored, conceded, points, club id}, ranked by points, goal difference, goals. */
        List<int[]> table(Rec group) {
            Map<String, int[]> rows = new LinkedHashMap<>();
            where("club", "group", group.id()).forEach(c -> rows.put(c.id(), new int[] {0, 0, 0, 0, 0, 0, 0, Integer.parseInt(c.id())}));
            for (Rec m : groupMatches(group)) {
                if (!m.is("status", 0)) continue;
                for (int side = 0; side < 2; side++) {
                    int[] r = rows.get(m.s(SIDES[side]));
                    int gf = goals(m, side), ga = goals(m, 1 - side);
                    r[0]++; r[gf > ga ? 1 : gf == ga ? 2 : 3]++; r[4] += gf; r[5] += ga; r[6] += gf > ga ? 3 : gf == ga ? 1 : 0;
                }
            }
            return rows.values().stream().sorted(Comparator.comparingInt((int[] r) -> -r[6]).thenComparingInt(r -> r[5] - r[4])
                    .thenComparingInt(r -> -r[4]).thenComparingInt(r -> r[7])).toList();
        }

        List<Rec> groupMatches(Rec group) {
            Set<String> clubs = where("club", "group", group.id()).stream().map(Rec::id).collect(Collectors.toSet());
            return of("match").filter(m -> !knockout(m) && clubs.contains(m.s("home")) && clubs.contains(m.s("away"))).toList();
        }

        /** "eliminated" after losing a finished knock-out match, or ranking below 2nd in a finished group. */
        String state(Rec club) {
            boolean lostKo = played(club).stream().anyMatch(m -> knockout(m) && winner(m) != null && !club.is("id", winner(m)));
            Rec g = club.s("group") == null ? null : need("group", club.s("group"));
            boolean out = g != null && !groupMatches(g).isEmpty() && groupMatches(g).stream().allMatch(m -> m.is("status", 0))
                    && table(g).stream().map(r -> String.valueOf(r[7])).toList().indexOf(club.id()) >= 2;
            return lostKo || out ? "eliminated" : "active";
        }

        /** The first round (file order) with an unfinished match of the club, else the last one it played in, else the first. */
        String currentRound(Rec club) {
            List<Rec> rounds = where("round", "comp", club.s("comp"));
            String current = rounds.isEmpty() ? null : rounds.get(0).id();
            for (Rec r : rounds) {
                List<Rec> own = where("match", "round", r.id()).stream().filter(m -> m.is("home", club.id()) || m.is("away", club.id())).toList();
                if (own.stream().anyMatch(m -> !m.is("status", 0))) return r.id();
                if (!own.isEmpty()) current = r.id();
            }
            return current;
        }
    }
}

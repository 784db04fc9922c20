// Stand-in for the CMS and meeting servers (no app code): plain Java, answers Packet frames from the data file stubs/standin-data.json.
package com.paperless.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.paperless.clientsdk.bean.Packet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Listens on loopback: the CMS at data.cmsPort (its web address at port 80, where it may be opened), the meeting
 * server at each meeting's iServerPort.
 * Requests and replies are listed with CmsLoginManager and ClientSdk (the SDK stand-in).
 * API for runs and tests: new StandInServer(dataFile).start(); push(meetingId, msgId, json)
 * (msgId 1000+ reaches ClientSdk.eventListener, e.g. 1003 meeting end); pushCms(code, json); stop().
 */
public class StandInServer {
    private static final Charset GBK = Charset.forName("GBK");
    private final JsonObject data;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Conn> conns = new ArrayList<>();
    /** Uploaded files by meeting id + path. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Meetings whose sign-in is running. */
    private final java.util.Set<Integer> signing = new HashSet<>();
    private int nextSession = 1;
    /** The meetings' file contents (standin-files beside the data file), served over HTTP at each iFileServerPort. */
    private final File filesDir;
    private final List<com.sun.net.httpserver.HttpServer> fileServers = new ArrayList<>();

    private class Conn {
        final Socket socket;
        final boolean cms;
        final int port;
        final int sessionId;
        DataOutputStream out;
        int userId;
        JsonObject meeting;

        Conn(Socket socket, boolean cms, int port, int sessionId) {
            this.socket = socket;
            this.cms = cms;
            this.port = port;
            this.sessionId = sessionId;
        }

        void send(int cmd, byte[] body) {
            synchronized (this) {
                try {
                    new Packet((short) cmd, sessionId, body.length + 24, body).write(out);
                } catch (IOException e) {
                    close(this);
                }
            }
        }

        void send(int cmd, JsonElement json) {
            send(cmd, json.toString().getBytes(cms ? GBK : StandardCharsets.UTF_8));
        }
    }

    public StandInServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "standin-files");
    }

    public synchronized void start() throws IOException {
        listen(data.get("cmsPort").getAsInt(), true);
        List<Integer> ports = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("meetings")) {
            int port = m.getAsJsonObject().get("iServerPort").getAsInt();
            if (!ports.contains(port)) {
                ports.add(port);
                listen(port, false);
            }
            port = m.getAsJsonObject().get("iFileServerPort").getAsInt();
            if (!ports.contains(port)) {
                ports.add(port);
                files(port);
            }
        }
        try {
            files(80); // the CMS's web address: the main screen's clock is the Date header of its reply
        } catch (IOException e) {
            // port 80 taken or not permitted here: the clock stays empty, the rest works
        }
    }

    /** GET /<strFilePath> gives the file; GET of a folder (e.g. files/1/11/img/) its names, one a line (none if it isn't there); else 404. */
    private void files(int port) throws IOException {
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(com.sun.net.httpserver.HttpExchange ex) throws IOException {
                File f = new File(filesDir, ex.getRequestURI().getPath());
                byte[] body = null;
                if (f.isFile()) {
                    body = Files.readAllBytes(f.toPath());
                } else if (f.isDirectory() || ex.getRequestURI().getPath().endsWith("/")) {
                    String[] names = f.isDirectory() ? f.list() : new String[0];
                    java.util.Arrays.sort(names);
                    body = String.join("\n", names).getBytes(StandardCharsets.UTF_8);
                }
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    ex.getResponseBody().write(body);
                }
                ex.close();
            }
        });
        http.start();
        fileServers.add(http);
    }

    public synchronized void stop() {
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        for (com.sun.net.httpserver.HttpServer http : fileServers) {
            http.stop(0);
        }
        fileServers.clear();
        for (Conn c : new ArrayList<>(conns)) {
            close(c);
        }
    }

    /** Sends a message to every client in the meeting; null json sends an empty body. */
    public void push(int meetingId, int msgId, String json) {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        for (Conn c : members(meetingId)) {
            c.send(msgId, body);
        }
    }

    /** Starts (true) or ends sign-in: 14 {iControlType 1|2} to the meeting; one who logs in meanwhile gets the start too. */
    public void sign(int meetingId, boolean start) {
        synchronized (this) {
            if (start) {
                signing.add(meetingId);
            } else {
                signing.remove(meetingId);
            }
        }
        push(meetingId, 14, "{\"iCmdEnum\":14,\"iControlType\":" + (start ? 1 : 2) + "}");
    }

    /** Sends a result code to every CMS client (e.g. 13: meeting list changed). */
    public void pushCms(int code, String json) {
        List<Conn> cms = new ArrayList<>();
        synchronized (this) {
            for (Conn c : conns) {
                if (c.cms) {
                    cms.add(c);
                }
            }
        }
        for (Conn c : cms) {
            c.send(code, json == null ? new byte[0] : json.getBytes(GBK));
        }
    }

    private void listen(final int port, final boolean cms) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listeners.add(server);
        Thread accept = new Thread("standin-" + port) {
            @Override
            public void run() {
                while (true) {
                    final Socket s;
                    try {
                        s = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    final Conn c;
                    synchronized (StandInServer.this) {
                        c = new Conn(s, cms, port, nextSession++);
                        conns.add(c);
                    }
                    Thread t = new Thread("standin-conn-" + c.sessionId) {
                        @Override
                        public void run() {
                            serve(c);
                        }
                    };
                    t.setDaemon(true);
                    t.start();
                }
            }
        };
        // daemon threads: an in-process server ends with the run; main() waits on its own
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            c.out = new DataOutputStream(new BufferedOutputStream(c.socket.getOutputStream()));
            Packet p;
            while ((p = Packet.read(in)) != null) {
                if (c.cms) {
                    cms(c, p.cmd, JsonParser.parseString(new String(p.body, GBK)).getAsJsonObject());
                } else {
                    meeting(c, p);
                }
            }
        } catch (IOException | RuntimeException e) {
            // a broken or malformed frame ends the connection
        }
        close(c);
    }

    private void close(Conn c) {
        synchronized (this) {
            conns.remove(c);
        }
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    // ---- CMS ----

    private void cms(Conn c, int cmd, JsonObject req) {
        JsonObject reply = new JsonObject();
        reply.addProperty("iCmdEnum", cmd);
        switch (cmd) {
            case 601: { // login
                JsonObject account = find(data.getAsJsonArray("accounts"), "strAccount", req.get("strAccount").getAsString());
                reply.addProperty("iMeetingID", 0);
                reply.addProperty("iUserID", 0);
                reply.addProperty("strErrorMsg", "");
                if (account == null) {
                    reply.addProperty("iResult", 400);
                    reply.addProperty("strErrorMsg", "账号不存在");
                } else if (!account.get("strPassword").getAsString().equals(req.get("strPassword").getAsString())) {
                    reply.addProperty("iResult", 400);
                    reply.addProperty("strErrorMsg", "密码不正确");
                } else {
                    int userId = account.get("iUserID").getAsInt();
                    synchronized (this) {
                        boolean elsewhere = false;
                        for (Conn other : conns) {
                            elsewhere |= other != c && other.cms && other.userId == userId;
                        }
                        if (elsewhere) {
                            reply.addProperty("iResult", 403);
                            reply.addProperty("strErrorMsg", "账号已登录");
                        } else {
                            c.userId = userId;
                            reply.addProperty("iResult", 200);
                            reply.addProperty("iUserID", userId);
                        }
                    }
                }
                c.send(4, reply);
                break;
            }
            case 602: // logout: ends the user's login wherever it is
                synchronized (this) {
                    for (Conn other : conns) {
                        if (other.cms && other.userId == req.get("iUserID").getAsInt()) {
                            other.userId = 0;
                        }
                    }
                }
                break;
            case 603: { // the user's meetings
                int userId = req.get("iUserID").getAsInt();
                JsonObject user = find(data.getAsJsonArray("users"), "iUserID", userId);
                JsonArray list = new JsonArray();
                for (JsonObject m : meetingsOf(userId)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"iMeetingID", "iMeetingRoomID", "iServerPort", "iStatus", "strStartTime",
                            "strEndTime", "strMeetingName", "strMeetingDiscribe", "strServerIP"}) {
                        item.add(key, m.get(key));
                    }
                    item.addProperty("iTerminalID", user == null ? 0 : user.get("iTerminalID").getAsInt());
                    list.add(item);
                }
                reply.addProperty("iResult", 200);
                reply.addProperty("iUserID", userId);
                reply.addProperty("strErrorMsg", "");
                reply.add("lstMeeting", list);
                c.send(5, reply);
                break;
            }
            case 609: // every stored fingerprint
                reply.addProperty("iResult", 200);
                synchronized (this) {
                    reply.add("lstPass", data.getAsJsonArray("fingerprints").deepCopy());
                }
                c.send(7, reply);
                break;
            case 610: { // the user's own fingerprint
                JsonObject print;
                synchronized (this) {
                    print = find(data.getAsJsonArray("fingerprints"), "iUserID", req.get("iUserID").getAsInt());
                }
                reply.addProperty("iResult", print == null ? 400 : 200);
                reply.addProperty("sPass", print == null ? "" : print.get("sPass").getAsString());
                c.send(10, reply);
                break;
            }
            case 611: { // save the user's fingerprint
                synchronized (this) {
                    JsonArray prints = data.getAsJsonArray("fingerprints");
                    JsonObject print = find(prints, "iUserID", req.get("iUserID").getAsInt());
                    if (print == null) {
                        print = new JsonObject();
                        print.add("iUserID", req.get("iUserID"));
                        prints.add(print);
                    }
                    print.add("sPass", req.get("sPass"));
                }
                reply.addProperty("iResult", 200);
                c.send(8, reply);
                break;
            }
            default:
                break;
        }
    }

    // ---- meeting ----

    private void meeting(Conn c, Packet p) {
        if (p.cmd == 28) {
            upload(c, p.body);
            return;
        }
        boolean binary = p.cmd == 34 || p.cmd == 39 || p.cmd == 94;
        JsonObject req = binary ? null : JsonParser.parseString(new String(p.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (p.cmd == 100) { // login
            int userId = req.get("iUserID").getAsInt();
            JsonObject meeting = null;
            for (JsonObject m : meetingsOf(userId)) {
                if (meeting == null && m.get("iServerPort").getAsInt() == c.port && m.get("iStatus").getAsInt() != 0) {
                    meeting = m;
                }
            }
            if (meeting == null) { // not in a running meeting here: no welcome page, the client leaves
                JsonObject refused = new JsonObject();
                refused.addProperty("iUserID", userId);
                refused.addProperty("strUrl", "");
                c.send(8, refused);
                return;
            }
            synchronized (this) {
                c.userId = userId;
                c.meeting = meeting;
            }
            c.send(8, userInfo(c));
            JsonObject info = new JsonObject();
            for (String key : new String[]{"iMeetingID", "strFileServerIP", "iFileServerPort", "strStartTime", "strEndTime", "iMeetingRoomID", "strMeetingDiscribe"}) {
                info.add(key, meeting.get(key));
            }
            info.add("strName", meeting.get("strMeetingName"));
            c.send(7, info);
            sessionData(c);
            return;
        }
        if (c.meeting == null) {
            return;
        }
        int meetingId = c.meeting.get("iMeetingID").getAsInt();
        switch (p.cmd) {
            case 101: // session again
                c.send(8, userInfo(c));
                sessionData(c);
                break;
            case 102: // heartbeat
                break;
            case 103:
                c.send(12, voteList(c));
                break;
            case 104: { // one vote: the list and its counts
                c.send(12, voteList(c));
                JsonObject vote = vote(c.meeting, req.get("iVoteID").getAsInt());
                if (vote != null) {
                    c.send(48, realNumber(c.meeting, vote));
                }
                break;
            }
            case 105: { // vote result to the other terminals
                JsonObject vote = vote(c.meeting, req.get("iVoteID").getAsInt());
                if (vote != null) {
                    JsonObject result = userVote(vote, 0);
                    for (Conn o : members(meetingId)) {
                        if (o != c) {
                            o.send(13, result);
                        }
                    }
                }
                break;
            }
            case 106: {
                JsonObject slogans = new JsonObject();
                synchronized (this) {
                    slogans.add("iCurSloganID", c.meeting.get("iCurSloganID"));
                    slogans.add("lstSlogan", c.meeting.getAsJsonArray("slogans").deepCopy());
                }
                c.send(43, slogans);
                break;
            }
            case 107: { // slogan switch: iTerminalStatus 1 shows it on the others, 0 takes it off
                JsonObject slogan = find(c.meeting.getAsJsonArray("slogans"), "iSloganID", req.get("iSloganID").getAsInt());
                int show = req.get("iTerminalStatus").getAsInt();
                if (show == 1 && slogan != null) {
                    synchronized (this) {
                        c.meeting.add("iCurSloganID", req.get("iSloganID"));
                    }
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("iTerminalStatus", show);
                msg.addProperty("strUrl", slogan == null ? "" : slogan.get("strUrl").getAsString());
                for (Conn o : members(meetingId)) {
                    if (o != c) {
                        o.send(44, msg);
                    }
                }
                break;
            }
            case 108: // command JSON; 235 = vote submit
                if (req.get("iCmdEnum").getAsInt() == 235) {
                    submitVote(c, req);
                }
                break;
            case 45: // screen share started: everyone, the sharer too
                for (Conn o : members(meetingId)) {
                    o.send(45, req);
                }
                break;
            case 51: // speak status: everyone
                for (Conn o : members(meetingId)) {
                    o.send(51, req);
                }
                break;
            case 55: { // speak request: to the chairman / secretary, or granted at once when none is here
                List<Conn> chairs = new ArrayList<>();
                for (Conn o : members(meetingId)) {
                    JsonObject u = find(data.getAsJsonArray("users"), "iUserID", o.userId);
                    if (o != c && (u.get("iChairman").getAsInt() == 1 || u.get("iSecretary").getAsInt() == 1)) {
                        chairs.add(o);
                    }
                }
                JsonObject msg = new JsonObject();
                if (chairs.isEmpty()) {
                    msg.addProperty("iResult", 1);
                    msg.addProperty("iTerminalID", 0);
                    c.send(52, msg);
                } else {
                    msg.addProperty("iUserID", c.userId);
                    msg.addProperty("iStatus", 1);
                    for (Conn o : chairs) {
                        o.send(55, msg);
                    }
                }
                break;
            }
            case 52: { // the chairman's answer: to the asker; a yes makes the asker speaker for all
                int asker = req.get("iUserID").getAsInt();
                int result = req.get("iResult").getAsInt();
                JsonObject answer = new JsonObject();
                answer.addProperty("iResult", result);
                answer.addProperty("iTerminalID", c.userId);
                JsonObject status = new JsonObject();
                status.addProperty("iUserID", asker);
                status.addProperty("iStatus", 2);
                for (Conn o : members(meetingId)) {
                    if (o.userId == asker) {
                        o.send(52, answer);
                    }
                }
                if (result == 1) {
                    for (Conn o : members(meetingId)) {
                        o.send(51, status);
                    }
                }
                break;
            }
            default: // everything else goes to the meeting's others as it came
                for (Conn o : members(meetingId)) {
                    if (o != c) {
                        o.send(p.cmd, p.body);
                    }
                }
                break;
        }
    }

    // Upload body: int type, int path length, path (UTF-8), file bytes. Types 1 and 2 are sign-ins.
    private void upload(Conn c, byte[] body) {
        if (c.meeting == null) {
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int type;
        String path;
        try {
            type = in.readInt();
            byte[] name = new byte[in.readInt()];
            in.readFully(name);
            path = new String(name, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return;
        }
        int meetingId = c.meeting.get("iMeetingID").getAsInt();
        synchronized (this) {
            uploads.put(meetingId + ":" + path, body);
        }
        c.send(31, path.getBytes(StandardCharsets.UTF_8));
        if (type == 1 || type == 2) {
            JsonObject user = find(data.getAsJsonArray("users"), "iUserID", c.userId);
            JsonObject sign = new JsonObject();
            sign.addProperty("iCmdEnum", 15);
            sign.addProperty("iUserID", c.userId);
            sign.add("strUserName", user.get("strUserName"));
            sign.addProperty("strSignTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (Conn o : members(meetingId)) {
                o.send(15, sign);
            }
        }
    }

    private void submitVote(Conn c, JsonObject req) {
        JsonObject vote = vote(c.meeting, req.get("iVoteID").getAsInt());
        if (vote == null) {
            return;
        }
        JsonArray chosen = new JsonArray();
        JsonArray picks = req.getAsJsonArray("lstOption");
        synchronized (this) {
            // counted once, for a user who may vote, with one option unless multiple choice
            if (userVote(vote, c.userId).get("iIsVote").getAsInt() == 0 && vote.getAsJsonArray("aiAllUserID").contains(new JsonPrimitive(c.userId))
                    && (vote.get("iCheckbox").getAsInt() == 1 || picks.size() == 1)) {
                for (JsonElement pick : picks) {
                    JsonObject option = find(vote.getAsJsonArray("lstOption"), "iOptionID", pick.getAsJsonObject().get("iOptionID").getAsInt());
                    if (option != null) {
                        option.getAsJsonArray("aVotedUserID").add(c.userId);
                        chosen.add(option.deepCopy());
                    }
                }
            }
        }
        if (chosen.size() == 0) { // refused: nothing counted, nothing sent
            return;
        }
        JsonObject detail = userVote(vote, c.userId);
        detail.addProperty("iUserID", c.userId);
        detail.add("lstOption", chosen);
        JsonObject counts = realNumber(c.meeting, vote);
        for (Conn o : members(c.meeting.get("iMeetingID").getAsInt())) {
            o.send(38, detail);
            o.send(48, counts);
            o.send(12, voteList(o));
        }
    }

    /** Removes the vote from the meeting and tells its clients (18, iUpdateType 3). */
    public void removeVote(int meetingId, int voteId) {
        JsonObject removed = null;
        synchronized (this) {
            for (JsonElement m : data.getAsJsonArray("meetings")) {
                JsonObject vote = m.getAsJsonObject().get("iMeetingID").getAsInt() == meetingId ? vote(m.getAsJsonObject(), voteId) : null;
                if (vote != null) {
                    m.getAsJsonObject().getAsJsonArray("votes").remove(vote);
                    removed = userVote(vote, 0);
                }
            }
        }
        if (removed != null) {
            removed.addProperty("iUpdateType", 3);
            push(meetingId, 18, removed.toString());
        }
    }

    private void sessionData(Conn c) {
        JsonObject users = new JsonObject();
        JsonArray lstUser = new JsonArray();
        for (JsonElement id : c.meeting.getAsJsonArray("users")) {
            JsonObject u = find(data.getAsJsonArray("users"), "iUserID", id.getAsInt());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"iUserID", "strUserName", "strCompany", "strPost", "iChairman", "iSecretary"}) {
                item.add(key, u.get(key));
            }
            lstUser.add(item);
        }
        users.addProperty("iCmdEnum", 9);
        users.add("lstUser", lstUser);
        c.send(9, users);
        JsonObject files = new JsonObject();
        files.addProperty("iCmdEnum", 10);
        files.addProperty("iFileNum", c.meeting.getAsJsonArray("files").size());
        files.add("lstFile", c.meeting.get("files"));
        c.send(10, files);
        JsonObject issues = new JsonObject();
        issues.addProperty("iCmdEnum", 11);
        issues.addProperty("iIssueNum", c.meeting.getAsJsonArray("issues").size());
        issues.add("lstIssue", c.meeting.get("issues"));
        c.send(11, issues);
        c.send(12, voteList(c));
        synchronized (this) {
            if (signing.contains(c.meeting.get("iMeetingID").getAsInt())) {
                c.send(14, "{\"iCmdEnum\":14,\"iControlType\":1}".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private JsonObject userInfo(Conn c) {
        JsonObject u = find(data.getAsJsonArray("users"), "iUserID", c.userId);
        JsonObject info = new JsonObject();
        info.add("strUrl", c.meeting.get("strUrl"));
        for (String key : new String[]{"iUserID", "iChairman", "iSecretary", "iScreenCast", "strCompany", "strUserName", "strPost"}) {
            info.add(key, u.get(key));
        }
        return info;
    }

    private synchronized JsonObject voteList(Conn c) {
        JsonArray list = new JsonArray();
        for (JsonElement v : c.meeting.getAsJsonArray("votes")) {
            list.add(userVote(v.getAsJsonObject(), c.userId));
        }
        JsonObject votes = new JsonObject();
        votes.addProperty("iCmdEnum", 12);
        votes.add("lstVote", list);
        return votes;
    }

    /** The vote as this user sees it: iIsVote and each option's iNum computed from aVotedUserID. */
    private synchronized JsonObject userVote(JsonObject vote, int userId) {
        JsonObject v = vote.deepCopy();
        int voted = 0;
        for (JsonElement o : v.getAsJsonArray("lstOption")) {
            JsonArray voters = o.getAsJsonObject().getAsJsonArray("aVotedUserID");
            o.getAsJsonObject().addProperty("iNum", voters.size());
            for (JsonElement id : voters) {
                voted |= id.getAsInt() == userId ? 1 : 0;
            }
        }
        v.addProperty("iIsVote", voted);
        return v;
    }

    private synchronized JsonObject realNumber(JsonObject meeting, JsonObject vote) {
        List<Integer> voters = new ArrayList<>();
        for (JsonElement o : vote.getAsJsonArray("lstOption")) {
            for (JsonElement id : o.getAsJsonObject().getAsJsonArray("aVotedUserID")) {
                if (!voters.contains(id.getAsInt())) {
                    voters.add(id.getAsInt());
                }
            }
        }
        int total = vote.has("aiAllUserID") ? vote.getAsJsonArray("aiAllUserID").size() : meeting.getAsJsonArray("users").size();
        JsonObject n = new JsonObject();
        n.addProperty("iCmdEnum", 48);
        n.add("iVoteID", vote.get("iVoteID"));
        n.add("strVoteName", vote.get("strVoteName"));
        n.addProperty("iTotalUserNum", total);
        n.addProperty("iFinishVoteNum", voters.size());
        n.addProperty("iNotVoteNum", total - voters.size());
        return n;
    }

    private JsonObject vote(JsonObject meeting, int voteId) {
        return find(meeting.getAsJsonArray("votes"), "iVoteID", voteId);
    }

    private synchronized List<Conn> members(int meetingId) {
        List<Conn> list = new ArrayList<>();
        for (Conn c : conns) {
            if (!c.cms && c.meeting != null && c.meeting.get("iMeetingID").getAsInt() == meetingId) {
                list.add(c);
            }
        }
        return list;
    }

    private List<JsonObject> meetingsOf(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("meetings")) {
            for (JsonElement id : m.getAsJsonObject().getAsJsonArray("users")) {
                if (id.getAsInt() == userId) {
                    list.add(m.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String key, Object value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && (value instanceof Integer ? v.getAsInt() == (Integer) value : v.getAsString().equals(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Runs the server: java ... com.paperless.standin.StandInServer [data file] (default stubs/standin-data.json). */
    public static void main(String[] args) throws IOException, InterruptedException {
        File file = new File(args.length > 0 ? args[0] : "stubs/standin-data.json");
        StandInServer server = new StandInServer(file);
        server.start();
        System.out.println("stand-in server running on 127.0.0.1 with data " + file + "; commands: sign <meetingId> start|end");
        java.io.BufferedReader in = new java.io.BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w.length == 3 && w[0].equals("sign")) {
                server.sign(Integer.parseInt(w[1]), w[2].equals("start"));
            }
        }
        Thread.currentThread().join();
    }
}

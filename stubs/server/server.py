#!/usr/bin/env python3
"""A stand-in for the app's back end (not the vendor's server): the API, the cloud backup/merge/update
scripts, the forms calls and the inspection panel device, written from the app's own callers.

It answers from its own data store (an SQLite file and a files folder under --data, seeded from
./data on first start) and stores what the app sends. Standard library only.

    python3 stubs/server/server.py --port 8080 --data /tmp/stub-data
"""
import argparse
import base64
import datetime
import html
import json
import math
import os
import re
import secrets
import shutil
import sqlite3
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = os.path.join(HERE, "data")

SCHEMA = """
CREATE TABLE IF NOT EXISTS orgs(orgid TEXT PRIMARY KEY, orgname TEXT, privileges TEXT, applications TEXT,
    samldomains TEXT);
CREATE TABLE IF NOT EXISTS users(userid TEXT PRIMARY KEY, password TEXT, orgid TEXT, firstname TEXT,
    lastname TEXT, email TEXT, privileges TEXT, applications TEXT);
CREATE TABLE IF NOT EXISTS sessions(jsessionid TEXT PRIMARY KEY, userid TEXT, created REAL);
CREATE TABLE IF NOT EXISTS tokens(token TEXT PRIMARY KEY, userid TEXT, deviceid TEXT, created REAL);
CREATE TABLE IF NOT EXISTS buildings(buildingid TEXT PRIMARY KEY, orgid TEXT, data TEXT);
CREATE TABLE IF NOT EXISTS inspections(inspectionid INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT,
    buildingid TEXT, userid TEXT, created TEXT, detail TEXT, params TEXT, recordcount INTEGER);
CREATE TABLE IF NOT EXISTS downloads(downloadid INTEGER PRIMARY KEY AUTOINCREMENT, inspectionid INTEGER,
    userid TEXT, created TEXT);
CREATE TABLE IF NOT EXISTS records(inspectionid INTEGER, seq INTEGER, scannumber TEXT, data TEXT);
CREATE TABLE IF NOT EXISTS images(imageid INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT, buildingid TEXT,
    inspectionid TEXT, filename TEXT, title TEXT, caption TEXT, pagelayout TEXT, scannumber TEXT,
    size INTEGER, path TEXT, userid TEXT, created TEXT);
CREATE TABLE IF NOT EXISTS servicetickets(ticketid INTEGER PRIMARY KEY AUTOINCREMENT, appid TEXT,
    buildingid TEXT, inspectionid TEXT, userid TEXT, created TEXT, data TEXT, xml TEXT);
CREATE TABLE IF NOT EXISTS events(eventid INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, state TEXT,
    genericid TEXT, instanceid TEXT, buildingid TEXT, buildingname TEXT, startdate TEXT, enddate TEXT,
    title TEXT, description TEXT, locked TEXT, readonly TEXT, deleted TEXT, users TEXT, createdby TEXT);
CREATE TABLE IF NOT EXISTS materials(materialid TEXT, orgid TEXT, data TEXT);
CREATE TABLE IF NOT EXISTS times(timeid TEXT, orgid TEXT, data TEXT);
CREATE TABLE IF NOT EXISTS backups(id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, orgid TEXT, appid TEXT,
    filename TEXT, datefolder TEXT, path TEXT, uploaded REAL, params TEXT);
CREATE TABLE IF NOT EXISTS merges(id INTEGER PRIMARY KEY AUTOINCREMENT, orgid TEXT, userid TEXT, appid TEXT,
    buildingid TEXT, buildingname TEXT, entry TEXT, path TEXT, uploaded REAL, mergedby TEXT, merged REAL,
    params TEXT);
CREATE TABLE IF NOT EXISTS formdefs(formid TEXT, version TEXT, orgid TEXT, title TEXT, updateddate TEXT,
    xml TEXT, PRIMARY KEY(formid, version));
CREATE TABLE IF NOT EXISTS forminspections(inspectionid INTEGER PRIMARY KEY AUTOINCREMENT, formid TEXT,
    version TEXT, orgid TEXT, userid TEXT, title TEXT, identifier TEXT, statusflag TEXT, statusflagid TEXT,
    linkedbuildingid TEXT, linkedbuildingname TEXT, synchronizeddate TEXT, data TEXT, params TEXT);
CREATE TABLE IF NOT EXISTS formimages(imageid INTEGER PRIMARY KEY AUTOINCREMENT, inspectionid TEXT,
    filename TEXT, path TEXT, created TEXT);
CREATE TABLE IF NOT EXISTS panelfiles(fileid INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, buildingid TEXT,
    inspectionid TEXT, buildingname TEXT, created REAL);
CREATE TABLE IF NOT EXISTS panelevents(id INTEGER PRIMARY KEY AUTOINCREMENT, fileid INTEGER, date TEXT,
    text TEXT);
"""

OK_HEAD = "<error>200 OK</error><errormessage></errormessage>"
INVALID_SESSION = "402 Invalid Session"

# record columns the app sends as text that must go back unencoded (see InspectionXmlHandler)
BOOLEAN_WORDS = ("true", "false")


def now_str():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def xml_escape(s):
    """XML-escape text content."""
    return html.escape("" if s is None else str(s), quote=False)


def tag(name, value):
    return "<%s>%s</%s>" % (name, xml_escape(value), name)


def b64url(data):
    return base64.urlsafe_b64encode(data).decode("ascii")


def b64decode_any(text):
    """Decodes standard or URL-safe Base64, with or without padding and line breaks."""
    t = re.sub(r"\s+", "", text or "").replace("-", "+").replace("_", "/")
    t += "=" * (-len(t) % 4)
    return base64.b64decode(t)


# ----------------------------------------------------------------------------------------------
# a lenient XML reader for the app's uploads (values may hold a raw '&' or be percent-encoded)
# ----------------------------------------------------------------------------------------------
class Node:
    def __init__(self, name, attrs=None):
        self.name = name
        self.attrs = attrs or {}
        self.children = []
        self.text = ""

    def find(self, name):
        for c in self.children:
            if c.name.lower() == name.lower():
                return c
        return None

    def findall(self, name):
        return [c for c in self.children if c.name.lower() == name.lower()]

    def iter(self, name):
        for c in self.children:
            if c.name.lower() == name.lower():
                yield c
            yield from c.iter(name)

    def value(self, name, default=""):
        c = self.find(name)
        return c.text if c is not None else default


TOKEN_RE = re.compile(r"<!\[CDATA\[(.*?)\]\]>|<!--.*?-->|<\?.*?\?>|<!DOCTYPE[^>]*>|<(/?)([A-Za-z_][\w.:-]*)([^<>]*?)(/?)>",
                      re.S)
ATTR_RE = re.compile(r"([\w.:-]+)\s*=\s*(\"[^\"]*\"|'[^']*')")
ENTITY_RE = re.compile(r"&(#x[0-9a-fA-F]+|#\d+|amp|lt|gt|quot|apos);")


def unentity(s):
    def rep(m):
        e = m.group(1)
        if e.startswith("#x"):
            return chr(int(e[2:], 16))
        if e.startswith("#"):
            return chr(int(e[1:]))
        return {"amp": "&", "lt": "<", "gt": ">", "quot": '"', "apos": "'"}[e]
    return ENTITY_RE.sub(rep, s)


def parse_xml(text):
    root = Node("#document")
    stack = [root]
    pos = 0
    for m in TOKEN_RE.finditer(text):
        if m.start() > pos:
            stack[-1].text += unentity(text[pos:m.start()])
        pos = m.end()
        if m.group(1) is not None:
            stack[-1].text += m.group(1)
            continue
        if m.group(3) is None:
            continue
        closing, name, rest, selfclose = m.group(2), m.group(3), m.group(4), m.group(5)
        if closing:
            for i in range(len(stack) - 1, 0, -1):
                if stack[i].name.lower() == name.lower():
                    del stack[i:]
                    break
            continue
        attrs = {k: unentity(v[1:-1]) for k, v in ATTR_RE.findall(rest)}
        node = Node(name, attrs)
        stack[-1].children.append(node)
        if not selfclose:
            stack.append(node)
    if pos < len(text):
        stack[-1].text += unentity(text[pos:])
    return root


def xml_body(raw):
    """The app's uploads are 'xml=' followed by the XML; scheduleEventAdd form-encodes all of it."""
    s = raw.decode("utf-8", "replace")
    s = s.strip()
    if s.startswith("xml="):
        s = s[4:]
        if s[:3].upper() == "%3C" or s.startswith("+"):
            s = urllib.parse.unquote_plus(s)
    elif "xml=" in s[:200] and "&" in s:
        form = urllib.parse.parse_qs(s)
        if "xml" in form:
            s = form["xml"][0]
    return s.strip()


def pdec(s):
    """Undo the app's per-value percent encoding (space may come as '+' or %20)."""
    return urllib.parse.unquote_plus(s or "")


def penc(s):
    return urllib.parse.quote(s or "", safe="")


# ----------------------------------------------------------------------------------------------
# multipart/form-data and chunked bodies
# ----------------------------------------------------------------------------------------------
def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype or "")
    fields, files = {}, []
    if not m:
        return fields, files
    boundary = b"--" + m.group(1).encode()
    for part in body.split(boundary)[1:]:
        if part.startswith(b"--"):
            break
        part = part[2:] if part.startswith(b"\r\n") else part.lstrip(b"\n")
        head, sep, data = part.partition(b"\r\n\r\n")
        if not sep:
            continue
        if data.endswith(b"\r\n"):
            data = data[:-2]
        headers = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', headers)
        fname = re.search(r'filename="([^"]*)"', headers)
        if fname:
            files.append((name.group(1) if name else "file", fname.group(1), data))
        elif name:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files


class Store:
    def __init__(self, datadir):
        self.dir = os.path.abspath(datadir)
        self.files = os.path.join(self.dir, "files")
        os.makedirs(self.files, exist_ok=True)
        self.lock = threading.RLock()
        path = os.path.join(self.dir, "stub.sqlite")
        fresh = not os.path.exists(path)
        self.db = sqlite3.connect(path, check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        self.db.executescript(SCHEMA)
        if fresh:
            self.seed()

    # ---- seeding from ./data ----
    def seed(self):
        with self.lock, self.db:
            people = json.load(open(os.path.join(SEED, "users.json")))
            for o in people["orgs"]:
                self.db.execute("INSERT INTO orgs VALUES(?,?,?,?,?)",
                                (o["orgid"], o["orgname"], json.dumps(o.get("privileges", [])),
                                 json.dumps(o.get("applications", [])), json.dumps(o.get("samldomains", []))))
            for u in people["users"]:
                self.db.execute("INSERT INTO users VALUES(?,?,?,?,?,?,?,?)",
                                (u["userid"], u["password"], u["orgid"], u.get("firstname", ""),
                                 u.get("lastname", ""), u.get("email", ""), json.dumps(u.get("privileges", [])),
                                 json.dumps(u.get("applications"))))
            b = json.load(open(os.path.join(SEED, "buildings.json")))
            for bl in b["buildings"]:
                self.db.execute("INSERT INTO buildings VALUES(?,?,?)",
                                (bl["buildingid"], bl.get("orgid", ""), json.dumps(bl)))
            for ins in b.get("inspections", []):
                self.add_inspection(ins["appid"], ins["buildingid"], ins.get("userid", ""), ins.get("detail", {}),
                                    {}, ins.get("records", []))
            cat = json.load(open(os.path.join(SEED, "catalog.json")))
            for mt in cat.get("materials", []):
                self.db.execute("INSERT INTO materials VALUES(?,?,?)", (mt["materialid"], mt.get("orgid", ""),
                                                                       json.dumps(mt)))
            for tm in cat.get("times", []):
                self.db.execute("INSERT INTO times VALUES(?,?,?)", (tm["timeid"], tm.get("orgid", ""),
                                                                   json.dumps(tm)))
            today = datetime.date.today()
            for ev in cat.get("events", []):
                day = today + datetime.timedelta(days=int(ev.get("dayoffset", 0)))
                start = "%s %s" % (day.isoformat(), ev.get("starttime", "08:00:00"))
                end = "%s %s" % (day.isoformat(), ev.get("endtime", "17:00:00"))
                self.db.execute("INSERT INTO events(type,state,genericid,instanceid,buildingid,buildingname,"
                                "startdate,enddate,title,description,locked,readonly,deleted,users,createdby) "
                                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                (ev.get("type", "1"), ev.get("state", "1"), ev.get("genericid", ""), "",
                                 ev["buildingid"], ev.get("buildingname", ""), start, end, ev.get("title", ""),
                                 ev.get("description", ""), "false", "false", "false",
                                 json.dumps(ev.get("users", [])), "seed"))
            self.seed_forms()
            pj = os.path.join(SEED, "panel.json")
            if os.path.exists(pj):
                for f in json.load(open(pj)).get("files", []):
                    cur = self.db.execute("INSERT INTO panelfiles(date,buildingid,inspectionid,buildingname,created)"
                                          " VALUES(?,?,?,?,?)", (f["date"], f["buildingid"], f["inspectionid"],
                                                                 f.get("buildingname", ""), time.time()))
                    for e in f.get("events", []):
                        self.db.execute("INSERT INTO panelevents(fileid,date,text) VALUES(?,?,?)",
                                        (cur.lastrowid, e["date"], e["text"]))

    def seed_forms(self):
        fdir = os.path.join(SEED, "forms")
        for name in sorted(os.listdir(fdir)):
            p = os.path.join(fdir, name)
            if name.endswith(".xml"):
                self.put_formdef(open(p, encoding="utf-8").read(), "org1")
            elif name.endswith(".json"):
                for c in json.load(open(p)).get("completed", []):
                    self.add_form_inspection(c, c.get("orgid", "org1"), c.get("userid", ""), {})

    def put_formdef(self, text, orgid):
        root = parse_xml(text)
        form = next(root.iter("form"))
        self.db.execute("INSERT OR REPLACE INTO formdefs VALUES(?,?,?,?,?,?)",
                        (form.value("formid"), form.value("version"), orgid, form.value("title"),
                         form.value("updateddate"), text))

    def add_form_inspection(self, d, orgid, userid, params):
        cur = self.db.execute(
            "INSERT INTO forminspections(formid,version,orgid,userid,title,identifier,statusflag,statusflagid,"
            "linkedbuildingid,linkedbuildingname,synchronizeddate,data,params) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
            (d.get("formid", ""), d.get("version", ""), orgid, userid, d.get("title", ""), d.get("identifier", ""),
             d.get("statusflag", ""), d.get("statusflagid", ""), d.get("linkedbuildingid", ""),
             d.get("linkedbuildingname", ""), now_str(), json.dumps(d), json.dumps(params)))
        return cur.lastrowid

    def add_inspection(self, appid, buildingid, userid, detail, params, records):
        cur = self.db.execute("INSERT INTO inspections(appid,buildingid,userid,created,detail,params,recordcount)"
                              " VALUES(?,?,?,?,?,?,?)", (appid, buildingid, userid, now_str(), json.dumps(detail),
                                                         json.dumps(params), len(records)))
        iid = cur.lastrowid
        for i, r in enumerate(records):
            self.db.execute("INSERT INTO records VALUES(?,?,?,?)", (iid, i, r.get("scannumber", ""), json.dumps(r)))
        return iid

    def save_file(self, sub, name, data):
        d = os.path.join(self.files, sub)
        os.makedirs(d, exist_ok=True)
        safe = re.sub(r"[^\w.\-]", "_", os.path.basename(name or "file")) or "file"
        p = os.path.join(d, safe)
        with open(p, "wb") as f:
            f.write(data)
        return p

    def q(self, sql, args=()):
        with self.lock:
            return self.db.execute(sql, args).fetchall()

    def q1(self, sql, args=()):
        with self.lock:
            return self.db.execute(sql, args).fetchone()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubServer/1.0"
    store = None
    session_ttl = 12 * 3600
    max_upload = 200 * 1024 * 1024

    # ------------------------------------------------------------------ plumbing
    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            out = bytearray()
            while True:
                line = self.rfile.readline()
                size = int(line.split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    break
                out += self.rfile.read(size)
                self.rfile.readline()
            return bytes(out)
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def send(self, body, status=200, ctype="text/xml; charset=utf-8", reason=None, headers=None):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status, reason)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or []):
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def text(self, s, status=200, reason=None):
        self.send(s, status, "text/plain; charset=utf-8", reason)

    def xml(self, inner, success=True):
        self.send('<?xml version="1.0" encoding="UTF-8"?><response success="%s">%s</response>'
                  % ("true" if success else "false", inner))

    def xml_error(self, error, message, status=200, reason=None):
        self.send('<?xml version="1.0" encoding="UTF-8"?><response success="false">%s%s</response>'
                  % (tag("error", error), tag("errormessage", message)), status, reason=reason)

    def invalid_session(self, status=200):
        self.xml_error(INVALID_SESSION, "Your session has expired, please log in again.", status,
                       "Invalid Session" if status != 200 else None)

    def base(self):
        return "http://%s" % (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1])

    def session_user(self):
        """The user of the JSESSIONID cookie (name compared without case), or None when stale."""
        sid = None
        for part in (self.headers.get("Cookie") or "").split(";"):
            k, _, v = part.strip().partition("=")
            if k.lower() == "jsessionid" and v:
                sid = v
        sid = sid or self.params.get("jsessionid") or self.form.get("jsessionid")
        if not sid:
            return None
        row = self.store.q1("SELECT * FROM sessions WHERE jsessionid=?", (sid,))
        if row is None or time.time() - row["created"] > self.session_ttl:
            return None
        return self.store.q1("SELECT * FROM users WHERE userid=?", (row["userid"],))

    def token_user(self, userid, token):
        row = self.store.q1("SELECT * FROM tokens WHERE token=? AND lower(userid)=lower(?)", (token or "", userid or ""))
        if row is None:
            return None
        return self.store.q1("SELECT * FROM users WHERE lower(userid)=lower(?)", (row["userid"],))

    # ------------------------------------------------------------------ dispatch
    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        self.handle_any(b"")

    def do_POST(self):
        self.handle_any(self.read_body())

    def handle_any(self, body):
        url = urllib.parse.urlsplit(self.path)
        self.url = url
        self.body = body
        qs = urllib.parse.parse_qs(url.query, keep_blank_values=True)
        self.params = {k: v[0] for k, v in qs.items()}
        self.multi = qs
        self.form, self.files = {}, []
        ctype = self.headers.get("Content-Type", "")
        if body and "multipart/form-data" in ctype:
            self.form, self.files = parse_multipart(body, ctype)
        elif body and "application/x-www-form-urlencoded" in ctype and not body.startswith(b"xml="):
            self.form = {k: v[0] for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace"),
                                                                   keep_blank_values=True).items()}
        path = url.path
        try:
            if path.startswith("/panel/") or path in ("/startInsp", "/inspList", "/getInsp", "/panelEvent"):
                return self.panel(path.rsplit("/", 1)[-1])
            if path in ("/api/", "/api", "/api/index.jsp"):
                return self.api(self.params.get("a", "") or self.form.get("a", ""))
            if path == "/api/Static.jsp":
                return self.static_file(self.params.get("file", ""), True)
            if path.startswith("/static/"):
                return self.static_file(path[len("/static/"):], False)
            if path.startswith("/api/saml/login"):
                return self.saml_login()
            if path.startswith("/brcbackup/"):
                return self.cloud(path[len("/brcbackup/"):])
            if path == "/" or path == "":
                return self.text("stub back end: see stubs/server/README.md\n")
            self.text("not found: %s\n" % path, 404, "Not Found")
        except Exception as e:  # keep serving; the app sees a server error
            import traceback
            traceback.print_exc()
            self.text("server error: %s\n" % e, 500, "Internal Server Error")

    # ------------------------------------------------------------------ API
    def api(self, a):
        open_calls = {"login": self.a_login, "samlLoginRedirectGet": self.a_saml}
        if a in open_calls:
            return open_calls[a]()
        user = self.session_user()
        calls = {
            "currentUserInfo": self.a_userinfo,
            "orgPrivilegeList": self.a_orgprivileges,
            "userPrivilegeList": self.a_userprivileges,
            "buildingList": self.a_buildinglist,
            "buildingInfo": self.a_buildinginfo,
            "inspectionGet": self.a_inspectionget,
            "inspectionPut": self.a_inspectionput,
            "imageList": self.a_imagelist,
            "imageInfo": self.a_imageinfo,
            "imageAdd": self.a_imageadd,
            "imageCopy": self.a_imagecopy,
            "materialList": self.a_materiallist,
            "timeList": self.a_timelist,
            "scheduleEventList": self.a_eventlist,
            "scheduleEventAdd": self.a_eventadd,
            "serviceTicketAdd": self.a_ticketadd,
            "deviceHistory": self.a_devicehistory,
            "buildingsWithDevice": self.a_buildingswithdevice,
            "formList": self.f_formlist,
            "formGet": self.f_formget,
            "formInspectionGet": self.f_inspectionget,
            "formInspectionSearch": self.f_search,
            "formImageGet": self.f_imageget,
            "formInspectionPut": self.f_put,
        }
        if a not in calls:
            return self.xml_error("400 Bad Request", "Unknown action: %s" % a)
        if user is None:
            # the building list only notices a stale session through the HTTP status
            return self.invalid_session(402 if a == "buildingList" else 200)
        self.user = user
        calls[a]()

    def a_login(self):
        userid = self.params.get("userid", "") or self.form.get("userid", "")
        password = self.params.get("password", "") or self.form.get("password", "")
        u = self.store.q1("SELECT * FROM users WHERE lower(userid)=lower(?)", (userid,))
        if u is None or u["password"] != password:
            return self.xml(tag("jsessionid", "") + tag("error", "401 Unauthorized") +
                            tag("errormessage", "Invalid username or password") + tag("count", "0"), False)
        sid = self.new_session(u["userid"])
        self.xml(tag("jsessionid", sid) + OK_HEAD + tag("count", "1"))

    def new_session(self, userid):
        sid = secrets.token_hex(16).upper()
        with self.store.lock, self.store.db:
            self.store.db.execute("INSERT INTO sessions VALUES(?,?,?)", (sid, userid, time.time()))
        return sid

    def org_of_host(self, hostname):
        for o in self.store.q("SELECT * FROM orgs"):
            if hostname and hostname.lower() in [d.lower() for d in json.loads(o["samldomains"] or "[]")]:
                return o
        return None

    def a_saml(self):
        host = self.params.get("hostname", "")
        o = self.org_of_host(host)
        url = "%s/api/saml/login?hostname=%s" % (self.base(), urllib.parse.quote(host)) if o else ""
        self.xml(OK_HEAD + tag("samlloginredirecturl", url))

    def saml_login(self):
        """The identity-provider page of the SSO stand-in: a sign-in form that sets JSESSIONID."""
        host = self.params.get("hostname", "") or self.form.get("hostname", "")
        org = self.org_of_host(host)
        if org is None:
            return self.send("<html><body>Unknown sign-in domain</body></html>", 404, "text/html", "Not Found")
        if self.command == "POST":
            userid = self.form.get("userid", "")
            u = self.store.q1("SELECT * FROM users WHERE lower(userid)=lower(?) AND orgid=?", (userid, org["orgid"]))
            if u is not None and u["password"] == self.form.get("password", ""):
                sid = self.new_session(u["userid"])
                return self.send("<html><body>Signed in as %s</body></html>" % xml_escape(u["userid"]), 200, "text/html",
                                 headers=[("Set-Cookie", "JSESSIONID=%s; Path=/" % sid)])
            return self.send("<html><body>Invalid username or password</body></html>", 401, "text/html",
                             "Unauthorized")
        self.send('<html><body><form method="post" action="/api/saml/login?hostname=%s">'
                  '<input name="userid"/><input name="password" type="password"/>'
                  '<input type="submit" value="Sign in"/></form></body></html>' % xml_escape(urllib.parse.quote(host)),
                  200, "text/html")

    def org(self):
        return self.store.q1("SELECT * FROM orgs WHERE orgid=?", (self.user["orgid"],))

    def a_userinfo(self):
        u, o = self.user, self.org()
        self.xml(OK_HEAD + "<user>%s%s%s%s%s%s%s</user>" % (
            tag("userid", u["userid"]), tag("firstname", u["firstname"]), tag("lastname", u["lastname"]),
            tag("email", u["email"]), tag("orgid", u["orgid"]), tag("orgname", o["orgname"] if o else ""), ""))

    def app_list(self, apps):
        return "<applicationlist>%s</applicationlist>" % "".join(
            "<application>%s%s</application>" % (tag("name", a["name"]), tag("appid", a.get("appid", "")))
            for a in apps)

    def priv_list(self, privs):
        return "<privilegelist>%s</privilegelist>" % "".join(
            "<privilege>%s</privilege>" % tag("name", p) for p in privs)

    def a_orgprivileges(self):
        o = self.org()
        self.xml(OK_HEAD + self.priv_list(json.loads(o["privileges"])) + self.app_list(json.loads(o["applications"])))

    def a_userprivileges(self):
        o = self.org()
        apps = json.loads(self.user["applications"] or "null")
        if apps is None:
            apps = json.loads(o["applications"])
        else:
            orgapps = {a["name"]: a for a in json.loads(o["applications"])}
            apps = [orgapps[n] for n in apps if n in orgapps]
        self.xml(OK_HEAD + self.priv_list(json.loads(self.user["privileges"])) + self.app_list(apps))

    # ---- buildings
    BUILDING_FIELDS = ["buildingid", "name", "address", "address2", "pobox", "city", "state", "zipcode",
                       "directions", "contactfirstname", "contactlastname", "contactmobile", "contactphone",
                       "extension", "managementcompany", "monitoringcompany", "monitoringpasscode",
                       "monitoringphone", "latitude", "longitude", "accountid", "accountname", "identifier",
                       "county", "servicediscountid", "servicetaxid", "country", "created", "modified",
                       "hasdocuments", "occupancytype", "phone", "fax", "timezone", "contactmiddleinitial",
                       "contacttitle", "contactfax", "contactext", "contactemail", "contactpager", "notes",
                       "website", "managementaddress1", "managementaddress2", "managementpobox", "managementcity",
                       "managementstate", "managementzipcode", "managementcounty", "managementcountry",
                       "firecodeedition"]

    def org_buildings(self):
        return [json.loads(r["data"]) for r in
                self.store.q("SELECT data FROM buildings WHERE orgid=? ORDER BY buildingid", (self.user["orgid"],))]

    def building_xml(self, b):
        return "<building>%s</building>" % "".join(
            tag(f, b.get(f, "")) for f in self.BUILDING_FIELDS if not isinstance(b.get(f, ""), (dict, list)))

    def a_buildinglist(self):
        blds = self.org_buildings()
        search = self.params.get("search", "").strip().lower()
        if search:
            keys = ("buildingid", "name", "address", "city", "zipcode", "identifier", "accountname")
            exact = [b for b in blds if b["buildingid"].lower() == search]  # a search by building id
            blds = exact or [b for b in blds if any(search in str(b.get(k, "")).lower() for k in keys)]
        if "latitude" in self.params and "longitude" in self.params:
            lat0, lon0 = float(self.params["latitude"]), float(self.params["longitude"])
            radius = float(self.params.get("radius") or 10)

            def miles(b):
                try:
                    lat, lon = float(b["latitude"]), float(b["longitude"])
                except (KeyError, ValueError):
                    return 1e9
                p = math.pi / 180
                h = (math.sin((lat - lat0) * p / 2) ** 2 +
                     math.cos(lat0 * p) * math.cos(lat * p) * math.sin((lon - lon0) * p / 2) ** 2)
                return 7917.5 * math.asin(math.sqrt(h))
            blds = [b for b in blds if miles(b) <= radius]
        self.xml(OK_HEAD + tag("totalcount", len(blds)) + "<buildinglist>%s</buildinglist>"
                 % "".join(self.building_xml(b) for b in blds))

    def find_building(self, bid):
        r = self.store.q1("SELECT data FROM buildings WHERE buildingid=? AND orgid=?", (bid, self.user["orgid"]))
        return json.loads(r["data"]) if r else None

    def a_buildinginfo(self):
        b = self.find_building(self.params.get("buildingid", ""))
        if b is None:
            return self.xml_error("404 Not Found", "Building not found")
        am, mo = b.get("accountmanager", {}), b.get("monitoring", {})
        self.xml(OK_HEAD + "<building>%s%s</building><accountmanager>%s</accountmanager><monitoring>%s</monitoring>"
                 "<contact>%s</contact>" % (
                     tag("buildingid", b["buildingid"]), tag("name", b.get("name", "")),
                     "".join(tag(k, am.get(k, "")) for k in ("userid", "firstname", "lastname", "email", "voicephone")),
                     "".join(tag(k, mo.get(k, "")) for k in ("accountnumber", "name", "passcode", "voicephone")),
                     tag("extension", b.get("extension", ""))))

    # ---- inspections
    def a_inspectionget(self):
        appid, bid = self.params.get("appid", ""), self.params.get("buildingid", "")
        b = self.find_building(bid)
        if b is None:
            return self.xml("<responsedetail>%s%s</responsedetail>" % (
                tag("error", "404 Not Found"), tag("errormessage", "Building %s not found" % bid)), False)
        with self.store.lock, self.store.db:
            row = self.store.db.execute("SELECT * FROM inspections WHERE appid=? AND buildingid=? "
                                        "ORDER BY inspectionid DESC LIMIT 1", (appid, bid)).fetchone()
            if row is None:  # a building with none gets a new, empty inspection
                iid = self.store.add_inspection(appid, bid, self.user["userid"],
                                                {"buildingname": b.get("name", ""), "new": True}, {}, [])
                row = self.store.db.execute("SELECT * FROM inspections WHERE inspectionid=?", (iid,)).fetchone()
            recs = [json.loads(r["data"]) for r in self.store.db.execute(
                "SELECT data FROM records WHERE inspectionid=? ORDER BY seq", (row["inspectionid"],))]
            downloadid = self.store.db.execute("INSERT INTO downloads(inspectionid,userid,created) VALUES(?,?,?)",
                                               (row["inspectionid"], self.user["userid"], now_str())).lastrowid
        d = json.loads(row["detail"])
        cat = json.load(open(os.path.join(SEED, "catalog.json")))
        out = []
        # linked inspections first: the app reads every <inspectionid> in document order
        if d.get("linkedinspections"):
            out.append("<linkedinspections>%s</linkedinspections>" % "".join(
                "<linkedinspection>%s%s</linkedinspection>" % (tag("appid", l.get("appid", "")),
                                                               tag("inspectionid", l.get("inspectionid", "")))
                for l in d["linkedinspections"]))
        out.append(tag("inspectionid", row["inspectionid"]))
        out.append(tag("buildingid", bid))
        out.append(tag("buildingname", d.get("buildingname") or b.get("name", "")))
        for k in ("inspectionnote", "buildingnote", "panelinstructions"):
            out.append(tag(k, d.get(k, "")))
        out.append(tag("downloadid", downloadid))
        out.append(tag("reporttypeid", d.get("reporttypeid") or cat["reporttypes"][0]["id"]))
        out.append("<reporttypelist>%s</reporttypelist>" % "".join(
            "<reporttype>%s%s</reporttype>" % (tag("id", t["id"]), tag("name", t["name"])) for t in cat["reporttypes"]))
        out.append(tag("frequencytypeid", d.get("frequencytypeid") or cat["frequencytypes"][0]["id"]))
        out.append("<frequencytypelist>%s</frequencytypelist>" % "".join(
            "<frequencytype>%s%s</frequencytype>" % (tag("id", t["id"]), tag("name", t["name"]))
            for t in cat["frequencytypes"]))
        for s in ("inspectorsignature", "bownersignature"):
            if d.get(s):
                out.append("<%s>%s%s%s</%s>" % (s, tag("signaturedate", d[s].get("signaturedate", "")),
                                                tag("signaturesize", d[s].get("signaturesize", "")),
                                                tag("signature", d[s].get("signature", "")), s))
        if d.get("comments"):
            out.append("<commentlist>%s</commentlist>" % "".join(
                "<comment>%s</comment>" % "".join(tag(k, c.get(k, "")) for k in
                                                  ("id", "created", "user", "firstname", "middleinitial",
                                                   "lastname", "text")) for c in d["comments"]))
        if d.get("floorplans"):
            out.append("<floorplanlist>%s</floorplanlist>" % "".join(
                "<floorplan>%s</floorplan>" % "".join(tag(k, f.get(k, "")) for k in
                                                      ("floorplanid", "floorplanversionid", "filename", "name",
                                                       "floor", "direction", "width", "height", "floorplandata")
                                                      if f.get(k) is not None) for f in d["floorplans"]))
        recs = [r for r in recs if r.get("scannumber")]
        rx = []
        for r in recs:
            cells = []
            for k, v in r.items():
                v = "" if v is None else str(v)
                if not v:
                    continue
                kl = k.lower()
                if v in BOOLEAN_WORDS or "date" in kl or "imageattributedata" in kl:
                    cells.append(tag(kl, v))
                else:
                    cells.append(tag(kl, penc(v)))
            rx.append("<record>%s</record>" % "".join(cells))
        out.append("<recordlist>%s%s</recordlist>" % (tag("recordcount", len(recs)), "".join(rx)))
        self.send('<?xml version="1.0" encoding="UTF-8"?><response success="true"><responsedetail>%s'
                  '</responsedetail><inspection>%s</inspection></response>' % (OK_HEAD, "".join(out)))

    def a_inspectionput(self):
        root = parse_xml(xml_body(self.body))
        ins = next(root.iter("inspection"), None)
        if ins is None:
            return self.xml_error("400 Bad Request", "No inspection in the upload")
        bid = pdec(ins.value("buildingid"))
        appid = self.params.get("appid", "")
        if self.find_building(bid) is None:
            return self.xml_error("404 Not Found", "Building %s not found" % bid)
        d = {}
        for k in ("reporttypeid", "frequencytypeid", "inspectionnote", "buildingname", "buildingnote",
                  "panelinstructions"):
            d[k] = pdec(ins.value(k))
        for s in ("inspectorsignature", "bownersignature"):
            n = ins.find(s)
            if n is not None:
                d[s] = {k: re.sub(r"\s+", "", pdec(n.value(k))) if k == "signature" else pdec(n.value(k))
                        for k in ("signaturedate", "signaturesize", "signature")}
        li = ins.find("linkedinspections")
        if li is not None:
            d["linkedinspections"] = [{"appid": pdec(l.value("appid")), "inspectionid": pdec(l.value("inspectionid"))}
                                      for l in li.findall("linkedinspection")]
        cl = ins.find("commentlist")
        if cl is not None:
            d["comments"] = []
            prev = {}
            old = self.store.q1("SELECT detail FROM inspections WHERE appid=? AND buildingid=? "
                                "ORDER BY inspectionid DESC LIMIT 1", (appid, bid))
            if old:
                prev = {str(c.get("id")): c for c in json.loads(old["detail"]).get("comments", [])}
            for i, c in enumerate(cl.findall("comment")):
                cid = pdec(c.value("id"))
                if cid and cid in prev:
                    d["comments"].append(prev[cid])
                else:
                    d["comments"].append({"id": "%d%02d" % (int(time.time()) % 10000000, i),
                                          "created": pdec(c.value("created")), "user": self.user["userid"],
                                          "firstname": self.user["firstname"], "middleinitial": "",
                                          "lastname": self.user["lastname"], "text": pdec(c.value("text"))})
        fl = ins.find("floorplanlist")
        if fl is not None:
            d["floorplans"] = [{k: pdec(f.value(k)) for k in ("floorplanid", "floorplanversionid", "filename",
                                                               "name", "width", "height") if f.find(k) is not None}
                               for f in fl.findall("floorplan")]
        pl = ins.find("panelscanlog")
        if pl is not None:
            d["panelscanlog"] = [{"date": pdec(e.value("date")), "scannumber": pdec(e.value("scannumber")),
                                  "text": b64decode_any(pdec(e.value("text"))).decode("utf-8", "replace")}
                                 for e in pl.findall("entry")]
        records = []
        rl = ins.find("recordlist")
        if rl is not None:
            for r in rl.findall("record"):
                rec = {}
                for c in r.children:
                    v = pdec(c.text)
                    if "imageattributedata" in c.name.lower():
                        v = re.sub(r"\s+", "", v)
                    rec[c.name.lower()] = v
                records.append(rec)
        with self.store.lock, self.store.db:
            iid = self.store.add_inspection(appid, bid, self.user["userid"], d, self.params, records)
        self.xml(OK_HEAD + tag("inspectionid", iid) + tag("recordcount", len(records)))

    # ---- images
    def image_xml(self, r, data=None):
        s = "".join(tag(k, r[k]) for k in ("imageid", "inspectionid", "appid", "buildingid", "filename", "size",
                                          "title", "pagelayout", "scannumber"))
        if data is not None:
            s += tag("imagedata", b64url(data))
        return "<image>%s</image>" % s

    def a_imagelist(self):
        rows = self.store.q("SELECT * FROM images WHERE appid=? AND buildingid=? AND inspectionid=? ORDER BY imageid",
                            (self.params.get("appid", ""), self.params.get("buildingid", ""),
                             self.params.get("inspectionid", "")))
        self.xml(OK_HEAD + "<imagelist>%s<images>%s</images></imagelist>"
                 % (tag("filecount", len(rows)), "".join(self.image_xml(r) for r in rows)))

    def a_imageinfo(self):
        r = self.store.q1("SELECT * FROM images WHERE imageid=?", (self.params.get("imageid", "0"),))
        if r is None:
            return self.xml_error("404 Not Found", "Image not found")
        data = open(r["path"], "rb").read() if self.params.get("includeimagedata") == "1" else None
        self.xml(OK_HEAD + self.image_xml(r, data))

    def a_imageadd(self):
        root = parse_xml(xml_body(self.body))
        img = next(root.iter("image"), None)
        if img is None:
            return self.xml_error("400 Bad Request", "No image in the upload")
        data = b64decode_any(urllib.parse.unquote_plus(img.value("imagedata")))
        appid = img.value("appid") or self.params.get("appid", "")
        bid = img.value("buildingid") or self.params.get("buildingid", "")
        fname = img.value("filename") or "image.jpg"
        with self.store.lock, self.store.db:
            cur = self.store.db.execute(
                "INSERT INTO images(appid,buildingid,inspectionid,filename,title,caption,pagelayout,scannumber,size,"
                "path,userid,created) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                (appid, bid, img.value("inspectionid"), fname, img.value("title"), img.value("caption"),
                 img.value("pagelayout"), img.value("scannumber"), len(data), "", self.user["userid"], now_str()))
            iid = cur.lastrowid
            p = self.store.save_file("images", "%d_%s" % (iid, fname), data)
            self.store.db.execute("UPDATE images SET path=? WHERE imageid=?", (p, iid))
        self.xml(OK_HEAD + tag("imageid", iid))

    def a_imagecopy(self):
        src = self.params.get("inspectionid", "")
        dest = self.params.get("destinationinspectionid", "")
        ids = self.multi.get("imageids[]", []) + self.multi.get("imageids", [])
        new = []
        with self.store.lock, self.store.db:
            for i in ids:
                r = self.store.db.execute("SELECT * FROM images WHERE imageid=? AND inspectionid=?", (i, src)).fetchone()
                if r is None:
                    continue
                cur = self.store.db.execute(
                    "INSERT INTO images(appid,buildingid,inspectionid,filename,title,caption,pagelayout,scannumber,"
                    "size,path,userid,created) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                    (r["appid"], r["buildingid"], dest, r["filename"], r["title"], r["caption"], r["pagelayout"],
                     r["scannumber"], r["size"], r["path"], self.user["userid"], now_str()))
                new.append(cur.lastrowid)
        self.xml(OK_HEAD + tag("count", len(new)) + "<imageids>%s</imageids>" % "".join(tag("imageid", n) for n in new))

    # ---- service catalogue, schedules, tickets
    def catalogue(self, table, key, listtag, itemtag, fields):
        search = self.params.get("search", "").lower()
        rows = [json.loads(r["data"]) for r in self.store.q("SELECT data FROM %s WHERE orgid IN (?, '')" % table,
                                                             (self.user["orgid"],))]
        if search:
            rows = [r for r in rows if any(search in str(v).lower() for v in r.values())]
        start = int(self.params.get("start") or 0)
        limit = int(self.params.get("limit") or 1000)
        page = rows[start:start + limit]
        self.xml(OK_HEAD + tag("totalcount", len(rows)) + "<%s>%s</%s>" % (listtag, "".join(
            "<%s>%s</%s>" % (itemtag, "".join(tag(f, r.get(f, "")) for f in fields), itemtag) for r in page), listtag))

    def a_materiallist(self):
        self.catalogue("materials", "materialid", "materiallist", "material",
                       ["materialid", "ticketmaterialid", "devicetype", "manufacturer", "modelnumber", "cost", "price",
                        "description", "sku"])

    def a_timelist(self):
        self.catalogue("times", "timeid", "timelist", "time",
                       ["timeid", "tickettimeid", "type", "sku", "rateperhour", "minintervalminutes"])

    def a_eventlist(self):
        dfrom = self.params.get("datefrom", "0000")
        dto = self.params.get("dateto", "9999")
        rows = self.store.q("SELECT * FROM events WHERE deleted != 'true' AND enddate >= ? AND startdate <= ? "
                            "ORDER BY startdate", (dfrom, dto))
        mine = self.params.get("my") == "1"
        orgb = {b["buildingid"]: b for b in self.org_buildings()}
        out = []
        for r in rows:
            users = json.loads(r["users"] or "[]")
            if r["buildingid"] not in orgb:
                continue
            if mine and users and self.user["userid"].lower() not in [u.lower() for u in users]:
                continue
            search = self.params.get("search", "").lower()
            if search and search not in (r["title"] + r["buildingname"]).lower():
                continue
            out.append("<event>%s<usersassignedlist>%s</usersassignedlist></event>" % (
                "".join(tag(k, r[k] or (orgb[r["buildingid"]].get("name", "") if k == "buildingname" else ""))
                        for k in ("eventid", "genericid", "instanceid", "type", "state", "buildingid", "buildingname",
                                  "startdate", "enddate", "title", "locked", "readonly")),
                "".join(tag("userid", u) for u in users)))
        start = int(self.params.get("start") or 0)
        limit = int(self.params.get("limit") or 1000)
        self.xml(OK_HEAD + tag("count", len(out)) + "<eventlist>%s</eventlist>" % "".join(out[start:start + limit]))

    def a_eventadd(self):
        src = self.form.get("xml") or xml_body(self.body)
        ev = next(parse_xml(src).iter("event"), None)
        if ev is None:
            return self.xml_error("400 Bad Request", "No event in the upload")
        users = [u.text for u in ev.iter("userid") if u.text]
        bid = ev.value("buildingid")
        b = self.find_building(bid) or {}
        with self.store.lock, self.store.db:
            cur = self.store.db.execute(
                "INSERT INTO events(type,state,genericid,instanceid,buildingid,buildingname,startdate,enddate,title,"
                "description,locked,readonly,deleted,users,createdby) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                (ev.value("type"), ev.value("state"), ev.value("genericid"), "", bid, b.get("name", ""),
                 ev.value("startdate") or now_str(), ev.value("enddate") or ev.value("startdate") or now_str(),
                 ev.value("title"), ev.value("description"), ev.value("locked", "false"),
                 ev.value("readonly", "false"), ev.value("deleted", "false"), json.dumps(users), self.user["userid"]))
        self.xml(OK_HEAD + tag("eventid", cur.lastrowid))

    def a_ticketadd(self):
        src = xml_body(self.body)
        t = next(parse_xml(src).iter("serviceticket"), None)
        if t is None:
            return self.xml_error("400 Bad Request", "No service ticket in the upload")

        def items(listname, itemname):
            lst = t.find(listname)
            return [{c.name.lower(): c.text for c in it.children} for it in lst.findall(itemname)] if lst else []
        data = {k: t.value(k) for k in ("appid", "buildingid", "inspectionid", "priority", "status", "customerpo",
                                        "reason", "description", "identifier")}
        data["signatures"] = [{"type": s.name.lower(), "name": s.value("name"), "signature": s.value("signature")}
                              for s in t.children if s.name.lower() in ("techsignature", "bownersignature")]
        data["users"] = [u.text for u in t.iter("userid")]
        data["materials"] = items("materiallist", "material")
        data["times"] = items("timelist", "time")
        data["discrepancies"] = items("discrepancylist", "discrepancy")
        with self.store.lock, self.store.db:
            cur = self.store.db.execute("INSERT INTO servicetickets(appid,buildingid,inspectionid,userid,created,data,"
                                        "xml) VALUES(?,?,?,?,?,?,?)",
                                        (data["appid"], data["buildingid"], data["inspectionid"], self.user["userid"],
                                         now_str(), json.dumps(data), src))
        self.xml(OK_HEAD + tag("ticketid", cur.lastrowid))

    # ---- scan history
    def a_devicehistory(self):
        appid, bid, sn = (self.params.get(k, "") for k in ("appid", "buildingid", "scannumber"))
        rows = self.store.q("SELECT i.inspectionid, i.created, r.data FROM records r JOIN inspections i "
                            "ON i.inspectionid=r.inspectionid WHERE i.appid=? AND i.buildingid=? AND "
                            "lower(trim(r.scannumber))=lower(trim(?)) ORDER BY i.inspectionid DESC", (appid, bid, sn))
        fields = ("scannumber", "tested", "passed", "devicetype", "manufacturer", "modelnumber", "service", "comment", "solution",
                  "floor", "direction", "location", "description", "areasuite")
        out = []
        for r in rows:
            d = json.loads(r["data"])
            out.append("<deviceentry>%s%s%s</deviceentry>" % (
                tag("inspectionid", r["inspectionid"]), tag("inspectiondate", d.get("inspectiondate") or r["created"]),
                "".join(tag(f, d.get(f, "")) for f in fields)))
        # a zero count is the whole answer: the app's parser reports an empty list at the count already
        self.xml(OK_HEAD + tag("totalcount", len(out)) + ("<deviceentrylist>%s</deviceentrylist>" % "".join(out) if out else ""))

    def a_buildingswithdevice(self):
        appid, sn = self.params.get("appid", ""), self.params.get("scannumber", "")
        rows = self.store.q("SELECT DISTINCT i.buildingid FROM records r JOIN inspections i ON "
                            "i.inspectionid=r.inspectionid WHERE i.appid=? AND lower(trim(r.scannumber))=lower(trim(?))",
                            (appid, sn))
        out = []
        for r in rows:
            b = self.find_building(r["buildingid"])
            if b:
                out.append("<building>%s%s</building>" % (tag("id", b["buildingid"]), "".join(
                    tag(k, b.get(k, "")) for k in ("name", "address", "city", "state", "zipcode", "latitude", "longitude"))))
        self.xml(OK_HEAD + tag("totalcount", len(out)) + ("<buildinglist>%s</buildinglist>" % "".join(out) if out else ""))

    # ---- forms
    def f_formlist(self):
        rows = self.store.q("SELECT * FROM formdefs WHERE orgid=? ORDER BY formid, version", (self.user["orgid"],))
        self.xml(OK_HEAD + "<formlist>%s</formlist>" % "".join(
            "<form>%s%s%s%s</form>" % (tag("formid", r["formid"]), tag("version", r["version"]),
                                       tag("title", r["title"]), tag("updateddate", r["updateddate"])) for r in rows))

    def f_formget(self):
        r = self.store.q1("SELECT xml FROM formdefs WHERE formid=? AND version=? AND orgid=?",
                          (self.params.get("formid", ""), self.params.get("version", ""), self.user["orgid"]))
        if r is None:
            return self.xml_error("404 Not Found", "Form not found")
        body = r["xml"]
        body = re.sub(r"^\s*<\?xml[^>]*\?>", "", body).strip()
        self.send('<?xml version="1.0" encoding="UTF-8"?>' + re.sub(r">\s+<", "><", body))

    def f_inspectionget(self):
        r = self.store.q1("SELECT * FROM forminspections WHERE inspectionid=? AND orgid=?",
                          (self.params.get("inspectionid", "0"), self.user["orgid"]))
        if r is None:
            return self.xml_error("404 Not Found", "Inspection not found")
        d = json.loads(r["data"])
        out = [tag(k, d.get(k, "")) for k in ("formid", "version", "title", "identifier", "note", "linkedbuildingid",
                                              "linkedbuildingname", "startdate", "enddate") if d.get(k)]
        out.append("<recordlist>%s</recordlist>" % "".join(
            "<record>%s</record>" % "".join(tag(k, v) for k, v in rec.items()) for rec in d.get("records", [])))
        if d.get("linkedinspections"):
            out.append("<linkedinspections>%s</linkedinspections>" % "".join(
                "<linkedinspection>%s%s</linkedinspection>" % (tag("appid", l.get("appid", "")),
                                                               tag("inspectionid", l.get("inspectionid", "")))
                for l in d["linkedinspections"]))
        if d.get("comments"):
            out.append("<commentlist>%s</commentlist>" % "".join(
                "<comment>%s</comment>" % "".join(tag(k, c.get(k, "")) for k in
                                                  ("id", "created", "user", "firstname", "middleinitial",
                                                   "lastname", "text")) for c in d["comments"]))
        self.xml("".join(out) + OK_HEAD)

    def f_search(self):
        search = self.params.get("search", "").lower()
        rows = self.store.q("SELECT * FROM forminspections WHERE orgid=? ORDER BY inspectionid DESC",
                            (self.user["orgid"],))
        titles = {(f["formid"], f["version"]): f["title"] for f in self.store.q("SELECT * FROM formdefs")}
        out = []
        for r in rows:
            hay = " ".join(str(r[k] or "") for k in ("title", "identifier", "linkedbuildingid", "linkedbuildingname",
                                                     "formid")).lower()
            if search and search not in hay:
                continue
            out.append("<inspection>%s%s</inspection>" % ("".join(tag(k, r[k] or "") for k in (
                "inspectionid", "formid", "version", "title", "identifier", "statusflag", "statusflagid",
                "linkedbuildingid", "linkedbuildingname", "synchronizeddate", "userid")),
                tag("statusflagoutofdate", "false") + tag("formtitle", titles.get((r["formid"], r["version"]), ""))))
        self.xml("<inspectionlist>%s</inspectionlist>" % "".join(out) + OK_HEAD)

    def f_imageget(self):
        r = self.store.q1("SELECT * FROM formimages WHERE imageid=?", (self.params.get("imageid", "0"),))
        if r is None:
            return self.xml_error("404 Not Found", "Image not found")
        self.xml(OK_HEAD + "<image>%s%s%s</image>" % (tag("imageid", r["imageid"]), tag("filename", r["filename"]),
                                                      tag("imagedata", b64url(open(r["path"], "rb").read()))))

    def f_put(self):
        """A completed form: the XML shape the forms module downloads, as field/file 'xml' or the body."""
        src = self.form.get("xml")
        rest = []
        for name, fname, data in self.files:
            if src is None and (name == "xml" or fname.lower().endswith(".xml")):
                src = data.decode("utf-8", "replace")
            else:
                rest.append((name, fname, data))
        if src is None:
            src = xml_body(self.body)
        root = parse_xml(src)
        top = next(root.iter("response"), root)
        d = {k: top.value(k) for k in ("formid", "version", "title", "identifier", "note", "linkedbuildingid",
                                       "linkedbuildingname", "startdate", "enddate", "statusflag", "statusflagid")}
        if not d["formid"]:
            return self.xml_error("400 Bad Request", "No form in the upload")
        rl = top.find("recordlist")
        d["records"] = [{c.name.lower(): c.text for c in rec.children} for rec in rl.findall("record")] if rl else []
        li = top.find("linkedinspections")
        d["linkedinspections"] = [{"appid": l.value("appid"), "inspectionid": l.value("inspectionid")}
                                  for l in li.findall("linkedinspection")] if li else []
        cl = top.find("commentlist")
        d["comments"] = [{c.name.lower(): c.text for c in cm.children} for cm in cl.findall("comment")] if cl else []
        with self.store.lock, self.store.db:
            iid = self.store.add_form_inspection(d, self.user["orgid"], self.user["userid"],
                                                 {k: v for k, v in self.form.items() if k != "xml"})
            ids = []
            for name, fname, data in rest:
                cur = self.store.db.execute("INSERT INTO formimages(inspectionid,filename,path,created) VALUES(?,?,?,?)",
                                            (iid, fname, "", now_str()))
                p = self.store.save_file("formimages", "%d_%s" % (cur.lastrowid, fname), data)
                self.store.db.execute("UPDATE formimages SET path=? WHERE imageid=?", (p, cur.lastrowid))
                ids.append(cur.lastrowid)
        self.xml(OK_HEAD + tag("inspectionid", iid) + tag("recordcount", len(d["records"])) +
                 "<imageids>%s</imageids>" % "".join(tag("imageid", i) for i in ids))

    # ------------------------------------------------------------------ Static.jsp / static files
    def static_file(self, name, needs_session):
        name = os.path.basename(name)
        path = None
        for d in (os.path.join(self.store.dir, "static"), os.path.join(SEED, "static")):
            if name and os.path.isfile(os.path.join(d, name)):
                path = os.path.join(d, name)
                break
        if name.lower().endswith(".xml") and needs_session and self.session_user() is None:
            # not XML, so the manifest reader's pull parser reports it (see XmlDownloadManifestTask)
            return self.text(INVALID_SESSION)
        if path is None:
            return self.text("file not found: %s" % name, 404, "Not Found")
        data = open(path, "rb").read()
        if name.lower().endswith(".xml"):
            s = data.decode("utf-8").replace("${BASE}", self.base())
            s = re.sub(r">\s+<", "><", s.strip())  # compact: some readers take whitespace as values
            return self.send(s, 200, "text/xml; charset=utf-8")
        ctype = "image/png" if name.endswith(".png") else "application/octet-stream"
        self.send(data, 200, ctype)

    # ------------------------------------------------------------------ cloud (brcbackup)
    def p(self, k):
        return self.params.get(k) if k in self.params else self.form.get(k, "")

    def cloud(self, script):
        a = self.p("a")
        if script == "dtbrc.php":
            return self.text(datetime.datetime.now(datetime.timezone.utc).strftime("%y-%m-%d:%H:%M:%S"))
        if a == "getToken":
            return self.c_gettoken()
        if a == "validateToken":
            u = self.token_user(self.p("userID"), self.p("usertoken"))
            return self.text("valid token" if u else "invalid token")
        user = self.token_user(self.p("userID"), self.p("usertoken"))
        if user is None:
            return self.text("invalid token", 401, "invalid token")
        self.user = user
        calls = {("backup.php", "uploadBackup"): self.c_upload_backup,
                 ("restore.php", "retrieveBackupList"): self.c_backup_list,
                 ("restore.php", "downloadBackupFile"): self.c_backup_get,
                 ("merge.php", "mergeUpload"): self.c_merge_upload,
                 ("merge.php", "mergeCheck"): self.c_merge_check,
                 ("merge.php", "mergeGetInfo"): self.c_merge_info,
                 ("merge.php", "mergeGet"): self.c_merge_get,
                 ("merge.php", "mergeSuccess"): self.c_merge_success,
                 ("aupd.php", "updateCheck"): self.c_update_check,
                 ("aupd.php", "getUpdateSize"): self.c_update_size,
                 ("aupd.php", "updateGet"): self.c_update_get}
        fn = calls.get((script, a))
        if fn is None:
            return self.text("unknown call", 404, "Not Found")
        fn()

    def c_gettoken(self):
        sid = self.p("sessionID")
        row = self.store.q1("SELECT * FROM sessions WHERE jsessionid=?", (sid,))
        if row is None or time.time() - row["created"] > self.session_ttl or \
                row["userid"].lower() != self.p("userID").lower():
            return self.text("invalid session")
        tok = secrets.token_hex(20)
        with self.store.lock, self.store.db:
            self.store.db.execute("INSERT INTO tokens VALUES(?,?,?,?)", (tok, row["userid"], self.p("deviceID"),
                                                                        time.time()))
        self.text("token:" + tok)

    def upload(self):
        """The uploaded file: the multipart file part, whatever its field name."""
        if self.files:
            return self.files[0][1], self.files[0][2]
        return None, None

    def c_upload_backup(self):
        fname, data = self.upload()
        if data is None:
            return self.text("no file", 400, "no file")
        if len(data) > self.max_upload:
            return self.text("filetoolarge", 413, "filetoolarge")
        name = os.path.basename(self.p("userfile") or fname)
        m = re.search(r"_(\d{2})(\d{2})(\d{4})\d{6}", name)
        folder = "%s%s%s" % (m.group(3), m.group(1), m.group(2)) if m else datetime.date.today().strftime("%Y%m%d")
        appid = self.p("appID")
        p = self.store.save_file(os.path.join("backups", self.user["userid"], appid, folder), name, data)
        with self.store.lock, self.store.db:
            self.store.db.execute("INSERT INTO backups(userid,orgid,appid,filename,datefolder,path,uploaded,params)"
                                  " VALUES(?,?,?,?,?,?,?,?)",
                                  (self.user["userid"], self.user["orgid"], appid, name, folder, p, time.time(),
                                   json.dumps({k: v for k, v in self.form.items()})))
        self.text("success")

    def c_backup_list(self):
        days = int(self.p("daysRequested") or 7)
        rows = self.store.q("SELECT filename FROM backups WHERE lower(userid)=lower(?) AND appid=? AND uploaded>=? "
                            "ORDER BY uploaded DESC", (self.user["userid"], self.p("appID"),
                                                       time.time() - days * 86400))
        if not rows:
            return self.text("no backups found")
        self.text("filelist:" + ",".join(r["filename"] for r in rows))

    def c_backup_get(self):
        name = self.p("backupfilename")
        rows = self.store.q("SELECT * FROM backups WHERE lower(userid)=lower(?) AND appid=? AND filename=? "
                            "ORDER BY (datefolder=?) DESC, uploaded DESC",
                            (self.user["userid"], self.p("appID"), name, self.p("dateFolder")))
        if not rows:
            return self.text("file not found", 404, "Not Found")
        self.send(open(rows[0]["path"], "rb").read(), 200, "application/octet-stream")

    def c_merge_upload(self):
        fname, data = self.upload()
        if data is None:
            return self.text("no file", 400, "no file")
        bid = self.p("buildingID")
        userfile = re.sub(r"[,\s]", "_", os.path.basename(self.p("userfile") or fname))
        with self.store.lock, self.store.db:
            cur = self.store.db.execute(
                "INSERT INTO merges(orgid,userid,appid,buildingid,buildingname,entry,path,uploaded,params) "
                "VALUES(?,?,?,?,?,?,?,?,?)", (self.user["orgid"], self.user["userid"], self.p("appID"), bid,
                                              urllib.parse.unquote_plus(self.p("buildingName")), "", "", time.time(),
                                              json.dumps(dict(self.form))))
            entry = "%s_%d_%s" % (bid, cur.lastrowid, userfile)
            p = self.store.save_file("merges", entry, data)
            self.store.db.execute("UPDATE merges SET entry=?, path=? WHERE id=?", (entry, p, cur.lastrowid))
        self.text("success")

    def c_merge_check(self):
        rows = self.store.q("SELECT entry FROM merges WHERE orgid=? AND appid=? AND merged IS NULL ORDER BY id",
                            (self.user["orgid"], self.p("appID")))
        if not rows:
            return self.text("nothing found")
        self.text("mergelist:" + ",".join(r["entry"] for r in rows))

    def c_merge_info(self):
        r = self.store.q1("SELECT * FROM merges WHERE orgid=? AND appid=? AND buildingid=? AND merged IS NULL "
                          "ORDER BY id DESC", (self.user["orgid"], self.p("appID"), self.p("buildingID")))
        if r is None:
            return self.text("nothing found")
        name = r["buildingname"] or (self.find_building(r["buildingid"]) or {}).get("name", "")
        self.send("<response>%s%s%s</response>" % (tag("buildingid", r["buildingid"]), tag("buildingname", name),
                                                   tag("userid", r["userid"])))

    def merge_row(self):
        return self.store.q1("SELECT * FROM merges WHERE orgid=? AND entry=?", (self.user["orgid"],
                                                                               self.p("mergefilename")))

    def c_merge_get(self):
        r = self.merge_row()
        if r is None:
            return self.text("nothing found", 404, "Not Found")
        self.send(open(r["path"], "rb").read(), 200, "application/octet-stream")

    def c_merge_success(self):
        r = self.merge_row()
        if r is None:
            return self.text("nothing found")
        with self.store.lock, self.store.db:
            self.store.db.execute("UPDATE merges SET merged=?, mergedby=? WHERE id=?",
                                  (time.time(), self.user["userid"], r["id"]))
        self.text("success")

    def updates_dir(self):
        return os.path.join(self.store.dir, "updates")

    def c_update_check(self):
        d = self.updates_dir()
        names = sorted(n for n in os.listdir(d) if n.startswith("ssUpdate")) if os.path.isdir(d) else []
        if not names:
            return self.text("nofilefound")
        self.text("updatelist:" + ",".join(names))

    def update_path(self):
        p = os.path.join(self.updates_dir(), os.path.basename(self.p("filename")))
        return p if os.path.isfile(p) else None

    def c_update_size(self):
        p = self.update_path()
        self.text(str(os.path.getsize(p)) if p else "0")

    def c_update_get(self):
        p = self.update_path()
        if p is None:
            return self.text("nofilefound", 404, "Not Found")
        self.send(open(p, "rb").read(), 200, "application/vnd.android.package-archive")

    # ------------------------------------------------------------------ the inspection panel device
    def panel(self, call):
        st = self.store
        if call == "startInsp":
            with st.lock, st.db:
                cur = st.db.execute("INSERT INTO panelfiles(date,buildingid,inspectionid,buildingname,created) "
                                    "VALUES(?,?,?,?,?)", (self.params.get("date", ""), self.params.get("buildingid", ""),
                                                          self.params.get("inspectionid", ""),
                                                          self.params.get("buildingname", ""), time.time()))
            return self.text("OK %d\n" % cur.lastrowid)
        if call == "inspList":
            n = int(self.params.get("count") or 100)
            rows = st.q("SELECT * FROM panelfiles ORDER BY fileid DESC LIMIT ?", (n,))
            return self.text("".join("%d,%s,%s,%s,%s\n" % (r["fileid"], r["date"], r["buildingid"], r["inspectionid"],
                                                            r["buildingname"].replace(",", " ")) for r in rows))
        if call == "getInsp":
            rows = st.q("SELECT * FROM panelevents WHERE fileid=? ORDER BY id", (self.params.get("fileid", "0"),))
            return self.text("".join("%s,%s\n" % (r["date"], b64url(r["text"].encode("utf-8")).rstrip("="))
                                     for r in rows))
        if call == "panelEvent":
            # what the fire panel prints while an inspection runs: added to the newest (or given) file
            fid = self.params.get("fileid") or st.q1("SELECT max(fileid) m FROM panelfiles")["m"]
            if not fid:
                return self.text("no inspection started", 409, "Conflict")
            date = self.params.get("date") or datetime.datetime.now().strftime("%Y%m%d%H%M%S")
            with st.lock, st.db:
                st.db.execute("INSERT INTO panelevents(fileid,date,text) VALUES(?,?,?)",
                              (fid, date, self.params.get("text", "") or self.body.decode("utf-8", "replace")))
            return self.text("OK\n")
        self.text("not found", 404, "Not Found")


def main():
    ap = argparse.ArgumentParser(description="Stand-in back end for the app (API, cloud, forms, panel).")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(os.environ.get("TMPDIR", "/tmp"), "stub-data"),
                    help="data store folder; seeded from stubs/server/data on first start")
    ap.add_argument("--reset", action="store_true", help="empty the data store and seed it again")
    ap.add_argument("--session-ttl", type=int, default=12 * 3600, help="seconds a JSESSIONID stays valid")
    args = ap.parse_args()
    if args.reset and os.path.isdir(args.data):
        shutil.rmtree(args.data)
    os.makedirs(args.data, exist_ok=True)
    Handler.store = Store(args.data)
    Handler.session_ttl = args.session_ttl
    srv = ThreadingHTTPServer((args.host, args.port), Handler)
    srv.daemon_threads = True
    print("stub back end on http://%s:%d/ (data: %s)" % (args.host, srv.server_address[1], Handler.store.dir),
          flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
# Stand-in for the app's news servers, which can't be had here: the per-language channel lists
# and breaking news, each channel's page and item lists, the article detail endpoint (index.php),
# search, more apps, the share-download link, images, and the player's video info, playlists,
# live info, live policy and programme guide. It answers from the JSON files of the data folder
# given as its argument (plain made-up articles), doing the lookups, filtering and paging itself.
# Routing is by path only: stubs/hosts maps every host name the app asks for to 127.0.0.1.
#
#   python3 stubs/server.py stubs/data      (listens on 127.0.0.1 port 80)

import calendar
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

APP = "http://app.newsclient.example"
API = "http://api.newsclient.example"
VOD = "http://vod.example"
LIVE = "http://live.example"
TYPES = {"text": "2", "video": "5", "clip": "4"}  # list item types: 2 detail page, 5 detail with video, 4 player
TS_PACKET = b"\x47\x1f\xff\x10" + b"\xff" * 184  # one MPEG-TS null packet, the body of every segment


def load(folder, name):
    with open(os.path.join(folder, name), encoding="utf-8") as f:
        return json.load(f)


class Data:
    def __init__(self, folder):
        self.langs = load(folder, "languages.json")
        self.articles = {a["id"]: a for a in load(folder, "articles.json")}
        self.player = load(folder, "player.json")
        self.site = load(folder, "site.json")
        with open(os.path.join(folder, "placeholder.png"), "rb") as f:
            self.png = f.read()
        # PAGE id of the special/2012/xml/<PAGE>/index.json urls -> (what, language)
        self.pages = {self.site["more_apps_page"]: ("apps", None)}
        for lang, l in self.langs.items():
            self.pages[l["channels_page"]] = ("channels", lang)
            self.pages[l["breaking_page"]] = ("breaking", lang)
        self.videos = {a["video"]["guid"]: a for a in self.articles.values() if "video" in a}

    def channel(self, lang, slug):
        for ch in self.langs.get(lang, {}).get("channels", []):
            if ch["slug"] == slug:
                return ch
        return None

    def newest_first(self, arts):
        return sorted(arts, key=lambda a: a["pubtime"], reverse=True)

    def channel_items(self, lang, ch):
        return self.newest_first(a for a in self.articles.values()
                if a["lang"] == lang and ch["slug"] in a["channels"] and a["id"] != ch["top"])


def millis(pubtime):
    return calendar.timegm(time.strptime(pubtime, "%Y-%m-%d %H:%M:%S")) * 1000


def clock(seconds, hours=False):
    m, s = divmod(seconds, 60)
    return "%02d:%02d:%02d" % (m // 60, m % 60, s) if hours else "%02d:%02d" % (m, s)


def plain(html):
    return re.sub(r"\s+", " ", re.sub(r"<[^>]+>", " ", html)).strip()


def number(q, key, default):
    try:
        return max(1, int(q.get(key, [""])[0]))
    except ValueError:
        return default


# ---- news ----

def channel_list(d, lang):
    items = []
    for i, ch in enumerate(d.langs[lang]["channels"]):
        trends = "" if ch["form"] == "single" else \
            "%s/list.php?lang=%s&channel=%s&page=1&pageSize=10" % (API, lang, ch["slug"])
        items.append({"title": ch["title"], "staticUrl": "%s/channel/%s/%s.json" % (APP, lang, ch["slug"]),
                "trendsUrl": trends, "order": str(i + 1)})
    return {"data": {"items": items}}


def breaking(d, lang):
    arts = d.newest_first(a for a in d.articles.values() if a["lang"] == lang and a["breaking"])
    return {"data": {"items": [{"title": a["title"], "id": a["id"], "type": TYPES[a["kind"]], "url": a["url"]}
            for a in arts]}}


def channel_page(d, lang, slug):
    ch = d.channel(lang, slug)
    if ch is None:
        return None
    top = d.articles[ch["top"]]
    if ch["form"] == "two":
        return {"bigImg": {"items": [{"url": top["url"], "id": top["id"], "title": top["title"],
                "type": TYPES[top["kind"]], "image": top["image"], "order": "1"}]}}
    items = [{"image": a["image"], "url": a["url"], "title": a["title"],
            "videoLength": clock(a["video"]["seconds"]) if "video" in a else "",
            "focus_date": a["pubtime"][:16], "type": TYPES[a["kind"]], "id": a["id"], "order": str(i + 1)}
            for i, a in enumerate(d.channel_items(lang, ch))]
    return {"data": {"bigImg": {"items": [{"image": top["image"], "title": top["title"], "url": top["url"],
            "id": top["id"], "type": TYPES[top["kind"]], "liveUrl": "", "order": "1"}]},
            "list": {"items": items}}}


def channel_items(d, q):
    ch = d.channel(q.get("lang", [""])[0], q.get("channel", [""])[0])
    if ch is None:
        return None
    arts = d.channel_items(q["lang"][0], ch)
    page, size = number(q, "page", 1), number(q, "pageSize", 20)
    start = (page - 1) * size
    return {"total": str(len(arts)), "list": [{
            "datatype": "video" if "video" in a else "text",
            "focus_date": str(millis(a["pubtime"])),
            "guid": a["video"]["guid"] if "video" in a else "",
            "id": a["id"], "num": str(start + i + 1),
            "picurl": a["image"], "picurl2": "", "picurl3": "",
            "title": a["title"], "url": a["url"],
            "videolength": clock(a["video"]["seconds"], True) if "video" in a else ""}
            for i, a in enumerate(arts[start:start + size])]}


def detail(d, q):
    a = d.articles.get(q.get("id", [""])[0])
    if q.get("controller") != ["article"] or q.get("action") != ["contentinfo"]:
        return {"errcode": "1001", "errmsg": "unknown controller or action"}
    if a is None:
        return {"errcode": "1002", "errmsg": "no article with this id"}
    return {"allow_comment": "1", "allow_praise": "1", "allow_share": "1", "catalog": a["channels"][0],
            "content": a["content"], "extfield1": "", "guid": a["video"]["guid"] if "video" in a else "",
            "id": a["id"], "logo": a["image"], "pubtime": a["pubtime"], "source": a["source"],
            "title": a["title"], "url": a["url"]}


def search(d, q):
    language = q.get("language", [""])[0]
    lang = next((k for k, l in d.langs.items() if l["search"] == language), None)
    words = q.get("qtext", [""])[0].lower().split()
    hits = []
    for a in d.articles.values():
        if a["lang"] != lang or not words:
            continue
        title, body = a["title"].lower(), plain(a["content"]).lower()
        if all(w in title or w in body for w in words):
            hits.append((sum(3 * title.count(w) + body.count(w) for w in words), a))
    hits = d.newest_first(a for _, a in hits) if q.get("sort") == ["date"] else \
        [a for _, a in sorted(hits, key=lambda h: (h[0], h[1]["pubtime"]), reverse=True)]
    page, size = number(q, "page", 1), number(q, "pagesize", 20)
    result = []
    for a in hits[(page - 1) * size:page * size]:
        ch = d.channel(lang, a["channels"][0])
        result.append({"DRETITLE": a["title"], "PAGELINK": a["url"], "IMAGELINK": a["image"],
                "DETAILSID": a["id"], "WEBCHANNEL": ch["title"] if ch else "", "PUBTIME": a["pubtime"],
                "DURATION": str(a["video"]["seconds"]) if "video" in a else "", "SOURCE": a["source"],
                "SOURCEDB_ID": a["id"], "DRECONTENT": "" if a["kind"] == "clip" else plain(a["content"]),
                "SUMMARY": a["summary"]})
    return {"list": result}


# ---- player ----

def live_channel(d, q, key):
    ch = q.get(key, [""])[0]
    ch = ch[len("pa://cctv_p2p_hd"):] if ch.startswith("pa://cctv_p2p_hd") else ch
    return ch if ch in d.player["live"] else None


def vod_master(d, guid):
    lines = ["#EXTM3U"]
    for bw in d.player["vod_bitrates"]:
        lines += ["#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=%d" % bw, "%d.m3u8" % bw]
    return "\n".join(lines) + "\n"


def media_playlist(seg, first, count, base, end):
    lines = ["#EXTM3U", "#EXT-X-TARGETDURATION:%d" % seg, "#EXT-X-MEDIA-SEQUENCE:%d" % first]
    for n in range(first, first + count):
        lines += ["#EXTINF:%d," % seg, "%s/%d.ts" % (base, n)]
    return "\n".join(lines + (["#EXT-X-ENDLIST"] if end else [])) + "\n"


def guide(d, ch, day):
    start = (int(time.time()) // 86400 + day) * 86400  # the day's midnight, UTC
    times = [start + int(h) * 3600 + int(m) * 60 for h, m in (s.split(":") for s, _ in d.player["guide"])]
    ends = times[1:] + [start + 86400]
    return {ch: {"channelName": d.player["live"][ch]["name"], "program": [{"t": t, "st": st, "et": et}
            for (_, t), st, et in zip(d.player["guide"], times, ends)]}}


# ---- dispatch ----

def route(d, path, q):
    """(content type, body) for a path and query, or None for 404."""
    m = re.fullmatch(r"/special/2012/xml/([^/]+)/index\.json", path)
    if m:
        if m.group(1) == "khdfx":
            return [{"url": d.site["share_download"]}]
        what, lang = d.pages.get(m.group(1), (None, None))
        if what == "channels":
            return channel_list(d, lang)
        if what == "breaking":
            return breaking(d, lang)
        if what == "apps":
            return {"data": {"items": d.site["more_apps"]}}
        return None
    m = re.fullmatch(r"/channel/([a-z]+)/([a-z]+)\.json", path)
    if m:
        return channel_page(d, m.group(1), m.group(2))
    if path == "/list.php":
        return channel_items(d, q)
    if path == "/index.php":
        return detail(d, q)
    if path == "/service/mobile_yingyu_search.php":
        return search(d, q)
    if path == "/liveconfig/live.app":
        return {"channel_info": [{"channel": ch, "db": c["hls"]} for ch, c in d.player["live"].items()]}
    if path == "/api/getHttpVideoInfo.do":
        if q.get("pid", [""])[0] in d.player["invalid_copyright"]:
            return {"is_invalid_copyright": "1", "hls_url": ""}
        a = d.videos.get(q.get("pid", [""])[0])
        return a and {"is_invalid_copyright": "0", "hls_url": "%s/hls/%s/main.m3u8" % (VOD, a["video"]["guid"])}
    if path == "/api2/live.do":
        ch = live_channel(d, q, "channel")
        return ch and {"hls_url": {n: "%s/live/%s/%s.m3u8" % (LIVE, ch, n) for n in ("hls1", "hls2", "hls4")}}
    if path == "/api/epg/info2":
        ch = live_channel(d, q, "c")
        try:
            day = int(q.get("d", ["0"])[0])
        except ValueError:
            return None
        return ch and guide(d, ch, day)
    seg = d.player["segment_seconds"]
    m = re.fullmatch(r"/hls/([A-Z0-9]+)/(main|\d+)\.m3u8", path)
    if m and m.group(1) in d.videos:
        if m.group(2) == "main":
            return ("application/vnd.apple.mpegurl", vod_master(d, m.group(1)))
        if int(m.group(2)) in d.player["vod_bitrates"]:
            count = -(-d.videos[m.group(1)]["video"]["seconds"] // seg)
            return ("application/vnd.apple.mpegurl", media_playlist(seg, 0, count,
                    "%s/hls/%s/%s" % (VOD, m.group(1), m.group(2)), True))
        return None
    m = re.fullmatch(r"/live/([a-z0-9]+)/(hls[124])\.m3u8", path)
    if m and m.group(1) in d.player["live"]:
        return ("application/vnd.apple.mpegurl", media_playlist(seg, int(time.time()) // seg - 2, 3,
                "%s/live/%s/%s" % (LIVE, m.group(1), m.group(2)), False))
    if re.fullmatch(r"/(hls/[A-Z0-9]+/\d+|live/[a-z0-9]+/hls[124])/\d+\.ts", path):
        return ("video/mp2t", TS_PACKET)
    if re.search(r"\.(jpe?g|png|gif)$", path, re.I):
        return ("image/png", d.png)
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        answer = route(self.server.data, url.path, parse_qs(url.query))
        if answer is None:
            self.send_error(404)
            return
        if isinstance(answer, tuple):
            ctype, body = answer
            body = body.encode("utf-8") if isinstance(body, str) else body
        else:
            ctype, body = "application/json; charset=utf-8", json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    if len(sys.argv) != 2:
        sys.exit("usage: server.py DATA_FOLDER")
    server = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    server.data = Data(sys.argv[1])
    server.serve_forever()

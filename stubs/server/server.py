#!/usr/bin/env python3
"""Stand-in for the app's backend hosts (every *.example host that the app names, plus img.example).

A Python 3 standard-library server: JSON endpoints, the HTML pages the WebViews open and generated PNG images,
built from the small data files in ./data (news items, rank lists and search results are generated from them).
Routing is by the Host header. Plain HTTP on 127.0.0.1:80; HTTPS for app.example on 127.0.0.1:443.
Usage: python3 server.py --cert-dir DIR   (DIR/cert.pem and DIR/key.pem). Prints READY once both ports are bound.
Commands on stdin, one per line: "ad show" | "ad skip" (splash ad in/out of range), "update <version>"
(update_android.version). EOF on stdin exits.
"""
import argparse, datetime, hashlib, html, json, os, secrets, ssl, struct, sys, threading, zlib
from functools import lru_cache
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
    with open(os.path.join(DATA, name + '.json'), encoding='utf-8') as f:
        return json.load(f)


CH, SRC, COUNTIES, HOTKEYS, USERS, HOME = (load(n) for n in ('channels', 'apps', 'counties', 'hotkeys', 'users', 'home'))
IMG = 'http://img.example/%s.png'
APK = 'http://www.apphost.example/download/%s.apk'
PAGE = 10  # news / home page size
state = {'ad': 'skip', 'version': '3.0.1.1688'}
lock = threading.Lock()
sessions = {}  # token -> uid
comments = {}  # url -> [(author, time, message)]
tids = {}      # url -> tid


def h(*parts):
    return int(hashlib.md5('/'.join(map(str, parts)).encode()).hexdigest(), 16)


def obj(items):
    return {str(i): x for i, x in enumerate(items)}


def num(q, key, default):
    try:
        return int(q.get(key, ''))
    except ValueError:
        return default


def cut(items, begin, n):
    return items[begin:begin + n] if begin >= 0 else []


# ---- data built from the files ----
GENRES = SRC['genres']
APPS = []
for i in range(len(SRC['prefixes']) * len(SRC['suffixes'])):
    p = SRC['prefixes']
    APPS.append({'id': str(10001 + i), 'name': p[i % len(p)] + SRC['suffixes'][i // len(p)],
                 'genre': GENRES[(i + i // len(p)) % len(GENRES)],
                 'company': SRC['companies'][(i * 3 + i // len(p)) % len(SRC['companies'])],
                 'price': '免费' if i % 5 in (0, 2, 3) else '¥%d.00' % (6 * (i % 4 + 1))})
APP_BY_ID = {a['id']: a for a in APPS}
TODAY = datetime.date.today()
NEWS, NEWS_BY_ID = {}, {}
for ci, ch in enumerate(CH['channels']):
    NEWS[ch['name']] = []
    for k in range(32):
        a, nid, d = APPS[(k * 7 + ci * 11) % len(APPS)], '%d-%d' % (ci, k), k % 5
        imgs = [IMG % ('news%s-%d' % (nid, j)) for j in range(3 if d == 3 else 1 if d else 0)]
        item = {'appid': a['id'], 'img': imgs[0] if imgs else IMG % ('app' + a['id']), 'imgs': obj(imgs),
                'itunesurl': '', 'title': '《%s》%s' % (a['name'], ch['topics'][k % len(ch['topics'])]),
                'url': 'http://www.news.example/article/%s.html' % nid,
                'date': {'color': '#999999', 'value': (TODAY - datetime.timedelta(days=k // 4)).strftime('%m-%d')},
                'origin': CH['origins'][(k + ci) % len(CH['origins'])], 'androidname': a['name'], 'androidurl': '',
                'imgdisplay': d}
        NEWS[ch['name']].append(item)
        NEWS_BY_ID[nid] = (ch['name'], item)
ALL_NEWS = [x for k in range(32) for ch in CH['channels'] for x in NEWS[ch['name']][k:k + 1]]


# ---- JSON models ----
def list_model(a, tag):
    return {'mark': {'color': a['genre']['color'], 'content': a['genre']['name']}, 'name': a['name'],
            'image': IMG % ('app' + a['id']), 'rate': h(tag, a['id']) % 2, 'contentpage': '/app/' + a['id'],
            'rights': a['price'], 'appid': a['id'], 'androidname': a['name'], 'androidurl': APK % a['id']}


def company_model(ci, c):
    return {'mark': {'color': '#3F7FBF', 'content': '厂商'}, 'name': c, 'image': IMG % ('co%d' % ci), 'rate': 0,
            'contentpage': '/company/%d' % ci, 'rights': '%d款游戏' % sum(a['company'] == c for a in APPS),
            'appid': 'co%d' % ci, 'androidname': '', 'androidurl': ''}


def ad(a, i):  # ADInfo and AdsModel
    return {'appid': a['id'], 'appname': a['name'], 'id': str(i), 'img': IMG % ('ad' + a['id']),
            'link': 'http://www.apphost.example/app/%s.html' % a['id'], 'name': '%s：%s新作' % (a['name'], a['genre']['name']),
            'androidname': a['name'], 'androidurl': APK % a['id']}


def ads(seed):
    pick = [APPS[h(seed, j) % len(APPS)] for j in range(4)]
    return {'lunbo': {'height': 0.5, 'adslist': obj([ad(a, j) for j, a in enumerate(pick[:3])])},
            'ads': {'height': 0.25, 'adslist': obj([ad(pick[3], 3)])}}


def home_app(a):
    return {'origin': {'color': a['genre']['color'], 'value': a['genre']['name']}, 'img': '{}', 'appid': a['id'],
            'appicon': IMG % ('app' + a['id']), 'itunesurl': '', 'titlename': a['name'],
            'summary': '%s出品的%s游戏，%s' % (a['company'], a['genre']['name'], a['price']),
            'url': 'http://app.example/ap-' + a['id'], 'androidname': a['name'], 'androidurl': APK % a['id']}


def home_news(x):
    return {'origin': x['origin'], 'img': json.dumps(x['imgs']), 'appid': x['appid'],
            'appicon': IMG % ('app' + x['appid']), 'itunesurl': '', 'titlename': x['title'],
            'summary': '%s %s' % (x['origin']['value'], x['date']['value']), 'url': x['url'],
            'androidname': x['androidname'], 'androidurl': ''}


# ---- endpoints ----
def appmenu():
    if state['ad'] == 'show':
        time = '%s~%s' % (TODAY - datetime.timedelta(days=1), TODAY + datetime.timedelta(days=1))
    else:
        time = '2000-01-01~2000-01-02'
    return {'startad': {'time': time, 'image': IMG % 'splash'},
            'update_android': {'url': APK % ('app-' + state['version']), 'version': state['version']}}


def news(q):
    page, t = num(q, 'page', 1), q.get('type', '')
    items = NEWS.get(t, [])
    r = {'newslist': obj(cut(items, (page - 1) * PAGE, PAGE))}
    if page == 1 and items:
        r.update(ads(t))
    return r


def rank(tag, pool, key, q):
    begin, n = num(q, 'begin', 0), num(q, 'length', 20)
    return obj([list_model(a, tag) for a in cut(sorted(pool, key=key), begin, n)])


GLOBAL = {'globalhot': lambda a: h('hot', a['id']), 'globalshow': lambda a: h('show', a['id']),
          'globalnew': lambda a: -int(a['id'])}


def county_rank(county, t, q):
    pools = {'paid': [a for a in APPS if a['price'] != '免费'], 'free': [a for a in APPS if a['price'] == '免费'],
             'gross': APPS, 'newgame': APPS[-30:]}
    if county not in {c['code'] for c in COUNTIES} or t not in pools:
        return {}
    return rank(county + t, pools[t], lambda a: h(county, t, a['id']), q)


def home(path, q):
    page, t = num(q, 'page', 1), q.get('type', '')
    genre = [g for g in GENRES if g['name'] == t or g['code'] == q.get('cat')]
    featured = path == 'toplist' and not genre and t not in NEWS
    if path == 'toplist' and genre or path == 'applist':
        rows = [home_app(a) for a in APPS if not genre or a['genre'] is genre[0]]
    elif path == 'toplist':
        rows = [home_news(x) for x in (NEWS[t] if t in NEWS else ALL_NEWS[:40])]
    else:
        rows = []
    r = {'newslist': obj(cut(rows, (page - 1) * PAGE, PAGE))}
    if page == 1 and featured:
        r.update(ads('home' + t))
        r['menu'] = obj(HOME['menu'])
        r['apps'] = obj([{'head': {'classname': g['name'], 'url_head': 'applist,cat=' + g['code']},
                          'applist': obj([home_app(a) for a in APPS if a['genre'] is g][:8])} for g in GENRES[:3]])
    return r


def search(q):
    kw, begin, n = q.get('keywd', ''), num(q, 'begin', 0), num(q, 'length', 20)
    if q.get('searchtype') == '2':
        rows = [company_model(i, c) for i, c in enumerate(SRC['companies']) if kw.lower() in c.lower()]
    else:
        rows = [list_model(a, 'search') for a in APPS if kw.lower() in a['name'].lower()]
    return obj(cut(rows, begin, n))


def inner_url(url):  # comments posted from the comment page belong to the page it lists
    i = url.find('/showcomment?url=')
    return comment_target(url[i + 1:]) if i >= 0 else url


def comment_target(path):  # the url parameter of a showcomment address, decoded as any query value
    return parse_qs(urlsplit(path).query, keep_blank_values=True).get('url', [''])[0]


def get_comments(url):
    with lock:
        tid = tids.setdefault(url, str(len(tids) + 1))
        return {'status': 'success', 'tid': tid, 'count': len(comments.get(url, []))}


def add_comment(q):
    msg = q.get('message', '').strip()
    if not msg:
        return {'status': 'empty message'}
    with lock:
        uid = sessions.get(q.get('token', ''))
        who = [u['nickname'] for u in USERS.values() if uid and u['uid'] == uid == q.get('uid')]
        comments.setdefault(inner_url(q.get('url', '')), []).append(
            (who[0] if who else '游客', datetime.datetime.now().strftime('%Y-%m-%d %H:%M'), msg))
    return {'status': 'success'}


def login(code):
    u = USERS.get(code)
    if not u:
        return {'errmsg': 'invalid code', 'data': {}}
    token = secrets.token_hex(8)
    with lock:
        sessions[token] = u['uid']
    return {'errmsg': 'success', 'data': dict(u, token=token)}


def logout(q):
    with lock:
        ok = sessions.get(q.get('token', '')) == q.get('uid', '') and sessions.pop(q['token'])
    return {'errmsg': 'success' if ok else 'no session'}


# ---- pages ----
def page(title, body, params=None):
    script = ''
    if params:  # detail page: hand its parameters to the app through the xxypra:// channel (ENDPOINTS.md section 7)
        p = json.dumps(dict(params, allow_comment=1, allow_history=1, bgcolor='#FFFFFF'), ensure_ascii=False)
        script = ('<script>function xxyParametersAndroid(s){if(s){var u=JSON.parse(s);'
                  "document.getElementById('who').textContent='你好，'+u.nickname;}}\n"
                  "window.onload=function(){location.href='xxypra://'+encodeURIComponent(JSON.stringify(%s));};"
                  '</script>') % p.replace('</', '<\\/')
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            '<title>%s</title>%s</head><body><p id="who"></p><h1>%s</h1>%s</body></html>'
            % (html.escape(title), script, html.escape(title), body))


def links(pairs):
    return '<ul>%s</ul>' % ''.join('<li><a href="%s">%s</a></li>' % (u, html.escape(t)) for u, t in pairs)


def comment_list(url):
    with lock:
        cs = list(comments.get(url, []))
    rows = ''.join('<li><b>%s</b> %s<p>%s</p></li>' % (html.escape(a), t, html.escape(m)) for a, t, m in cs)
    return '<h2>评论 (%d)</h2>%s' % (len(cs), '<ul>%s</ul>' % rows if cs else '<p>暂无评论</p>')


def app_page(a):
    return page(a['name'], '<img src="%s"><p>%s · %s · %s</p><p>%s</p><p><a href="%s">下载</a></p>' % (
        IMG % ('app' + a['id']), html.escape(a['genre']['name']), html.escape(a['price']),
        '<a href="http://www.apphost.example/company/%d.html">%s</a>' % (SRC['companies'].index(a['company']),
                                                                        html.escape(a['company'])),
        html.escape(home_app(a)['summary']), APK % a['id']),
        {'title': a['name'], 'desc': home_app(a)['summary'], 'shareimage': IMG % ('app' + a['id'])})


def html_route(host, path, q, raw):
    app_links = lambda apps: links(('http://www.apphost.example/app/%s.html' % a['id'], a['name']) for a in apps)
    if host == 'www.portal.example' and path == '/gamecenter/home':
        return page('游戏中心', links((x['url'], x['title']) for x in ALL_NEWS[:10]) + app_links(APPS[:10]))
    if host == 'www.portal.example' and path == '/gamecenter/gamelist':
        return page('游戏库', ''.join('<h2>%s</h2>' % g['name'] + app_links(a for a in APPS if a['genre'] is g)
                                      for g in GENRES))
    if host == 'www.site.example' and path in ('/about', '/repo'):
        title, text = ('关于我们', '游戏资讯、排行与评论。') if path == '/about' else ('意见反馈', '请在下方输入框写下您的意见。')
        return page(title, '<p>%s</p>' % text + comment_list('http://www.site.example' + path))
    if host == 'app.example' and path == '/3.0.1/json/showcomment':
        url = comment_target(raw)
        return page('评论', '<p>%s</p>' % html.escape(url) + comment_list(url))
    if host == 'app.example' and path.startswith('/ap-') and path[4:] in APP_BY_ID:
        return app_page(APP_BY_ID[path[4:]])
    if host == 'www.apphost.example' and path.startswith('/app/') and path[5:-5] in APP_BY_ID:
        return app_page(APP_BY_ID[path[5:-5]])
    if host == 'www.apphost.example' and path.startswith('/company/'):
        ci = path[9:-5]
        if ci.isdigit() and int(ci) < len(SRC['companies']):
            ci, c = int(ci), SRC['companies'][int(ci)]
            return page(c, app_links(a for a in APPS if a['company'] == c),
                        {'title': c, 'desc': c + '的游戏', 'shareimage': IMG % ('co%d' % ci)})
    if host == 'www.news.example' and path.startswith('/article/') and path[9:-5] in NEWS_BY_ID:
        ch, x = NEWS_BY_ID[path[9:-5]]
        a = APP_BY_ID[x['appid']]
        body = '<p>%s · %s · %s</p>%s<p>%s频道报道：%s。</p><p>相关游戏：<a href="%s">%s</a></p>' % (
            html.escape(x['origin']['value']), x['date']['value'], ch,
            ''.join('<img src="%s">' % u for u in x['imgs'].values()), ch, html.escape(x['title']),
            'http://www.apphost.example/app/%s.html' % a['id'], html.escape(a['name']))
        return page(x['title'], body, {'title': x['title'], 'desc': '%s · %s' % (ch, a['name']), 'shareimage': x['img']})
    return page('页面不存在', '<p>%s%s</p>' % (html.escape(host), html.escape(path)))


def route(host, path, q, raw):
    if host == 'img.example':
        return 'image/png', png(path.strip('/').rsplit('.', 1)[0])
    if host == 'www.apphost.example' and path.startswith('/download/'):
        return 'application/vnd.android.package-archive', b'PK\x05\x06' + bytes(18)
    if host == 'app.example' and path == '/weixin_connect':
        return login(q.get('code', ''))
    if host == 'app.example' and path == '/logout':
        return logout(q)
    J = '/3.0.1/json/'
    if not path.startswith(J) or path == J + 'showcomment':
        return html_route(host, path, q, raw)
    p = path[len(J):]
    if host == 'www.shop.example' and p in ('menulist', 'topmenu'):
        return obj([{'name': n} for n in ([c['name'] for c in CH['channels']] if p == 'menulist' else HOME['topmenu'])])
    if host == 'www.shop.example' and p == 'appmenu':
        return appmenu()
    if host == 'www.news.example' and p == 'news':
        return news(q)
    if host in ('www.news.example', 'www.apps.example') and p in GLOBAL:
        return rank(p, APPS, GLOBAL[p], q)
    if host == 'www.catalog.example' and '/' in p:
        return county_rank(*p.split('/', 1), q)
    if host == 'api.example' and p == 'areaoption':
        return obj([{'code': '', 'name': '全部地区'}] + COUNTIES)
    if host == 'www.portal.example' and p == 'searchkey':
        return obj(HOTKEYS)
    if host == 'www.portal.example' and p == 'newssearch':
        kw = q.get('keywd', '').lower()
        return obj(cut([x for x in ALL_NEWS if kw in x['title'].lower()], (num(q, 'page', 1) - 1) * PAGE, PAGE))
    if host == 'www.portal.example' and p == 'search':
        return search(q)
    if host in ('app.example', 'www.site.example') and p == 'addComment':
        return add_comment(q)
    if host == 'app.example' and p == 'getComments':
        return get_comments(q.get('url', ''))
    if host == 'app.example':
        return home(p, q)
    return {}


@lru_cache(maxsize=256)
def png(name, w=96, hgt=64):
    rgb = bytes(64 + c * 3 // 4 for c in hashlib.md5(name.encode()).digest()[:3])

    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, hgt, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress((b'\0' + rgb * w) * hgt)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_GET(self):
        self.reply({})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        self.reply(parse_qs(body, keep_blank_values=True))

    def reply(self, form):
        u = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        q.update({k: v[0] for k, v in form.items()})
        r = route((self.headers.get('Host') or '').split(':')[0].lower(), u.path, q, self.path)
        if isinstance(r, dict):
            r = 'application/json; charset=utf-8', json.dumps(r, ensure_ascii=False).encode()
        elif isinstance(r, str):
            r = 'text/html; charset=utf-8', r.encode()
        self.send_response(200)
        self.send_header('Content-Type', r[0])
        self.send_header('Content-Length', str(len(r[1])))
        self.send_header('Cache-Control', 'no-store')
        self.end_headers()
        self.wfile.write(r[1])


class Server(ThreadingHTTPServer):
    def handle_error(self, request, client_address):  # quiet: e.g. a client that rejects the certificate
        pass


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--cert-dir', required=True)
    d = ap.parse_args().cert_dir
    plain, tls = Server(('127.0.0.1', 80), Handler), Server(('127.0.0.1', 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(d, 'cert.pem'), os.path.join(d, 'key.pem'))
    tls.socket = ctx.wrap_socket(tls.socket, server_side=True, do_handshake_on_connect=False)
    for s in (plain, tls):
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('READY', flush=True)
    for line in sys.stdin:  # EOF ends the loop and the process
        cmd = line.split()
        if cmd[:1] == ['ad'] and len(cmd) == 2 and cmd[1] in ('show', 'skip'):
            state['ad'] = cmd[1]
        elif cmd[:1] == ['update'] and len(cmd) == 2:
            state['version'] = cmd[1]


if __name__ == '__main__':
    main()

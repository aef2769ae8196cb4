#!/usr/bin/env python3
"""Stand-in for the app's server: answers its endpoints on this machine from the users it holds.

python3 stubs/server.py [port [users.json]]   (port 8000 by default; users.json: a list of users without ids)
Answers are {"status", "msg"[, "data"]}: status 1 for success, 0 for a refusal without data.
"""
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

users, tokens = {}, {}  # id -> user, token -> id


def add_user(fields):
    uid = max(users, default=0) + 1
    users[uid] = {"id": uid, "name": "用户%d" % uid, "avatar": "", "member_type": 0, "remain_num": 0,
                  "member_time": None, **fields}
    return users[uid]


def login(body, _):
    if not body.get("phone"):
        return {"status": 0, "msg": "请输入手机号"}
    user = next((u for u in users.values() if u.get("phone") == body["phone"]), None) or add_user({"phone": body["phone"]})
    token = secrets.token_hex(16)
    tokens[token] = user["id"]
    return {"status": 1, "msg": "登录成功", "data": {"token": token}}


def detail(body, user):
    return {"status": 1, "msg": "ok", "data": {k: v for k, v in user.items() if k != "phone"}}


def edit(body, user):
    if not body.get("name"):
        return {"status": 0, "msg": "请输入昵称"}
    user["name"] = body["name"]
    return {"status": 1, "msg": "修改成功"}


def delete(body, user):
    if body.get("id") != user["id"]:
        return {"status": 0, "msg": "账户不符"}
    del users[user["id"]]
    for token in [t for t, uid in tokens.items() if uid == user["id"]]:
        del tokens[token]
    return {"status": 1, "msg": "账户已注销"}


ROUTES = {"/api/login": login, "/api/user/detail": detail, "/api/user/edit": edit, "/api/user/logout": delete}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path not in ROUTES:
            return self.send_error(404)
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
            user = users.get(tokens.get(body.get("token")))
            if user or self.path == "/api/login":
                answer = ROUTES[self.path](body, user)
            else:
                answer = {"status": 0, "msg": "请先登录"}
        except (ValueError, AttributeError, TypeError):
            answer = {"status": 0, "msg": "请求格式错误"}
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.end_headers()
        self.wfile.write(json.dumps(answer, ensure_ascii=False).encode())


if __name__ == "__main__":
    for fields in json.load(open(sys.argv[2], encoding="utf-8")) if len(sys.argv) > 2 else []:
        add_user(fields)
    HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8000), Handler).serve_forever()

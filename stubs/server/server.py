#!/usr/bin/env python3
"""Stand-in for the shop API server that the delivery-staff app posts to (POST /api.php).

It answers the app's form posts (API, data as JSON, TOKEN, CLIENT_*, REGISTER_ID; multipart with files
for update_face and verify) with {"error", "message", "data"}, computed from the request and from the
state it keeps: SMS codes (printed here, standing in for the SMS gateway), image codes (drawn as PNG),
tokens (error 101 when missing or stale), the riders' accounts, work status and settings, and orders
moving through their statuses as riders grab, deliver, transfer, refuse and complete them.
Seed data: seed.json beside this file (an order's products: its baskets, each a list of [name, price,
count]). Python 3 standard library only.

    python3 stubs/server/server.py [--port 8090]
"""
import argparse
import copy
import email.parser
import email.policy
import json
import math
import os
import random
import struct
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 10
FAR_METRES = 1000          # completing farther than this from the customer asks for a forced completion
STATUS_LABELS = {"0": "待抢单", "1": "已接单", "2": "待取货", "3": "配送中", "8": "已完成", "-1": "已取消"}
REST_LABELS = {"2": "小休中", "3": "未小休"}   # a rider's rest state; riders start not resting ("3")
LEVEL_RATIOS = {"金牌": 90, "银牌": 85, "铜牌": 80}   # the percent of an order's delivery fee a rider's level earns


class State:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.appver = seed["appver"]
        self.cities = seed["cities"]
        self.riders = {r["staff_id"]: dict(r, remind="1", cancelled=False, face="", rest_status="3") for r in seed["riders"]}
        now = int(time.time())
        self.orders = {}
        for i, o in enumerate(seed["orders"]):
            o = dict(o)
            o.setdefault("aide_order_status", "0")
            o.setdefault("is_paidan", "0")
            o.setdefault("show_receipt_code", "0")
            o["dateline"] = now - 600 + i
            o["logs"] = [(o["dateline"], "用户下单")]
            if "finished_days_ago" in o:
                o["finish_time"] = now - 86400 * o.pop("finished_days_ago")
            self.orders[o["order_id"]] = o
        self.messages = [dict(m, dateline=now - 300) for m in seed["messages"]]
        self.tokens = {}
        self.sms = {}            # mobile -> code last sent
        self.img_codes = {}      # session cookie -> image code last drawn
        self.files = {}          # name -> bytes (uploaded faces and photos)


def distance(lat1, lng1, lat2, lng2):
    r = 6371000.0
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lng2 - lng1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * r * math.asin(math.sqrt(a))


def km(metres):
    return "%.1fkm" % (metres / 1000.0)


# ---- a tiny PNG writer for the image code (3x5 digits, scaled) ----
DIGITS = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"]


def code_png(code, scale=6):
    w, h = (len(code) * 4 + 1) * scale, 7 * scale
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            cx, cy = x // scale, y // scale - 1
            i, col = divmod(cx - 1, 4)
            on = (0 <= cy < 5 and cx >= 1 and col < 3 and i < len(code)
                  and DIGITS[int(code[i])][cy * 3 + col] == "1")
            row += b"\x20\x20\x60" if on else b"\xe8\xe8\xe8"
        rows.append(bytes(row))

    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows))) + chunk(b"IEND", b""))


class ApiError(Exception):
    def __init__(self, error, message):
        super().__init__(message)
        self.error, self.message = error, message


class Api:
    """One request: the form fields, the uploaded files, the caller's session and base address."""

    def __init__(self, state, form, files, session, base):
        self.s, self.form, self.files, self.session, self.base = state, form, files, session, base
        raw = form.get("data") or ""
        try:
            self.data = json.loads(raw) if raw.strip() else {}
        except ValueError:
            self.data = {}
        self.me = None

    def arg(self, key, default=""):
        v = self.data.get(key, default)
        return default if v is None else str(v)

    # ---- accounts ----
    def rider(self):
        staff_id = self.s.tokens.get(self.form.get("TOKEN", ""))
        if not staff_id or self.s.riders[staff_id]["cancelled"]:
            raise ApiError(101, "登录已失效，请重新登录")
        self.me = self.s.riders[staff_id]
        return self.me

    def check_sms(self, mobile):
        code = self.arg("sms_code")
        if not code or self.s.sms.get(mobile) != code:
            raise ApiError(1, "短信验证码不正确")
        del self.s.sms[mobile]

    def account(self, r):
        mine = [o for o in self.s.orders.values() if o["staff_id"] == r["staff_id"] and o["order_status"] == "8"]
        now = time.time()

        def within(days):
            return [o for o in mine if now - o.get("finish_time", 0) < days * 86400]

        def income(orders):
            return "%.2f" % sum(float(o["staff_amount"]) for o in orders)
        face = self.base + "files/" + r["face"] if r["face"] else ""
        return {
            "staff_id": r["staff_id"], "uid": r["staff_id"], "name": r["name"], "mobile": r["mobile"],
            "face": face, "sex": r["sex"], "status": r["status"], "intro": r["intro"], "staff_intro": r["intro"],
            "verify": {"verify": r["verify"]}, "verify_name": {"0": "审核中", "1": "已认证"}.get(r["verify"], "未认证"),
            "rank_url": self.base + "page/rank", "group": {"group_name": r["group_name"]},
            "staff_level": {"title": r["level"]}, "account_info": {"account_name": r["account_name"]},
            "is_account": "1" if r["account_number"] else "0", "accountName": r["account_name"],
            "accountTitle": r["account_type"], "accountNumber": r["account_number"], "from": "staff",
            "rest_status": r["rest_status"], "rest_label": REST_LABELS[r["rest_status"]],
            "rest_url": self.base + "page/rest", "restlog_url": self.base + "page/restlog",
            "today_orders": str(len(within(1))), "week_orders": str(len(within(7))),
            "month_orders": str(len(within(30))), "total_orders": str(len(mine)),
            "today_save": income(within(1)), "week_save": income(within(7)), "month_save": income(within(30)),
            "total_save": income(mine), "money": income(mine), "total_money": income(mine),
        }

    def a_magic_privacy(self):
        return {"protocol": self.base + "page/protocol", "privacy_policy": self.base + "page/privacy",
                "privacy_protocol": self.base + "page/protocol", "privacy_protocol_content": "用户协议与隐私政策"}

    def a_magic_appver(self):
        return dict(self.s.appver)

    def a_magic_sendsms(self):
        mobile = self.arg("mobile")
        if len(mobile) != 11 or not mobile.isdigit():
            raise ApiError(1, "手机号码不正确")
        img = self.arg("img_code")
        if mobile in self.s.sms and not img:
            return {"sms_code": "1"}          # a repeat send asks for the image code first
        if img and img != self.s.img_codes.get(self.session):
            raise ApiError(1, "图形验证码不正确")
        self.s.img_codes.pop(self.session, None)
        code = "%06d" % random.randint(0, 999999)
        self.s.sms[mobile] = code
        print("SMS to %s: %s" % (mobile, code), flush=True)
        return {"sms_code": "0"}

    def a_staff_entry_loginbymobile(self):
        mobile = self.arg("mobile")
        self.check_sms(mobile)
        r = next((r for r in self.s.riders.values() if r["mobile"] == mobile and not r["cancelled"]), None)
        if r is None:
            raise ApiError(1, "该手机号未注册")
        token = "%032x" % random.getrandbits(128)
        self.s.tokens[token] = r["staff_id"]
        return dict(self.account(r), token=token)

    def a_staff_entry_register(self):
        mobile, name = self.arg("mobile"), self.arg("name")
        if not name or not self.arg("city_id"):
            raise ApiError(1, "请填写完整信息")
        self.check_sms(mobile)
        if any(r["mobile"] == mobile for r in self.s.riders.values()):
            raise ApiError(1, "该手机号已注册")
        staff_id = str(max(int(k) for k in self.s.riders) + 1)
        self.s.riders[staff_id] = dict(staff_id=staff_id, name=name, mobile=mobile, passwd="", sex="1", status="0",
                                       intro="", verify="2", group_name="", level="", account_name="",
                                       account_type="", account_number="", lat=0.0, lng=0.0, remind="1",
                                       cancelled=False, face="", rest_status="3")
        return {"staff_id": staff_id}

    def a_magic_city(self):
        return {"items": self.s.cities}

    def a_staff_entry_logout(self):
        self.rider()
        self.s.tokens.pop(self.form.get("TOKEN"), None)
        return {}

    def a_magic_cancellation(self):
        self.rider()["cancelled"] = True
        self.s.tokens.pop(self.form.get("TOKEN"), None)
        return {}

    def a_staff_account_index(self):
        return self.account(self.rider())

    def a_staff_account_set_status(self):
        self.rider()["status"] = "1" if self.arg("status") == "1" else "0"
        return {"status": self.me["status"]}

    def a_staff_account_set_work_status(self):
        self.rider()["remind"] = self.arg("status")
        return self.a_staff_account_set_status()

    def set_field(self, field, key, message):
        value = self.arg(key)
        if not value:
            raise ApiError(1, message)
        self.rider()[field] = value
        return self.account(self.me)

    def a_staff_account_sex(self):
        return self.set_field("sex", "sex", "请选择性别")

    def a_staff_account_update_name(self):
        return self.set_field("name", "name", "请输入姓名")

    def a_staff_account_update_intro(self):
        return self.set_field("intro", "intro", "请输入简介")

    def a_staff_account_update_mobile(self):
        self.rider()
        mobile = self.arg("mobile")
        self.check_sms(mobile)
        return self.set_field("mobile", "mobile", "请输入手机号")

    def a_staff_account_update_passwd(self):
        mobile = self.arg("mobile")
        r = next((r for r in self.s.riders.values() if r["mobile"] == mobile), None)
        if r is None:
            raise ApiError(1, "该手机号未注册")
        if len(self.arg("passwd")) < 6:
            raise ApiError(1, "密码至少6位")
        self.check_sms(mobile)
        r["passwd"] = self.arg("passwd")
        return {}

    def a_staff_account_bank(self):
        r = self.rider()
        if not self.arg("account_name") or not self.arg("account_number"):
            raise ApiError(1, "请填写完整的账户信息")
        r["account_name"], r["account_number"] = self.arg("account_name"), self.arg("account_number")
        r["account_type"] = self.arg("account_type")
        return self.account(r)

    def upload(self, field):
        r = self.rider()
        if field not in self.files:
            raise ApiError(1, "请选择图片")
        name = "%s_%s_%d.jpg" % (field, r["staff_id"], len(self.s.files))
        self.s.files[name] = self.files[field]
        return name

    def a_staff_account_update_face(self):
        self.me = self.rider()
        self.me["face"] = self.upload("face")
        return self.account(self.me)

    def a_staff_account_verify(self):
        self.upload("photo")
        self.me["verify"] = "0"
        return self.account(self.me)

    def a_staff_account_tongji(self):
        return self.account(self.rider())

    def a_staff_entry_position2(self):
        r = self.rider()
        r["lat"], r["lng"] = float(self.arg("lat", "0")), float(self.arg("lng", "0"))
        pool = [o for o in self.s.orders.values() if o["staff_id"] == "0" and o["order_status"] in ("0", "2")]
        since = int(self.arg("dateline", "0") or 0)
        fresh = [o for o in pool if o["dateline"] > since]
        newest = max([o["dateline"] for o in pool] + [since])
        return {"new_order": str(len(fresh)), "dateline": str(newest)}

    # ---- orders ----
    def view(self, o):
        r = self.me
        juli_qidian = distance(r["lat"], r["lng"], o["o_lat"], o["o_lng"]) if r and r["lat"] else 0
        juli_zhongdian = distance(o["o_lat"], o["o_lng"], o["lat"], o["lng"])
        old = self.s.riders.get(o.get("old_staff", ""))
        ratio = LEVEL_RATIOS.get(r["level"], 80)
        fields = ("order_id", "from", "type", "order_status", "staff_id", "shop_name", "addr", "o_addr", "contact",
                  "mobile", "amount", "staff_amount", "lat", "lng", "o_lat", "o_lng", "aide_order_status",
                  "is_paidan", "show_receipt_code", "dateline")
        v = {k: o[k] for k in fields}
        v.update(order_from=o["from"], order_amount=o["amount"], total_price=o["amount"], refund_status="0",
                 order_status_label=STATUS_LABELS.get(o["order_status"], ""), day_num=o["order_id"][-2:],
                 day_num_label="#" + o["order_id"][-2:], juli_qidian=km(juli_qidian), juli_zhongdian=km(juli_zhongdian),
                 juli_quancheng=km(juli_qidian + juli_zhongdian), o_mobile="0551-12345678", show_phone="1",
                 paidan_difftime="600" if o["is_paidan"] == "1" or o["aide_order_status"] == "2" else "0",
                 dateline=str(o["dateline"]), expect_time=str(o["dateline"] + 3600), pei_time="0", chucan_time="",
                 yuji_price=o["staff_amount"],
                 yuji_info=[{"key": k, "val": v} for k, v in (
                     ("骑手等级", r["level"]), ("结算规则", "%s骑手按配送费的%d%%结算" % (r["level"], ratio)),
                     ("佣金比例", "%d%%" % ratio), ("订单配送", "%.2f" % (float(o["staff_amount"]) * 100 / ratio)),
                     ("预计收入", o["staff_amount"]))],
                 old_staff={"staff_id": old["staff_id"], "name": old["name"], "mobile": old["mobile"]} if old else None,
                 products=[{"product": [{"product_name": n, "product_prices": p, "product_number": c}
                                        for n, p, c in basket]} for basket in o.get("products", [])],
                 product=["%s x%s" % (n, c) for basket in o.get("products", []) for n, p, c in basket],
                 logs=[{"order_id": o["order_id"], "time": str(t), "dateline": str(t), "log": text} for t, text in o["logs"]])
        return v

    def tab(self, status, o):
        me = self.me["staff_id"]
        mine = o["staff_id"] == me
        if status == 1:
            return o["staff_id"] == "0" and o["order_status"] in ("0", "2")
        if status == 2:
            return mine and o["order_status"] in ("1", "2") and o["is_paidan"] != "1"
        if status == 3:
            return mine and o["order_status"] == "3"
        if status == 4:
            return mine and o["order_status"] == "8"
        if status == 5:
            return mine and o["order_status"] == "-1"
        if status == 6:
            return mine and o["is_paidan"] == "1" and o["order_status"] == "0"
        if status == 7:
            return o.get("transfer_to") == me and o["aide_order_status"] == "2"
        return False

    def filtered(self, orders):
        """The history's day (date, yyyy-M-d), order number (orderNum), date range (start_EndTime, "start_end"
        in epoch ms, end exclusive) or period (dealTime, week or month) narrow the finished lists."""
        number = self.arg("orderNum")
        if number:
            orders = [o for o in orders if o["order_id"] == number]
        lo, hi = None, None
        if self.arg("date"):
            lo = time.mktime(time.strptime(self.arg("date"), "%Y-%m-%d"))
            hi = lo + 86400
        elif self.arg("start_EndTime"):
            lo, hi = (int(t) / 1000.0 for t in self.arg("start_EndTime").split("_"))
        elif self.arg("dealTime") in ("week", "month"):
            lo, hi = time.time() - (7 if self.arg("dealTime") == "week" else 30) * 86400, time.time() + 1
        if lo is not None:
            orders = [o for o in orders if lo <= o.get("finish_time", o["dateline"]) < hi]
        return orders

    def a_staff_order_index(self):
        self.rider()
        status = int(self.arg("status", "1") or 1)
        page = max(1, int(self.arg("page", "1") or 1))
        orders = sorted((o for o in self.s.orders.values() if self.tab(status, o)), key=lambda o: -o["dateline"])
        if status in (4, 5):
            orders = self.filtered(orders)
        counts = {k: str(sum(1 for o in self.s.orders.values() if self.tab(n, o)))
                  for k, n in (("wait_qiang", 1), ("wait_pei", 2), ("wait_complete", 3), ("assign", 6), ("transfer", 7))}
        return {"count_obj": counts, "items": [self.view(o) for o in orders[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]}

    def order(self):
        o = self.s.orders.get(self.arg("order_id"))
        if o is None:
            raise ApiError(1, "订单不存在")
        return o

    def a_staff_order_detail(self):
        self.rider()
        return self.view(self.order())

    def a_staff_order_allroute(self):
        me = self.rider()["staff_id"]
        first = self.order()
        active = [first] + [o for o in self.s.orders.values()
                            if o is not first and o["staff_id"] == me and o["order_status"] in ("1", "2", "3")]
        return {"items": [{"order_id": o["order_id"], "type": o["type"], "addr": o["addr"], "o_addr": o["o_addr"],
                           "lat": o["lat"], "lng": o["lng"], "o_lat": o["o_lat"], "o_lng": o["o_lng"],
                           "day_num_label": "#" + o["order_id"][-2:]} for o in active]}

    def log(self, o, text):
        o["logs"].append((int(time.time()), text))

    def a_staff_order_qiang(self):
        me, o = self.rider()["staff_id"], self.order()
        if o["staff_id"] == "0" and o["order_status"] in ("0", "2"):
            o["staff_id"] = me
            o["order_status"] = "1" if o["order_status"] == "0" else "2"
        elif o["is_paidan"] == "1" and o["staff_id"] == me:
            o["is_paidan"], o["order_status"] = "0", "1"
        elif o.get("transfer_to") == me and o["aide_order_status"] == "2":
            o["old_staff"], o["staff_id"], o["aide_order_status"], o["transfer_to"] = o["staff_id"], me, "0", None
        else:
            raise ApiError(1, "手慢了，订单已被抢")
        self.log(o, "骑手%s已接单" % self.me["name"])
        return self.view(o)

    def held(self, *statuses):
        staff_id = self.rider()["staff_id"]
        o = self.order()
        if o["staff_id"] != staff_id or o["order_status"] not in statuses:
            raise ApiError(1, "订单状态已变更")
        return o

    def a_staff_order_toshop(self):
        o = self.held("2")
        o["aide_order_status"] = "1"
        self.log(o, "骑手已到店")
        return self.view(o)

    def a_staff_order_pei(self):
        o = self.held("1", "2")
        o["order_status"] = "3"
        self.log(o, "骑手开始配送")
        return self.view(o)

    def a_staff_order_cancel(self):
        me, o = self.rider()["staff_id"], self.order()
        if o.get("transfer_to") == me and o["aide_order_status"] == "2":
            o["aide_order_status"], o["transfer_to"] = "0", None
        elif o["staff_id"] == me and o["order_status"] in ("0", "1", "2", "3"):
            o.update(staff_id="0", is_paidan="0", aide_order_status="0",
                     order_status="2" if o["order_status"] == "2" else "0")
        else:
            raise ApiError(1, "订单状态已变更")
        self.log(o, "骑手%s拒接" % self.me["name"])
        return self.view(o)

    def a_staff_order_cancel_transfer(self):
        o = self.held("1", "2", "3")
        if o["aide_order_status"] != "2":
            raise ApiError(1, "订单未在转派中")
        o["aide_order_status"], o["transfer_to"] = "0", None
        self.log(o, "骑手取消转派")
        return self.view(o)

    def a_staff_order_transfer(self):
        o = self.held("1", "2", "3")
        target = self.arg("staff_id") or self.arg("to_staff_id")
        if target:
            if target not in self.s.riders or target == self.me["staff_id"]:
                raise ApiError(1, "请选择其他骑手")
        elif not self.arg("reason"):
            raise ApiError(1, "请填写转派理由")
        o["aide_order_status"], o["transfer_to"], o["reason"] = "2", target or "dispatch", self.arg("reason")
        self.log(o, "骑手申请转派" + ("" if target else "：" + self.arg("reason")))
        return self.view(o)

    def a_staff_order_is_transfer(self):
        self.rider()
        return {"count": str(sum(1 for o in self.s.orders.values() if o.get("old_staff") == self.me["staff_id"]))}

    def a_staff_order_rider(self):
        me = self.rider()["staff_id"]
        return {"items": [{"staff_id": r["staff_id"], "name": r["name"], "mobile": r["mobile"]}
                          for r in self.s.riders.values() if r["staff_id"] != me and r["status"] == "1"
                          and not r["cancelled"]]}

    def a_staff_order_finished(self):
        o = self.held("3")
        if o["show_receipt_code"] == "1" and self.arg("code") != o.get("pick_code"):
            raise ApiError(1, "取件码不正确")
        far = distance(float(self.arg("lat", "0") or 0), float(self.arg("lng", "0") or 0), o["lat"], o["lng"])
        if far > FAR_METRES and self.arg("is_forced") != "1":
            return {"is_forced": "1", "order_id": o["order_id"]}
        o["order_status"], o["finish_time"] = "8", int(time.time())
        self.log(o, "订单已送达")
        return {"is_forced": "0", "order_id": o["order_id"]}

    def a_staff_order_private_number(self):
        o = self.held("1", "2", "3", "8")
        return {"mobile": o["mobile"]}

    def a_staff_waimai_msg_getmsgstatic(self):
        me = self.rider()["staff_id"]
        items = [{"shop_title": m["shop_title"], "content_format": m["content"], "shop_logo": "",
                  "dateline_label": time.strftime("%m-%d %H:%M", time.localtime(m["dateline"]))}
                 for m in self.s.messages if m["staff_id"] == me]
        return {"items": items, "total_count": str(len(items))}

    # the older list screens and the push dialogs name the same operations under these actions
    a_staff_paotui_order_index = a_staff_order_index
    a_staff_paotui_order_startwork = a_staff_order_pei
    a_staff_paotui_order_finished = a_staff_order_finished
    a_staff_waimai_order_finshed = a_staff_order_finished
    a_staff_waimai_order_cancel = a_staff_order_cancel
    a_staff_waimai_order_qiang = a_staff_order_qiang

    def a_staff_paotui_order_setprice(self):
        o = self.held("1", "2", "3")
        o["amount"] = self.arg("money") or o["amount"]
        return self.view(o)


class Handler(BaseHTTPRequestHandler):
    state = None

    def log_message(self, fmt, *args):
        pass

    def session(self):
        for part in self.headers.get("Cookie", "").split(";"):
            k, _, v = part.strip().partition("=")
            if k == "SID":
                return v, False
        return "%016x" % random.getrandbits(64), True

    def reply(self, body, kind, sid=None):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        if sid:
            self.send_header("Set-Cookie", "SID=%s; Path=/" % sid)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = self.path.strip("/")
        if name.startswith("files/") and name[6:] in self.state.files:
            return self.reply(self.state.files[name[6:]], "image/jpeg")
        if name.startswith("page/") or name == "staff":
            html = "<html><body><h3>%s</h3><p>%s</p></body></html>" % (name.split("/")[-1], "配送员服务页面")
            return self.reply(html.encode(), "text/html; charset=utf-8")
        self.send_error(404)

    def form(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0) or 0))
        kind = self.headers.get("Content-Type", "")
        if kind.startswith("multipart/"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + kind.encode() + b"\r\n\r\n" + body)
            form, files = {}, {}
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename():
                    files[name] = part.get_payload(decode=True)
                else:
                    form[name] = part.get_payload(decode=True).decode("utf-8")
            return form, files
        return {k: v[-1] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}, {}

    def do_POST(self):
        form, files = self.form()
        sid, new = self.session()
        base = "http://%s/" % self.headers.get("Host", "127.0.0.1")
        action = form.get("API", "")
        if action == "magic/verify":
            code = "%04d" % random.randint(0, 9999)
            self.state.img_codes[sid] = code
            return self.reply(code_png(code), "image/png", sid if new else None)
        with self.state.lock:
            api = Api(self.state, form, files, sid, base)
            method = getattr(api, "a_" + action.replace("/", "_"), None)
            try:
                if method is None:
                    raise ApiError(404, "未知接口：" + action)
                out = {"error": 0, "message": "成功", "data": method()}
            except ApiError as e:
                out = {"error": e.error, "message": e.message, "data": None}
        print("%s %s -> %s %s" % (action, form.get("data", ""), out["error"], out["message"]), flush=True)
        self.reply(json.dumps(out, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8",
                   sid if new else None)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    args = parser.parse_args()
    with open(args.seed, encoding="utf-8") as f:
        Handler.state = State(copy.deepcopy(json.load(f)))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("shop API stand-in on http://127.0.0.1:%d/api.php" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

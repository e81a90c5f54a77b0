#!/usr/bin/env python3
"""Stand-in for Cloudflare's /cdn-cgi/trace as the WARP edge answers it.

Answers GET /cdn-cgi/trace with key=value lines: the client's address as ip, the given loc and
colo, and warp=on only for a client connecting from a WARP exit address (--warp-ips, by default
127.0.0.2, the address usque.py relays from), warp=off otherwise. Prints its port on start.

  trace.py [--port N] [--loc US] [--colo SJC] [--warp-ips 127.0.0.2,...]
"""
import sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

args = sys.argv[1:]


def arg(flag, default):
    return args[args.index(flag) + 1] if flag in args else default


WARP_IPS = arg("--warp-ips", "127.0.0.2").split(",")


class Trace(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/cdn-cgi/trace":
            self.send_error(404)
            return
        ip = self.client_address[0]
        body = ("fl=stub\nh=%s\nip=%s\nts=%.3f\nvisit_scheme=http\ncolo=%s\nloc=%s\nwarp=%s\n" % (
            self.headers.get("Host", ""), ip, time.time(), arg("--colo", "SJC"), arg("--loc", "US"),
            "on" if ip in WARP_IPS else "off")).encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *_):
        pass


server = ThreadingHTTPServer(("127.0.0.1", int(arg("--port", "0"))), Trace)
print(server.server_address[1], flush=True)
server.serve_forever()

#!/usr/bin/env python3
"""Stand-in for the native `usque` WARP/MASQUE client (shipped as libusque.so).

There is no WARP edge here, so the "tunnel" ends on this machine: `socks` serves SOCKS5 CONNECT
and opens each relayed connection from the config's exit address (127.0.0.2 unless changed),
which trace.py reports as a WARP exit. Only destinations on this machine are relayed.

  register -a -c <config> -n <name>        writes a new config.json, exits 0
  socks -c <config> -b <addr> -p <port> ... serves SOCKS5 and prints a readiness line
"""
import ipaddress, json, os, socket, struct, sys, threading, uuid


def arg(args, flag, default=None):
    return args[args.index(flag) + 1] if flag in args else default


def register(args):
    config = arg(args, "-c")
    with open(config, "w") as f:
        json.dump({"id": str(uuid.uuid4()), "name": arg(args, "-n", ""), "private_key": os.urandom(32).hex(),
                   "exit_ip": "127.0.0.2"}, f, indent=2)
    print("registered device " + arg(args, "-n", ""), flush=True)


def pump(src, dst):
    try:
        while True:
            data = src.recv(65536)
            if not data:
                break
            dst.sendall(data)
    except OSError:
        pass
    finally:
        for s in (src, dst):
            try:
                s.shutdown(socket.SHUT_RDWR)
            except OSError:
                pass


def recv_exact(conn, n):
    data = b""
    while len(data) < n:
        chunk = conn.recv(n - len(data))
        if not chunk:
            raise ConnectionError("closed")
        data += chunk
    return data


def reply(conn, code):
    conn.sendall(b"\x05" + bytes([code]) + b"\x00\x01" + b"\x00" * 6)


def serve(conn, exit_ip):
    try:
        _, nmethods = recv_exact(conn, 2)
        recv_exact(conn, nmethods)
        conn.sendall(b"\x05\x00")
        _, cmd, _, atyp = recv_exact(conn, 4)
        if atyp == 1:
            host = socket.inet_ntoa(recv_exact(conn, 4))
        elif atyp == 3:
            host = recv_exact(conn, recv_exact(conn, 1)[0]).decode()
        else:
            host = socket.inet_ntop(socket.AF_INET6, recv_exact(conn, 16))
        port = struct.unpack(">H", recv_exact(conn, 2))[0]
        if cmd != 1:
            return reply(conn, 7)
        try:
            local = ipaddress.ip_address("127.0.0.1" if host == "localhost" else host).is_loopback
        except ValueError:
            local = False  # names are not looked up: nothing but this machine is reachable
        if not local:
            return reply(conn, 2)
        try:
            upstream = socket.create_connection((host, port), timeout=8, source_address=(exit_ip, 0))
        except OSError:
            return reply(conn, 5)
        upstream.settimeout(None)
        reply(conn, 0)
        threading.Thread(target=pump, args=(upstream, conn), daemon=True).start()
        pump(conn, upstream)
    except (ConnectionError, OSError, ValueError):
        conn.close()


def socks(args):
    with open(arg(args, "-c")) as f:
        exit_ip = json.load(f).get("exit_ip", "127.0.0.2")
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind((arg(args, "-b", "127.0.0.1"), int(arg(args, "-p", "1080"))))
    server.listen(64)
    print("Connected to MASQUE server (stand-in, exit %s)" % exit_ip, flush=True)
    while True:
        conn, _ = server.accept()
        threading.Thread(target=serve, args=(conn, exit_ip), daemon=True).start()


if __name__ == "__main__":
    if len(sys.argv) > 1 and sys.argv[1] == "register":
        register(sys.argv[2:])
    elif len(sys.argv) > 1 and sys.argv[1] == "socks":
        socks(sys.argv[2:])
    else:
        sys.exit("usage: usque register|socks ...")

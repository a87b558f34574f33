# Stand-in for the podcast feed host named in DataManager (www.feedhost.example), which can't be had here.
# A small HTTP server that serves stubs/podcasts.txt for the feed's path. The app reaches it as its HTTP
# proxy, so the request line is absolute ("GET http://www.feedhost.example/... HTTP/1.1"): only its path counts.
# Usage: python3 stubs/feedhost.py [port]   (default 8099)
import http.server
import os
import sys
import urllib.parse

FEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "podcasts.txt")


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if urllib.parse.urlsplit(self.path).path != "/jakeandamir/podcasts.txt":
            self.send_error(404)
            return
        with open(FEED, "rb") as feed:
            body = feed.read()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

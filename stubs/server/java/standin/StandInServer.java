package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The back end's stand-in: answers every request the app makes to its fake hosts, plain JDK only.
 *
 * <p>It is the app's proxy for http and https on one port. Plain http arrives as absolute URIs; for https the
 * client sends CONNECT, the stand-in answers 200 and ends TLS on that connection with its own key (system
 * property {@code standin.keystore}, default target/tls/standin.p12), then reads the requests inside in origin
 * form with a Host header. (A small HTTP/1.1 loop rather than com.sun.net.httpserver, which turns away request
 * lines that java.net.URI refuses, such as the app's raw {@code keyword={}}.) Each request is keyed on host +
 * path and answered by
 * <ol>
 *   <li>the first of the {@link #ROUTES} whose host and path prefix match and whose handler answers (not null);
 *   <li>else the published file {@code <data>/<host><path>} (query ignored; GET and POST alike), where a path
 *       that ends in "/" or names a folder is served from that folder's {@code index.json}; else 404.
 * </ol>
 * The data folder is the system property {@code standin.data}, default stubs/server/data. Requests are answered
 * one at a time, so handlers need no locking. {@code -Dstandin.log=true} prints one line per request.
 */
public final class StandInServer {
  /** Computed answers, tried in order before the published files. One line per handler. */
  static final Route[] ROUTES = {
    new Route("app.nxnews.net", "/", new PaperHandler()),                  // e-paper: latest day, days per month, one day, articles
    new Route("wz.portal.example", "/NBHD/", Politics.INSTANCE), new Route("politics.example", "/NBHD/", Politics.INSTANCE),
    new Route("ta.analytics.example", "/a/", new AnalyticsCollector()),
    new Route("app.portal.example", "/ningxia/live/", new LiveFeed()), new Route("app.portal.example", "/ningxia/art/", new Articles()),  // live feeds; article pages the lists name
    new Route("app.media-hub.example", "/zyzx/wx/", new NewMediaHandler()), // new-media accounts by kind and page
    new Route("app.portal.example", "/zyzx/wx/", new NewMediaHandler()),    // their WeChat articles by account and page, article pages
    new Route("app.portal.example", "/IGI/point/", new Points()), new Route("app.portal.example", "/zyzx/jtcpg/", new NodeArticles()), new Route("app.newsportal.example", "/NBHD/openWeb.do", Submissions.ONE), new Route("upload.example", "/NBHD/openWeb.do", Submissions.ONE), new Route("standin", "/appdata", Submissions.ONE),
    new Route("app.portal.example", "/", Accounts.ONE), new Route("news.example", "/sms/", Accounts.ONE), new Route("standin", "/sms", Accounts.ONE),
    new Route("app.news-portal.example", "/NBHD/", new Interaction()),     // comments, likes, favourites (not activityjoin.do)
    new Route("app.news.example", "/subSiteSearch/", new Search()), new Route("app.news-portal.example", "/NBHD/activityjoin.do", new Activities()), new Route("app.newsapp.example", "/ningxia/hd/", new Activities()),   // search; activities: list, pages
  };

  record Route(String host, String pathPrefix, Handler handler) {}

  private static final String PORT = "standin.port";
  private static final Map<String, String> TYPES = Map.of("json", "application/json; charset=utf-8",
      "html", "text/html; charset=utf-8", "txt", "text/plain; charset=utf-8", "js", "application/javascript",
      "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "mp4", "video/mp4",
      "apk", "application/vnd.android.package-archive");

  private final ServerSocket socket;
  private final SSLSocketFactory tls;
  private final Path data = Paths.get(System.getProperty("standin.data", "stubs/server/data")).toAbsolutePath().normalize();

  private StandInServer(int port) throws Exception {
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/standin.p12"))) {
      ks.load(in, pw);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    tls = ctx.getSocketFactory();
    tls.createSocket().close();   // sets up the JDK's TLS now, before a Robolectric sandbox puts Conscrypt first among the JVM's providers

    socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    daemon("standin", () -> {
      while (true) {
        try {
          Socket s = socket.accept();
          daemon("standin-connection", () -> connection(s));
        } catch (IOException closed) {
          return;
        }
      }
    });
  }

  /**
   * Starts the stand-in once per JVM and points the JVM's http and https proxy settings at it. Its port is kept
   * in a system property, so a Robolectric class loader that finds it started reuses it.
   */
  public static void start() throws Exception {
    synchronized (System.getProperties()) {               // one object for every class loader
      if (System.getProperty(PORT) == null) System.setProperty(PORT, String.valueOf(new StandInServer(0).socket.getLocalPort()));
      for (String scheme : new String[] {"http", "https"}) {
        System.setProperty(scheme + ".proxyHost", "127.0.0.1");
        System.setProperty(scheme + ".proxyPort", System.getProperty(PORT));
      }
    }
  }

  /**
   * Clears every handler's memory. Sent as a request (http://standin/reset) so that it reaches the running
   * server whichever class loader started it.
   */
  public static void reset() throws IOException {
    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.getInteger(PORT)));
    HttpURLConnection c = (HttpURLConnection) new URL("http://standin/reset").openConnection(proxy);
    if (c.getResponseCode() != 200) throw new IOException("stand-in reset: " + c.getResponseCode());
    c.getInputStream().close();
  }

  /** Alone: {@code java -cp target/test-classes standin.StandInServer [port]}. */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    System.out.println("stand-in for the app's hosts, data " + new StandInServer(port).data + "\n"
        + "  http and https proxy 127.0.0.1:" + port + ", e.g.\n"
        + "  curl -x 127.0.0.1:" + port + " http://app.portal.example/region/gg/index.json\n"
        + "  curl -x 127.0.0.1:" + port + " --cacert target/tls/standin.crt https://app.portal.example/region/gg/ad1.png\n"
        + "  curl -x 127.0.0.1:" + port + " http://standin/reset   (handlers forget what they remember)\n"
        + "-Dstandin.log=true logs each request; Ctrl-C stops.");
    Thread.currentThread().join();
  }

  /** Answers the requests of one connection until it closes; CONNECT turns it into a TLS connection first. */
  private void connection(Socket raw) {
    Socket conn = raw;
    try {
      InputStream in = conn.getInputStream();
      OutputStream out = conn.getOutputStream();
      while (true) {
        String line = readLine(in);                             // byte-wise: nothing past the head is consumed
        if (line.isEmpty()) continue;
        String[] start = line.split(" ");
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String h; !(h = readLine(in)).isEmpty(); ) {
          int colon = h.indexOf(':');
          if (colon > 0) headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
        }
        if (start[0].equals("CONNECT")) {
          out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
          out.flush();
          SSLSocket s = (SSLSocket) tls.createSocket(conn, start[1].replaceFirst(":\\d+$", ""), conn.getPort(), true);
          s.setUseClientMode(false);                            // we are the TLS server on the tunnel
          s.startHandshake();
          conn = s;
          in = s.getInputStream();
          out = s.getOutputStream();
          continue;
        }
        if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
        Response res = answer(new Request(start[0], start[1], headers, readBody(in, headers)));
        boolean close = "close".equalsIgnoreCase(headers.get("Connection")) || !line.endsWith("HTTP/1.1");
        out.write(("HTTP/1.1 " + res.status() + " " + (res.status() == 200 ? "OK" : "") + "\r\nContent-Type: " + res.contentType()
            + "\r\nContent-Length: " + res.body().length + (close ? "\r\nConnection: close" : "") + "\r\n\r\n").getBytes(ISO_8859_1));
        out.write(res.body());
        out.flush();
        if (close) return;
      }
    } catch (EOFException closed) {
    } catch (IOException | RuntimeException e) {
      System.err.println("stand-in connection: " + e);
    } finally {
      try {
        conn.close();
      } catch (IOException ignored) {
      }
    }
  }

  private synchronized Response answer(Request r) {
    Response res;
    try {
      res = route(r);
    } catch (Exception e) {
      e.printStackTrace();
      res = Response.text(500, "stand-in: " + e);
    }
    if (Boolean.getBoolean("standin.log")) System.out.println("stand-in " + r + " -> " + res.status());
    return res;
  }

  private Response route(Request r) throws Exception {
    if (r.host.equals("standin") && r.path.equals("/reset")) {
      for (Route route : ROUTES) route.handler().reset();
      return Response.text(200, "reset");
    }
    for (Route route : ROUTES) {
      if (route.host().equals(r.host) && r.path.startsWith(route.pathPrefix())) {
        Response res = route.handler().handle(r);
        if (res != null) return res;
      }
    }
    Path f = data.resolve(r.host + r.path).normalize();
    if (Files.isDirectory(f)) f = f.resolve("index.json");
    if (!f.startsWith(data) || !Files.isRegularFile(f)) return Response.text(404, "stand-in: nothing at " + r.host + r.path);
    String name = f.getFileName().toString();
    String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    return new Response(200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
  }

  /** The body by Content-Length, or chunked. */
  private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
    if (!"chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
      return in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
    }
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
    while (!readLine(in).isEmpty()) { }                         // trailers
    return b.toByteArray();
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) != '\n'; b.write(c)) if (c == -1) throw new EOFException();
    String line = b.toString(ISO_8859_1);
    return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
  }

  private static void daemon(String name, Runnable r) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
  }
}

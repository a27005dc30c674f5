package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

/** What a {@link Handler} answers: status, content type and body. */
public record Response(int status, String contentType, byte[] body) {
  public static Response json(String json) {
    return new Response(200, "application/json; charset=utf-8", json.getBytes(UTF_8));
  }

  public static Response text(int status, String text) {
    return new Response(status, "text/plain; charset=utf-8", text.getBytes(UTF_8));
  }
}

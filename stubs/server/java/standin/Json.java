package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A small reader for the published JSON files: an object becomes an {@link Obj} (which keeps its source text, so
 * it can be answered again as published), an array a list, a string a String, a number or true/false its text,
 * null null.
 */
final class Json {
  static final class Obj extends LinkedHashMap<String, Object> {
    String raw;

    /** The member as text, "" when absent or null. */
    String str(String name) {
      Object v = get(name);
      return v == null ? "" : v.toString();
    }
  }

  private final String s;
  private int i;

  private Json(String s) {
    this.s = s;
  }

  static Object parse(String text) {
    return new Json(text).value();
  }

  private Object value() {
    space();
    char c = s.charAt(i);
    if (c == '{') {
      int start = i++;
      Obj o = new Obj();
      if (!close('}')) {
        do {
          space();
          String name = string();
          space();
          i++;                                              // ':'
          o.put(name, value());
          space();
        } while (s.charAt(i++) == ',');
      }
      o.raw = s.substring(start, i);
      return o;
    }
    if (c == '[') {
      i++;
      List<Object> l = new ArrayList<>();
      if (!close(']')) {
        do {
          l.add(value());
          space();
        } while (s.charAt(i++) == ',');
      }
      return l;
    }
    if (c == '"') return string();
    int start = i;
    while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
    String literal = s.substring(start, i);
    return literal.equals("null") ? null : literal;
  }

  private boolean close(char c) {
    space();
    if (s.charAt(i) != c) return false;
    i++;
    return true;
  }

  private String string() {
    StringBuilder b = new StringBuilder();
    for (i++; s.charAt(i) != '"'; i++) {
      char c = s.charAt(i);
      if (c != '\\') {
        b.append(c);
        continue;
      }
      c = s.charAt(++i);
      switch (c) {
        case 'n': b.append('\n'); break;
        case 't': b.append('\t'); break;
        case 'r': b.append('\r'); break;
        case 'b': b.append('\b'); break;
        case 'f': b.append('\f'); break;
        case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
        default: b.append(c);                             // " \ /
      }
    }
    i++;
    return b.toString();
  }

  private void space() {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
  }

  /** The string as a JSON string literal. */
  static String quote(String v) {
    StringBuilder b = new StringBuilder("\"");
    for (char c : v.toCharArray()) {
      if (c == '"' || c == '\\') b.append('\\').append(c);
      else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
      else b.append(c);
    }
    return b.append('"').toString();
  }
}

package standin;

/**
 * A computed answer of the stand-in for one host + path prefix (registered in {@link StandInServer#ROUTES}).
 * The server calls handlers one request at a time, so their in-memory state needs no locking.
 */
public interface Handler {
  /** The answer, or null to leave the request to the next route and then to the published files. */
  Response handle(Request request) throws Exception;

  /** Forgets whatever this handler remembers (accounts, comments, ...); called by {@link StandInServer#reset()}. */
  default void reset() {}
}

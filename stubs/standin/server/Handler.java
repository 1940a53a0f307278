// Stand-in server (replaces the app's backend): one handler answers one route.
package standin.server;

/**
 * Answers one route. The returned object becomes the envelope's "result" (null is allowed);
 * throw {@link ApiError} for an error envelope, or return a {@link Raw} to send a body without envelope.
 */
public interface Handler {

    Object handle(Request r) throws Exception;

    /** A reply written as it is, without the {"errcode","errmsg","result"} envelope. */
    final class Raw {
        final Object value;

        public Raw(Object value) {
            this.value = value;
        }
    }
}

// Stand-in server (replaces the app's backend): an error answer, sent as the envelope's errcode/errmsg.
package standin.server;

public class ApiError extends RuntimeException {
    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}

// Stand-in server (replaces the app's backend): log files the app uploads when it goes to the background.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StartHandlers {

    static void register(StandInServer s) {
        s.register("app/log/upload", StartHandlers::logUpload);
        s.register("app/log/uploadPro", StartHandlers::logUpload);
    }

    /** Keeps the multipart's file part under "log/<its file name>"; 0001 when the request holds no file. */
    private static Object logUpload(Request r) {
        String text = new String(r.raw(), StandardCharsets.ISO_8859_1);
        String type = r.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            for (String part : text.split(Pattern.quote("--" + type.substring(b + 9).trim()))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (name.find()) {
                    byte[] file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    r.state.uploads.put("log/" + name.group(1), file);
                    StandInServer.log("log file " + name.group(1) + " (" + file.length + " bytes)");
                    return null;
                }
            }
        }
        throw new ApiError("0001", "没有日志文件");
    }
}

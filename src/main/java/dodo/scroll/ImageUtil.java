package dodo.scroll;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Image files on storage: lookups give the file when it exists and is not empty, else null. */
public class ImageUtil {

    public static File find(String path) {
        File f = path == null || path.length() == 0 ? null : new File(path);
        return f != null && f.isFile() && f.length() > 0 ? f : null;
    }
    /** An emoji name is one word (letters, digits, _): the name, else null. */
    public static String findEmoji(String text) { return text.matches("\\w+") ? text : null; }

    /** Writes the stream to path, making its folders. Returns 0 on success, -1 on failure. */
    public int save(InputStream in, int length, String path) {
        File f = new File(path);
        try {
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            Logger.e("ImageUtil save " + e.toString());
            f.delete();
            return -1;
        }
    }
}

/*
 * Loads a subtitle file on its own thread. run checks the path, opens the file and hands it to
 * SmiParser when the format contains "smi" in any case. It then closes the stream and reports
 * through the listener. A missing file, another format or a parse exception all report null; an
 * empty path reports nothing.
 */
package subtitle;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 字幕文件加载，包括读取字幕文件，解析字幕文件
 *
 *
 */

public class SubtitleLoader extends Thread {
    public String path;
    public String format;
    public String encoding;
    public LoadListener listener;

    public SubtitleLoader(Context context, String path, String format, String encoding, LoadListener listener) {
        this.path = path;
        this.format = format;
        this.encoding = encoding;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        // An empty or null path ends the thread without calling the listener.
        if (TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        SubtitleFile result = null;
        if (!file.isFile()) {
            // 不存在文件
            if (listener != null)
                listener.onLoaded(result);
            return;
        }

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            if (format != null && format.toLowerCase().contains("smi")) {
                SmiParser smiParser = new SmiParser();
                // Any exception from the parser is caught below, leaving result null.
                result = (SubtitleFile) smiParser.parse(stream, encoding, file.getName());

            } else if (format != null && format.toLowerCase().contains("xml")) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    // Closed here rather than by the parser, whether parsing succeeded or threw.
                    stream.close();
                }
            } catch (IOException e) {

            }
        }
        // onLoaded runs on this loader thread, not on the main thread, so a listener touching
        // views must hand off to the main thread.
        if (listener != null) {
            listener.onLoaded(result);
        }
    }
}

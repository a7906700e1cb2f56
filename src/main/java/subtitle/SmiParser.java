/*
 * Turns an SMI subtitle stream into a SubtitleFile. Lines are joined into one buffer until a
 * complete Title, style or SYNC block is present; that block is handled, and any unparsed tail
 * goes back into the buffer for later lines to complete. Style blocks add a SubtitleStyle and an
 * empty cue list per language. SYNC blocks become Cue objects filed under the class value of their
 * P tag. The cue map is attached to the result only at end of stream.
 */
package subtitle;

import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SMI字幕文件解析
 *
 */

public class SmiParser implements SubtitleParser {
    /**
     * The reader built on stream is not closed here, so the caller keeps ownership of the stream.
     * A Start value that is not a number, or a block without the expected tags, throws out of this
     * method.
     */
    @Override
    public SubtitleResult parse(InputStream stream, String encoding, String filename) throws Exception {
        SubtitleFile subtitleFile = new SubtitleFile();
        //key:language, value：Cue
        HashMap<String, List<Cue>> cuesByLanguage = new HashMap<>();
        // Filled in document order; the first style added becomes the default track.
        List<SubtitleStyle> styles = new ArrayList<>();

        // Pending text: the block being assembled, or the unparsed tail of the previous one. While
        // it is non-empty, every new line is appended whatever it contains.
        StringBuilder lineBuilder = new StringBuilder();
        //smi文件的标准编码为utf-8
        InputStreamReader inputStreamReader = new InputStreamReader(stream, TextUtils.isEmpty(encoding) ? "utf-8" : encoding);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        int index;
        while (true) {
            line = bufferedReader.readLine();
            // Stops when the stream has ended. A block still open then can never be completed
            // (no closing tag or second SYNC follows) and is dropped.
            if (line == null) {
                subtitleFile.setCuesByLanguage(cuesByLanguage);
                break;
            }
            // A line is collected only if it mentions one of the three opening tags or a block is
            // already pending, so header lines before the first tag are skipped.
            boolean flag = (line != null && (line.contains("<Title") || line.contains("<style") || line.contains("<SYNC")))
                    || lineBuilder.length() != 0;
            if (flag)
                lineBuilder.append(line);
            if (!flag && !(lineBuilder.length() != 0))
                continue;

            String content = lineBuilder.toString();
            // A title or style block is held until its closing tag has arrived, however many lines
            // that takes.
            if (content.contains("<Title") && !content.contains("</Title>"))
                continue;
            flag = content.contains("<Title");
            if (!flag && content.contains("<style") && !content.contains("</style>"))
                continue;
            if (content.contains("<style"))
                flag = true;
            // Once </body> is in the buffer no later SYNC can close the last block, so all pending
            // blocks are handled now.
            if (!flag && content.contains("<SYNC") && content.contains("</body>"))
                flag = true;
            // 只有一个<SYNC时继续读取，直到读到下一个<SYNC
            if (!flag && content.contains("<SYNC")) {
                if (content.indexOf("<SYNC") == content.lastIndexOf("<SYNC"))
                    continue;
            }

            String tmp = "";
            boolean isSyncAllIn = content.contains("<SYNC");
            // The buffer is emptied before handling; each branch puts back only the part it did
            // not consume.
            lineBuilder.setLength(0);
            if (!TextUtils.isEmpty(content)) {
                if (content.contains("<Title>")) {
                    index = content.indexOf("<Title>");
                    // Adding 7 skips the length of "<Title>". A malformed percent escape makes
                    // decode throw; the exception is swallowed and the raw title text is kept.
                    tmp = content.substring(index + 7, content.lastIndexOf("</Title>"));
                    // decode String
                    try {
                        tmp = URLDecoder.decode(tmp, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    }
                    //title
                    subtitleFile.setTitle(tmp);
                    // Adding 8 skips "</Title>"; text after it on the same line, such as a
                    // following tag, is requeued.
                    index = content.lastIndexOf("</Title>") + 8;
                    if (index < content.length())
                        lineBuilder.append(content.substring(index));

                } else if (content.contains("<style")) {
                    // lang: (language code)| name:[STYLE NAME] | [SUB STYLE CSS]
                    String[] spline = content.substring(content.indexOf("<style"), content.indexOf("</style>")).split(";");
                    if (spline != null) {
                        SubtitleStyle subtitleStyle = null;
                        // Pieces are split on ';'. For the text .EN { Name: English; lang: en-US;
                        // } the pieces are ".EN { Name: English", " lang: en-US" and " }". They
                        // give the name " English" (untrimmed) and the language "en-US"; the last
                        // piece matches neither key.
                        for (int indexing = 0; indexing < spline.length; indexing++) {
                            tmp = spline[indexing];
                            if (tmp != null && tmp.contains("Name:")) {
                                subtitleStyle = new SubtitleStyle();
                                tmp = tmp.substring(tmp.indexOf("Name:") + 5);
                                try {
                                    tmp = URLDecoder.decode(tmp, "UTF-8");
                                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                }
                                subtitleStyle.setName(tmp);

                            } else if (tmp != null && tmp.contains("lang:")) {
                                tmp = tmp.substring(tmp.indexOf("lang:") + 5).trim();
                                try {
                                    tmp = URLDecoder.decode(tmp, "UTF-8");
                                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                }
                                subtitleStyle.setLanguage(tmp);
                                if (styles.size() == 0)
                                    subtitleStyle.setDefaultTrack(true);
                                subtitleStyle.setFileName(filename);
                                styles.add(subtitleStyle);

                                // A language seen twice gets a new empty list in place of the
                                // earlier one.
                                cuesByLanguage.put(tmp, new ArrayList<Cue>());
                                subtitleStyle = null;
                            }
                        }
                    }
                    // Styles are attached only here, so a file without a style block leaves the
                    // result's styles null.
                    subtitleFile.setStyles(styles);
                    index = content.lastIndexOf("</style>") + 8;
                    if (index < content.length())
                        lineBuilder.append(content.substring(index));

                } else if (content.contains("<SYNC")) {
                    // For "<BODY><SYNC Start=1000>...<SYNC Start=2000>..." the fragments are
                    // "<BODY>", " Start=1000>..." and " Start=2000>...". The first has no Start=
                    // and is skipped.
                    String[] spline = content.split("\\<SYNC");

                    int len = spline.length;
                    // No following SYNC has ended the last fragment, so it is left for the next
                    // round unless </body> closes the file.
                    int lenIdx = len - 1;
                    if (content.contains("</body>"))
                        lenIdx = len;

                    for (int splineIndex = 0; splineIndex < lenIdx; splineIndex++) {
                        String onesync = spline[splineIndex];
                        if (onesync.contains("Start=")) {
                            // For the fragment  Start=1000><P class="en">Hello<br>world the text
                            // between "Start=" and the first '>' is "1000". A fractional value
                            // such as 1000.7 is truncated to 1000 by the cast.
                            float fsync = Float.valueOf(onesync.substring(onesync.indexOf("Start=") + 6, onesync.indexOf(">")));
                            long nsync = (long) fsync;
                            String pTag = onesync.substring(onesync.indexOf("<P"));
                            String subTitle = pTag.substring(pTag.indexOf(">") + 1);
                            // The +1 and -1 strip the quotes around the class value, so class="en"
                            // gives the language key en.
                            String lang = pTag.substring(pTag.indexOf("class=") + 6 + 1, pTag.indexOf(">") - 1);
                            if (lenIdx == len && subTitle.contains("</body>"))
                                subTitle = subTitle.substring(0, subTitle.indexOf("</body>"));
                            // Html.fromHtml turns tags and entities into plain text, so
                            // Hello<br>world becomes Hello and world on two lines.
                            String str = Html.fromHtml(subTitle).toString();

                            Cue cue = new Cue();

                            cue.setTime(nsync);
                            cue.setText(str);

                            // A language that no style block registered gets its own list here.
                            List<Cue> cues = cuesByLanguage.get(lang);
                            if (cues == null) {
                                cues = new ArrayList<Cue>();
                                cuesByLanguage.put(lang, cues);
                            }
                            cues.add(cue);
                        }
                    }

                    // Without </body>, the block starting at the last SYNC is put back so later
                    // lines can complete it.
                    if (spline.length > 1) {
                        if (!content.contains("</body>")) {
                            index = content.lastIndexOf("<SYNC");
                            lineBuilder.append(content.substring(index));
                        }
                    }
                }
            }
        }
        return subtitleFile;
    }
}

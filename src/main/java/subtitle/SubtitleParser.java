package subtitle;

import java.io.InputStream;

/**
 * Reads one subtitle file format.
 */
public interface SubtitleParser {
    /**
     * Parses the stream, read in the given encoding (UTF-8 when empty); filename is the name of
     * the file the stream comes from.
     */
    SubtitleResult parse(InputStream stream, String encoding, String filename) throws Exception;
}

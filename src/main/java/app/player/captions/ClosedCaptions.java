package app.player.captions;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.ColorInfo;

/**
 * Format of one played track (video or audio) as the play reports send it: codec, size, rate,
 * colour and the decoder in use. Values a player cannot tell stay at -1 (numbers) or null (text).
 */
public class ClosedCaptions {

    public int bitrate = -1;
    public String containerMimeType;
    public String sampleMimeType;
    public int width = -1;
    public int height = -1;
    public float frameRate = -1f;
    public int rotation = -1;
    public ColorInfo colorInfo;
    public int sampleRate = -1;
    public int channelCount = -1;
    public int pcmEncoding = -1;
    public String language;
    /** Name of the decoder, e.g. "OMX.qcom.video.decoder.avc" or "c2.android.aac.decoder". */
    public String decodeName;
    /** "software" for the platform's software codecs, "hardware" for other named decoders. */
    public String decodeType;
    public long moovEndPosition = -1;
    public long firstSampleStartOffset = -1;
    public long lastSampleEndOffset = -1;

    /**
     * The format record of an ExoPlayer track, or null when there is no format.
     */
    public static ClosedCaptions create(Format format, String decoderName) {
        if (format == null) {
            return null;
        }
        ClosedCaptions info = new ClosedCaptions();
        info.bitrate = format.bitrate;
        info.containerMimeType = format.containerMimeType;
        info.sampleMimeType = format.sampleMimeType;
        info.width = format.width;
        info.height = format.height;
        info.frameRate = format.frameRate;
        info.rotation = format.rotationDegrees;
        info.colorInfo = format.colorInfo;
        info.sampleRate = format.sampleRate;
        info.channelCount = format.channelCount;
        info.pcmEncoding = format.pcmEncoding;
        info.language = format.language;
        info.decodeName = decoderName;
        info.decodeType = decodeType(decoderName);
        return info;
    }

    /**
     * Classifies a decoder by its name: the platform's software codecs are named "OMX.google.*"
     * or "c2.android.*"; other names belong to hardware (vendor) codecs. Null when unknown.
     */
    public static String decodeType(String decoderName) {
        if (decoderName == null || decoderName.isEmpty()) {
            return null;
        }
        if (decoderName.startsWith("OMX.google.") || decoderName.startsWith("c2.android.")) {
            return "software";
        }
        return "hardware";
    }
}

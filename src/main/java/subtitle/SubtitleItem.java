package subtitle;

/**
 * 字幕Item接口
 *
 */
public interface SubtitleItem {
}

package subtitle;

/**
 * 字幕加载结果
 *
 */

public interface SubtitleResult {
}

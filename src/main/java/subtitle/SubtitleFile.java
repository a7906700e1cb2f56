/*
 * Parse result holding the style list and a map from language key to its cues, both filled by
 * SmiParser. The map is set only once the stream has ended.
 */
package subtitle;

import java.util.HashMap;
import java.util.List;

/**
 * 字幕解析结果
 *
 */
public class SubtitleFile implements SubtitleResult {

    public List<SubtitleStyle> styles;

    //保存字幕内容，key为字幕语言，value为所有字幕内容Item
    public HashMap<String, List<Cue>> cuesByLanguage;

    public void setStyles(List<SubtitleStyle> styles) {
        this.styles = styles;
    }

    public List<SubtitleStyle> getStyles() {
        return styles;
    }

    public HashMap<String, List<Cue>> getCuesByLanguage() {
        return cuesByLanguage;
    }

    public void setCuesByLanguage(HashMap<String, List<Cue>> cuesByLanguage) {
        this.cuesByLanguage = cuesByLanguage;
    }

    //标题不保存
    public void setTitle(String title) {
    }

}

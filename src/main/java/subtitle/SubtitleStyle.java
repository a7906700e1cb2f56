/*
 * One subtitle track from an SMI style block: display name, language key, source file name, and
 * whether it is the default track. SmiParser sets the default flag only for the first style it
 * reads.
 */
package subtitle;

public class SubtitleStyle {
    public String language;
    public String name;
    public String fileName;
    public boolean defaultTrack = false;

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

}

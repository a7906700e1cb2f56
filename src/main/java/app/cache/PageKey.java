package app.cache;

/**
 * There is no equals or hashCode override, so keys compare by identity, not by label and count.
 */
public final class PageKey {
    public final int count;

    public final String label;

    // The middle argument is accepted but not stored.
    public PageKey(String label, int extra, int count) {
        this.label = label;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }
}

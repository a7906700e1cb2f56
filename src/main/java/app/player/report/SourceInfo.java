/*
 * A builder collects title, url, start and end times and label through chained setters, and
 * build() copies them into a SourceInfoImpl returned as SourceInfo. The base class declares no
 * fields, so readers cast the result to SourceInfoImpl.
 */
package app.player.report;

public class SourceInfo {

    public static final class SourceInfoBuilder {
        public String title;
        public String url;
        public long startTime, endTime;
        public String label;

        public SourceInfoBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public SourceInfoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public SourceInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SourceInfoBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public SourceInfoBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SourceInfo build() {
            return new SourceInfoImpl(this);
        }
    }

    public static class SourceInfoImpl extends SourceInfo {

        public String title;
        public String url;

        public long startTime, endTime;

        public String label;

        /**
         * Values are copied at build time, so later builder changes do not affect built objects;
         * unset times stay 0 and unset strings null.
         */
        public SourceInfoImpl(SourceInfoBuilder builder) {
            title = builder.title;
            url = builder.url;
            startTime = builder.startTime;
            endTime = builder.endTime;
            label = builder.label;
        }
    }
}

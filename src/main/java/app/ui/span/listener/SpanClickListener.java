package app.ui.span.listener;

/**
 * Listener to receive clicks on spans.
 */
public interface SpanClickListener {
  /**
   * Called when a span is clicked.
   */
  boolean onSpanClick(String url);
}

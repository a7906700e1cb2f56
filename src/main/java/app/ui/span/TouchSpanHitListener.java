package app.ui.span;

/**
 * Implemented by a TextView that wants to know whether a touch hit a clickable span.
 */
public interface TouchSpanHitListener {
  /**
   * Called after every touch event the handler gets; false for actions other than down, move and
   * up.
   */
  void setTouchSpanHit(boolean spanHit);
}

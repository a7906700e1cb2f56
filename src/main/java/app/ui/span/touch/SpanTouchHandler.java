/*
 * Tracks a press on a clickable span across one touch gesture: ACTION_DOWN picks the span under
 * the finger, marks it pressed and selects its text; moving off it cancels the press; ACTION_UP
 * clicks it only if it is still active. A true result means the event was consumed, so
 * SpanLinkMovementMethod, which shares one static handler among all its widgets, skips default
 * touch handling.
 */
package app.ui.span.touch;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import app.ui.span.TouchSpanHitListener;

/**
 * Manages handling touch events on spans implementing {@link ClickableSpanListener}.
 */
public class SpanTouchHandler {
  /**
   * The span pressed in the current gesture, or null; it carries state between calls, so one
   * gesture's events must arrive in order.
   */
  public ClickableSpanListener activeListener;

  public ClickableSpanListener findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();

    // Converts view coordinates to layout coordinates: a touch at x=120 with 20px total left
    // padding and scrollX 30 lands at x=130 in the layout.
    x -= widget.getTotalPaddingLeft();
    y -= widget.getTotalPaddingTop();

    x += widget.getScrollX();
    y += widget.getScrollY();

    Layout layout = widget.getLayout();
    int line = layout.getLineForVertical(y);
    int off = -1;
    ClickableSpanListener[] link = null;

    try {
      off = layout.getOffsetForHorizontal(line, x);
      // A touch beyond the left or right end of the line's text sets off to -1, so the span at the
      // nearest character is not picked.
      if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
        off = -1;
      }
      link = buffer.getSpans(off, off, ClickableSpanListener.class);
    } catch (
        IndexOutOfBoundsException e) { // no span under the touch point
    }

    // When spans overlap at the offset, the first one returned wins.
    return link != null && link.length > 0 ? link[0] : null;
  }

  public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) { //Down touch, set the span to active
      activeListener = findSpanAt(widget, buffer, event);

      if (null != activeListener) {
        activeListener.setPressed(true);
        Selection.setSelection(buffer, buffer.getSpanStart(activeListener),
            buffer.getSpanEnd(activeListener));
      }

      if (widget instanceof TouchSpanHitListener) {
        ((TouchSpanHitListener) widget).setTouchSpanHit(activeListener != null);
      }

      return activeListener != null;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) { //Moved off the active span, remove it
      // A move never picks up a new span; it only drops the active one once the finger has left
      // it.
      ClickableSpanListener cur = findSpanAt(widget, buffer, event);

      if (null != activeListener && cur != activeListener) {
        activeListener.setPressed(false);
        activeListener = null;
        Selection.removeSelection(buffer);
      }

      if (widget instanceof TouchSpanHitListener) {
        ((TouchSpanHitListener) widget).setTouchSpanHit(activeListener != null);
      }

      return activeListener != null;
    } else if (event.getAction() == MotionEvent.ACTION_UP) { //Up event, click and remove span
      boolean spanHit = false;

      if (null != activeListener) {
        activeListener.setPressed(false);
        activeListener.onClick(widget);
        spanHit = true;
      }

      activeListener = null;
      Selection.removeSelection(buffer);
      if (widget instanceof TouchSpanHitListener) {
        ((TouchSpanHitListener) widget).setTouchSpanHit(spanHit);
      }
      return spanHit;
    } else { //Other event, relinquish to default handling
      if (null != activeListener) {
        activeListener.setPressed(false);
      }
      activeListener = null;

      if (widget instanceof TouchSpanHitListener) {
        ((TouchSpanHitListener) widget).setTouchSpanHit(false);
      }

      Selection.removeSelection(buffer);
      return false;
    }
  }
}

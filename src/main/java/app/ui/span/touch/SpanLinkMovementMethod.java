package app.ui.span.touch;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method that lets {@link SpanTouchHandler} handle touch events first and falls back
 * to the default {@link Touch} handling.
 */
public class SpanLinkMovementMethod extends LinkMovementMethod {
  public static SpanLinkMovementMethod instance;
  /**
   * One static handler serves every widget that uses this method, so it holds one active span for
   * all of them.
   */
  public static SpanTouchHandler handler = new SpanTouchHandler();

  /**
   * Created on the first call and reused afterwards.
   */
  public static MovementMethod getInstance() {
    if (null == instance) {
      instance = new SpanLinkMovementMethod();
    }

    return instance;
  }

  /**
   * Gives the span handler the event before the default touch handling.
   */
  @Override public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    // Default Touch handling runs only when the span handler returns false.
    return handler.onTouchEvent(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
  }
}

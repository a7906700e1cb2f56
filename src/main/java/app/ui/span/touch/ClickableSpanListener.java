package app.ui.span.touch;

import android.view.View;

/**
 * This interface is used for clicking spans.
 */
public interface ClickableSpanListener {
  /**
   * Perform a click on this span.
   */
  void onClick(View widget);

  /**
   * Sets the pressed state for this span.
   */
  void setPressed(boolean isPressed);
}

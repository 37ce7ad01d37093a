/*
 * A TextView that claims a touch only when it lands on a ClickableSpan, paired with a nested
 * movement method that finds and fires the span. LinkTouchMovement maps the touch point to a text
 * offset, runs or highlights the span there, and sets the view's clickConsumed flag. onTouchEvent
 * clears that flag, lets the superclass run the movement method, and then returns the flag.
 * Touches that miss every span return false, so the parent can handle them.
 */
package com.pritalio.weizi.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只有点击到ClickableSpan时才消费触摸事件的TextView，
 * 其余触摸事件交给父控件处理。
 */
public class TextViewFixTouchConsume extends TextView {
    /**
     * Set to true only by LinkTouchMovement.onTouchEvent, and cleared at the start of each touch
     * event.
     */
    boolean       clickConsumed;
    // true表示只有ClickableSpan处理了事件时才返回true
    boolean       consumeClicks = true;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before super runs, so a span hit in an earlier event cannot make this event look
        // consumed.
        clickConsumed = false;
        boolean res   = super.onTouchEvent(event);
        // If set to consume clicks, return whether a span consumed the click,
        // otherwise just return the result from super
        if (consumeClicks) {
            // A DOWN that misses every span returns false here, so the parent gets the rest of the
            // gesture. A DOWN on a span returns true, which keeps the UP coming to this view so
            // the span's click can fire.
            return clickConsumed;
        }
        else {
            return res;
        }
    }
    /**
     * Reports no focusable content to any parent that asks, whatever the view's own focusability.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * Works with any TextView. Only a TextViewFixTouchConsume also gets its clickConsumed flag
     * set.
     */
    public static class LinkTouchMovement extends LinkMovementMethod {
        static LinkTouchMovement instance;

        /**
         * Created lazily on first use and shared by every caller after that.
         */
        public static LinkTouchMovement getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int     action = event.getAction();
            boolean res    = false;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into layout coordinates. For example, a touch at x=50
                // with total left padding 10 and scrollX 0 lands at layout x=40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout                   layout = widget.getLayout();
                int                      line   = layout.getLineForVertical(y);
                int                      off    = layout.getOffsetForHorizontal(line, x);
                // A zero-width range returns the spans that cover the touched offset. When spans
                // overlap there, only the first one returned is used.
                ClickableSpan[] link   = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On DOWN, the span's text is only selected as a highlight. The click
                        // itself fires on UP.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                                               buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).clickConsumed = true;
                    }
                    res = true;
                } else {
                    // A miss clears any span highlight and still passes the event to Touch for
                    // scrolling. It returns false so the event is not claimed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    res = false;
                }
            }
            else {
                // MOVE, CANCEL and other actions only scroll. They never trigger or highlight a
                // span.
                res = Touch.onTouchEvent(widget, buffer, event);
            }
            return res;
        }
    }
}

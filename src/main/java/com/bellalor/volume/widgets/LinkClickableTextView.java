package com.bellalor.volume.widgets;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bellalor.volume.interfaces.OnLinkClickListener;

/**
 * TextView for HTML or plain text whose links go to an OnLinkClickListener instead of a browser.
 * The listener gets the view's Integer tag (-1 without one) and the link's URL. Touches outside
 * a link are not consumed, so a list row around the text still gets its clicks.
 */
public class LinkClickableTextView extends TextView {

    private OnLinkClickListener _onLinkClickListener;

    public LinkClickableTextView(Context context) {
        super(context);
    }

    public LinkClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        _onLinkClickListener = listener;
    }

    /**
     * Text with HTML tags is shown as HTML; web addresses in text without links of its own are
     * turned into links.
     */
    public void setClickableText(String text) {
        Spannable spannable;
        // (?s) lets a tag on any line count. "<" must be followed by a letter or "/", so "1 < 2 >
        // 0" stays plain text.
        if (text.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            // Html.fromHtml returns a Spanned; the SpannableString copy allows its spans to be
            // removed and replaced.
            spannable = new SpannableString(Html.fromHtml(text));
        } else {
            spannable = new SpannableString(text);
        }

        // Auto-detection runs only without existing links, so HTML anchors are not mixed with
        // detected addresses.
        if (spannable.getSpans(0, spannable.length(), URLSpan.class).length == 0) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }

        // The array is taken before the loop, so the ClickableSpans added inside it are not
        // visited again.
        for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            // Captured per span, so each link reports its own URL.
            final String url = urlSpan.getURL();
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (_onLinkClickListener != null) {
                        // The tag is read at click time, so a reused list row reports its current
                        // tag.
                        Object tag = getTag();
                        _onLinkClickListener.onLinkClick(tag instanceof Integer ? (Integer) tag : -1, url);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(spannable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Layout layout = getLayout();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && layout != null && getText() instanceof Spanned) {
            // Converts the touch point to layout coordinates: padding is removed and scroll added.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            // A touch past the end of a line's text is not on a link.
            if (links.length > 0 && x <= layout.getLineRight(line)) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only the first span at that offset is clicked.
                    links[0].onClick(this);
                }
                // DOWN on a link is consumed so that the matching UP also comes here. Touches off
                // a link fall through to TextView.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

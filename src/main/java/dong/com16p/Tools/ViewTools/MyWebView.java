/*
 * A WebView that passes each scroll position change to an optional callback, as the horizontal and
 * vertical difference from the previous position.
 */
package dong.com16p.Tools.ViewTools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports each scroll change, as deltas, to its OnScrollChangedCallback.
 */
public class MyWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Moving from scrollY 100 to 140 reports dy = 40; scrolling back up gives a negative
            // dy.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}

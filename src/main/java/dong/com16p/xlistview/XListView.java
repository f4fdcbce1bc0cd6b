package dong.com16p.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always the first row, 0 px high when idle) and a
 * load-more footer (the last row, added once in setAdapter). Both rows are not selectable, so
 * item clicks only ever come from the rows between them.
 */
public class XListView extends ListView {

    public static interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // Pull distance is divided by this, so the header follows the finger at a slower pace.
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private float mLastY = -1;

    private LinearLayout mHeaderContent;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    // Height the header is shown at while refreshing; a pull past it asks for a refresh on release.
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad = true;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        // The content's own height is what shows; the outer row wraps it, so 0 hides the header.
        LinearLayout header = new LinearLayout(context);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeaderContent = makeRow(context, mHeaderProgress, mHeaderText);
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setHeaderState("下拉刷新", false);
        addHeaderView(header, null, false);

        mFooterView = new LinearLayout(context);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterText = new TextView(context);
        mFooterContent = makeRow(context, mFooterProgress, mFooterText);
        int padding = mHeaderHeight / 6;
        mFooterContent.setPadding(0, padding, 0, padding);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoadMore();
            }
        });
        setFooterState("加载更多", false);
    }

    private LinearLayout makeRow(Context context, ProgressBar progressBar, TextView textView) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(progressBar);
        textView.setPadding(mHeaderHeight / 6, 0, 0, 0);
        row.addView(textView);
        return row;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        setFooterState("加载更多", false);
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Shows the refreshing header and asks the listener for a refresh. It needs no layout, so it
     * also works before the list is first shown.
     */
    public void autoRefresh() {
        startRefresh();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            setHeaderState("下拉刷新", false);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState("加载更多", false);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        setHeaderState("正在刷新", true);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            setFooterState("正在加载", true);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    private void setHeaderHeight(int height) {
        mHeaderContent.getLayoutParams().height = Math.max(height, 0);
        mHeaderContent.requestLayout();
    }

    private void setHeaderState(String text, boolean progress) {
        mHeaderText.setText(text);
        mHeaderProgress.setVisibility(progress ? VISIBLE : GONE);
    }

    private void setFooterState(String text, boolean progress) {
        mFooterText.setText(text);
        mFooterProgress.setVisibility(progress ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down event can go to a row instead of the list, so the first move starts the pull.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderContent.getLayoutParams().height;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    height += (int) (deltaY / OFFSET_RADIO);
                    setHeaderHeight(height);
                    if (!mPullRefreshing) {
                        setHeaderState(height > mHeaderHeight ? "松开刷新" : "下拉刷新", false);
                    }
                    setSelection(0);
                }
                break;
            default:
                // Released past the header's height: refresh (again, if one is still running, so a
                // failed refresh can be retried). Otherwise the header goes back to its resting height.
                mLastY = -1;
                if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
                    startRefresh();
                } else {
                    setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * Shows ad images as pages of a ViewPager and moves to the next page every 3 seconds, using a task
 * that posts itself again on a Handler. setImageResources builds one RoundedImageView per ADInfo.
 * It hands each URL to the listener for loading, sends each click to the listener with the item's
 * index, and then restarts the cycle. startImageCycle and pushImageCycle start and stop that same
 * task, which reads mImageViews to pick the next page.
 */
package dong.com16p.Tools;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * 轮播图：one RoundedImageView page per ADInfo in a ViewPager. The caller loads each image through
 * ImageCycleViewListener.displayImage and sets this view's height.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Callbacks into the caller: onImageClick gets the tapped item, its index and its view, and
     * displayImage must load the URL into the view it is given.
     */
    public static interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);

        void displayImage(String imageURL, RoundedImageView imageView);
    }

    // 自动翻页间隔
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private ArrayList<RoundedImageView> mImageViews = new ArrayList<RoundedImageView>();
    private Handler mHandler = new Handler();

    private Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With no images yet this only waits for the next round.
            if (mImageViews.size() > 1) {
                // After the last page it wraps back to the first: with 3 images, page 2 goes to
                // (2+1)%3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
            }
            // Posting itself again keeps the cycle running until removeCallbacks takes it off the
            // Handler.
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the pages with one per info, starting again at the first, and starts the cycle.
     */
    public void setImageResources(ArrayList<ADInfo> infoList, final ImageCycleViewListener imageCycleViewListener) {
        mImageViews = new ArrayList<RoundedImageView>();
        for (int i = 0; i < infoList.size(); i++) {
            final ADInfo info = infoList.get(i);
            // The index is copied into a final local so that each click listener keeps its own
            // position.
            final int position = i;
            RoundedImageView imageView = new RoundedImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageCycleViewListener.onImageClick(info, position, view);
                }
            });
            imageCycleViewListener.displayImage(info.getImg(), imageView);
            mImageViews.add(imageView);
        }
        mViewPager.setAdapter(new ImageCycleAdapter(mImageViews));
        startImageCycle();
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Removing the task before posting it keeps only one pending at a time. Without this,
        // repeated calls would queue more tasks and speed up the paging.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        mHandler.removeCallbacks(mCycleTask);
    }

    /**
     * Serves the prebuilt image views directly. Each page's key object is the view itself, added
     * to the container when the page is created and removed when it is destroyed, so the same view
     * can be added again when the pager scrolls back to it.
     */
    private static class ImageCycleAdapter extends PagerAdapter {

        private ArrayList<RoundedImageView> imageViews;

        ImageCycleAdapter(ArrayList<RoundedImageView> imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

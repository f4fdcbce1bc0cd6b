/*
 * A full-screen image viewer built in code: a black FrameLayout holding a ViewPager and a white
 * position label at the bottom centre. Each page is a new ImageView that the shared ImageLoader
 * fills from the URL list in the launching intent. The pager opens at the requested index, and the
 * label is refreshed on each page selection.
 */
package dong.com16p.Tools.ImageTool;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片浏览：shows the images of extra "image_urls" in a pager, starting at extra "image_index",
 * with an "n/total" indicator.
 */
public class ImagePagerActivity extends Activity {

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // Without the extra, viewing starts at the first image.
        int index = getIntent().getIntExtra("image_index", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are not reused: each one gets a new ImageView, and destroyItem drops it.
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                ImageLoader.getInstance().displayImage(urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // When index is 0 the current item does not change, so onPageSelected is not called. The
        // direct call below sets the label in that case as well.
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // The label counts from 1: position 0 of 5 images shows "1/5".
        indicator.setText((position + 1) + "/" + urls.size());
    }
}

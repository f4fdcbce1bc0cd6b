package dong.com16p.Tools.ViewTools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used from XML (rank_pager); it adds nothing to the support ViewPager.
 */
public class MyViewPaper extends ViewPager {

    public MyViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

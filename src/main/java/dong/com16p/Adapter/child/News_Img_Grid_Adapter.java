package dong.com16p.Adapter.child;

import android.content.Context;

import java.util.ArrayList;

/**
 * 资讯三图item里的图片网格的adapter: the same image grid as the home rows.
 */
public class News_Img_Grid_Adapter extends Home_Img_Grid_Adapter {

    public News_Img_Grid_Adapter(Context context, ArrayList<String> mDataList) {
        super(context, mDataList);
    }
}

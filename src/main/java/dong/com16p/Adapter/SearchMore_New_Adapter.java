/*
 * Binds NewsListModel search results to news_item rows. Each row gets a title, origin and date
 * labels colored through ColorTool, and a thumbnail from getImg loaded by the shared ImageLoader.
 * Every item uses the same single layout, so recycling comes down to the ViewHolder kept in each
 * row's tag.
 */
package dong.com16p.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dong.com16p.Model.NewsListModel;
import dong.com16p.R;
import dong.com16p.Tools.ColorTool;

import java.util.List;

/**
 *              搜索结果中资讯列表的adapter
 */
public class SearchMore_New_Adapter extends BaseAdapter {
    /**
     * 用于加载item布局的LayoutInflater对象
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 定义一个mDataList，用来存储listView里的数据
     * 为了面向对象防止数据在adapter里固定，就通过一个构造函数，把数据通过外部传入
     */
    private List<NewsListModel> mDataList;
    /**
     * 声明一个Context对象
     */
    private Context context;
    /**
     * 定义一个推荐人的名字变量
     */
    private String recommendName;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    public SearchMore_New_Adapter(Context context, List<NewsListModel> mDataList) {
        /**
         * 用传递进来的Context 获取布局加载器
         */
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        /**
         * mDataList接收传递进来的数据
         */
        this.mDataList = mDataList;


        // Memory and disk caching, RGB_565 decoding and stretching to the view;
        // resetViewBeforeLoading blanks a recycled thumbnail until the new image arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }






    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are tied to positions rather than to items.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;

        // Lookups run only for a newly inflated row; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.news_item, null);

            holder.nameLabel = (TextView) convertView.findViewById(R.id.news_title);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.news_faceImg);

            holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left);
            holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every view is rebound on each call because a recycled row still holds the previous
        // result's text and image.
        holder.nameLabel.setText(mDataList.get(position).getTitle());


        // getOrigin and getRight_date must return non-null for every result, since both content
        // and color are read from them.
        holder.rightsLabel.setText(mDataList.get(position).getOrigin().getContent());


        String color = mDataList.get(position).getOrigin().getColor();


        /// 对颜色值进行非法颜色判断

        ColorTool.setTextColor(holder.rightsLabel, color);


        holder.xingLabel.setText(mDataList.get(position).getRight_date().getContent());

        color = mDataList.get(position).getRight_date().getColor();

        /// 对颜色值进行非法颜色判断

        ColorTool.setTextColor(holder.xingLabel, color);

        // Shows the item's single getImg URL, not the image path list that the news feed adapter
        // reads.
        imageLoader.displayImage(mDataList.get(position).getImg(), holder.faceImg, options);


        return convertView;
    }


    /**
     * Holds one row's views and is stored in that row's tag.
     */
    class ViewHolder {
        public ImageView faceImg;
        public TextView nameLabel;
        public TextView xingLabel;
        public TextView rightsLabel;

    }
}

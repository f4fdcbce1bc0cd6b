/*
 * Binds NewsListModel entries to five view types backed by three layouts, chosen by each item's
 * imgdisplay value. Type 0 is title only, using the three-image layout without its grid, and type
 * 1 shows a small rounded thumbnail. Types 2 and 4 show a large rounded image, and type 3 shows a
 * grid of images. getItemViewType hands imgdisplay to the ListView, which passes getView only
 * recycled rows inflated for that same type, so the holder in a row's tag matches the branch that
 * binds it. getView inflates and caches views per type, fills the origin and date labels shared by
 * every layout through ColorTool, and then binds the title and images per type.
 */
package dong.com16p.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dong.com16p.Adapter.child.News_Img_Grid_Adapter;
import dong.com16p.Model.NewsListModel;
import dong.com16p.R;
import dong.com16p.Tools.RoundImageView;
import dong.com16p.Tools.ViewTools.MyGridView;
import dong.com16p.Tools.ColorTool;

import java.util.List;

/**
 * 资讯列表的adapter，按imgdisplay区分五种item布局
 */
public class NewsAdapter extends BaseAdapter {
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


    public NewsAdapter(Context context, List<NewsListModel> mDataList) {

        this.context = context;

        this.mLayoutInflater = LayoutInflater.from(context);

        this.mDataList = mDataList;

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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every value getItemViewType returns; the ListView keeps a separate
        // recycle pool for each of these five types.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        // imgdisplay is returned unchanged, so it must lie in 0–4, because a ListView requires
        // view types below getViewTypeCount.
        int imgType = mDataList.get(position).getImgdisplay();

        return imgType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;

        int type = getItemViewType(position);

        // Logs the type and title at verbose level on every bind, including each scroll.
        Log.v("aaaa===","==="+ type+"===="+mDataList.get(position).getTitle());

        if (convertView == null) {

            // Each case creates its own holder and inflates the layout for its type. A type
            // outside 0–4 matches no case, so holder stays null.
            switch (type) {
                case 0:

                    holder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.news_threeimgs_item, null);
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_content_threeimg);
                    //该类型不显示图片，不保存gridView
                    holder.gridView = null;
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left_threeimgs);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right_threeimgs);

                    convertView.setTag(holder);
                    break;
                case 1: {

                    holder = new ViewHolder();

                    convertView = mLayoutInflater.inflate(R.layout.news_item, null);
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_title);
                    holder.faceImg = (RoundImageView) convertView.findViewById(R.id.news_faceImg);
                    // setRadius belongs to RoundImageView. The view with this id must be a
                    // RoundImageView in the layout, or the cast above throws ClassCastException.
                    holder.faceImg.setRadius(16);
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right);

                    convertView.setTag(holder);

                    break;
                }

                // Types 2 and 4 inflate the same layout and bind the same way; they differ only in
                // having separate recycle pools.
                case 2:

                    holder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.news_bigimg_item, null);
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_content_bigimg);
                    holder.faceImg = (RoundImageView) convertView.findViewById(R.id.news_Img_bigimg);
                    holder.faceImg.setRadius(16);
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left_bigimg);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right_bigimg);
                    convertView.setTag(holder);


                    break;
                case 3:

                    holder = new ViewHolder();

                    convertView = mLayoutInflater.inflate(R.layout.news_threeimgs_item, null);
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_content_threeimg);
                    holder.gridView = (MyGridView) convertView.findViewById(R.id.news_gridview_threeimg);


                    // Disabling the grid, turning off its clicks and clearing its pressed state
                    // keeps the thumbnails from reacting to touches themselves.
                    holder.gridView.setClickable(false);
                    holder.gridView.setPressed(false);
                    holder.gridView.setEnabled(false);

                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left_threeimgs);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right_threeimgs);

                    convertView.setTag(holder);


                    break;

                case 4:

                    holder = new ViewHolder();

                    convertView = mLayoutInflater.inflate(R.layout.news_bigimg_item, null);

                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_content_bigimg);
                    holder.faceImg = (RoundImageView) convertView.findViewById(R.id.news_Img_bigimg);
                    holder.faceImg.setRadius(16);
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left_bigimg);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right_bigimg);

                    convertView.setTag(holder);


                    break;

            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 从数据源 获得第position条listModel的数据源
         */
        NewsListModel listModel = this.mDataList.get(position);


        // Every layout provides rightsLabel and xingLabel, so the origin and date labels are bound
        // once before branching on type. getOrigin and getRight_date must be non-null for every
        // item.
        holder.rightsLabel.setText(listModel.getOrigin().getContent());


        String color = listModel.getOrigin().getColor();


        /// 对颜色值进行非法颜色判断

        ColorTool.setTextColor(holder.rightsLabel, color);

        holder.xingLabel.setText(listModel.getRight_date().getContent());

        color = listModel.getRight_date().getColor();

        /// 对颜色值进行非法颜色判断

        ColorTool.setTextColor(holder.xingLabel, color);




        // The null checks skip binding when a view was not found. For type 0, faceImg and gridView
        // stay null and are never touched.
        switch (type) {
            case 0:

                if (holder.nameLabel == null) {
                    break;
                }

                holder.nameLabel.setText(listModel.getTitle());


                break;
            case 1:
                if (holder.nameLabel == null) {
                    break;
                } else {

                    if (holder.faceImg == null) {
                        break;
                    }

                    holder.nameLabel.setText(listModel.getTitle());


                    // Only the first image path is shown; an empty list takes the else branch
                    // instead of calling get(0).
                    if (listModel.getImagePathsArray().size() > 0) {

                        imageLoader.displayImage(listModel.getImagePathsArray().get(0), holder.faceImg, options);

                    } else {

                        imageLoader.displayImage("", holder.faceImg, options);
                    }
                }

                break;
            case 2:

                if (holder.nameLabel == null) {
                    break;
                }

                if (holder.faceImg == null) {
                    break;
                }

                holder.nameLabel.setText(listModel.getTitle());

                // Types 2 and 4 call get(0) without checking the size, so their items need at
                // least one image path or IndexOutOfBoundsException is thrown.
                imageLoader.displayImage(listModel.getImagePathsArray().get(0), holder.faceImg, options);

                break;

            case 3:

                if (holder.gridView == null) {
                    break;
                } else if (holder.nameLabel == null) {
                    break;
                }

                // A fresh grid adapter over all of the item's image paths is built on each bind,
                // replacing whatever a recycled row showed.
                News_Img_Grid_Adapter gridAdapter = new News_Img_Grid_Adapter(context, listModel.getImagePathsArray());

                holder.gridView.setAdapter(gridAdapter);

                holder.nameLabel.setText(listModel.getTitle());

                break;

            case 4:

                if (holder.nameLabel == null) {
                    break;
                }

                if (holder.faceImg == null) {
                    break;
                }

                holder.nameLabel.setText(listModel.getTitle());

                imageLoader.displayImage(listModel.getImagePathsArray().get(0), holder.faceImg, options);

                break;
        }
        return convertView;
    }



    /**
     * One holder per inflated row, filled according to the type that created it: gridView only for
     * type 3, and faceImg only for types 1, 2 and 4.
     */
    class ViewHolder {
        public RoundImageView faceImg;
        public TextView nameLabel;

        public TextView xingLabel;

        public MyGridView gridView;

        public TextView rightsLabel;
    }
}

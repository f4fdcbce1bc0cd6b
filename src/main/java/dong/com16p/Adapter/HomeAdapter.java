/*
 * Binds HomeModel entries to home_item rows. Each row gets a title, an origin label colored
 * through ColorTool, a summary, an app icon loaded by the shared ImageLoader, and a nested
 * MyGridView of images. getView follows the usual recycle-through-tag ViewHolder flow and gives
 * the grid a fresh Home_Img_Grid_Adapter on every bind. imageBrower starts ImagePagerActivity with
 * a list of image URLs and a start index packed into the Intent.
 */
package dong.com16p.Adapter;

import android.content.Context;
import android.content.Intent;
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

import dong.com16p.Adapter.child.Home_Img_Grid_Adapter;
import dong.com16p.Model.HomeModel;
import dong.com16p.R;
import dong.com16p.Tools.ImageTool.ImagePagerActivity;
import dong.com16p.Tools.ViewTools.MyGridView;
import dong.com16p.Tools.ColorTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页---listView 的 adapter
 */
public class HomeAdapter extends BaseAdapter {
    /**
     * 用于加载item布局的LayoutInflater对象
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 定义一个mDataList，用来存储listView里的数据
     * 为了面向对象防止数据在adapter里固定，就通过一个构造函数，把数据通过外部传入
     */
    private List<HomeModel> mDataList;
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

    private ArrayList<String> imgArrayList;


    public HomeAdapter(Context context, List<HomeModel> mDataList) {
        /**
         * 用传递进来的Context 获取布局加载器
         */
        this.context = context;

        this.mLayoutInflater = LayoutInflater.from(context);
        /**
         * mDataList接收传递进来的数据
         */
        this.mDataList = mDataList;


        // Same image options as the other adapters: memory and disk cache, RGB_565 decoding,
        // stretching to the view, and clearing the view before each load so recycled rows do not
        // flash an old icon.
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        final HomeAdapter.ViewHolder holder;

        // Views are looked up once per inflated row, and recycled rows reuse the holder from the
        // tag. So every view below must be rebound on each call.
        if (convertView == null) {
            holder = new HomeAdapter.ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.home_item, null);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.home_title);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.home_faceImg);
            holder.xingLabel = (TextView) convertView.findViewById(R.id.home_bottom_left);
            holder.contentLabel = (TextView) convertView.findViewById(R.id.home_content);

            holder.gridView = (MyGridView) convertView.findViewById(R.id.home_gridview);


            convertView.setTag(holder);
        } else {
            holder = (HomeAdapter.ViewHolder) convertView.getTag();
        }

        /**
         * 从数据源 获得第position条listModel的数据源
         */
        HomeModel listModel = this.mDataList.get(position);

        holder.nameLabel.setText(listModel.getTitlename());

        holder.xingLabel.setText(listModel.getOrigin().getContent());

        // getOrigin must be non-null for every item; it is read once for the label text and again
        // for the color.
        String color = listModel.getOrigin().getColor();

        // 三位短色值补齐为六位后再解析
        ColorTool.setTextColor(holder.xingLabel, color);


        holder.contentLabel.setText(listModel.getSummary());


        imageLoader.displayImage(listModel.getAppicon(), holder.faceImg, options);


        // A new grid adapter is made on each bind because the row may be a recycled one that
        // showed another item's images; setAdapter replaces the previous adapter.
        Home_Img_Grid_Adapter gridAdapter = new Home_Img_Grid_Adapter(context,  listModel.getImagePathsArray());

        holder.gridView.setAdapter(gridAdapter);


        return convertView;
    }


    /**
     * The ArrayList goes in as a Serializable extra under "image_urls" and the start index under
     * "image_index". position here is an index into list, not a row position of this adapter.
     */
    protected void imageBrower(int position, ArrayList<String> list) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", list);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Holds one row's views and is stored in that row's tag.
     */
    class ViewHolder {
        public ImageView faceImg;
        public TextView nameLabel;
        public TextView xingLabel;
        public TextView contentLabel;
        public MyGridView gridView;
        public TextView rightsLabel;


    }
}

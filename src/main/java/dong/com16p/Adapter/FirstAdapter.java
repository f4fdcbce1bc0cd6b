/*
 * Binds a list of ListModel ranking entries to list_item rows for a ListView. getView reuses a
 * recycled row through the ViewHolder kept in its tag. It then fills the name, rank number, rights
 * text, a colored mark label, an up or down arrow, and an avatar. The avatar is loaded
 * asynchronously by the shared ImageLoader singleton, using options built once in the constructor.
 * The caller's list is stored as given, so the caller changes rows by changing that list and
 * notifying the adapter.
 */
package dong.com16p.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dong.com16p.Model.ListModel;
import dong.com16p.R;

import java.util.List;

/**
 *             排行列表的adapter
 */
public class FirstAdapter extends BaseAdapter {
    /**
     * 用于加载item布局的LayoutInflater对象
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 定义一个mDataList，用来存储listView里的数据
     * 为了面向对象防止数据在adapter里固定，就通过一个构造函数，把数据通过外部传入
     */
    private List<ListModel> mDataList;
    /**
     * 声明一个Context对象
     */
    private Context context;
    /**
     * 定义一个推荐人的名字变量
     */
    private String recommendName;

    /**
     * displayImage needs this process-wide singleton to have been initialised with a configuration
     * first.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * 重写自己的构造方法，把一个Context变量和mDataList带进来
     *
     * @param context
     */
    public FirstAdapter(Context context, List<ListModel> mDataList) {
        /**
         * 用传递进来的Context 获取布局加载器
         */
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        /**
         * mDataList接收传递进来的数据
         */
        this.mDataList = mDataList;


        // Built once and shared by every row. Images are cached in memory and on disk and decoded
        // as RGB_565, which is 2 bytes per pixel instead of 4 for ARGB_8888. They are stretched to
        // the view size. resetViewBeforeLoading blanks a recycled ImageView so it does not briefly
        // show the previous row's avatar.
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
        // The row position doubles as the id, so an id follows the position, not the item, when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a freshly inflated row runs findViewById; the holder goes into the tag so recycled
        // rows skip those lookups. Because rows are reused, every field below must be set on each
        // call, or a row shows stale data from another position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item, null);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.list_app_name);
            holder.numLabel = (TextView) convertView.findViewById(R.id.first_num);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.first_faceImg);
            holder.rightsLabel = (TextView) convertView.findViewById(R.id.first_label_rights);
            holder.xingLabel = (TextView) convertView.findViewById(R.id.first_xing);
            holder.rateImg = (ImageView) convertView.findViewById(R.id.first_rate_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 从数据源 获得第position条listModel的数据源
         */
        ListModel listModel = this.mDataList.get(position);

        holder.nameLabel.setText(listModel.getName());

        holder.numLabel.setText(listModel.getNum());

        holder.rightsLabel.setText(listModel.getRights());

        holder.xingLabel.setText(listModel.getMark().getContent());

        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a named color and throws
        // IllegalArgumentException for anything else; this adapter calls it directly instead of
        // going through ColorTool.
        holder.xingLabel.setTextColor(Color.parseColor(listModel.getMark().getColor()));

        /**
         * 排名数字的宽度固定为20dp，字号按位数缩小
         */

        int textLength=  listModel.getNum().length();

        ViewGroup.LayoutParams lp = holder.numLabel.getLayoutParams();

        // Converts 20dp to pixels for the current screen, for example 60 px at density 3.0.
        lp.width = dip2px(context, 20);
        holder.numLabel.setLayoutParams(lp);

        // Example: rank "7" gets 15sp, "42" 13sp and "128" 11sp, while "1024" or longer gets 10sp.
        // An empty string keeps whatever size the recycled view last had. setTextSize(float) reads
        // the value as sp.
        switch (textLength) {
            case 1:
                holder.numLabel.setTextSize(15);
                break;
            case 2:

                holder.numLabel.setTextSize(13);

                break;
            case 3:

                holder.numLabel.setTextSize(11);

                break;
            case 0:

                break;
            default:
                holder.numLabel.setTextSize(10);
        }


        //升降箭头
        if (listModel.getRate() == 1){

            holder.rateImg.setImageResource(R.mipmap.up_arrow);
        }else {
            holder.rateImg.setImageResource(R.mipmap.down_arrow);

        }



        imageLoader.displayImage(listModel.getImage(), holder.faceImg, options);

        return convertView;
    }


    /**
     * 根据手机屏幕的密度把dip转化为像素px
     *
     * @param context
     * @param dpValue
     * @return
     */
    private static int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 so the int cast rounds to nearest instead
        // of truncating. For example, 20dp at density 1.33 gives 26.6 + 0.5 = 27.1, which becomes
        // 27 rather than 26.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }




    /**
     * Caches the child views of one row; one instance lives in the tag of each inflated row.
     */
    class ViewHolder {
        public TextView nameLabel;
        public TextView numLabel;
        public TextView xingLabel;
        public ImageView faceImg;
        public TextView rightsLabel;
        public ImageView rateImg;

    }
}

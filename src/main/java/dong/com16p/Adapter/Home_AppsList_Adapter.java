/*
 * Binds HomeModel entries to home_head_applist_item rows with a title, an origin text colored
 * through ColorTool, and an app icon from the shared ImageLoader. For the first row only, a
 * trailing newline is appended to the origin text when the title is short. What counts as short
 * depends on whether the title contains Latin letters or Chinese ideographs. That threshold is
 * held in the textLength field, so it carries over from one getView call to the next.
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

import dong.com16p.Model.HomeModel;
import dong.com16p.R;
import dong.com16p.Tools.ColorTool;

import java.util.List;
import java.util.regex.Pattern;

/**
 *          自定义ListViewAdapter（包含 图片， 标题， 内容）
 */
public class Home_AppsList_Adapter extends BaseAdapter {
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



    /**
     * Title-length threshold for row 0. It is set to 10 when the title has a Latin letter and to 5
     * when it has a character in U+4E00–U+9FA5. It keeps its previous value, 0 at first, when the
     * title has neither.
     */
    private int textLength = 0;


    public Home_AppsList_Adapter(Context context, List<HomeModel> mDataList) {
        /**
         * 用传递进来的Context 获取布局加载器
         */
        this.context = context;

        this.mLayoutInflater = LayoutInflater.from(context);
        /**
         * mDataList接收传递进来的数据
         */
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;

        // Lookups run once per inflated row; a recycled row brings its holder back through the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.home_head_applist_item, null);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.apps_title);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.apps_image);
            holder.contentLabel = (TextView) convertView.findViewById(R.id.apps_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 从数据源 获得第position条listModel的数据源
         */
        HomeModel listModel = this.mDataList.get(position);

        holder.nameLabel.setText(listModel.getTitlename());



        holder.contentLabel.setText(listModel.getOrigin().getContent());

        String color = listModel.getOrigin().getColor();

        // 三位短色值补齐为六位后再解析
        ColorTool.setTextColor(holder.contentLabel, color);

        // Sets the plain text for every row, so a recycled view that last showed row 0 loses its
        // appended newline before the row-0 check runs again.
        holder.contentLabel.setText(listModel.getOrigin().getContent());


        // 第一项标题较短时，在内容后追加换行
        if (position == 0){

            // The ideograph test runs second, so a mixed title such as "QQ音乐" ends with threshold
            // 5; its length of 4 is within 5, so the newline is added. A Latin-only "QQ" (2 ≤ 10)
            // also gets the newline, while "Facebook Messenger" (18 > 10) does not.
            Pattern p_en = Pattern.compile("[a-zA-Z]");

            if (p_en.matcher(listModel.getTitlename()).find()) {
                this.textLength = 10;
            }

            Pattern p_ch = Pattern.compile("[\\u4E00-\\u9FA5]");
            if (p_ch.matcher(listModel.getTitlename()).find()) {

                this.textLength = 5;
            }

            // A title with neither kind of character is compared against whatever textLength
            // already holds from an earlier call.
            if (listModel.getTitlename().length() <= textLength){

                holder.contentLabel.setText(listModel.getOrigin().getContent() +"\n");
            }

        }


        /**
         * 图片懒加载：url地址，holder 中的布局，显示选项
         */
        imageLoader.displayImage(listModel.getAppicon(), holder.faceImg, options);


        return convertView;
    }


    /**
     * Holds one row's views and is stored in that row's tag.
     */
    class ViewHolder {
        public ImageView faceImg;
        public TextView nameLabel;
        public TextView contentLabel;


    }
}

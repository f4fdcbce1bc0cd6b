/*
 * Shows one of two result lists in a ListView, either news items or app entries, and never mixes
 * them: whenever mDataList is non-empty it alone supplies every row and mAppList is ignored.
 * getCount, getItem and getItemViewType all apply the same "news first if any" choice, so
 * positions index straight into the active list. getView inflates or recycles a row for the item's
 * type, keeping the news holder and the app holder in separate locals, and then binds the model's
 * text, colors and image.
 */
package dong.com16p.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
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
import dong.com16p.Model.NewsListModel;
import dong.com16p.R;
import dong.com16p.Tools.ColorTool;

import java.util.List;

public class Search_Third_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Whether this list is empty decides which source the whole adapter shows.
     */
    private List<NewsListModel> mDataList;
    private List<ListModel> mAppList;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    private String recommendName;

    public Search_Third_Adapter(Context context, List<NewsListModel> mDataList, List<ListModel> mAppList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
        this.mAppList = mAppList;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存
                .resetViewBeforeLoading(true)
                .build();


    }

    /**
     * With 5 news items and 8 apps this returns 5; with 0 news items and 8 apps it returns 8.
     */
    @Override
    public int getCount() {

        if(mDataList.size() > 0){
            Log.v("新闻", "===" + mDataList.size());
            return mDataList.size();
        }else{
            return mAppList.size();
        }


    }

    /**
     * Returns an element of the same list that getCount counted, so positions stay in range for
     * it.
     */
    @Override
    public Object getItem(int position) {
        if(mDataList.size() > 0){
            return mDataList.get(position);
        }else{
            return mAppList.get(position);
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView nameLabel;//标题
        public ImageView faceImg;//左侧图片
        public TextView rightsLabel;//来源
        public TextView xingLabel;
        // ---- 列表 ---- //
        public TextView numLabel;//数字
        public ImageView rateImg;//箭头
    }

    /**
     * Each model's own getItemType decides the layout, so news items must report 0 and app entries
     * 1 for getView to read the matching list.
     */
    @Override
    public int getItemViewType(int position) {
        if(mDataList.size() > 0){
            Log.v("mDataList", mDataList.get(position).getItemType() + "");
            return mDataList.get(position).getItemType();
        }else{
            return mAppList.get(position).getItemType();
        }
    }

    /**
     * Two layouts: 0 is the news row and 1 is the app row; types outside this range would break
     * ListView's recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // Only the holder that matches the type is assigned; the other stays null and is never
        // touched in the binding switch.
        ViewHolder holder = null;
        ViewHolder holder3 = null;
        if (convertView == null) {
            // Each type inflates only its own layout, so the returned row is the one bound below.
            switch (type) {
                case 0:
                    holder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.news_item, null);
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_title);
                    holder.faceImg = (ImageView) convertView.findViewById(R.id.news_faceImg);
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right);
                    convertView.setTag(holder);
                    break;
                case 1:
                    holder3 = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.list_item, null);
                    holder3.nameLabel = (TextView) convertView.findViewById(R.id.list_app_name);
                    holder3.numLabel = (TextView) convertView.findViewById(R.id.first_num);
                    holder3.faceImg = (ImageView) convertView.findViewById(R.id.first_faceImg);
                    holder3.rightsLabel = (TextView) convertView.findViewById(R.id.first_label_rights);
                    holder3.xingLabel = (TextView) convertView.findViewById(R.id.first_xing);
                    holder3.rateImg = (ImageView) convertView.findViewById(R.id.first_rate_img);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            // The recycled view's tag is the holder created for this same type, because ListView
            // only reuses views across positions of equal type.
            switch (type) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder3 = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        // Type 0 reads mDataList by position and type 1 reads mAppList by position, so each type's
        // data must come from the list getCount is currently using.
        switch (type) {
            case 0:
                holder.nameLabel.setText(mDataList.get(position).getTitle());
                holder.rightsLabel.setText(mDataList.get(position).getOrigin().getContent());
                String faceColor1 = mDataList.get(position).getOrigin().getColor();
                ColorTool.setTextColor(holder.rightsLabel, faceColor1);
                holder.xingLabel.setText(mDataList.get(position).getRight_date().getContent());
                String faceColor2 = mDataList.get(position).getRight_date().getColor();
                ColorTool.setTextColor(holder.xingLabel, faceColor2);
                imageLoader.displayImage(mDataList.get(position).getImg(), holder.faceImg, options);
                break;

            case 1:
                ListModel listModel = mAppList.get(position);
                holder3.nameLabel.setText(listModel.getName());
                // The rank number is always blank here; only SecondAdapter fills it.
                holder3.numLabel.setText("");
                holder3.rightsLabel.setText(listModel.getRights());
                holder3.xingLabel.setText(listModel.getMark().getContent());
                // Color.parseColor throws IllegalArgumentException for any string it cannot parse,
                // so mark colors must be valid color strings such as "#RRGGBB".
                holder3.xingLabel.setTextColor(Color.parseColor(listModel.getMark().getColor()));
                // A rate of 1 shows the up arrow; every other value shows the down arrow.
                if (listModel.getRate() == 1) {
                    holder3.rateImg.setImageResource(R.mipmap.up_arrow);
                } else {
                    holder3.rateImg.setImageResource(R.mipmap.down_arrow);
                }
                imageLoader.displayImage(listModel.getImage(), holder3.faceImg, options);
                break;

        }


        // For a type other than 0 or 1 nothing is inflated or bound, and the incoming convertView,
        // possibly null, is returned.
        return convertView;
    }
}

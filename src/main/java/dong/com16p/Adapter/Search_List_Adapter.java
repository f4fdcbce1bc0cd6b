/*
 * Adapts three separate result lists (news items, game entries, company entries) into one
 * multi-type ListView by treating them as a single virtual list laid out in that order. Every
 * position-based method recomputes the boundaries from the current list sizes, maps a position to
 * the right list, and subtracts the sizes of the preceding lists to get the local index. Each
 * item's own getItemType value picks one of four row layouts: header, news row, search keyword and
 * app row. getView recycles rows through a tagged ViewHolder and loads images asynchronously
 * through the shared ImageLoader.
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

/**
 * 搜索页面的多item的list
 */
public class Search_List_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * News items occupy positions 0 to size-1; game entries follow, then company entries, and
     * every index calculation below depends on this order.
     */
    private List<NewsListModel> mDataList;
    private List<ListModel> mApp_game_List;
    private List<ListModel> mApp_company_List;

    /**
     * ImageLoader is a process-wide singleton, so displayImage only works after it has been
     * initialised with a configuration before the first row is bound.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    private String recommendName;

    public Search_List_Adapter(Context context, List<NewsListModel> mDataList, List<ListModel> mApp_game_List, List<ListModel> mApp_company_List) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
        this.mApp_game_List = mApp_game_List;
        this.mApp_company_List = mApp_company_List;

        // Clearing the ImageView before each load keeps a recycled row from briefly showing the
        // previous item's picture, and EXACTLY_STRETCHED scales the bitmap to the view's size.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存
                .resetViewBeforeLoading(true)
                .build();


    }

    /**
     * With 3 news, 2 game and 4 company entries this reports 9 rows.
     */
    @Override
    public int getCount() {
        return mDataList.size() + mApp_game_List.size() + mApp_company_List.size();
    }

    /**
     * Same split as getItemViewType: with sizes 3, 2 and 4, position 4 gives game index 4-3=1 and
     * position 6 gives company index 6-(3+2)=1.
     */
    @Override
    public Object getItem(int position) {
        if (position < mDataList.size()) {
            return mDataList.get(position);
        }else if (position < (mDataList.size() + mApp_game_List.size())){
            return mApp_game_List.get(position - mDataList.size());
        }else{
            return mApp_company_List.get(position - (mDataList.size() + mApp_game_List.size()));
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder type serves all four layouts; each layout fills only the fields it inflated, and
     * the rest stay null.
     */
    class ViewHolder {
        public TextView nameLabel;//标题
        public ImageView faceImg;//左侧图片
        public TextView rightsLabel;//来源
        public TextView xingLabel;
        // ---- 列表 ---- //
        public TextView numLabel;//数字
        public ImageView rateImg;//箭头
        // ---- 头 ---- //
        public TextView head_titleLabel;//标题
        // ---- 尾 ---- //
        public TextView foot_titleLabel;//标题

    }

    /**
     * The row type is not fixed per list but taken from each model's getItemType, so a header or
     * keyword row can sit inside any of the three lists.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < mDataList.size()) {
            return mDataList.get(position).getItemType();
        }else if (position < (mDataList.size() + mApp_game_List.size())){
            return mApp_game_List.get(position - mDataList.size()).getItemType();
        }else{
            return mApp_company_List.get(position - (mDataList.size() + mApp_game_List.size())).getItemType();
        }
    }

    /**
     * ListView requires every value from getItemViewType to lie in 0..3, so any model returning
     * another type breaks view recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Reading the holder back from a recycled convertView is valid because ListView only passes in
     * a view created earlier for the same item type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        switch (type) {
            // Header row: news positions show the item's title, and game or company positions show
            // the entry's name.
            case 0:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.section_head_onlytitle, null);
                    ViewHolder holder = new ViewHolder();
                    holder.head_titleLabel = (TextView) convertView.findViewById(R.id.table_head_title);
                    convertView.setTag(holder);
                }

                ViewHolder holder0 = (ViewHolder) convertView.getTag();
                if (position < mDataList.size()) {
                    holder0.head_titleLabel.setText(mDataList.get(position).getTitle());
                }else if (position < (mDataList.size() + mApp_game_List.size())){
                    if(mApp_game_List.size() == 0){
                        holder0.head_titleLabel.setText(mApp_company_List.get(position - mDataList.size() - mApp_game_List.size()).getName());
                    }else{
                        holder0.head_titleLabel.setText(mApp_game_List.get(position - mDataList.size()).getName());
                    }
                }else{
                    holder0.head_titleLabel.setText(mApp_company_List.get(position - mDataList.size() - mApp_game_List.size()).getName());
                }

                return convertView;
            // The news row reads only mDataList by the raw position, so type 1 must only be
            // reported by items in the news range.
            case 1:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.news_item, null);
                    ViewHolder holder = new ViewHolder();
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.news_title);
                    holder.faceImg = (ImageView) convertView.findViewById(R.id.news_faceImg);
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.news_bottom_left);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.news_bottom_right);
                    convertView.setTag(holder);
                }

                ViewHolder holder1 = (ViewHolder) convertView.getTag();
                holder1.nameLabel.setText(mDataList.get(position).getTitle());
                holder1.rightsLabel.setText(mDataList.get(position).getOrigin().getContent());
                String faceColor1 = mDataList.get(position).getOrigin().getColor();
                ColorTool.setTextColor(holder1.rightsLabel, faceColor1);
                holder1.xingLabel.setText(mDataList.get(position).getRight_date().getContent());
                String faceColor2 = mDataList.get(position).getRight_date().getColor();
                ColorTool.setTextColor(holder1.xingLabel, faceColor2);
                // The image arrives asynchronously; the same options are reused for every row.
                imageLoader.displayImage(mDataList.get(position).getImg(), holder1.faceImg, options);

                return convertView;
            // Keyword row: the grey background is applied on every bind, not just at inflation,
            // and the text source follows the same range rules as the header.
            case 2:
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.search_key_item, null);
                    ViewHolder holder = new ViewHolder();
                    holder.foot_titleLabel = (TextView) convertView.findViewById(R.id.search_key_title);
                    convertView.setTag(holder);
                }

                ViewHolder holder2 = (ViewHolder) convertView.getTag();
                holder2.foot_titleLabel.setBackgroundColor(Color.parseColor("#E6E6E7"));
                if (position < mDataList.size()) {
                    holder2.foot_titleLabel.setText(mDataList.get(position).getTitle());
                }else if (position < (mDataList.size() + mApp_game_List.size())){
                    if(mApp_game_List.size() == 0){
                        holder2.foot_titleLabel.setText(mApp_company_List.get(position - mDataList.size() - mApp_game_List.size()).getName());
                    }else{
                        holder2.foot_titleLabel.setText(mApp_game_List.get(position - mDataList.size()).getName());
                    }
                }else{
                    holder2.foot_titleLabel.setText(mApp_company_List.get(position - mDataList.size() - mApp_game_List.size()).getName());
                }

                return convertView;
            // App row, reached for game or company positions; the ListModel is resolved from
            // whichever list covers the position.
            case 3:
                if (convertView == null) {

                    convertView = mLayoutInflater.inflate(R.layout.list_item, null);
                    ViewHolder holder = new ViewHolder();
                    holder.nameLabel = (TextView) convertView.findViewById(R.id.list_app_name);
                    holder.numLabel = (TextView) convertView.findViewById(R.id.first_num);
                    holder.faceImg = (ImageView) convertView.findViewById(R.id.first_faceImg);
                    holder.rightsLabel = (TextView) convertView.findViewById(R.id.first_label_rights);
                    holder.xingLabel = (TextView) convertView.findViewById(R.id.first_xing);
                    holder.rateImg = (ImageView) convertView.findViewById(R.id.first_rate_img);
                    convertView.setTag(holder);
                }
                ViewHolder holder3 = (ViewHolder) convertView.getTag();

                Log.v("===", "aaaaaaa");
                ListModel listModel;
                // position is overwritten with the index local to the chosen list, e.g. with 3
                // news and 2 game entries, position 4 becomes 1 in the game list and position 7
                // becomes 2 in the company list.
                if (position < (mDataList.size() + mApp_game_List.size())) {
                    if (mApp_game_List.size() == 0) {
                        position = position - mDataList.size() - mApp_game_List.size();
                        listModel = mApp_company_List.get(position);
                    } else {
                        position = position - mDataList.size();
                        listModel = mApp_game_List.get(position);
                    }
                } else {
                    position = position - mDataList.size() - mApp_game_List.size();
                    listModel = mApp_company_List.get(position);
                }
                // The logged value is the local index after the rewrite, not the ListView
                // position.
                Log.v("===", ":::" + position);
                holder3.nameLabel.setText(listModel.getName());
                // The rank number is blanked in search results, while SecondAdapter fills it from
                // getNum.
                holder3.numLabel.setText("");
                holder3.rightsLabel.setText(listModel.getRights());
                holder3.xingLabel.setText(listModel.getMark().getContent());
                // Color.parseColor throws IllegalArgumentException when the string is not a
                // parseable color such as "#RRGGBB", so the mark color must always be in that
                // form.
                holder3.xingLabel.setTextColor(Color.parseColor(listModel.getMark().getColor()));
                // Only a rate of exactly 1 shows the up arrow; any other value shows the down
                // arrow.
                if (listModel.getRate() == 1) {
                    holder3.rateImg.setImageResource(R.mipmap.up_arrow);
                } else {
                    holder3.rateImg.setImageResource(R.mipmap.down_arrow);
                }
                imageLoader.displayImage(listModel.getImage(), holder3.faceImg, options);


                return convertView;

        }


        // A type outside 0..3 skips every case and returns convertView as passed in, which is null
        // when no row was recycled.
        return convertView;
    }


}

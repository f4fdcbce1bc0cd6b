/*
 * Binds a ranked list of app entries to single-layout ListView rows, reusing each row's views
 * through a ViewHolder stored in its tag. Each row shows the entry's name, rank number, rights
 * text, colored mark, an up or down arrow and an asynchronously loaded image.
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

public class SecondAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<ListModel> mDataList;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    private String recommendName;



    public SecondAdapter(Context context, List<ListModel> data) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = data;

        // resetViewBeforeLoading clears a reused ImageView so it does not show an old picture
        // while the new one loads, and EXACTLY_STRETCHED scales the bitmap to the view's size.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存
                .resetViewBeforeLoading(true)
                .build();


    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {

        public TextView nameLabel;//标题
        public ImageView faceImg;//左侧图片

        public TextView rightsLabel;
        public TextView xingLabel;
        public TextView numLabel;//数字
        public ImageView rateImg;//箭头

    }

    /**
     * There is only one row type, so any recycled convertView already carries a holder for
     * list_item and only needs rebinding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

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

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.nameLabel.setText(mDataList.get(position).getName());
        // Unlike the search adapters, which blank this field, the rank number is filled from the
        // model's getNum.
        holder.numLabel.setText(mDataList.get(position).getNum());
        holder.rightsLabel.setText(mDataList.get(position).getRights());
        holder.xingLabel.setText(mDataList.get(position).getMark().getContent());
        // The mark color string goes through Color.parseColor, which throws
        // IllegalArgumentException if it is not a parseable color such as "#RRGGBB".
        holder.xingLabel.setTextColor(Color.parseColor(mDataList.get(position).getMark().getColor()));
        // Only a rate of exactly 1 gets the up arrow; 0, negative or any other value gets the down
        // arrow.
        if(mDataList.get(position).getRate() == 1){
            holder.rateImg.setImageResource(R.mipmap.up_arrow);
        }else{
            holder.rateImg.setImageResource(R.mipmap.down_arrow);
        }
        // The image loads asynchronously into the reused ImageView, using the shared options built
        // in the constructor.
        imageLoader.displayImage(mDataList.get(position).getImage(), holder.faceImg, options);


        return convertView;
    }


}

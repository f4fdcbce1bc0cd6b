/*
 * Binds NewsListModel entries to news rows, newest first, by mapping a row position to the
 * backing-list index size - 1 - position in getItem, getItemId and getView. Each row shows the
 * title and loads a thumbnail through the shared ImageLoader singleton with the display options
 * built in the constructor. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package dong.com16p.Adapter.child;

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

import java.util.List;

public class HistoryOrCollectionNewsAdapter extends BaseAdapter {

	private Context context;
	private List<NewsListModel> mDataList;

	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the reversed index of the row most recently bound; each getView call overwrites it.
	 */
	private int newPosition;
	private String recommendName;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public HistoryOrCollectionNewsAdapter(Context context, List<NewsListModel> pDataList) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		mDataList = pDataList;
		// Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
		// pixel instead of 4; resetViewBeforeLoading clears a recycled ImageView so the old
		// picture does not stay visible while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(mDataList.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return mDataList.size() - 1 - position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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

		// With 3 items, position 0 reads index 2 and position 2 reads index 0.
		newPosition = mDataList.size() - 1 - position;
		
		holder.nameLabel.setText(mDataList.get(newPosition).getTitle());
		// Both bottom labels are cleared on every bind, so a recycled row never keeps text left by
		// an earlier item.
		holder.rightsLabel.setText("");
		holder.xingLabel.setText("");

		// Without image paths the single getImg() value is shown. Otherwise the first path is used.
		if (mDataList.get(newPosition).getImagePathsArray() == null || mDataList.get(newPosition).getImagePathsArray().size() == 0) {
			imageLoader.displayImage(mDataList.get(newPosition).getImg(), holder.faceImg, options);
		} else {
			imageLoader.displayImage(mDataList.get(newPosition).getImagePathsArray().get(0), holder.faceImg,
					options);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView nameLabel;
		public ImageView faceImg;
		public TextView rightsLabel;
		public TextView xingLabel;
	}
}

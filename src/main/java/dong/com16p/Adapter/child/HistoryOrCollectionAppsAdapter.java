/*
 * Binds ListModel entries to list rows in reverse order, so the last element of the backing list
 * is shown first. getItem, getItemId and getView all map a row position to the same index, size -
 * 1 - position. Each row shows only the item's name, and a ViewHolder kept in the row's tag saves
 * repeated view lookups when rows are recycled.
 */
package dong.com16p.Adapter.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dong.com16p.Model.ListModel;
import dong.com16p.R;

import java.util.List;

public class HistoryOrCollectionAppsAdapter extends BaseAdapter {

	private Context context;
	private List<ListModel> mDataList;

	private DisplayImageOptions options;
	private LayoutInflater mLayoutInflater;
	private String recommendName;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public HistoryOrCollectionAppsAdapter(Context context, List<ListModel> pDataList) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		mDataList = pDataList;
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
		// Reversed lookup: with 5 items, position 0 returns element 4 and position 4 returns
		// element 0.
		return mDataList.get(mDataList.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's index in the backing list, not the row position, so it follows the
		// same reversed mapping as getItem.
		return mDataList.size() - 1 - position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in; its holder is stored as the
		// tag so later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.me_collect_history, null);

			holder.nameLabel = (TextView) convertView.findViewById(R.id.collect_history_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Same reversed index as getItem, so the text drawn here matches what getItem(position)
		// returns.
		ListModel mlistModel = mDataList.get(mDataList.size() - 1 - position);

		holder.nameLabel.setText(mlistModel.getName());
		
		return convertView;
	}

	class ViewHolder {
		public TextView nameLabel;
	}
}

package dong.com16p.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dong.com16p.Model.SearchKeyModel;
import dong.com16p.R;

import java.util.List;

/**
 * 热门搜索列表的adapter. Entry 0 of the list is the "热门搜索" header row, the rest are keys.
 */
public class Search_Key_Adapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<SearchKeyModel> mDataList;

    public Search_Key_Adapter(Context context, List<SearchKeyModel> mDataList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDataList.get(position);
    }

    /**
     * SearchFragment reads the clicked key as keyList.get(id), so the id is the list index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * The header row is not clickable: SearchFragment would otherwise search for its empty keywd.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        if (convertView == null) {
            if (position == 0) {
                convertView = mLayoutInflater.inflate(R.layout.section_head_onlytitle, null);
                title = (TextView) convertView.findViewById(R.id.table_head_title);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.search_key_item, null);
                title = (TextView) convertView.findViewById(R.id.search_key_title);
            }
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        title.setText(this.mDataList.get(position).getName());
        return convertView;
    }
}

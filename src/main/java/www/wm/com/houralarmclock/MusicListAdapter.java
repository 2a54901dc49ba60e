/*
 * List adapter over a list of names in which one row is marked as chosen: each row shows its name,
 * and only the row whose position equals the index given at construction shows its check image.
 */
package www.wm.com.houralarmclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liubowang.timereport.R;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
    private ArrayList<String> names;
    /**
     * Position of the checked row, fixed when the adapter is built, so a new choice means building
     * a new adapter; a value outside 0..size-1 checks no row.
     */
    private int selected;

    public MusicListAdapter(ArrayList<String> names, int selected) {
        this.names = names;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view passed in is not reused.
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_music, null);
        TextView name = (TextView) contentView.findViewById(R.id.MusicListView_Item_text);
        name.setText(names.get(i));
        ImageView check = (ImageView) contentView.findViewById(R.id.MusicListView_Item_imageView);
        check.setVisibility(i == selected ? View.VISIBLE : View.INVISIBLE);
        return contentView;
    }
}

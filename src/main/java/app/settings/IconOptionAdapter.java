/*
 * Builds the cells of a grid of icon options: each entry in items is a key looked up in
 * CapabilityTable.inputIconTable, whose rows hold the key, a label string id and a top icon
 * drawable id. The cell whose key equals selectedItem is drawn selected in the white color, and
 * every other cell in the normal color. Each label carries its key as its tag and sends taps to
 * listener, so the listener reads the tag to learn which option was chosen.
 */
package app.settings;

import com.draratro.songpal.prirarel.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

import app.capability2.CapabilityTable;
import app.option.ItemGridFragment;

public final class IconOptionAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList<Integer> items;
    public ItemGridFragment listener;
    public Fragment fragment;
    public int selectedItem;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(
                    R.layout.home_menu_icon_option_cell, parent, false);
        }
        Integer itemInt = items
                .get(position);
        int idx = itemInt;

        TextView textView = (TextView) view.findViewById(
                R.id.label);

        // Only the first 11 table rows are scanned; if no row matches the key, labelId stays 0.
        int labelId = 0;
        int[][] table = CapabilityTable.inputIconTable;
        for (int i = 0; i < 11; i++) {
            if (idx == table[i][0]) {
                labelId = table[i][1];
                break;
            }
        }

        textView.setText(labelId);

        int iconId = 0;
        for (int i = 0; i < 11; i++) {
            if (idx == table[i][0]) {
                iconId = table[i][2];
                break;
            }
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        // Recycled cells keep their old state, so both branches must set the selection and the
        // color.
        if (this.selectedItem == idx) {
            textView.setSelected(true);
            textView.setTextColor(ResourceUtil.getColor(fragment.getContext(), ResourceUtil.getResourceId(
                    R.attr.vim_color_common_white)));
        } else {
            textView.setSelected(false);
            textView.setTextColor(ResourceUtil.getColor(fragment.getContext(), ResourceUtil.getResourceId(
                    R.attr.vim_color_common_normal)));
        }
        // The boxed key set here is what listener reads back on click.
        textView.setTag(itemInt);
        textView.setOnClickListener(listener);
        return view;
    }
}

/*
 * Lists radio-button rows whose keys come from items, each labelled from
 * CapabilityTable.recChannelTable, where a table row holds a key and a label string id. The
 * adapter keeps the choice itself in selectedValue: a tap stores the tapped row's key there and
 * asks the list to redraw, so the radio of the matching row becomes checked and the others
 * unchecked.
 */
package app.settings;

import com.draratro.songpal.prirarel.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import app.capability2.CapabilityTable;

public final class RadioOptionAdapter extends BaseAdapter {

    /**
     * LayoutInflater
     */
    public LayoutInflater inflater;

    /**
     * List of items
     */
    public ArrayList<Integer> items;

    /**
     * Currently selected value
     */
    public int selectedValue;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // unused.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // unused.
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.row_radiobutton_one_line, parent,
                    false);
        }
        Integer itemInt = items.get(position);
        int value = itemInt;

        TextView textView = (TextView) view.findViewById(R.id.title);

        // Only the first two rows of the table are searched; an unmatched key leaves labelId at 0.
        int labelId = 0;
        int[][] tables = CapabilityTable.recChannelTable;
        for (int i = 0; i < 2; i++) {
            int[] recChannelTable = tables[i];
            if (value == recChannelTable[0]) {
                labelId = recChannelTable[1];
                break;
            }
        }

        textView.setText(labelId);

        RadioButton button = (RadioButton) view.findViewById(R.id.radioButton);
        // Both branches are needed because a recycled row may still carry the previous check.
        if (this.selectedValue == value) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }
        // The key tag is read back in the click handler; for example, tapping a row tagged 2 sets
        // selectedValue to 2 and redraws the rows so only rows keyed 2 show as checked.
        view.setTag(itemInt);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                selectedValue = tag;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}

/*
 * Builds a settings list from item codes 5, 6 and 7: two toggle rows (5 and 7) and a button row
 * (6). Each row's title comes from CapabilityTable.qualityTable, and the fields firstToggleState,
 * selectedValue and secondToggleState, read each time a row is built, decide what the row shows.
 * Taps go to one of three listener classes, which call back into listener through this adapter
 * with a state code and a capability key. The two toggle rows use opposite codes: for item 5 the
 * value 2 means on, and for item 7 the value 1 means on.
 */
package app.settings;

import com.draratro.songpal.prirarel.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.draratro.vim.framework.core.util.DevLog;

import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.option.SettingsListener;

public final class SettingsAdapter2 extends BaseAdapter {

    /**
     * LayoutInflater
     */
    public LayoutInflater inflater;
    /**
     * List of items
     */
    public ArrayList<Byte> items;
    /**
     * SettingsListener
     */
    public SettingsListener listener;
    /** State of the toggle row of item 5; 0 means unknown. */
    public int firstToggleState;
    /** Value shown as sub text of item 6; -1 means none. */
    public int selectedValue;
    /** State of the toggle row of item 7; 0 means unknown. */
    public int secondToggleState;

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
        // Every call inflates a new row and ignores convertView, so each row starts from its
        // layout's default visibility and switch state.
        byte item = items.get(position);

        int layoutId = 0;
        switch (item) {
            case 5:
                layoutId = R.layout.row_toggle;
                break;
            case 6:
                layoutId = R.layout.row_button;
                break;
            case 7:
                layoutId = R.layout.row_toggle;
                break;
            default:
                break;
        }
        View view = null;
        // Codes other than 5, 6 and 7 leave layoutId at 0, so no view is built and null is
        // returned after logging.
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, parent, false);
        }
        if (view == null) {
            DevLog.e("d", "getView(): view is null.");
            return null;
        }

        TextView textView = (TextView) view.findViewById(R.id.title);
        if (textView != null) {
            // Only the first three table rows are scanned; each holds an item code and a string id
            // that ResourceRemapper maps before use. An item with no matching row keeps the
            // layout's own title.
            int[][] qualityTable = CapabilityTable.qualityTable;
            for (int i = 0; i < 3; i++) {
                int[] element = qualityTable[i];
                if (element[0] == item) {
                    textView.setText(ResourceRemapper
                            .remapResId(element[1]));
                    break;
                }
            }
        }
        if (item == 5) {
            LinearLayout layout = (LinearLayout)
                    view.findViewById(R.id.cell_toggle_layout);
            Switch toggle = (Switch)
                    view.findViewById(R.id.toggle);
            FrameLayout mask = (FrameLayout)
                    view.findViewById(R.id.mask);
            // Any known state shows the mask; 2 is on, 1 is off.
            if (this.firstToggleState != 0) {
                if (this.firstToggleState == 2) {
                    toggle.setChecked(true);
                } else if (this.firstToggleState == 1) {
                    toggle.setChecked(false);
                }
                mask.setVisibility(View.VISIBLE);
            }

            // The row listener reports 1 when the switch was on and 2 when it was off, which is
            // the item 5 code for the state after its flip.
            layout.setOnClickListener(new ToggleRowClickListener(this, toggle));
        } else if (item == 6) {
            // Rows 6 and 7 carry their item code as a tag; row 5 sets none.
            view.setTag(Byte.valueOf((byte) 6));
            TextView subValue = (TextView) view.findViewById(R.id.sub_value);
            // The sub text is filled only when a value is set and sub_value is still INVISIBLE; a
            // selectedValue whose interval label id is nonzero shows that label, while an id of 0
            // leaves the text hidden.
            if (this.selectedValue != -1 && subValue.getVisibility() == View.INVISIBLE) {
                int resId = CapabilityTable.getIntervalLabelResId(
                        this.selectedValue);
                if (resId != 0) {
                    subValue.setText(resId);
                    subValue.setVisibility(View.VISIBLE);
                }
            }

            view.setOnClickListener(new ResetClickListener(this));
        } else if (item == 7) {
            view.setTag(Byte.valueOf((byte) 7));

            LinearLayout layout = (LinearLayout) view
                    .findViewById(R.id.cell_toggle_layout);
            Switch toggle = (Switch) view.findViewById(R.id.toggle);
            FrameLayout mask = (FrameLayout)
                    view.findViewById(R.id.mask);

            // Any known state shows the mask; 1 is on, 2 is off.
            if (this.secondToggleState != 0) {
                if (this.secondToggleState == 1) {
                    toggle.setChecked(true);
                } else if (this.secondToggleState == 2) {
                    toggle.setChecked(false);
                }
                mask.setVisibility(View.VISIBLE);
            }
            layout.setOnClickListener(new InverseToggleRowClickListener(this, toggle));
        }
        DevLog.d("d", "getView() view: " + view);

        return view;
    }
}

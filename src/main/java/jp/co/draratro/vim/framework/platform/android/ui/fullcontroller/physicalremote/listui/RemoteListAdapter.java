/*
 * Builds rows for the remote list from a list of RemoteListItem, showing each item's name and, for
 * Android items, its image. The base ArrayAdapter is created empty, so the row count and the rows
 * come from the overridden getCount and getView over the list held here. Tapping a row shows a
 * snackbar naming the item's command id and reports the row position to the presenter.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListItem;

/**
 * Adapter converts the RemoteListItem data to list row Views.
 */
class RemoteListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater mInflater;

    private RemoteListContract.Presenter presenter;
    private final Activity activity;
    private List<RemoteListItem> items;

    private void showShortSnackBar(@NonNull String msg) {
        if ((activity == null) || (msg == null)) {
            return;
        }
        View contentView = activity.findViewById(android.R.id.content);
        // Show the message on top of the first child of the content view;
        // nothing is shown if no child has been added yet.
        View parent = ((ViewGroup) contentView).getChildAt(0);
        if (parent == null) {
            return;
        }
        SnackBarUtil.makeSnackBarMultiLines(parent, msg).show();
    }

    public RemoteListAdapter(Activity activity,
                             RemoteListContract.Presenter presenter,
                             List<RemoteListItem> items) {
        // Resource 0 and no backing objects are passed, because this adapter inflates its own rows
        // and never uses ArrayAdapter's storage.
        super(activity, 0);
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.presenter = presenter;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full, including the image state and the click listener, so
        // no value from a previous item survives.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.remote_list_item, parent, false);
        }

        TextView itemName = convertView.findViewById(R.id.item_name);
        ImageView imageView = convertView.findViewById(R.id.image_view);

        final RemoteListItem item = items.get(position);
        // Only platform items have an image resource; for other items the image view is cleared
        // and hidden.
        if (item instanceof AndroidRemoteListItem) {
            int imageResId = ((AndroidRemoteListItem)item).getImageResId();
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageResId);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        itemName.setText(item.getName());

        // A fresh listener on each bind captures this row's item and position; keeping the old one
        // would report the row's former item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShortSnackBar("item: " + item.getCommand().getCommandId() + " , clicked.");
                // Only the row position is passed on, not the item.
                presenter.onItemClick(position);
            }
        });

        return convertView;
    }

}

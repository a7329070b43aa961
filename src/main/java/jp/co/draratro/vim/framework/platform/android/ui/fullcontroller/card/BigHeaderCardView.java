/*
 * Inner view for the big header card, filled entirely from the hosting context, which has to
 * implement CollapsingToolBar. The constructor inflates the header layout and then shows the first
 * controlled device's icon, the toolbar title and, if one is provided, a custom view.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.CollapsingToolBar;

public class BigHeaderCardView extends AbstractCardInnerView {

    public BigHeaderCardView(@NonNull Context context) {
        this(context, null);
    }

    public BigHeaderCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigHeaderCardView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.bigheader_card_layout, this);

        // The context is cast without a check, so building this view from a context that does not
        // implement CollapsingToolBar throws ClassCastException.
        CollapsingToolBar toolBar = (CollapsingToolBar) context;

        // Only the first device is shown; an empty list throws, and the element has to be an
        // AndroidDevice.
        AndroidDevice device = (AndroidDevice) toolBar.getDevicesUnderControl().get(0);
        device.loadDisplayIcon(context, (ImageView) findViewById(R.id.device_icon));

        TextView titleView = (TextView) findViewById(R.id.collapsing_toolbar_text);
        titleView.setText(toolBar.getBarTitle());

        View customView = toolBar.getCollapsibleToolBarCustomView();
        // The custom view is optional; when it is null the container is left empty.
        if (customView != null) {
            LinearLayout customViewContainer = (LinearLayout) findViewById(R.id.collapsing_custom_view);
            customViewContainer.addView(customView);
        }
    }

    @Override
    public String getCardViewLabel() {
        // The big header shows no label text.
        return "";
    }
}

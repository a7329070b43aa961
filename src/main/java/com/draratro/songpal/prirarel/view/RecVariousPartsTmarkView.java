/*
 * Shows four T mark buttons, each with a label, and sets their enabled state from the remote
 * status passed down by the parent tab view. The view registers itself as the click listener for
 * all four buttons. setRemoteStatus looks up the eight views on each call. It disables all of them
 * for status 1, enables all of them for 2 or 3, and leaves them unchanged for any other value.
 */
package com.draratro.songpal.prirarel.view;

import com.draratro.songpal.prirarel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class RecVariousPartsTmarkView extends LinearLayout implements View.OnClickListener {

    public final LinearLayout rootLayout;

    public RecVariousPartsTmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.view_rec_various_parts_tmark, this, false);
        addView(rootLayout);

        // This view handles the clicks of all four buttons; onClick tells them apart by view id.
        rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark_plus0).setOnClickListener(this);
        rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark_plus1).setOnClickListener(this);
        rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark2).setOnClickListener(this);
        rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark_minus2).setOnClickListener(this);
    }

    public void setListener(RecVariousPartsDefaultView.Listener listener) {
    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.rec_vpts_tmark_btn_tmark_plus0) {
            return;
        }

        if (v.getId() == R.id.rec_vpts_tmark_btn_tmark_plus1) {
            return;
        }

        if (v.getId() == R.id.rec_vpts_tmark_btn_tmark2) {
            return;
        }

        if (v.getId() == R.id.rec_vpts_tmark_btn_tmark_minus2) {
            return;
        }

    }

    /**
     * The parent calls this on tab switches and on status changes, so it runs often; calling it
     * again with the same value leaves the views as they are.
     */
    public void setRemoteStatus(int remoteStatus) {

        // h0, h2, hm and m each pair a button with its label, matching plus0, plus1, tmark2 and
        // minus2 in that order.
        View h0_btn = rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark_plus0);
        View h0_tv = rootLayout.findViewById(R.id.rec_vpts_tmark_tv_tmark_plus0);
        View h2_btn = rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark_plus1);
        View h2_tv = rootLayout.findViewById(R.id.rec_vpts_tmark_tv_tmark_plus1);
        View hm_btn = rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark2);
        View hm_tv = rootLayout.findViewById(R.id.rec_vpts_tmark_tv_tmark2);
        View m_btn = rootLayout.findViewById(R.id.rec_vpts_tmark_btn_tmark_minus2);
        View m_tv = rootLayout.findViewById(R.id.rec_vpts_tmark_tv_tmark_minus2);

        // There is no default branch, so a status outside 1 to 3 keeps the previous enabled
        // states.
        switch (remoteStatus) {
            case 1:
                h0_btn.setEnabled(false);
                h0_tv.setEnabled(false);
                h2_btn.setEnabled(false);
                h2_tv.setEnabled(false);
                hm_btn.setEnabled(false);
                hm_tv.setEnabled(false);
                m_btn.setEnabled(false);
                m_tv.setEnabled(false);
                break;

            case 3:
            case 2:

                h0_btn.setEnabled(true);
                h0_tv.setEnabled(true);
                h2_btn.setEnabled(true);
                h2_tv.setEnabled(true);
                hm_btn.setEnabled(true);
                hm_tv.setEnabled(true);
                m_btn.setEnabled(true);
                m_tv.setEnabled(true);
                break;
        }
    }

}

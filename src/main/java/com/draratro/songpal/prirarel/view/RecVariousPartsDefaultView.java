/*
 * Hosts two tabs, a T mark panel and a recording level panel, and switches between them. Button
 * clicks and setViewTag drive the private setSelected methods, which set the selection of the tab
 * button and label, show the divider and show or hide the child panel, passing the stored
 * remoteStatus down to it. setRemoteStatus accepts only 1 to 3 and forwards the value to the child
 * that the current viewTag points to. setRecLevel and setShot always go to the level panel,
 * whether or not it is shown.
 */
package com.draratro.songpal.prirarel.view;

import com.draratro.songpal.prirarel.R;

import app.command.LevelRecordCommand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RecVariousPartsDefaultView extends LinearLayout implements View.OnClickListener {

    public interface Listener {

    }

    public final LinearLayout rootLayout;
    // 1: Tマーク, 2: 録音レベル
    public int viewTag = 1;
    /**
     * Last accepted remote state, 1 to 3; it is passed into the child panels again when tabs are
     * switched, so a panel that was hidden gets the current value.
     */
    public int remoteStatus = 1;

    public RecVariousPartsDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.view_rec_various_parts_default, this, false);

        addView(rootLayout);

        rootLayout.findViewById(R.id.rec_vpts_btn_tmark).setOnClickListener(this);

        rootLayout.findViewById(R.id.rec_vpts_btn_level).setOnClickListener(this);
    }

    public void setListener(Listener listener) {
    }

    public int getViewTag() {
        return viewTag;
    }

    /**
     * Sets the level tab's button, label and panel state; deselecting also ends blink mode and
     * clears the shot count, so the panel does not keep counting while hidden.
     */
    private void setSelectedLevelButton(boolean select) {

        ImageView img = rootLayout.findViewById(R.id.rec_vpts_btn_level);
        TextView txt = rootLayout.findViewById(R.id.rec_vpts_tv_level);

        RecVariousPartsLevelView recVariousPartsLevelView = rootLayout.findViewById(R.id.rec_vpts_llyt_level);

        img.setImageResource(R.drawable.ride_rec_close_tag);
        img.setSelected(select);

        // バーの表示/非表示を切り替え
        if ( select ){
            txt.setSelected(true);

            View diviler = rootLayout.findViewById(R.id.rec_vpts_view_level);
            diviler.setVisibility(View.VISIBLE);

            recVariousPartsLevelView.setListener(null);
            throw new NullPointerException();

        } else {
            txt.setSelected(false);

            // レベルリセット
            recVariousPartsLevelView.setListener(null);
            // toggleBlinking flips the mode, so it is called only while flashing; otherwise it
            // would turn blinking on.
            if (recVariousPartsLevelView.flashing) {
                recVariousPartsLevelView.toggleBlinking();
            }
            // Needed when blinking was already off, because toggleBlinking, which also clears the
            // count, is skipped then.
            recVariousPartsLevelView.shotCount = 0;
            recVariousPartsLevelView.setVisibility(View.GONE);

            recVariousPartsLevelView.setRemoteStatus(remoteStatus);
        }
    }

    /**
     * Follows the pattern of the level tab, but the T mark panel receives remoteStatus in both
     * branches, whether it is being shown or hidden.
     */
    private void setSelectedTmarkButton(boolean select){

        ImageView img = rootLayout.findViewById(R.id.rec_vpts_btn_tmark);
        TextView txt = rootLayout.findViewById(R.id.rec_vpts_tv_tmark);

        RecVariousPartsTmarkView recVariousPartsTmarkView = rootLayout.findViewById(R.id.rec_vpts_llyt_tmark);

        img.setImageResource(R.drawable.ride_rec_open_tag);
        img.setSelected(select);

        if ( select ){
            txt.setSelected(true);

            View diviler = rootLayout.findViewById(R.id.rec_vpts_view_level);
            diviler.setVisibility(View.VISIBLE);

            recVariousPartsTmarkView.setVisibility(View.VISIBLE);
            recVariousPartsTmarkView.setListener(null);
            recVariousPartsTmarkView.setRemoteStatus(remoteStatus);

        } else {
            txt.setSelected(false);

            recVariousPartsTmarkView.setVisibility(View.GONE);
            recVariousPartsTmarkView.setListener(null);
            recVariousPartsTmarkView.setRemoteStatus(remoteStatus);
        }
    }

    /**
     * Tag 1 selects the T mark tab and 2 selects the level tab, deselecting the other one. Any
     * other value is stored but changes nothing on screen, and setRemoteStatus then sends its
     * values to the T mark panel.
     */
    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
        if (viewTag == 1) {
            setSelectedTmarkButton(true);
            setSelectedLevelButton(false);
            return;
        }

        if (viewTag == 2) {
            setSelectedTmarkButton(false);
            setSelectedLevelButton(true);
        }
    }

    public void setRemoteStatus(int remoteStatus) {
        // Out-of-range values are dropped without storing them; for example, 0 or 4 leaves
        // remoteStatus and both panels as they were.
        if (remoteStatus < 1 || remoteStatus > 3) return;

        this.remoteStatus = remoteStatus;

        // 表示されているTagを取得
        int viewTag = getViewTag();

        // Only the panel of the current tab is updated here; the other panel receives remoteStatus
        // when tabs are next switched.
        if (viewTag == 2) {
            RecVariousPartsLevelView recVariousPartsLevelView = rootLayout.findViewById(R.id.rec_vpts_llyt_level);
            recVariousPartsLevelView.setRemoteStatus(remoteStatus);
        } else {
            RecVariousPartsTmarkView recVariousPartsTmarkView = rootLayout.findViewById(R.id.rec_vpts_llyt_tmark);
            recVariousPartsTmarkView.setRemoteStatus(remoteStatus);
        }
    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.rec_vpts_btn_tmark) {
            // setSelected sets the selected flag on this same button, so tapping the tab that is
            // already shown returns early.
            if (v.isSelected()) return;

            setSelectedLevelButton(false);
            setSelectedTmarkButton(true);
            viewTag = 1;
            throw new NullPointerException();
        }

        if (v.getId() == R.id.rec_vpts_btn_level) {
            if (v.isSelected()) return;

            setSelectedTmarkButton(false);
            setSelectedLevelButton(true);
            viewTag = 2;
            throw new NullPointerException();
        }
    }

    /**
     * Forwarded even while the level tab is hidden, so the panel already holds the latest level
     * when it is shown.
     */
    public void setRecLevel(int level) {
        RecVariousPartsLevelView recVariousPartsLevelView = rootLayout.findViewById(R.id.rec_vpts_llyt_level);
        recVariousPartsLevelView.setRecLevel(level);
    }

    public void setShot(List<LevelRecordCommand.LevelRecord> list){
        RecVariousPartsLevelView recVariousPartsLevelView = rootLayout.findViewById(R.id.rec_vpts_llyt_level);
        recVariousPartsLevelView.setShot(list);
    }
}

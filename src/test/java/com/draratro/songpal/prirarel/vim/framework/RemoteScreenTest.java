/*
 * Checks the remote screen's level meters, record and stop controls, track mark and rec level
 * button against a StandInRecorder connected by RemoteScreenCase. The recorder starts with levels
 * 1200 and 2400, stopped (status 1), with rec level 15. It answers from its own threads, so every
 * expectation is polled with waitFor rather than asserted at once.
 */
package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.view.LevelMeterVerticallyView;

import java.util.function.BooleanSupplier;

import org.junit.Test;


/** J3-J5: the remote screen's cards against the stand-in recorder. */
public class RemoteScreenTest extends RemoteScreenCase {
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        RecorderSession.waitFor(condition);
    }

    @Test
    public void levelCardShowsTheLevelsTheRecorderSends() throws Exception {
        LevelMeterVerticallyView left = remote.findViewById(R.id.level_vertical_left);
        LevelMeterVerticallyView right = remote.findViewById(R.id.level_vertical_right);
        // 1200 and 2400 are the recorder's default levelLeft and levelRight, so matching targets
        // show that the streamed level records reach both meters.
        waitFor(() -> left.targetLevel == 1200 && right.targetLevel == 2400);
        // The next level record, sent every 100 ms while streaming, carries the new value.
        recorder.levelLeft = 300;
        waitFor(() -> left.targetLevel == 300);
    }

    @Test
    public void levelMeterTakenOutTwiceBeforeItsNextLayoutShowsLevelsAgain() throws Exception {
        LevelMeterVerticallyView left = remote.findViewById(R.id.level_vertical_left);
        waitFor(() -> left.targetLevel == 1200);
        // The meter is removed and re-added twice with no layout in between; the wait then
        // requires a rebuilt, non-empty meterViews as well as the level.
        ViewGroup parent = (ViewGroup) left.getParent();
        int index = parent.indexOfChild(left);
        parent.removeView(left);
        parent.addView(left, index);
        parent.removeView(left);
        parent.addView(left, index);
        waitFor(() -> left.targetLevel == 1200 && left.meterViews != null && !left.meterViews.isEmpty());
    }

    @Test
    public void recordChangesRecorderStateAndCardStatus() throws Exception {
        View trackMark = remote.findViewById(R.id.track_mark_1_button);
        // While the recorder is stopped the track mark button stays disabled.
        waitFor(() -> !trackMark.isEnabled());
        remote.findViewById(R.id.record_button).performClick();
        // Status 3 is set only by key 2. Starting from status 1 it also opens the next file, e.g.
        // fileNumber 0 to 1, giving REC0001.WAV.
        waitFor(() -> recorder.recordingStatus == 3 && trackMark.isEnabled());
        // the level card names the new file, and the counter follows the recorder's time: it has
        // turned past 00 and is not ahead of the recorder (a busy machine may look only after 02)
        TextView fileTitle = remote.findViewById(R.id.file_title);
        TextView seconds = remote.findViewById(R.id.counter_seconds);
        // The counter must show exactly two digits, not 00, and not more than the recorder's
        // elapsed seconds: with the recorder at 3 s, 02 passes and 04 fails.
        waitFor(() -> {
            String shown = seconds.getText().toString();
            return recorder.fileName().equals(fileTitle.getText().toString()) && shown.length() == 2
                    && !"00".equals(shown) && Integer.parseInt(shown) <= recorder.elapsedSeconds();
        });
        remote.findViewById(R.id.stop_button).performClick();
        // Status 1 again means the recorder got a stop or reset key.
        waitFor(() -> recorder.recordingStatus == 1 && !trackMark.isEnabled());
    }

    @Test
    public void trackMarkReachesTheRecorder() throws Exception {
        // Recording is started first, because the track mark button is enabled only while
        // recording.
        remote.findViewById(R.id.record_button).performClick();
        View trackMark = remote.findViewById(R.id.track_mark_1_button);
        waitFor(trackMark::isEnabled);
        trackMark.performClick();
        waitFor(() -> recorder.trackMarks.size() == 1);
        // The recorder keeps the name decoded from the track mark request; it must equal the app's
        // string for that resource id.
        assertEquals(remote.getString(2131886592), recorder.trackMarks.get(0));
    }

    @Test
    public void recLevelButtonReachesTheRecorderAndThePanelShowsItsLevel() throws Exception {
        TextView panel = remote.findViewById(R.id.rec_level_info_textview);
        // a stopped recorder: the rehearsal's controller puts it into recording with key 2
        remote.findViewById(R.id.rec_level_button).performClick();
        waitFor(() -> recorder.recordingStatus == 3);
        // Expected text is the rehearsal message, a space, and the recorder's rec level in two
        // digits, e.g. 15 gives the message followed by 15. The level is read again on each poll.
        waitFor(() -> panel.getText().toString().equals(remote.getString(R.string.msg_rehearsal_info) + " "
                + String.format("%02d", recorder.values.get(0x0604))));
    }
}

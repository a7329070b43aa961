/*
 * Shows live stereo recording levels in one of two modes and reflects a remote recording status
 * through icons and a blink timer. The digital mode has vertical bar meters, history graphs and a
 * peak-level text; the analog mode has needle meters. The constructor inflates the layout, applies
 * the meter mode saved in CapabilityTable and shows "--", while switchMeterMode flips the mode and
 * writes it back. setShotData reduces each batch of level records to the lowest level and any over
 * flag per channel, updates the held peaks with one-second timers, and draws into whichever
 * container getLevelMeterView finds visible. setRemoteStatus stores the status that setShotData
 * and the analog icons read later, and setActivity must run before setShotData, which takes its
 * context from the activity.
 */
package com.draratro.songpal.prirarel.view;

import app.command.LevelRecordCommand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.songpal.prirarel.R;

import app.capability2.CapabilityTable;
import meter.view.NeedleGauge;
import meter.view.MeterClickListener;
import meter.view.MeterTouchListener;
import meter.view.LeftLevelResetTask;
import meter.view.RightLevelResetTask;
import meter.view.PeakIndicatorOffTask;
import meter.view.ClipIndicatorOffTask;
import meter.view.BlinkTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Shared state: peakLeft/peakRight and the hold flags are read and written both by setShotData and
 * by the reset paths (resetLevelMeters, switchMeterMode, setRemoteStatus), and remoteStatus
 * decides which icons setShotData may change.
 */
public class DefaultMeterView extends RelativeLayout {

    // ================================================================================
    // (1) 定数定義
    // ================================================================================

    public static final int ZERO = 0;

    /** レベル無し（"--" 表示, ピーク表示しない）を表す値 */
    private static final int LEVEL_NONE = 6100;

    // ================================================================================
    // (2) 部品, メンバ変数等の宣言
    // ================================================================================

    public final RelativeLayout rootView;

    /** Time項目の数値表示用フォント */
    public final Typeface typeface;

    /** 点滅処理用タイマー */
    public Timer blinkTimer = null;

    /** ホールドしているレベルの値 */
    public int peakLeft   = LEVEL_NONE;
    /**
     * A smaller value counts as a higher peak, because every update keeps the lesser value.
     * LEVEL_NONE is both the start value and the reset value, and updateLevelText prints "--" when
     * both channels hold it.
     */
    public int peakRight  = LEVEL_NONE;
    /** レベルホールド中フラグ(HOLD_ON:ホールド中, HOLD_OFF:アクティブ) */
    public byte leftHoldActive    = 0x00;
    /**
     * Compared only against HOLD_ON and HOLD_OFF. While a channel holds, setShotData can still
     * lower its peak but never restarts its hold timer.
     */
    public byte rightHoldActive   = 0x00;
    /** ホールド時間カウント用タイマー */
    public Timer leftHoldTimer   = null;
    /**
     * At most one reset task is pending per channel, because setShotData cancels the old timer
     * before it schedules a new one.
     */
    public Timer rightHoldTimer  = null;
    /** ピークインジケータ消灯処理用タイマー */
    public Timer leftIndicatorTimer  = null;
    /**
     * A non-null value means a peak image is still timed; setShotData then leaves the indicator
     * image as it is instead of switching it off.
     */
    public Timer rightIndicatorTimer = null;

    /** スメータ処理のための内部インスタンス（Analog Meter） */
    public NeedleGauge leftMeterController = null;
    /**
     * Created once in the constructor. onLayout and setRemoteStatusInAnalogMeter use them without
     * a null check, so they must exist before the first layout pass.
     */
    public NeedleGauge rightMeterController = null;

    /** Activityインスタンスの保存 */
    public Activity activity = null;

    /** 状態を保存 */
    public int remoteStatus = 4;

    // ================================================================================
    // (3) 内部処理
    // ================================================================================

    /**
     * コンストラクタ
     */
    public DefaultMeterView(final Context context, final AttributeSet attrs) {

        // The layout is inflated with attachToRoot false and then added by hand, so rootView is
        // the inflated RelativeLayout itself and every later findViewById goes through it.
        super(context, attrs, 0);

        // フォントを読み込む
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SSTUI-Light.ttf");

        // 親ViewのGroup（RelativeLayout）を生成
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(R.layout.default_meter_layout, this, false);
        this.addView(rootView);

        // 要素の初期化
        initTextViews();

        // クリックリスナを設定
        View selectedItem = rootView.findViewById(R.id.meter_toggle);
        selectedItem.setOnClickListener(new MeterClickListener(this));

        // Only the left graph area gets its channel image here.
        View graphArea = rootView.findViewById(R.id.meter_graph_left);
        ImageView bg = (ImageView)graphArea.findViewById(R.id.meter_left_image);
        bg.setImageResource(R.drawable.img_l_ch);

        /** Analog Meterのパラメータ設定 */
        View leftMeter = rootView.findViewById(R.id.meter_left_meter);
        leftMeterController = new NeedleGauge(leftMeter, 0);
        View rightMeter = rootView.findViewById(R.id.meter_right_meter);
        rightMeterController = new NeedleGauge(rightMeter, 0);

        // The gain-adjust view is optional in the layout, so a touch listener is added only if it
        // exists.
        View touchListenerView = rootView.findViewById(R.id.start_gain_adjust);
        if (touchListenerView != null) {
            touchListenerView.setOnTouchListener(new MeterTouchListener(this));
        }
        // Chooses the visible container from the saved setting before the "--" text is written.
        // updateLevelText writes only into the container that is currently visible.
        updateMeterLayout();

        // Digital Meterのパラメータ設定
        updateLevelText(LEVEL_NONE, LEVEL_NONE, (byte) 0, (byte) 0);
    }


    /**
     * TMark Viewの状態をトグルする
     */
    private void setIconTmark(final boolean isVisible) {

        // INVISIBLE rather than GONE keeps the mark's space, so the views around it do not move
        // when it is toggled.
        View tmark = rootView.findViewById(R.id.meter_tmark_container);
        if (isVisible) {
            tmark.setVisibility(View.VISIBLE);
        } else {
            tmark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * TMarkの種別を表示する
     */
    private void setTmarkKind(final String kind) {
        TextView tmarkKind = (TextView) rootView.findViewById(R.id.tmark_kind);
        tmarkKind.setText(kind);
        tmarkKind.setVisibility(View.VISIBLE);
    }

    /**
     * TMarkの番号を表示する
     */
    private void setTmarkNumber(final int number) {
        TextView tmarkNumber = (TextView) rootView.findViewById(R.id.tmark_number);
        // Two digits with a leading zero, so 7 is shown as "07".
        tmarkNumber.setText(String.format("%02d", number));
        tmarkNumber.setVisibility(View.VISIBLE);
    }


    /**
     * 表示するメータを切り替える
     */
    public static void switchMeterMode(DefaultMeterView parent) {

        // Peaks and hold flags are cleared before any view changes, so the final updateLevelText
        // call below shows "--" in the newly visible container and holds no hold image.
        parent.peakLeft   = LEVEL_NONE;
        parent.peakRight  = LEVEL_NONE;
        parent.leftHoldActive   = HOLD_OFF;
        parent.rightHoldActive  = HOLD_OFF;
        // This first call clears the text in the container that is visible before the switch. The
        // call at the end does the same for the one visible after it.
        parent.updateLevelText(LEVEL_NONE, LEVEL_NONE, (byte) 0, (byte) 0);

        // 描画対象のViewを判定する
        View rootView = parent.rootView;
        View digitalMeter = rootView.findViewById(R.id.meter_container_digital);
        View analogMeter = rootView.findViewById(R.id.meter_container_analog);

        if ((digitalMeter != null) && (analogMeter != null)) {

            // 切り替え後のメータのモードを設定に書き込む
            if (digitalMeter.getVisibility() == View.VISIBLE) {

                // デジタルメータからアナログメータに切り替え
                CapabilityTable.setLevelMeterSetting(parent.getContext(), 1);

                // The history graphs are cleared in both directions. They are hidden only in
                // analog mode, because setShotData fills them only while they are visible.
                HistoryGraphView leftHistory   = (HistoryGraphView)rootView.findViewById(
                        R.id.meter_graph_left).findViewById(R.id.meter_level_graph);
                if (leftHistory != null) {
                    leftHistory.reset();
                    leftHistory.setVisibility(View.INVISIBLE);
                }

                HistoryGraphView rightHistory  = (HistoryGraphView)rootView.findViewById(
                        R.id.meter_graph_right).findViewById(R.id.meter_level_graph);
                if (rightHistory != null) {
                    rightHistory.reset();
                    rightHistory.setVisibility(View.INVISIBLE);
                }

                // reset LevelMeters
                parent.resetLevelMeters();

                digitalMeter.setVisibility(View.GONE);    // VIEW -> GONE
                analogMeter.setVisibility(View.VISIBLE);  // GONE -> VIEW

                // Reapplies the last stored remote status, so the analog icons match it as soon as
                // that container appears.
                parent.setRemoteStatusInAnalogMeter(parent.remoteStatus);

            } else {
                // アナログメータからデジタルメータに切り替え

                CapabilityTable.setLevelMeterSetting(parent.getContext(), 0);

                HistoryGraphView leftHistory   = (HistoryGraphView)rootView.findViewById(
                        R.id.meter_graph_left).findViewById(R.id.meter_level_graph);
                if (leftHistory != null) {
                    leftHistory.reset();
                    leftHistory.setVisibility(View.VISIBLE);
                }

                HistoryGraphView rightHistory  = (HistoryGraphView)rootView.findViewById(
                        R.id.meter_graph_right).findViewById(R.id.meter_level_graph);
                if (rightHistory != null) {
                    rightHistory.reset();
                    rightHistory.setVisibility(View.VISIBLE);
                }

                digitalMeter.setVisibility(View.VISIBLE);   // GONE -> VIEW
                analogMeter.setVisibility(View.GONE);   // VIEW -> GONE

            }
        }

        // 最新のレベルを更新する
        parent.updateLevelText(parent.peakLeft, parent.peakRight, parent.leftHoldActive, parent.rightHoldActive);
    }

    /**
     * 表示中のメータのViewを返す
     */
    public static View findLevelMeterView(DefaultMeterView parent) {
        return parent.getLevelMeterView();
    }

    /**
     * 要素の値を変更
     */
    private void setRemoteStatusInAnalogMeter(final int state) {
        // Analog Meter
        ImageView leftStatusIcon = (ImageView)rootView.findViewById(R.id.meter_left_status_icon);
        ImageView leftRoundIcon = (ImageView)rootView.findViewById(R.id.meter_left_round_icon);

        // Icons change only while the left status icon is visible and both image views exist.
        // States 2 and 3 show the same images, and any other state changes nothing.
        if (null != leftStatusIcon) {
            if (leftStatusIcon.getVisibility() == View.VISIBLE) {
                if (null != leftRoundIcon) {
                    if(state == 1) {
                        leftStatusIcon.setImageResource(R.drawable.img_stendby);
                        leftRoundIcon.setImageResource(R.drawable.img_l_ch_stb);
                        // Only the standby state moves the needle, to LEVEL_NONE.
                        leftMeterController.updateLevel(LEVEL_NONE);
                    } else if (state == 3) {
                        leftStatusIcon.setImageResource(R.drawable.img_rr);
                        leftRoundIcon.setImageResource(R.drawable.img_l_ch_rr);
                    } else if (state == 2) {
                        leftStatusIcon.setImageResource(R.drawable.img_rr);
                        leftRoundIcon.setImageResource(R.drawable.img_l_ch_rr);
                    }
                }
            }
        }

        ImageView rightStatusIcon = (ImageView)rootView.findViewById(R.id.meter_right_status_icon);
        ImageView rightRoundIcon = (ImageView)rootView.findViewById(R.id.meter_right_round_icon);

        if (null != rightStatusIcon) {
            if (rightStatusIcon.getVisibility() == View.VISIBLE) {
                if (null != rightRoundIcon) {
                    if(state == 1) {
                        rightStatusIcon.setImageResource(R.drawable.img_stendby);
                        rightRoundIcon.setImageResource(R.drawable.img_r_ch_stb);
                        rightMeterController.updateLevel(LEVEL_NONE);
                    } else if (state == 3) {
                        rightStatusIcon.setImageResource(R.drawable.img_rr);
                        rightRoundIcon.setImageResource(R.drawable.img_r_ch_rr);
                    } else if (state == 2) {
                        rightStatusIcon.setImageResource(R.drawable.img_rr);
                        rightRoundIcon.setImageResource(R.drawable.img_r_ch_rr);
                    }
                }
            }
        }
    }

    /**
     * レイアウトが再表示されるとき
     */
    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

        // On every layout pass, each needle controller gets the current activity and is given
        // LEVEL_NONE, so a needle starts from the no-level value after each layout.
        super.onLayout(changed, left, top, right, bottom);

        leftMeterController.activity = activity;
        leftMeterController.updateLevel(LEVEL_NONE);

        rightMeterController.activity = activity;
        rightMeterController.updateLevel(LEVEL_NONE);
    }


    /**
     * 経過時間表示の初期化
     */
    public final void initTextViews() {

        // Resets the elapsed-time display to "0", "00", "00" in the numeric font.
        TextView min = (TextView) rootView.findViewById(R.id.meter_time_min);
        min.setTypeface(typeface);
        TextView sec = (TextView) rootView.findViewById(R.id.meter_time_sec);
        sec.setTypeface(typeface);
        TextView msec = (TextView) rootView.findViewById(R.id.meter_time_msec);
        msec.setTypeface(typeface);

        min.setText(String.valueOf(0));
        // "%02d" pads a zero byte to "00".
        sec.setText(String.format("%02d", (byte) 0));
        msec.setText(String.format("%02d", (byte) 0));
    }


    /**
     * 録音中などの点滅状態を停止する
     */
    public final void stopBlinking() {

        // Cancelling and clearing the timer first stops any pending BlinkTask, and lets
        // setRemoteStatus start a new one without two running at once.
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }

        // 経過時間およびスマートフォンマークの表示を戻す
        View tmarkBase = rootView;
        ImageView smartPhoneMark = (ImageView) tmarkBase.findViewById(R.id.smart_phone_mark);
        View timeMinContainer = tmarkBase.findViewById(R.id.time_min_container);
        // The minute container is made visible only when the smartphone mark exists.
        if (null != smartPhoneMark) {
            smartPhoneMark.setVisibility(View.VISIBLE);
            timeMinContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the text, peaks and hold flags, then the bars and indicators of the visible
     * container. If neither container is visible, only the text and fields are reset.
     */
    public final void resetLevelMeters() {
        updateLevelText(LEVEL_NONE, LEVEL_NONE, (byte) 0, (byte) 0);
        // The fields are reset after the text call but before setLevel below, because setLevel
        // receives peakLeft, which must already be LEVEL_NONE.
        peakLeft        = LEVEL_NONE;
        peakRight       = LEVEL_NONE;
        leftHoldActive  = 0;
        rightHoldActive = 0;
        View levelMeter = getLevelMeterView();
        if (levelMeter != null) {
            LevelMeterVerticallyView levelMeterL = (LevelMeterVerticallyView) levelMeter.findViewById(R.id.left_level_meter);
            if (levelMeterL != null) {
                levelMeterL.setLevel(LEVEL_NONE, peakLeft);
                levelMeterL.setActivity(null);
                levelMeterL.reset();
            }
            LevelMeterVerticallyView levelMeterR = (LevelMeterVerticallyView) levelMeter.findViewById(R.id.right_level_meter);
            if (levelMeterR != null) {
                // The right bar also gets peakLeft, which is LEVEL_NONE at this point, the same as
                // peakRight.
                levelMeterR.setLevel(LEVEL_NONE, peakLeft);
                levelMeterR.setActivity(null);
                levelMeterR.reset();
            }
            ImageView levelIndicatorL = (ImageView) levelMeter.findViewById(R.id.left_level_indicator);
            if (levelIndicatorL != null) {
                levelIndicatorL.setImageResource(R.drawable.img_status_cr_off);
            }
            ImageView levelIndicatorR = (ImageView) levelMeter.findViewById(R.id.right_level_indicator);
            if (levelIndicatorR != null) {
                levelIndicatorR.setImageResource(R.drawable.img_status_cr_off);
            }
        }
    }

    /**
     * Setting 0 shows digital and setting 1 shows analog. Any other value leaves the inflated
     * visibility as it is.
     */
    public final void updateMeterLayout() {
        View rootView = this.rootView;
        View _digitalMeter = rootView.findViewById(R.id.meter_container_digital);
        View _analogMeter = rootView.findViewById(R.id.meter_container_analog);
        int levelMeterSetting = CapabilityTable.getLevelMeterSetting(getContext());
        if (levelMeterSetting == 0) {
            _digitalMeter.setVisibility(View.VISIBLE);
            _analogMeter.setVisibility(View.GONE);
        } else if (levelMeterSetting == 1) {
            // Runs while the digital container is still visible, so its bars and indicators are
            // cleared before it is hidden.
            resetLevelMeters();
            _digitalMeter.setVisibility(View.GONE);
            _analogMeter.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.meter_graph_left).findViewById(R.id.meter_level_graph).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.meter_graph_right).findViewById(R.id.meter_level_graph).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The parameters shadow the fields of the same name, so this draws only the values passed in
     * and never changes the view's state.
     */
    public final void updateLevelText(int peakLeft, int peakRight, byte leftHoldActive, byte rightHoldActive) {
        View levelMeter = getLevelMeterView();
        if (levelMeter != null) {
            TextView text = levelMeter.findViewById(R.id.level_text);
            ImageView hold_indicator = levelMeter.findViewById(R.id.hold_indicator);
            if (text != null && hold_indicator != null) {
                StringBuilder sb = new StringBuilder();
                // If either channel holds, the hold image replaces the text. The StringBuilder
                // stays empty, so the text is also set to "".
                if (leftHoldActive == HOLD_ON || rightHoldActive == HOLD_ON) {
                    text.setVisibility(View.GONE);
                    hold_indicator.setVisibility(View.VISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    hold_indicator.setVisibility(View.GONE);
                    // One channel at LEVEL_NONE is not enough for "--". The smaller value is then
                    // taken, and that is usually the other channel's.
                    if (peakLeft == LEVEL_NONE && peakRight == LEVEL_NONE) {
                        sb.append("--");
                    } else {
                        // Example: peakLeft 1250 and peakRight 900 give 900, and 900/100 = 9.
                        // "%2d" makes " 9", and the text becomes "-  9" followed by the
                        // level_digital_text string.
                        int level = peakLeft < peakRight ? peakLeft : peakRight;
                        level = level / 100;
                        // Values from 0 to 99 (and down to -99) divide to 0, which is shown
                        // without the "- " prefix.
                        if (level == 0) {
                            String maxLevel = String.format("%2d", level);
                            sb.append(maxLevel);
                        } else {
                            String maxLevel = String.format("%2d", level);
                            sb.append("- ".concat(maxLevel));
                        }
                    }
                    sb.append(getResources().getString(R.string.level_digital_text));
                }
                text.setText(sb.toString());
            }
        }
    }

    /**
     * Digital wins if both containers are visible. The result is null when neither is, and every
     * caller checks for that.
     */
    private View getLevelMeterView() {
        View digitalMeter = rootView.findViewById(R.id.meter_container_digital);
        if (digitalMeter.getVisibility() == View.VISIBLE) {
            return digitalMeter;
        }
        View analogMeter = rootView.findViewById(R.id.meter_container_analog);
        if (analogMeter.getVisibility() == View.VISIBLE) {
            return analogMeter;
        }
        return null;
    }

    /**
     * Sets Activity.
     * @param activity Activity
     */
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * 録音中などの点滅状態を設定する
     */
    public void setRemoteStatus(final int state) {
        // 状態を保存
        remoteStatus = state;

        // スメータ部分のアイコンの設定処理を行う
        ImageView smartPhoneMark = (ImageView) rootView.findViewById(R.id.smart_phone_mark);

        // State 1 shows standby, state 3 shows a steady recording icon, and state 2 blinks. Any
        // other value updates only remoteStatus and the analog icons.
        if(state == 1) {
            // スマホの設定
            smartPhoneMark.setImageResource(R.drawable.img_gray_stb);

            // アイコンを表示する
            smartPhoneMark.setVisibility(View.VISIBLE);

            // Gives the bars the activity again, since resetLevelMeters sets it to null, and then
            // clears the peaks. The hold flags are left as they are.
            View levelMeter = getLevelMeterView();
            if (levelMeter != null) {
                LevelMeterVerticallyView levelMeterL = (LevelMeterVerticallyView) levelMeter.findViewById(R.id.left_level_meter);
                if (levelMeterL != null) {
                    levelMeterL.setActivity(activity);
                }
                LevelMeterVerticallyView levelMeterR = (LevelMeterVerticallyView) levelMeter.findViewById(R.id.right_level_meter);
                if (levelMeterR != null) {
                    levelMeterR.setActivity(activity);
                }
                updateLevelText(LEVEL_NONE, LEVEL_NONE, (byte) 0, (byte) 0);
                peakLeft = LEVEL_NONE;
                peakRight = LEVEL_NONE;
                if (levelMeterL != null) {
                    levelMeterL.setLevel(LEVEL_NONE, LEVEL_NONE);
                }
                if (levelMeterR != null) {
                    // peakRight was just set to LEVEL_NONE, so both bars receive LEVEL_NONE for
                    // level and peak.
                    levelMeterR.setLevel(LEVEL_NONE, peakRight);
                }
            }
            // 時間表示要素
            stopBlinking();
            initTextViews();

        } else if (state == 3) {
            // 点滅の停止
            stopBlinking();

            // アイコンを更新
            smartPhoneMark.setImageResource(R.drawable.img_rec);
        } else if (state == 2) {
            // 点滅の実行
            stopBlinking();
            // BlinkTask first runs after 500 ms and then every 500 ms until stopBlinking cancels
            // it. The stopBlinking call just above also makes the mark visible before blinking
            // starts.
            blinkTimer = new Timer();
            blinkTimer.schedule(new BlinkTask(this), 500, 500);

            smartPhoneMark.setImageResource(R.drawable.img_rec_blink);
        }

        // アナログメータ状態表示処理
        setRemoteStatusInAnalogMeter(state);
    }


    public void setListener(final RecVariousPartsDefaultView.Listener listener) {
    }


    /**
     * Each call handles one batch: history graphs (digital mode only), aggregation, peak hold,
     * then digital bars and indicators, and finally the analog needles. A null or empty list
     * reaches no step after the graphs.
     */
    public void setShotData(final List<LevelRecordCommand.LevelRecord> logPacketList) {
        // レベルをメータに表示する
        int levelMeterSetting = CapabilityTable.getLevelMeterSetting(activity.getApplicationContext());
        View rootView = this.rootView;

        // (1) データから，各Channel毎の配列を作る
        if (levelMeterSetting == 0) {

            // Each record becomes two Shots, one per channel. They share recStatus as kind and
            // mixedBits as time, and carry that channel's over flag as mode and its level.
            ArrayList<HistoryGraphView.Shot> shotsL = new ArrayList<HistoryGraphView.Shot>();
            ArrayList<HistoryGraphView.Shot> shotsR = new ArrayList<HistoryGraphView.Shot>();
            for (LevelRecordCommand.LevelRecord record : logPacketList) {
                HistoryGraphView.Shot shotObject = new HistoryGraphView.Shot();

                // Left側
                shotObject.kind = record.recStatus;
                shotObject.mode = record.overL;
                shotObject.level = record.levelL;
                shotObject.time = record.mixedBits;
                shotsL.add(shotObject);

                // Right側
                shotObject = new HistoryGraphView.Shot();
                shotObject.kind = record.recStatus;
                shotObject.mode = record.overR;
                shotObject.level = record.levelR;
                shotObject.time = record.mixedBits;
                shotsR.add(shotObject);
            }

            // (1-1) 対象となるViewに配列を設定する
            HistoryGraphView leftHistory = (HistoryGraphView)rootView.findViewById(
                    R.id.meter_graph_left).findViewById(R.id.meter_level_graph);
            // A graph that is hidden (as in analog mode) gets no data.
            if (leftHistory != null && leftHistory.getVisibility() == View.VISIBLE) {
                leftHistory.setShot(
                        shotsL);
            }
            HistoryGraphView rightHistory = (HistoryGraphView)rootView.findViewById(
                    R.id.meter_graph_right).findViewById(R.id.meter_level_graph);
            if (rightHistory != null && rightHistory.getVisibility() == View.VISIBLE) {
                rightHistory.setShot(
                        shotsR);
            }
        }

        // (1-2) データを，デジタルメータレベル計算用データとして集計する
        LevelRecordCommand.LevelRecord accumulationResult = null;
        if ((null != logPacketList) && (logPacketList.size() > 0)) {
            // オブジェクトを集計
            int     minLevelL  = LEVEL_NONE;
            int     minLevelR  = LEVEL_NONE;
            int     anyOverL   = 0;
            int     anyOverR   = 0;
            byte    latestStat = 2;
            long    latestTime = 0x0;
            // Keeps the smallest level per channel, sets the over flag if any record has it, and
            // takes status and time from the last record. Example: levelL 1200, 800, 950 gives
            // levelL 800.
            for (LevelRecordCommand.LevelRecord record : logPacketList) {
                if (minLevelL > record.levelL) {
                    minLevelL = record.levelL;
                }
                if (record.overL == 1) {
                    anyOverL = 1;
                }
                if (minLevelR > record.levelR) {
                    minLevelR = record.levelR;
                }
                if (record.overR == 1) {
                    anyOverR = 1;
                }
                latestStat    = record.recStatus;
                latestTime    = record.mixedBits;
            }
            accumulationResult = new LevelRecordCommand.LevelRecord();
            accumulationResult.levelL     = minLevelL;
            accumulationResult.levelR     = minLevelR;
            accumulationResult.overL      = (byte)anyOverL;
            accumulationResult.overR      = (byte)anyOverR;
            accumulationResult.recStatus  = latestStat;
            accumulationResult.mixedBits  = latestTime;
        }

        // logPacketList からレベルの値を算出する（デジタルメータ用処理）
        if (null != accumulationResult) {
            //<!-- peak level hold
            if (leftHoldActive == HOLD_ON) {
                if (accumulationResult.levelL < peakLeft) {
                    peakLeft = accumulationResult.levelL;
                }
            } else if (accumulationResult.overL == 1) {
                leftHoldActive = HOLD_ON;
                if (accumulationResult.levelL < peakLeft) {
                    peakLeft = accumulationResult.levelL;
                }
                if (leftHoldTimer != null) {
                    leftHoldTimer.cancel();
                    leftHoldTimer = null;
                }
                leftHoldTimer = new Timer();
                leftHoldTimer.schedule(new LeftLevelResetTask(this), 1000);
            } else {
                // Example: with peakLeft at 1000 and no hold, a batch minimum of 700 sets peakLeft
                // to 700 and restarts the timer. A later 900 changes nothing, and the timer keeps
                // running.
                if (accumulationResult.levelL < peakLeft) {
                    peakLeft = accumulationResult.levelL;
                    if (leftHoldTimer != null) {
                        leftHoldTimer.cancel();
                        leftHoldTimer = null;
                    }
                    leftHoldTimer = new Timer();
                    leftHoldTimer.schedule(new LeftLevelResetTask(this), 1000);
                }
            }
            if (rightHoldActive == HOLD_ON) {
                if (accumulationResult.levelR < peakRight) {
                    peakRight = accumulationResult.levelR;
                }
            } else if (accumulationResult.overR == 1) {
                rightHoldActive = HOLD_ON;
                if (accumulationResult.levelR < peakRight) {
                    peakRight = accumulationResult.levelR;
                }
                if (rightHoldTimer != null) {
                    rightHoldTimer.cancel();
                    rightHoldTimer = null;
                }
                rightHoldTimer = new Timer();
                rightHoldTimer.schedule(new RightLevelResetTask(this), 1000);
            } else {
                if (accumulationResult.levelR < peakRight) {
                    peakRight = accumulationResult.levelR;
                    if (rightHoldTimer != null) {
                        rightHoldTimer.cancel();
                        rightHoldTimer = null;
                    }
                    rightHoldTimer = new Timer();
                    rightHoldTimer.schedule(new RightLevelResetTask(this), 1000);
                }
            }
            //-->
            updateLevelText(peakLeft, peakRight, leftHoldActive, rightHoldActive);

            View digitalLevelMeter = getLevelMeterView();
            if (null != digitalLevelMeter) {
                LevelMeterVerticallyView levelMeterL = (LevelMeterVerticallyView)digitalLevelMeter.findViewById(R.id.left_level_meter);
                LevelMeterVerticallyView levelMeterR = (LevelMeterVerticallyView)digitalLevelMeter.findViewById(R.id.right_level_meter);
                // Bars and indicators are updated only when both bar views exist. The indicator
                // views are then used without a null check.
                if (null != levelMeterL && null != levelMeterR) {
                    levelMeterL.setActivity(activity);
                    levelMeterR.setActivity(activity);
                    levelMeterL.setLevel(accumulationResult.levelL, peakLeft);
                    levelMeterR.setLevel(accumulationResult.levelR, peakRight);

                    ImageView indicatorL = (ImageView)digitalLevelMeter.findViewById(R.id.left_level_indicator);
                    // An over flag shows the peak image and restarts a one-second timer. Without
                    // it, the image is switched off only if no indicator timer is pending, so a
                    // peak image stays while its timer is set.
                    if (accumulationResult.overL == 1) {
                        indicatorL.setImageResource(R.drawable.img_peak_indicator);
                        if (leftIndicatorTimer != null) {
                            leftIndicatorTimer.cancel();
                            leftIndicatorTimer = null;
                        }
                        leftIndicatorTimer = new Timer();
                        leftIndicatorTimer.schedule(new PeakIndicatorOffTask(this), 1000);
                    } else {
                        if (leftIndicatorTimer == null) {
                            indicatorL.setImageResource(R.drawable.img_status_cr_off);
                        }

                    }
                    ImageView indicatorR = (ImageView)digitalLevelMeter.findViewById(R.id.right_level_indicator);
                    if (accumulationResult.overR == 1) {
                        indicatorR.setImageResource(R.drawable.img_peak_indicator);
                        if (rightIndicatorTimer != null) {
                            rightIndicatorTimer.cancel();
                            rightIndicatorTimer = null;
                        }
                        rightIndicatorTimer = new Timer();
                        rightIndicatorTimer.schedule(new ClipIndicatorOffTask(this), 1000);
                    } else {
                        if (rightIndicatorTimer == null) {
                            indicatorR.setImageResource(R.drawable.img_status_cr_off);
                        }
                    }
                }
            }

            // レベル更新の処理（アナログメータスタイル用）
            // （左）
            View analogMeterContainer = rootView.findViewById(R.id.meter_container_analog);
            // The analog needles follow this batch's minimum level and not the held peak. A
            // container that is not visible is skipped.
            if (analogMeterContainer != null && analogMeterContainer.getVisibility() == View.VISIBLE) {
                View leftMeterContainer = rootView.findViewById(R.id.meter_left_meter);
                if (leftMeterContainer != null && leftMeterContainer.getVisibility() == View.VISIBLE) {
                    int level = accumulationResult.levelL;

                    // コントローラを処理する
                    leftMeterController.updateLevel(level);

                    // アイコンの更新
                    ImageView leftIcon = (ImageView)rootView.findViewById(R.id.meter_left_round_icon);
                    // The round icon shows the over image only in states 3 and 2. In standby it
                    // keeps the image set by setRemoteStatusInAnalogMeter.
                    if (remoteStatus == 3 || remoteStatus == 2) {
                        if (accumulationResult.overL == 1) {
                            leftIcon.setImageResource(R.drawable.img_l_pi);

                        } else {
                            leftIcon.setImageResource(R.drawable.img_l_ch_rr);
                        }
                    }
                }

                // （右）
                View rightMeterContainer = rootView.findViewById(R.id.meter_right_meter);
                if (rightMeterContainer != null && rightMeterContainer.getVisibility() == View.VISIBLE) {
                    int level = accumulationResult.levelR;
                    rightMeterController.updateLevel(level);

                    ImageView rightIcon = (ImageView)rootView.findViewById(R.id.meter_right_round_icon);
                    if (remoteStatus == 3 || remoteStatus == 2) {
                        if (accumulationResult.overR == 1) {
                            rightIcon.setImageResource(R.drawable.img_r_pi);

                        } else {
                            rightIcon.setImageResource(R.drawable.img_r_ch_rr);
                        }
                    }
                }
            }
        }
    }

    // レベルホールド状態
    private static final byte HOLD_ON  = 0x01;
    /**
     * Values of leftHoldActive and rightHoldActive. Being static constants, they can be used
     * anywhere in the class even though they are declared last.
     */
    private static final byte HOLD_OFF = 0x00;

    /**
     * The tag is not used. The call only reapplies the meter mode from the saved setting.
     */
    public void setViewTag(final int tag) {
        updateMeterLayout();
    }
}

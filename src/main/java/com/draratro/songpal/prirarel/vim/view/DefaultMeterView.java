/*
 * Draws a two-channel level meter that switches between two planes: a digital plane for meter
 * setting 0 and an analog plane for setting 1. One of two layout variants is picked once at
 * construction. Batches of LevelRecord data come in through setShotData, which feeds the history
 * graphs and folds the batch into one summary record. That summary, or the last record in manual
 * peak-hold mode, then goes to updatePeakLevels, updatePeakIndicators, updatePeakIcons and
 * updateLevelMeters. Most methods read and write the shared per-channel held levels and hold
 * flags, the manual-mode flag and the remote status. In auto mode, one-shot java.util.Timer tasks
 * are scheduled 1000 ms ahead for each channel, and most lookups go through getLevelMeterView,
 * which returns whichever plane is visible.
 */
package com.draratro.songpal.prirarel.vim.view;

import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

import app.command.LevelRecordCommand;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;

import meter.view.NeedleGauge;

import app.text.GraphTimeWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import jp.co.draratro.vim.framework.core.util.DevLog;

import meter.view.MeterClickListener;
import meter.view.LeftLevelResetTask;
import meter.view.RightLevelResetTask;
import meter.view.PeakIndicatorOffTask;
import meter.view.ClipIndicatorOffTask;

import com.draratro.songpal.prirarel.R;

/**
 * デフォルトのレベルメータ表示用ビュー.
 */
public class DefaultMeterView extends RelativeLayout {
    /**
     * The inflated main_default root. Every view lookup in this class starts from it, and the
     * margin methods cast its layout params to RelativeLayout.LayoutParams.
     */
    public final RelativeLayout layout;
    /**
     * Held level per channel. It starts at, and is reset to, 6100, which setLevelText prints as
     * "--". In auto mode updatePeakLevels only ever lowers it; in manual mode it is replaced by
     * the record's peak value.
     */
    public int lchLevel = 6100;
    public int rchLevel = 6100;
    /**
     * Hold flag per channel. A value of 1 makes updateLevelText show the clip icon instead of the
     * number, and 0 is the cleared state.
     */
    public byte lchPeakHold = 0;
    public byte rchPeakHold = 0;
    /**
     * Pending one-shot timers for auto mode, null when nothing is scheduled. updatePeakLevels sets
     * the hold timers and updatePeakIndicators sets the clip timers. A cancelled Timer cannot
     * schedule again, so each restart creates a new one.
     */
    public Timer lchHoldTimer = null;
    public Timer rchHoldTimer = null;
    public Timer lchClipTimer = null;
    public Timer rchClipTimer = null;
    /**
     * Becomes false after setRecChannelType(1), and updateGrayout then dims the meter.
     */
    public boolean recChannelEnabled = true;
    /**
     * Manual peak-hold mode, turned on by setPeakHoldState(2) or applyLevels. While it is true,
     * the peak fields of records are used and no auto-mode timer is scheduled.
     */
    public boolean peakHoldManual = false;
    /**
     * Last status passed to setRemoteStatus. The start value 4 matches none of the cases 1, 2 or 3
     * tested by updatePeakIcons and setRemoteStatusInAnalogMeter, so the analog icons stay as
     * inflated until a status arrives.
     */
    public int remoteStatus = 4;
    /**
     * Set to 2 when ResourceRemapper.mappingEnabled is 2 at construction and to 1 otherwise. It
     * chooses which meter layouts are inflated and which text views updateLevelText fills.
     */
    public final int layoutVariant;
    public static final int INITIAL_STATE = 0;
    /**
     * Needle gauges for the two channels, created near the end of the constructor. onLayout and
     * cancelTimers use them without a null check.
     */
    public NeedleGauge lchPeakBar = null;
    public NeedleGauge rchPeakBar = null;
    /**
     * Bound to the looper of the thread that constructs the view, captured once.
     */
    public final Handler uiHandler = new Handler(Looper.myLooper());

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param attrs   アトリビュートセット
     */
    public DefaultMeterView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with this as parent but not attached. That gives its root
        // RelativeLayout.LayoutParams, which setCompactMargins and setDefaultMargins cast, and
        // addView then attaches it.
        layout = (RelativeLayout) inflater.inflate(R.layout.main_default, this, false);
        addView(layout);

        View meterLayout = layout.findViewById(R.id.main_default_meter_area);
        meterLayout.setOnClickListener(new MeterClickListener(this));

        // The variant must be fixed before the two setup calls below, because both branch on
        // layoutVariant.
        if (ResourceRemapper.mappingEnabled == 2) {
            layoutVariant = 2;
        } else {
            layoutVariant = 1;
        }
        setupRecLevelVerticalMeterLayout(inflater);
        setupAnalogMeterLayout(inflater);
        // Runs after both layouts are inflated, since it shows or hides their planes by the stored
        // setting. The needle gauges are not built yet, and this path does not touch them.
        updateMeterBySetting();

        View rchMeter = layout.findViewById(R.id.main_analog_right);
        ImageView rchBg = rchMeter.findViewById(R.id.hgv_icon);
        rchBg.setImageResource(R.drawable.vim_my11_analogmeter_in_color_bg);

        // Each gauge wraps the view found under its peak_bar id.
        View lchNeedleLayout = layout.findViewById(R.id.peak_bar_left);
        lchPeakBar = new NeedleGauge(lchNeedleLayout, 1);
        View rchNeedleLayout = layout.findViewById(R.id.peak_bar_right);
        rchPeakBar = new NeedleGauge(rchNeedleLayout, 1);

        // Draws the reset state: with both values at 6100 and both flags at 0, the visible plane
        // shows "--".
        updateLevelText(6100, 6100, (byte) 0, (byte) 0);
    }

    /**
     * デジタル表示とアナログ表示を切り替える.
     *
     * @param view 対象のビュー
     */
    public static void toggleMeterView(DefaultMeterView view) {
        // Flips between the planes and stores the new choice with CapabilityTable: 1 if the
        // digital plane was visible, 0 otherwise. If either plane is missing, no plane changes,
        // but the level handling and grayout below still run.
        View layout = view.layout;
        View levelMeterPlane_D = layout.findViewById(R.id.main_level_meter_type_D);
        View analogMeterPlane_A = layout.findViewById(R.id.main_meter_type_A);
        if (levelMeterPlane_D != null && analogMeterPlane_A != null) {
            if (levelMeterPlane_D.getVisibility() == View.VISIBLE) {
                CapabilityTable.setLevelMeterSetting(view.getContext(), 1);
                view.setCompactMargins();
                HistoryGraphView lchHistoryGraphView = view.getLchHistoryGraphView();
                if (lchHistoryGraphView != null) {
                    // History graphs are cleared on both paths, so no old points survive a switch.
                    lchHistoryGraphView.clearHistoryView();
                    lchHistoryGraphView.setVisibility(View.INVISIBLE);
                }
                HistoryGraphView rchHistoryGraphView = view.getRchHistoryGraphView();
                if (rchHistoryGraphView != null) {
                    rchHistoryGraphView.clearHistoryView();
                    rchHistoryGraphView.setVisibility(View.INVISIBLE);
                }
                // Runs while the digital plane is still visible, so getLevelMeterView resolves to
                // it and its vertical meters and clip icons are reset before it is hidden.
                view.refreshLevelMeters();
                levelMeterPlane_D.setVisibility(View.GONE);
                analogMeterPlane_A.setVisibility(View.VISIBLE);
                // Must come after the analog plane is shown, because setRemoteStatusInAnalogMeter
                // only updates status icons that are visible.
                view.setRemoteStatusInAnalogMeter(view.remoteStatus);
            } else {
                CapabilityTable.setLevelMeterSetting(view.getContext(), 0);
                view.setDefaultMargins();
                HistoryGraphView lchHistoryGraphView = view.getLchHistoryGraphView();
                if (lchHistoryGraphView != null) {
                    lchHistoryGraphView.clearHistoryView();
                    lchHistoryGraphView.setVisibility(View.VISIBLE);
                }
                HistoryGraphView rchHistoryGraphView = view.getRchHistoryGraphView();
                if (rchHistoryGraphView != null) {
                    rchHistoryGraphView.clearHistoryView();
                    rchHistoryGraphView.setVisibility(View.VISIBLE);
                }
                levelMeterPlane_D.setVisibility(View.VISIBLE);
                analogMeterPlane_A.setVisibility(View.GONE);
            }
        }
        // In manual mode the stored held values are drawn again on the newly visible plane, and
        // applyLevels keeps peakHoldManual true. In auto mode both channels go back to the reset
        // state.
        if (view.peakHoldManual) {
            view.applyLevels(view.lchLevel, view.rchLevel, view.lchPeakHold, view.rchPeakHold);
        } else {
            view.lchLevel = 6100;
            view.rchLevel = 6100;
            view.lchPeakHold = 0;
            view.rchPeakHold = 0;
            view.updateLevelText(6100, 6100, (byte) 0, (byte) 0);
        }
        // Applies the enabled or dimmed look to whichever plane is now visible.
        view.updateGrayout();
    }

    // 外部クラスからのアクセス用
    public static LevelMeterVerticallyView rchLevelMeterVerticallyViewOf(DefaultMeterView view) {
        // Resolved inside whichever plane is visible, so the result can change after a toggle, and
        // it is null when no plane is visible.
        return view.getRchLevelMeterVerticallyView();
    }

    public static View levelMeterViewOf(DefaultMeterView view) {
        // Returns the visible plane, or null when neither plane is visible.
        return view.getLevelMeterView();
    }

    public static LevelMeterVerticallyView lchLevelMeterVerticallyViewOf(DefaultMeterView view) {
        // Returns null when no plane is visible or that plane has no level_vertical_left view.
        return view.getLchLevelMeterVerticallyView();
    }

    private HistoryGraphView getLchHistoryGraphView() {
        // The graph is looked up as hgv_waveform under main_analog_left. The result is null when
        // that container is absent.
        View lchMeter = layout.findViewById(R.id.main_analog_left);
        if (lchMeter == null) {
            return null;
        }
        return lchMeter.findViewById(R.id.hgv_waveform);
    }

    private HistoryGraphView getRchHistoryGraphView() {
        // Same lookup under main_analog_right.
        View rchMeter = layout.findViewById(R.id.main_analog_right);
        if (rchMeter == null) {
            return null;
        }
        return rchMeter.findViewById(R.id.hgv_waveform);
    }

    private LevelMeterVerticallyView getLchLevelMeterVerticallyView() {
        // Looks inside the currently visible plane, so the result follows the plane setting.
        View levelMeter = getLevelMeterView();
        if (levelMeter == null) {
            return null;
        }
        return levelMeter.findViewById(R.id.level_vertical_left);
    }

    private LevelMeterVerticallyView getRchLevelMeterVerticallyView() {
        View levelMeter = getLevelMeterView();
        if (levelMeter == null) {
            return null;
        }
        return levelMeter.findViewById(R.id.level_vertical_right);
    }

    private  View getLevelMeterView() {
        // The digital plane wins when visible. Otherwise the analog plane is returned only if it
        // is visible, and null means neither is. Both ids must exist in the inflated layout,
        // because each lookup result is used directly.
        View levelMeterPlane_D = layout.findViewById(R.id.main_level_meter_type_D);
        if (levelMeterPlane_D.getVisibility() == View.VISIBLE) {
            return levelMeterPlane_D;
        }
        View levelMeterPlane_A = layout.findViewById(R.id.main_meter_type_A);
        if (levelMeterPlane_A.getVisibility() != View.VISIBLE) {
            return null;
        }
        return levelMeterPlane_A;
    }

    private void setupRecLevelVerticalMeterLayout(LayoutInflater inflater) {
        ViewGroup meterHolder;
        // Inflates the variant's vertical meter layout without attaching, and addView then places
        // it in main_level_meter_holder.
        meterHolder = (FrameLayout) layout.findViewById(R.id.main_level_meter_holder);
        if (layoutVariant == 2) {
            meterHolder.addView(inflater.inflate(R.layout.rec_style_level_meter_v2, meterHolder, false));
        } else {
            meterHolder.addView(inflater.inflate(R.layout.rec_style_level_meter, meterHolder, false));
        }
    }

    private void setupAnalogMeterLayout(LayoutInflater inflater) {
        ViewGroup meterHolder;
        // Same for the analog meter layout, placed inside the analog plane.
        meterHolder = (FrameLayout) layout.findViewById(R.id.main_meter_type_A);
        if (layoutVariant == 2) {
            meterHolder.addView(inflater.inflate(R.layout.main_analog_meter_v2, meterHolder, false));

        } else {
            meterHolder.addView(inflater.inflate(R.layout.main_analog_meter, meterHolder, false));
        }
    }

    /**
     * ヒストリグラフの表示を切り替え.
     *
     * @param isEnable 有効にするか否か.
     */
    public final void setHistoryGraphsVisible(boolean isEnable) {
        // INVISIBLE rather than GONE keeps the graphs' space in the layout while they are hidden.
        HistoryGraphView lchHistoryGraphView = getLchHistoryGraphView();
        if (lchHistoryGraphView != null) {
            lchHistoryGraphView.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }
        View rchMeter = layout.findViewById(R.id.main_analog_right);
        HistoryGraphView rchHistoryGraphView = getRchHistoryGraphView();
        if (rchHistoryGraphView != null) {
            rchHistoryGraphView.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void cancelTimers() {
        // Stops all four auto-mode timers and nulls the fields, so later checks see no pending
        // timer.
        if (lchHoldTimer != null) {
            lchHoldTimer.cancel();
            lchHoldTimer = null;
        }
        if (rchHoldTimer != null) {
            rchHoldTimer.cancel();
            rchHoldTimer = null;
        }

        if (lchClipTimer != null) {
            lchClipTimer.cancel();
            lchClipTimer = null;
        }
        if (rchClipTimer != null) {
            rchClipTimer.cancel();
            rchClipTimer = null;
        }

        // Only graphs that are currently visible are recycled.
        HistoryGraphView lchHistfView = getLchHistoryGraphView();
        if (lchHistfView != null && lchHistfView.getVisibility() == View.VISIBLE) {
            lchHistfView.recycle();
        }
        HistoryGraphView rchHistfView = getRchHistoryGraphView();
        if (rchHistfView != null && rchHistfView.getVisibility() == View.VISIBLE) {
            rchHistfView.recycle();
        }
        // The needle gauge timers stop as well. refreshLevelMeters then resets the text and
        // meters, but in manual mode it keeps the held values.
        lchPeakBar.cancelTimer();
        rchPeakBar.cancelTimer();
        refreshLevelMeters();
    }

    /**
     * ピークホールド手動でない場合はレベルを初期化し、縦型メータとクリップアイコンを初期表示に戻す.
     */
    public final void refreshLevelMeters() {
        // The held values survive in manual mode. Only auto mode goes back to 6100 with the flags
        // cleared.
        if (!peakHoldManual) {
            lchLevel = 6100;
            rchLevel = 6100;
            lchPeakHold = 0;
            rchPeakHold = 0;
            updateLevelText(6100, 6100, (byte) 0, (byte) 0);
        }
        View levelMeter = getLevelMeterView();
        if (levelMeter != null) {
            LevelMeterVerticallyView lchMeter = levelMeter.findViewById(R.id.level_vertical_left);
            if (lchMeter != null) {
                // Passes 6100 as the live level and the held level as the second value. In manual
                // mode the vertical meter keeps its held mark while its live level is reset.
                lchMeter.setShotData(6100, lchLevel);
                lchMeter.recycle();
            }
            LevelMeterVerticallyView rchMeter = levelMeter.findViewById(R.id.level_vertical_right);
            if (rchMeter != null) {
                rchMeter.setShotData(6100, rchLevel);
                rchMeter.recycle();
            }
            ImageView leftPeakIcon = levelMeter.findViewById(R.id.mainMeter_peak_icon_left);
            if (leftPeakIcon != null) {
                // Clip icons go back to their plain drawable, dropping any highlight.
                leftPeakIcon.setImageResource(R.drawable.vim_my11_levelmeter_icon_clip);
            }
            ImageView rightPeakIcon = levelMeter.findViewById(R.id.mainMeter_peak_icon_right);
            if (rightPeakIcon != null) {
                rightPeakIcon.setImageResource(R.drawable.vim_my11_levelmeter_icon_clip);
            }
        }
    }

    public final void updateGrayout() {
        View levelMeter = getLevelMeterView();
        // The result of getLevelMeterView is used without a null check, so one plane must be
        // visible when this runs.
        View disabledBg = levelMeter.findViewById(R.id.rec_disabled_bg);
        FrameLayout meterView = levelMeter.findViewById(R.id.main_meter_view);
        View rchMeter = levelMeter.findViewById(R.id.main_analog_right);
        if (recChannelEnabled) {
            if (disabledBg != null) {
                disabledBg.setVisibility(View.INVISIBLE);
            }
            if (meterView != null) {
                // Clearing the foreground removes the gray overlay that the disabled branch sets.
                meterView.setForeground(null);
            }

            if (rchMeter != null) {
                // When the visible plane holds the right analog meter, its default line is drawn
                // normally and its icon goes back to full opacity. The disabled branch sets the
                // icon alpha to 0.08 instead.
                HistoryGraphView rchHist = (HistoryGraphView) rchMeter.findViewById(R.id.hgv_waveform);
                rchHist.setGrayoutDefaultLine(false);
                ImageView bg = (ImageView) rchMeter.findViewById(R.id.hgv_icon);
                bg.setAlpha(1.0f);
            }
        } else {
            if (disabledBg != null) {
                disabledBg.setVisibility(View.VISIBLE);
            }
            if (meterView != null) {
                meterView.setForeground(new ColorDrawable(ResourceUtil.getColor(getContext(), R.color.VC_grayout_80)));
            }

            if (rchMeter != null) {
                HistoryGraphView rchHist = (HistoryGraphView) rchMeter.findViewById(R.id.hgv_waveform);
                rchHist.setGrayoutDefaultLine(true);
                ImageView bg = (ImageView) rchMeter.findViewById(R.id.hgv_icon);
                bg.setAlpha(0.08f);
            }
        }
    }

    public final void setLevelText(TextView textView, int value, boolean isUnitLabelRequired) {
        StringBuilder sb = new StringBuilder();
        // Values of 6100 and above print "--". Otherwise value / 100 is printed two wide without
        // its sign, and "- " is prefixed when that quotient is nonzero and the value is
        // non-negative. Examples: 1250 gives "- 12", 50 gives " 0", and -250 gives " 2" with no
        // prefix. The unit string is appended only on request.
        if (value >= 6100) {
            sb.append("--");
        } else {
            int dbPart = value / 100;
            if (dbPart != 0 && value >= 0) {
                sb.append("- ");
            }
            sb.append(String.format(Locale.JAPANESE, "%2d", Math.abs(dbPart)));
        }
        if (isUnitLabelRequired) {
            Resources resources = getResources();
            sb.append(resources.getString(R.string.main_defaultmeter_meter_text_db));
        }
        textView.setText(sb.toString());
    }

    public static void setValueOrIcon(TextView textView, ImageView icon, boolean showIcon) {
        // Shows exactly one of the pair. The hidden view is INVISIBLE, so both keep their space
        // and the row does not shift.
        if (showIcon) {
            textView.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            icon.setVisibility(View.INVISIBLE);
        }
    }

    public final void updatePeakIcons(LevelRecordCommand.LevelRecord logData) {
        View analogMeter = layout.findViewById(R.id.main_meter_type_A);
        // Works only while the analog plane is visible, and for each channel only while that
        // channel's peak bar is visible.
        if (analogMeter != null && analogMeter.getVisibility() == View.VISIBLE) {
            View lchPeak = layout.findViewById(R.id.peak_bar_left);
            if (lchPeak != null &&  lchPeak.getVisibility() == View.VISIBLE) {
                ImageView lchText = layout.findViewById(R.id.peak_text_left);
                // Status 2 or 3 draws the clip icon, highlighted when isHoldActive holds. Manual
                // mode tests the record's peakOverL and peakL, and auto mode tests overL and
                // levelL.
                if (remoteStatus == 3 || remoteStatus == 2) {
                    boolean over = peakHoldManual ? isHoldActive(logData.peakOverL, logData.peakL) :
                            isHoldActive(logData.overL, logData.levelL);
                    if (over) {
                        lchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_l_hl);
                    } else {
                        lchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_l);
                    }
                } else if ((remoteStatus == 1) && peakHoldManual) {
                    // Status 1 draws the peak icon, but only in manual mode. With status 1 in auto
                    // mode, or any other status, the icon is left as it is.
                    byte over = logData.peakOverL;
                    int level = logData.peakL;
                    if (isHoldActive(over, level)) {
                        lchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_l_hl);
                    } else {
                        lchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_l);
                    }
               }
            }
            View rchPeak = layout.findViewById(R.id.peak_bar_right);
            if (rchPeak != null && rchPeak.getVisibility() == View.VISIBLE) {
                ImageView rchText = layout.findViewById(R.id.peak_text_right);
                // The right channel follows the same rules with the R fields.
                if (remoteStatus == 3 || remoteStatus == 2) {
                    boolean over = peakHoldManual ? isHoldActive(logData.peakOverR, logData.peakR) :
                            isHoldActive(logData.overR, logData.levelR);
                    if (over) {
                        rchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_r_hl);
                    } else {
                        rchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_r);
                    }

                } else if ((remoteStatus == 1) && peakHoldManual) {
                    byte over = logData.peakOverR;
                    int level = logData.peakR;
                    if (isHoldActive(over, level)) {
                        rchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_r_hl);
                    } else {
                        rchText.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_r);
                    }
                }
            }
        }
    }

    /**
     * リモートコントロールのステータス更新時処理.
     *
     * @param status リモートコントロールのステータス
     */
    private void setRemoteStatusInAnalogMeter(int status) {
        ImageView lchStatusIcon = layout.findViewById(R.id.recording_min_text_left);
        ImageView lchPeakIcon = layout.findViewById(R.id.peak_text_left);
        // Each channel is touched only when its status icon is visible and its peak icon exists.
        // Unlike updatePeakIcons, highlighting here uses the stored hold flag and held level, not
        // a record.
        if (lchStatusIcon != null && lchStatusIcon.getVisibility() == View.VISIBLE && lchPeakIcon != null) {
            // Status 1 sets the status icon and the plain or highlighted peak icon, with the
            // highlight only in manual mode with an active hold, and then puts the needle at 6100.
            if (status == 1) {
                lchStatusIcon.setImageResource(R.drawable.vim_my11_analogmeter_timer_focus_reflash);
                if (peakHoldManual) {
                    byte over = lchPeakHold;
                    int level = lchLevel;
                    if (isHoldActive(over, level)) {
                        lchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_l_hl);
                    } else {
                        lchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_l);
                    }
                } else {
                    lchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_l);
                }
                lchPeakBar.updateLevel(6100);
            } else if (status == 3 || status == 2) {
                // Status 2 or 3 shows the clip icon with the same highlight rule and leaves the
                // needle alone. Any other status changes nothing for this channel.
                lchStatusIcon.setImageResource(R.drawable.vim_my11_analogmeter_timer_focus_remanent);
                if (peakHoldManual) {
                    byte over = lchPeakHold;
                    int level = lchLevel;
                    if (isHoldActive(over, level)) {
                        lchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_l_hl);
                    } else {
                        lchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_l);
                    }
                } else {
                    lchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_l);
                }
            }
        }

        ImageView rchStatusIcon = layout.findViewById(R.id.recording_min_text_right);
        ImageView rchPeakIcon = layout.findViewById(R.id.peak_text_right);
        // The right channel repeats the same cases with the right icons, held values and needle.
        if (rchStatusIcon != null && rchStatusIcon.getVisibility() == View.VISIBLE && rchPeakIcon != null) {
            if (status == 1) {
                rchStatusIcon.setImageResource(R.drawable.vim_my11_analogmeter_timer_focus_reflash);
                if (peakHoldManual) {
                    byte over = rchPeakHold;
                    int level = rchLevel;
                    if (isHoldActive(over, level)) {
                        rchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_r_hl);
                    } else {
                        rchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_r);
                    }
                } else {
                    rchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_peak_r);
                }
                rchPeakBar.updateLevel(6100);
            } else if (status == 3 || status == 2) {
                rchStatusIcon.setImageResource(R.drawable.vim_my11_analogmeter_timer_focus_remanent);
                if (peakHoldManual) {
                    byte over = rchPeakHold;
                    int level = rchLevel;
                    if (isHoldActive(over, level)) {
                        rchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_r_hl);
                    } else {
                        rchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_r);
                    }
                } else {
                    rchPeakIcon.setImageResource(R.drawable.vim_my11_analogmeter_am_focus_clip_r);
                }
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After every layout pass both needle gauges are set to 6100 again.
        lchPeakBar.updateLevel(6100);
        rchPeakBar.updateLevel(6100);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible, the planes are synced to the stored setting.
        if (visibility == VISIBLE) {
            updateMeterBySetting();
        }
    }

    public final void updateMeterBySetting() {
        View levelMeterPlane_D = layout.findViewById(R.id.main_level_meter_type_D);
        View analogMeterPlane_A = layout.findViewById(R.id.main_meter_type_A);
        // Setting 0 shows the digital plane with default margins. Setting 1 shows the analog plane
        // with compact margins and hides the history graphs. Any other value leaves everything as
        // it is.
        int meterSetting = CapabilityTable.getLevelMeterSetting(getContext());
        DevLog.d("DefaultMeterView", "updateMeterAsSetting meterType:" + meterSetting);
        if (meterSetting == 0) {
            setDefaultMargins();
            levelMeterPlane_D.setVisibility(VISIBLE);
            analogMeterPlane_A.setVisibility(GONE);
        } else if (meterSetting == 1) {
            // The reset runs before the planes swap, so it acts on the plane that is visible on
            // entry.
            refreshLevelMeters();
            setCompactMargins();
            levelMeterPlane_D.setVisibility(GONE);
            analogMeterPlane_A.setVisibility(VISIBLE);
            HistoryGraphView lchHistoryGraphView = getLchHistoryGraphView();
            if (lchHistoryGraphView != null) {
                lchHistoryGraphView.setVisibility(INVISIBLE);
            }
            HistoryGraphView rchHistoryGraphView = getRchHistoryGraphView();
            if (rchHistoryGraphView != null) {
                rchHistoryGraphView.setVisibility(INVISIBLE);
            }
        }
    }

    public final void setCompactMargins() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // Only the top margin differs from setDefaultMargins. The bottom margin applies only when
        // mappingEnabled is exactly 1, a narrower test than layoutVariant, whose value 1 covers
        // every mapping value except 2.
        boolean isVariant1 = (ResourceRemapper.mappingEnabled == 1);
        int bottomMargin = isVariant1 ? getResources().getDimensionPixelSize(R.dimen.variant_bottom_margin) : 0;
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.rec_compact_margin_top), 0, bottomMargin);
        layout.setLayoutParams(layoutParams);
    }

    public final void setDefaultMargins() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        boolean isVariant1 = (ResourceRemapper.mappingEnabled == 1);
        int bottomMargin = isVariant1 ? getResources().getDimensionPixelSize(R.dimen.variant_bottom_margin) : 0;
        // Uses the main area top margin, with the same bottom-margin rule as setCompactMargins.
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.main_area_margin_top), 0, bottomMargin);
        layout.setLayoutParams(layoutParams);
    }

    public final void updateLevelText(int lch, int rch, byte lchClip, byte rchClip) {
        View levelMeterPlane = getLevelMeterView();
        // Nothing is drawn when no plane is visible.
        if (levelMeterPlane == null) {
            return;
        }

        // Variant 1 has a single value for both channels. If either flag is 1, the error icon
        // replaces it; otherwise the lower level is shown with its unit. Example: lch 1200 and rch
        // 800 show 800, printed as "- 8" plus the unit.
        if (layoutVariant == 1) {
            TextView levelValueText = levelMeterPlane.findViewById(R.id.text_meter_value);
            ImageView leftPeakIcon = levelMeterPlane.findViewById(R.id.mainMeter_error_left);
            if (levelValueText == null || leftPeakIcon == null) {
                return;
            }
            if (lchClip == 1 || rchClip == 1) {
                levelValueText.setVisibility(View.GONE);
                leftPeakIcon.setVisibility(View.VISIBLE);
            } else {
                levelValueText.setVisibility(View.VISIBLE);
                leftPeakIcon.setVisibility(View.GONE);
                int value = (lch >= rch) ? rch : lch;
                setLevelText(levelValueText, value, true);
            }
        } else if (layoutVariant == 2) {
            // Variant 2 shows each channel on its own, as a value text without unit and a unit
            // text with it. Each is swapped for its icon when that channel's flag is 1. The two
            // groups are checked separately, so a layout that has only one group still gets it
            // filled.
            TextView leftCurrentText = levelMeterPlane.findViewById(R.id.levelmeter_current_text_left);
            TextView rightCurrentText = levelMeterPlane.findViewById(R.id.levelmeter_current_text_right);
            ImageView leftCurrentIcon = levelMeterPlane.findViewById(R.id.mainMeter_current_icon_left);
            ImageView rightCurrentIcon = levelMeterPlane.findViewById(R.id.mainMeter_current_icon_right);
            if (leftCurrentText != null && rightCurrentText != null && leftCurrentIcon != null && rightCurrentIcon != null) {
                if (lchClip ==  1) {
                    setValueOrIcon(leftCurrentText, leftCurrentIcon, true);
                } else {
                    setValueOrIcon(leftCurrentText, leftCurrentIcon, false);
                    setLevelText(leftCurrentText, lch, false);
                }
                if (rchClip == 1) {
                    setValueOrIcon(rightCurrentText, rightCurrentIcon, true);
                } else {
                    setValueOrIcon(rightCurrentText, rightCurrentIcon, false);
                    setLevelText(rightCurrentText, rch, false);
                }
            }

            TextView leftCurrentUnit = levelMeterPlane.findViewById(R.id.mainMeter_current_unit_text_left);
            TextView rightCurrentUnit = levelMeterPlane.findViewById(R.id.mainMeter_current_unit_text_right);
            ImageView leftCurrentUnitIcon = levelMeterPlane.findViewById(R.id.mainMeter_current_unit_icon_left);
            ImageView rightCurrentUnitIcon = levelMeterPlane.findViewById(R.id.mainMeter_current_unit_icon_right);
            if (leftCurrentUnit != null && rightCurrentUnit != null && leftCurrentUnitIcon != null && rightCurrentUnitIcon != null) {
                if (lchClip ==  1) {
                    setValueOrIcon(leftCurrentUnit, leftCurrentUnitIcon, true);
                } else {
                    setValueOrIcon(leftCurrentUnit, leftCurrentUnitIcon, false);
                    setLevelText(leftCurrentUnit, lch, true);
                }
                if (rchClip == 1) {
                    setValueOrIcon(rightCurrentUnit, rightCurrentUnitIcon, true);
                } else {
                    setValueOrIcon(rightCurrentUnit, rightCurrentUnitIcon, false);
                    setLevelText(rightCurrentUnit, rch, true);
                }
            }

        }
    }

    public final void updateLevelMeters(LevelRecordCommand.LevelRecord log) {
        // Both vertical meters must resolve, or nothing is sent. Each gets the record's level as
        // the live value and the stored held level as the second value.
        LevelMeterVerticallyView lchVerticalMeter = getLchLevelMeterVerticallyView();
        LevelMeterVerticallyView rchMeterVertical = getRchLevelMeterVerticallyView();
        if (lchVerticalMeter == null || rchMeterVertical == null) {
            return;
        }
        lchVerticalMeter.setShotData(log.levelL, lchLevel);
        rchMeterVertical.setShotData(log.levelR, rchLevel);
    }

    public static boolean isHoldActive(byte peakHold, int level) {
        // True when the level is negative or the flag is 1. Examples: flag 0 with level -50 gives
        // true, flag 0 with 300 gives false, and flag 1 with 300 gives true.
        return (level < 0 || peakHold == 1);
    }

    /**
     * ピークホールドとピークレベルを更新
     *
     * @param log 一括ログ
     */
    public final void updatePeakLevels(LevelRecordCommand.LevelRecord log) {
        // In manual mode the record's peak values replace the held ones directly, with no
        // comparison or timer.
        if (peakHoldManual) {
            lchPeakHold = log.peakOverL;
            lchLevel = log.peakL;
        } else {
            // In auto mode the held level is the running minimum. Once lchPeakHold is 1, later
            // lows still lower lchLevel but start no new timer. Otherwise an over flag or a new
            // low restarts the 1000 ms LeftLevelResetTask.
            int lch2dB = log.levelL;
            // Example from the reset state, lchLevel 6100 and flag 0: levelL 900 with overL 0
            // lowers lchLevel to 900 and starts the timer. A later 1200 changes nothing and leaves
            // the timer running, and a later overL 1 sets the flag and restarts the timer.
            if (lchPeakHold == 1) {
                if (lch2dB < lchLevel) {
                    lchLevel = lch2dB;
                }
            } else {
                if (log.overL == 1) {
                    lchPeakHold = (byte) 1;
                    if (lch2dB < lchLevel) {
                        lchLevel = lch2dB;
                    }
                    if (!peakHoldManual) {
                        if (lchHoldTimer != null) {
                            lchHoldTimer.cancel();
                            lchHoldTimer = null;
                        }
                        lchHoldTimer = new Timer();
                        lchHoldTimer.schedule(new LeftLevelResetTask(this), 1000);
                    }
                } else if (lch2dB < lchLevel) {
                    lchLevel = lch2dB;
                    if (!peakHoldManual) {
                        if (lchHoldTimer != null) {
                            lchHoldTimer.cancel();
                            lchHoldTimer = null;
                        }
                        lchHoldTimer = new Timer();
                        lchHoldTimer.schedule(new LeftLevelResetTask(this), 1000);
                    }
                }
            }
        }
        // The right channel uses the same rules with rchHoldTimer and RightLevelResetTask.
        if (peakHoldManual) {
            rchPeakHold = log.peakOverR;
            rchLevel = log.peakR;
        } else {
            int rch2dB = log.levelR;
            if (rchPeakHold == 1) {
                if (rch2dB < rchLevel) {
                    rchLevel = rch2dB;
                }
            } else {
                if (log.overR == 1) {
                    rchPeakHold = (byte) 1;
                    if (rch2dB < rchLevel) {
                        rchLevel = rch2dB;
                    }
                    if (!peakHoldManual) {
                        if (rchHoldTimer != null) {
                            rchHoldTimer.cancel();
                            rchHoldTimer = null;
                        }
                        rchHoldTimer = new Timer();
                        rchHoldTimer.schedule(
                                new RightLevelResetTask(this),
                                1000);
                    }
                } else if (rch2dB < rchLevel) {
                    rchLevel = rch2dB;
                    if (!peakHoldManual) {
                        if (rchHoldTimer != null) {
                            rchHoldTimer.cancel();
                            rchHoldTimer = null;
                        }
                        rchHoldTimer = new Timer();
                        rchHoldTimer.schedule(
                                new RightLevelResetTask(this),
                                1000);
                    }
                }
            }
        }
        // The text is redrawn on every call from the held values, not from the record's live
        // levels.
        updateLevelText(lchLevel, rchLevel, lchPeakHold, rchPeakHold);
    }

    /**
     * ピークホールド用インジケータを更新
     *
     * @param logData 一括ログ
     */
    public final void updatePeakIndicators(LevelRecordCommand.LevelRecord logData) {
        View levelMeterPlane = getLevelMeterView();
        // Returns early unless a plane is visible and both of its vertical meters are found.
        if (levelMeterPlane == null) {
            return;
        }

        LevelMeterVerticallyView lchMeter = getLchLevelMeterVerticallyView();
        LevelMeterVerticallyView rchMeter = getRchLevelMeterVerticallyView();
        if (lchMeter == null || rchMeter == null) {
            return;
        }
        ImageView leftPeakIcon = levelMeterPlane.findViewById(R.id.mainMeter_peak_icon_left);
        // Highlights the clip icon when isHoldActive holds. In auto mode this also restarts the
        // 1000 ms PeakIndicatorOffTask, with the old timer cancelled first.
        if (isHoldActive(peakHoldManual ? logData.peakOverL : logData.overL,
                peakHoldManual ? logData.peakL : logData.levelL)) {
            leftPeakIcon.setImageResource(R.drawable.vim_my11_levelmeter_icon_clip_hl);
            if (!peakHoldManual) {
                if (lchClipTimer != null) {
                    lchClipTimer.cancel();
                    lchClipTimer = null;
                }
                lchClipTimer = new Timer();
                lchClipTimer.schedule(new PeakIndicatorOffTask(this), 1000);
            }
        } else if (!peakHoldManual && lchClipTimer != null) {
            // DO NOTHING
        } else {
            // Reached when no hold is active and either manual mode is on or no clip timer is
            // pending. While an auto timer is pending, the empty branch above keeps the highlight.
            leftPeakIcon.setImageResource(R.drawable.vim_my11_levelmeter_icon_clip);
        }
        ImageView rightPeakIcon = levelMeterPlane.findViewById(R.id.mainMeter_peak_icon_right);
        // Same rule for the right channel, with rchClipTimer and ClipIndicatorOffTask.
        if (isHoldActive(peakHoldManual ? logData.peakOverR : logData.overR,
                peakHoldManual ? logData.peakR : logData.levelR)) {
            rightPeakIcon.setImageResource(R.drawable.vim_my11_levelmeter_icon_clip_hl);
            if (!peakHoldManual) {
                if (rchClipTimer != null) {
                    rchClipTimer.cancel();
                    rchClipTimer = null;
                }
                rchClipTimer = new Timer();
                rchClipTimer.schedule(new ClipIndicatorOffTask(this), 1000);
            }
        } else if (!peakHoldManual && rchClipTimer != null) {
            // DO NOTHING
        } else {
            rightPeakIcon.setImageResource(R.drawable.vim_my11_levelmeter_icon_clip);
        }
    }

    public void setPeakHoldState(int state) {
        // Only state 2 turns manual mode on. Every other value turns it off.
        boolean isActive = (2 == state);
        // When leaving manual mode, the held values are reset and a record built from them is
        // pushed through the indicators, vertical meters and icons. This has to happen before
        // peakHoldManual changes, because those methods read the peak fields only while it is
        // true.
        if (peakHoldManual && !isActive) {
            lchLevel = 6100;
            rchLevel = 6100;
            lchPeakHold = 0;
            rchPeakHold = 0;
            updateLevelText(6100, 6100, (byte) 0, (byte) 0);
            LevelRecordCommand.LevelRecord dummyLog = new LevelRecordCommand.LevelRecord();
            dummyLog.levelL = 6100;
            dummyLog.levelR = 6100;
            dummyLog.peakL = lchLevel;
            dummyLog.peakR = rchLevel;
            dummyLog.peakOverL = lchPeakHold;
            dummyLog.peakOverR = rchPeakHold;
            updatePeakIndicators(dummyLog);
            updateLevelMeters(dummyLog);
            updatePeakIcons(dummyLog);
        }
        peakHoldManual = isActive;
        // The vertical meters learn the new mode only when both are found in the visible plane.
        LevelMeterVerticallyView lchMeter = getLchLevelMeterVerticallyView();
        LevelMeterVerticallyView rchMeter = getRchLevelMeterVerticallyView();
        if (lchMeter != null && rchMeter != null) {
            lchMeter.setPeakHoldManualState(peakHoldManual);
            rchMeter.setPeakHoldManualState(peakHoldManual);
        }
        // Entering manual mode cancels every auto-mode timer, so none of the tasks scheduled
        // earlier runs.
        if (peakHoldManual) {
            if (lchHoldTimer != null) {
                lchHoldTimer.cancel();
                lchHoldTimer = null;
            }
            if (rchHoldTimer != null) {
                rchHoldTimer.cancel();
                rchHoldTimer = null;
            }
            if (lchClipTimer != null) {
                lchClipTimer.cancel();
                lchClipTimer = null;
            }
            if (rchClipTimer != null) {
                rchClipTimer.cancel();
                rchClipTimer = null;
            }
        }
    }

    /**
     * 録音チャンネル種別を設定する.
     *
     * @param type 録音チャンネル種別（1のとき録音チャンネル無効表示）
     */
    public void setRecChannelType(int type) {
        // Any type other than 1 counts as enabled, and the look is updated at once.
        recChannelEnabled = (type != 1);
        updateGrayout();
    }

    /**
     * 録音状態を設定する.
     *
     * @param status 録音状態
     */
    public void setRemoteStatus(int status) {
        // Stored so that later updatePeakIcons calls branch on it.
        remoteStatus = status;
        // Status 1 resets the levels in auto mode and sets both vertical meters' live level to
        // 6100 while keeping the held level. It also disables GraphTimeWindow and zeroes its
        // lastTime and windowStart.
        if (status == 1) {
            if (!peakHoldManual) {
                lchLevel = 6100;
                rchLevel = 6100;
                lchPeakHold = 0;
                rchPeakHold = 0;
                updateLevelText(6100, 6100, (byte) 0, (byte) 0);
            }
            LevelMeterVerticallyView lchMeter = getLchLevelMeterVerticallyView();
            if (lchMeter != null) {
                lchMeter.setShotData(6100, lchLevel);
            }
            LevelMeterVerticallyView rchMeter = getRchLevelMeterVerticallyView();
            if (rchMeter != null) {
                rchMeter.setShotData(6100, rchLevel);
            }
            GraphTimeWindow.setEnabled(false);
            GraphTimeWindow.lastTime = GraphTimeWindow.windowStart = 0L;
        }
        // Runs for every status, but it only changes icons for status 1, 2 or 3.
        setRemoteStatusInAnalogMeter(status);
    }

    /**
     * レベルメーター用一括ログでデータを更新.
     *
     * @param logList レベルメーター用一括ログの配列
     */
    public void setShotData(final List<LevelRecordCommand.LevelRecord> logList) {

        // The history graphs are fed only when the stored setting is 0. Each record becomes one
        // point per channel, with overLevelL as its time.
        if (CapabilityTable.getLevelMeterSetting(getContext().getApplicationContext()) == 0) {
            // Points are built for the whole batch even when a graph is hidden, but only visible
            // graphs receive them.
            ArrayList<HistoryGraphView.AudioLevel> lchHistoryPoint = new ArrayList<>();
            ArrayList<HistoryGraphView.AudioLevel> rchHistoryPoint = new ArrayList<>();
            for (LevelRecordCommand.LevelRecord log : logList) {
                HistoryGraphView.AudioLevel lchHistory = new HistoryGraphView.AudioLevel();
                lchHistory.kind = log.recStatus;
                lchHistory.state = log.overL;
                lchHistory.level = log.levelL;
                lchHistory.time = log.overLevelL;
                lchHistoryPoint.add(lchHistory);

                HistoryGraphView.AudioLevel rchHistory = new HistoryGraphView.AudioLevel();
                rchHistory.kind = log.recStatus;
                rchHistory.state = log.overR;
                rchHistory.level = log.levelR;
                rchHistory.time = log.overLevelL;
                rchHistoryPoint.add(rchHistory);
            }
            HistoryGraphView lchHistoryGraphView = getLchHistoryGraphView();
            if (lchHistoryGraphView != null && lchHistoryGraphView.getVisibility() == View.VISIBLE) {
                lchHistoryGraphView.setShot(lchHistoryPoint);
            }
            HistoryGraphView rchHistoryGraphView = getRchHistoryGraphView();
            if (rchHistoryGraphView != null && rchHistoryGraphView.getVisibility() == View.VISIBLE) {
                rchHistoryGraphView.setShot(rchHistoryPoint);
            }
        }

        LevelRecordCommand.LevelRecord latestLog = null;
        // Sums up the batch per channel. The level is the smallest value in the batch, the over
        // flag is 1 if any record has it, and recStatus and overLevelL come from the last record.
        // For levels 800, 450 and 1200 the summary level is 450. An empty list leaves latestLog
        // null, so no meter is updated.
        if (null != logList && logList.size() > 0) {
            int lchOver = 0;
            int rchOver = 0;
            // The minimums start at 6100, so a batch whose levels are all above 6100 still sums up
            // to 6100.
            int lchMin = 6100;
            int rchMin = 6100;
            long overLevelL = 0;
            // These start values are always overwritten, since the loop runs at least once on a
            // non-empty list.
            byte recStatus = 2;
            for (LevelRecordCommand.LevelRecord log : logList) {
                if (lchMin > log.levelL) {
                    lchMin = log.levelL;
                }
                if (log.overL == 1) {
                    lchOver = 1;
                }
                if (rchMin > log.levelR) {
                    rchMin = log.levelR;
                }
                if (log.overR == 1) {
                    rchOver = 1;
                }
                recStatus = log.recStatus;
                overLevelL = log.overLevelL;
            }
            // The summary carries no peak fields. That is enough in auto mode, because
            // updatePeakLevels, updatePeakIndicators and updatePeakIcons then read only levelL,
            // levelR, overL and overR.
            latestLog = new LevelRecordCommand.LevelRecord();
            latestLog.recStatus = recStatus;
            latestLog.overLevelL = overLevelL;
            latestLog.levelL = lchMin;
            latestLog.levelR = rchMin;
            latestLog.overL = (byte) lchOver;
            latestLog.overR = (byte) rchOver;
        }
        if (latestLog != null) {
            if (peakHoldManual) {
                // Manual mode passes the last record as it is, because the peak fields it needs
                // are not in the summary.
                LevelRecordCommand.LevelRecord lastItem = logList.get(logList.size() - 1);
                updatePeakLevels(lastItem);
                updatePeakIndicators(lastItem);
                updatePeakIcons(lastItem);
            } else {
                updatePeakLevels(latestLog);
                updatePeakIndicators(latestLog);
                updatePeakIcons(latestLog);
            }
            // The vertical meters get the summary levels in both modes.
            updateLevelMeters(latestLog);
            // The needles move to the summary levels only while the analog plane and that
            // channel's peak bar are visible.
            View analogMeter = layout.findViewById(R.id.main_meter_type_A);
            if (analogMeter != null && analogMeter.getVisibility() == View.VISIBLE) {
                View lchPeak = layout.findViewById(R.id.peak_bar_left);
                if (lchPeak != null &&  lchPeak.getVisibility() == View.VISIBLE) {
                    int value = latestLog.levelL;
                    lchPeakBar.updateLevel(value);
                }
                View rchPeak = layout.findViewById(R.id.peak_bar_right);
                if (rchPeak != null &&  rchPeak.getVisibility() == View.VISIBLE) {
                    int value = latestLog.levelR;
                    rchPeakBar.updateLevel(value);
                }
            }

        }
    }

    public final void applyLevels(int lch, int rch, byte lchHold, byte rchHold) {
        // Forces manual mode and stores the given values. It then draws them through a record
        // whose live levels are 6100 and whose peak fields carry the given values, so the
        // indicators and icons show the held state.
        peakHoldManual = true;
        lchLevel = lch;
        rchLevel = rch;
        lchPeakHold = lchHold;
        rchPeakHold = rchHold;
        updateLevelText(lch, rch, lchHold, rchHold);
        LevelRecordCommand.LevelRecord dummyLog = new LevelRecordCommand.LevelRecord();
        dummyLog.levelL = 6100;
        dummyLog.levelR = 6100;
        dummyLog.peakL = lch;
        dummyLog.peakR = rch;
        dummyLog.peakOverL = lchHold;
        dummyLog.peakOverR = rchHold;
        updatePeakIndicators(dummyLog);
        updateLevelMeters(dummyLog);
        updatePeakIcons(dummyLog);
    }
}

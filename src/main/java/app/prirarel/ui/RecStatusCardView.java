/*
 * Card view that shows a recorder's live status (battery, input source and its sensitivity icon,
 * record mode, channel pairing, attenuator, peak hold, sleep timer, scene, file name, remaining
 * time) and passes level and shot data to a meter view. The constructor inflates the layout, sends
 * status, display-info and item-value requests through the application's DeviceCommander, and
 * registers itself with the application as a listener. Replies then arrive through the onRecv
 * callbacks, which update child views. The state kept between callbacks is inputType, fileName,
 * peakHoldMode and blinkTimer. Mic-setting replies are only drawn when inputType, set from the
 * remote status, matches their input kind.
 */
package app.prirarel.ui;

import app.capability.DeviceViewHelper;
import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;
import app.capability2.ResourceRemapper;
import app.command.DisplayInfoRequestCommand;
import app.command.FileNameRequestCommand;
import app.command.ItemListCommand;
import app.command.ItemListResponse;
import app.command.PeakLevelRequestCommand;
import app.command.StatusRequestCommand;
import app.remote.RemoteEventHandler;
import app.text.GraphTimeWindow;
import device.reconnect.DeviceCommander;
import device.reconnect.RehearsalCallbacks;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratro.songpal.prirarel.R;
import com.draratro.songpal.prirarel.vim.framework.ICDApplication;
import com.draratro.songpal.prirarel.vim.framework.ICDRemoteBaseActivity;
import com.draratro.songpal.prirarel.vim.view.DefaultMeterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card.AbstractCardInnerView;

public final class RecStatusCardView extends AbstractCardInnerView implements RehearsalCallbacks {
    /**
     * Starts at -1, so the first supported input status always counts as a change; setMicIn,
     * setAudioIn and setInnerMic only draw when it is 1, 2 or 4 respectively.
     */
    public int inputType;
    /**
     * Kept so hideStatusTask can put the title back after the sub-status panel from onRecvTMark is
     * hidden; cleared when the remote status is 1.
     */
    public String fileName;
    /**
     * Last peak-hold value from setPeakHold; while it is 2, a category 1 item 4 reply also
     * triggers a new peak-level request.
     */
    public int peakHoldMode;
    /**
     * Runnables posted here run on the looper of the thread that constructed the view.
     */
    public final Handler handler;
    /**
     * Non-null only while the battery icon's blink timer is running, which stops a second timer
     * from being started.
     */
    public Timer blinkTimer;
    /**
     * Hides the sub-status panel and restores the file title; onRecvTMark schedules it 5 seconds
     * after each mark.
     */
    public final Runnable hideStatusTask;
    public final DefaultMeterView meterView;

    public RecStatusCardView(ICDRemoteBaseActivity prirarelBaseActivity) {
        super(prirarelBaseActivity, null, 0);
        this.inputType = -1;
        this.fileName = "";
        this.peakHoldMode = 1;
        // If the constructing thread has no looper, myLooper returns null and this Handler cannot
        // be built.
        this.handler = new Handler(Looper.myLooper());
        this.blinkTimer = null;
        this.hideStatusTask = new Runnable() {
            @Override
            public final void run() {
                ((LinearLayout) RecStatusCardView.this.findViewById(R.id.sub_status_layout)).setVisibility(View.GONE);
                ((TextView) RecStatusCardView.this.findViewById(R.id.file_title)).setVisibility(View.VISIBLE);
                ((TextView) RecStatusCardView.this.findViewById(R.id.file_title)).setText(RecStatusCardView.this.fileName);
            }
        };
        // Must come before any findViewById, including the meter lookup and the sd_level_icon
        // check below, and before hideStatusTask can run.
        View.inflate(prirarelBaseActivity, R.layout.rec_status_innerview, this);
        // Loaded once here for the peak-hold and scene-select checks; other methods reload it when
        // they need it.
        HashMap loadCapabilityMap = CapabilityTable.loadCapabilityMap(getContext());
        // Item 5/8 is the value that onRecvRetItemValue routes to setPeakHold and the meter's
        // peak-hold state.
        if (DeviceViewHelper.isSupportedPeakHold(loadCapabilityMap)) {
            (getIcdController()).requestItemValue((byte) 5, (byte) 8);
        }
        DeviceCommander statusController = getIcdController();
        DevLog.d("f", "sendGetStatus");
        RemoteEventHandler statusSender = statusController.tandem;
        // Each request is sent through the commander's tandem handler and its recorderClient; the
        // DevLog tag only records which request was sent.
        StatusRequestCommand statusCommand = new StatusRequestCommand();
        statusSender.recorderClient.sendCommand(statusCommand);
        DeviceCommander displayController = getIcdController();
        DevLog.d("f", "sendGetDisplayInfo");
        RemoteEventHandler displaySender = displayController.tandem;
        DisplayInfoRequestCommand displayCommand = new DisplayInfoRequestCommand();
        displaySender.recorderClient.sendCommand(displayCommand);
        (getIcdController()).requestItemValue((byte) 1, (byte) 1);
        // Item 4/3 comes back to the scene icon branch (category 4, item 3) of onRecvRetItemValue.
        if (DeviceViewHelper.isSupportedSceneSelect2(loadCapabilityMap)) {
            (getIcdController()).requestItemValue((byte) 4, (byte) 3);
        }
        // Item 2/6 is the attenuator value; onRecvRetItemValue also only applies it when
        // mappingEnabled is 2.
        if (ResourceRemapper.mappingEnabled == 2) {
            (getIcdController()).requestItemValue((byte) 2, (byte) 6);
        }
        ICDApplication iCDApplication = (ICDApplication) getContext().getApplicationContext();
        DefaultMeterView defaultMeterView = (DefaultMeterView) findViewById(R.id.meterview);
        this.meterView = defaultMeterView;
        // The application holds the meter only through a weak reference, so that reference by
        // itself does not keep the meter view alive.
        iCDApplication.meterViewRef = new WeakReference<>(defaultMeterView);
        // From here on, the application can deliver device events to this card through the
        // callback methods below.
        iCDApplication.addListener(this);
        // The SD level icon stays visible only when mappingEnabled is 1.
        if (ResourceRemapper.mappingEnabled != 1) {
            findViewById(R.id.sd_level_icon).setVisibility(View.GONE);
        }
    }

    /**
     * Read again from the application on each call instead of being cached in a field.
     */
    private DeviceCommander getIcdController() {
        return ((ICDApplication) getContext().getApplicationContext()).deviceCommander;
    }

    /**
     * Only the value 1 shows the attenuator mark; every other value removes it from the layout
     * with GONE.
     */
    private void setAtt(int i) {
        View findViewById = findViewById(R.id.status_att);
        if (1 == i) {
            findViewById.setVisibility(View.VISIBLE);
        } else {
            findViewById.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only while the input type is 2. It scans the first four rows of recSettingTable for
     * a row whose column 0 equals the value, and uses that row's column 3 as the drawable. With no
     * match, the mic icon keeps whatever it showed before.
     */
    private void setAudioIn(int i) {
        int i2;
        if (this.inputType == 2) {
            int[][] iArr = CapabilityTable.recSettingTable;
            int i3 = 0;
            while (true) {
                if (i3 >= 4) {
                    i2 = 0;
                    break;
                } else {
                    if (i == iArr[i3][0]) {
                        i2 = iArr[i3][3];
                        break;
                    }
                    i3++;
                }
            }
            if (i2 != 0) {
                ImageView imageView = (ImageView) findViewById(R.id.status_mic);
                imageView.setImageResource(i2);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Battery states 1 to 9 map to drawables, and states 1 and 9 share the full icon. Any other
     * value sets a null drawable but still makes the view VISIBLE.
     */
    private void setBattery(int i) {
        Drawable drawable;
        switch (i) {
            case 1:
                drawable = getContext().getDrawable(R.drawable.status_batt_3);
                break;
            case 2:
                drawable = getContext().getDrawable(R.drawable.status_batt_2_25);
                break;
            case 3:
                drawable = getContext().getDrawable(R.drawable.status_batt_2_0);
                break;
            case 4:
                drawable = getContext().getDrawable(R.drawable.status_batt_1_5);
                break;
            case 5:
                drawable = getContext().getDrawable(R.drawable.status_batt_1_0);
                break;
            case 6:
                drawable = getContext().getDrawable(R.drawable.status_batt);
                break;
            case 7:
                drawable = getContext().getDrawable(R.drawable.status_batt_0_blink);
                break;
            case 8:
                drawable = getContext().getDrawable(R.drawable.status_batt_empty);
                break;
            case 9:
                drawable = getContext().getDrawable(R.drawable.status_batt_3);
                break;
            default:
                drawable = null;
                break;
        }
        ImageView imageView = (ImageView) findViewById(R.id.status_bat);
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);
        // States 7 and 9 make the battery icon blink
        if (i == 7 || i == 9) {
            // Repeated blink states reuse the running timer rather than scheduling another one.
            if (this.blinkTimer == null) {
                Timer timer = new Timer();
                this.blinkTimer = timer;
                // The task first runs after 500 ms and then every 500 ms, on the Timer's own
                // background thread.
                timer.schedule(new BlinkImageTask(this), 500L, 500L);
                return;
            }
            return;
        }
        // Any non-blink state cancels a running blink timer. It then posts a runnable through the
        // handler that sets the icon VISIBLE again.
        Timer timer2 = this.blinkTimer;
        if (timer2 != null) {
            timer2.cancel();
            this.blinkTimer = null;
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    findViewById(R.id.status_bat).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Applies only while the input type is 4. It looks through the first eight rows of
     * extInputTable, matching column 0 and taking column 3 as the drawable, and shares the
     * status_mic icon with setMicIn and setAudioIn. With no match, the icon is left unchanged.
     */
    private void setInnerMic(int i) {
        int i2;
        if (this.inputType == 4) {
            int[][] iArr = CapabilityTable.extInputTable;
            int i3 = 0;
            while (true) {
                if (i3 >= 8) {
                    i2 = 0;
                    break;
                } else {
                    if (i == iArr[i3][0]) {
                        i2 = iArr[i3][3];
                        break;
                    }
                    i3++;
                }
            }
            if (i2 != 0) {
                ImageView imageView = (ImageView) findViewById(R.id.status_mic);
                imageView.setImageResource(i2);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same lookup as setInnerMic (first eight rows of extInputTable, column 0 to column 3), but
     * only while the input type is 1.
     */
    private void setMicIn(int i) {
        int i2;
        if (this.inputType == 1) {
            int[][] iArr = CapabilityTable.extInputTable;
            int i3 = 0;
            while (true) {
                if (i3 >= 8) {
                    i2 = 0;
                    break;
                } else {
                    if (i == iArr[i3][0]) {
                        i2 = iArr[i3][3];
                        break;
                    }
                    i3++;
                }
            }
            if (i2 != 0) {
                ImageView imageView = (ImageView) findViewById(R.id.status_mic);
                imageView.setImageResource(i2);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Peak-hold mode 2 shows the icon and at once asks for the current peak level. Any other value
     * uses INVISIBLE, so the icon keeps its layout space.
     */
    private void setPeakHold(int i) {
        this.peakHoldMode = i;
        ImageView imageView = (ImageView) findViewById(R.id.icon_peak_hold);
        if (2 == i) {
            imageView.setVisibility(View.VISIBLE);
            DeviceCommander peakController = getIcdController();
            DevLog.d("f", "sendGetPeakLevel");
            RemoteEventHandler peakSender = peakController.tandem;
            PeakLevelRequestCommand peakCommand = new PeakLevelRequestCommand();
            peakSender.recorderClient.sendCommand(peakCommand);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Searches the two rows of pairLabelTable for the value and uses column 1 as a string
     * resource. With no match, the channel label is removed with GONE.
     */
    private void setRecChannelType(int i) {
        int i2;
        TextView textView = (TextView) findViewById(R.id.status_pair_channel);
        int[][] iArr = CapabilityTable.pairLabelTable;
        int i3 = 0;
        while (true) {
            if (i3 >= 2) {
                i2 = 0;
                break;
            } else {
                if (i == iArr[i3][0]) {
                    i2 = iArr[i3][1];
                    break;
                }
                i3++;
            }
        }
        if (i2 != 0) {
            textView.setText(i2);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setRecMode(int i) {
        int i2;
        TextView textView = (TextView) findViewById(R.id.status_mode);
        if (1 == i) {
            i2 = 0;
        } else {
            i2 = CapabilityTable.getInputLabelResId(i);
        }
        if (i2 != 0) {
            textView.setText(1 == i ? 0 : CapabilityTable.getInputLabelResId(i));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The value 1 shows the sleep-timer mark and 2 hides it; any other value leaves it as it was.
     */
    private void setSleepTimer(int i) {
        TextView textView = (TextView) findViewById(R.id.icon_sleep_timer);
        if (i == 1) {
            textView.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only handles replies whose status byte is 0 or -96 and whose list has at least one entry,
     * and only the first entry is used. Its code picks the category and subCode picks the item.
     * For example, code 2 with subCode 3 goes to setAudioIn.
     */
    @Override
    public final void onRecvRetItemValue(byte b10, ArrayList arrayList) {
        if (arrayList != null && arrayList.size() > 0 && (b10 == 0 || b10 == -96)) {
            ItemListResponse.ListItem item = (ItemListResponse.ListItem) arrayList.get(0);
            byte category = item.code;
            DefaultMeterView defaultMeterView = this.meterView;
            if (category == 1) {
                byte itemId = item.subCode;
                if (itemId == 1) {
                    setRecMode(item.param);
                    return;
                }
                // In category 1, item 4 is the channel pairing, applied only when mappingEnabled
                // is 2. While peak hold is 2, it is also followed by a fresh peak-level request.
                if (itemId == 4) {
                    if (ResourceRemapper.mappingEnabled == 2) {
                        setRecChannelType(item.param);
                        defaultMeterView.setRecChannelType(item.param);
                    }
                    if (this.peakHoldMode == 2) {
                        DeviceCommander peakController = getIcdController();
                        DevLog.d("f", "sendGetPeakLevel");
                        RemoteEventHandler peakSender = peakController.tandem;
                        PeakLevelRequestCommand peakCommand = new PeakLevelRequestCommand();
                        peakSender.recorderClient.sendCommand(peakCommand);
                        return;
                    }
                }
            } else if (category == 2) {
                byte itemId = item.subCode;
                if (itemId == 1) {
                    setInnerMic(item.param);
                    return;
                }
                if (itemId == 2) {
                    setMicIn(item.param);
                    return;
                }
                // These category 2 replies come from the sensitivity requests sent in
                // onRecvRemoteStatus; each setter also checks that inputType still matches.
                if (itemId == 3) {
                    setAudioIn(item.param);
                    return;
                }
                if (itemId == 6) {
                    if (ResourceRemapper.mappingEnabled != 2) {
                        return;
                    }
                    setAtt(item.param);
                    return;
                }
            } else if (category == 4) {
                // Scene select icon
                if (item.subCode == 3) {
                    // The view is looked up by a fixed resource id and may be null, in which case
                    // the reply is dropped.
                    ImageView imageView = (ImageView) findViewById(2131296890);
                    if (imageView != null && arrayList.size() > 0) {
                        ItemListResponse.ListItem sceneItem = (ItemListResponse.ListItem) arrayList.get(0);
                        int scene = sceneItem.param;
                        int[][] iArr = CapabilityTable.inputIconTable;
                        int i3 = 0;
                        int resId;
                        while (true) {
                            // Only the first 11 rows of inputIconTable are searched: column 0 is
                            // matched against the scene and column 3 is the drawable.
                            if (i3 >= 11) {
                                resId = 0;
                                break;
                            }
                            if (scene == iArr[i3][0]) {
                                resId = iArr[i3][3];
                                break;
                            }
                            i3++;
                        }
                        // Matching this one drawable id hides the icon. No match (0) logs the
                        // scene value and leaves the icon untouched.
                        if (resId == 2131231121) {
                            imageView.setVisibility(View.INVISIBLE);
                            return;
                        }
                        if (resId == 0) {
                            DevLog.d("k", "setSceneSelect error:" + sceneItem.param);
                            return;
                        }
                        imageView.setImageResource(resId);
                        imageView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            } else if (category == 5) {
                byte itemId = item.subCode;
                if (itemId == 8) {
                    setPeakHold(item.param);
                    defaultMeterView.setPeakHoldState(item.param);
                    return;
                }
                // In category 5, item 9 with value 2 turns the graph time window off;
                // onRecvDisplay turns it back on when it receives an in-range time.
                if (itemId == 9 && item.param == 2) {
                    GraphTimeWindow.setEnabled(false);
                }
            }
        }
    }

    /**
     * This card leaves these device events unhandled; their bodies are empty.
     */
    @Override
    public final void onInitializeComplete(ItemListCommand itemListCommand) {
    }

    @Override
    public String getCardViewLabel() {
        return "";
    }

    @Override
    public final void onRecvNotifyMsg(byte b10, int i) {
    }

    @Override
    public final void onInitializeStart(String str, int i10, int i11, String str2) {
    }

    @Override
    public final void onDisconnected(boolean z10) {
    }

    @Override
    public final void onRecvTimeInfo(byte b10, byte b11, int i10, byte b12, byte b13) {
    }

    @Override
    public final void onUnbind() {
    }

    @Override
    public final void onBind() {
    }

    /**
     * The stored name is what hideStatusTask restores once the sub-status panel is hidden.
     */
    @Override
    public final void onRecvFileName(String str) {
        this.fileName = str;
        ((TextView) findViewById(R.id.file_title)).setText(this.fileName);
    }

    @Override
    public final void onRecvPeakLevel(int i, int i10, byte b10, byte b11) {
        this.meterView.applyLevels(i, i10, b10, b11);
    }

    /**
     * Builds the remaining-time text from b10 hours, b11 minutes and b12 seconds. For example, 2,
     * 5, x gives "2" + hour + " 05" + minute, and 0, 7, 3 gives "7" + minute + " 03" + second. At
     * 100 hours or more, only hours are shown.
     */
    @Override
    public final void onRecvTMark(byte b10, byte b11, byte b12, int i, int i10, String str) {
        TextView textView = (TextView) findViewById(R.id.prev_rec_file_left_time);
        StringBuilder sb2 = new StringBuilder();
        if (b10 >= 999) {
            sb2.append("999");
            sb2.append(getContext().getString(R.string.soo_rec_file_right_hour_info));
        } else if (b10 >= 100) {
            sb2.append(String.valueOf((int) b10));
            sb2.append(getContext().getString(R.string.soo_rec_file_right_hour_info));
        } else if (b10 >= 1) {
            sb2.append(String.valueOf((int) b10));
            sb2.append(getContext().getString(R.string.soo_rec_file_right_hour_info));
            sb2.append(" ");
            sb2.append(String.format("%02d", Byte.valueOf(b11)));
            sb2.append(getContext().getString(R.string.soo_rec_file_right_min_info));
        } else {
            sb2.append(String.valueOf((int) b11));
            sb2.append(getContext().getString(R.string.soo_rec_file_right_min_info));
            sb2.append(" ");
            sb2.append(String.format("%02d", Byte.valueOf(b12)));
            sb2.append(getContext().getString(R.string.soo_rec_file_right_sec_info));
        }
        textView.setText(sb2.toString());
        ((TextView) findViewById(R.id.prev_rec_file_left_cnt)).setText(String.valueOf(i10));
        ((TextView) findViewById(R.id.prev_rec_file_left_name)).setText(str);
        // Removing the pending task first means each new mark restarts the 5-second countdown
        // instead of queuing a second hide.
        this.handler.removeCallbacks(this.hideStatusTask);
        this.handler.postDelayed(this.hideStatusTask, 5000L);
        ((LinearLayout) findViewById(R.id.sub_status_layout)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.file_title)).setVisibility(View.GONE);
    }

    @Override
    public final void onCreateController() {
    }

    @Override
    public final void onConnected() {
    }

    /**
     * Cancelling both the meter timers and the blink timer stops their timer threads once the card
     * leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.meterView.cancelTimers();
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }
    }

    @Override
    public final void onRecvShotData(ArrayList shotData) {
        this.meterView.setShotData(shotData);
    }

    @Override
    public final void onRecvDisplay(int battery, int scene, int timer, int time) {
        setBattery(battery);
        setSceneEdited(scene);
        setSleepTimer(timer);
        // Only times from 0 to 65534 re-enable the graph time window. A negative time or 65535
        // leaves it in whatever state it was.
        if (time >= 0 && time <= 65534) {
            GraphTimeWindow.setEnabled(true);
        }
    }

    @Override
    public final void onRecvRemoteStatus(int i, int i10, int i11) {
        // Here i is the recording status: 2 or 3 requests the file name, 1 clears the title, and
        // any other supported value only updates the meter.
        if (CapabilityTable.isSupportedRecStatus(i)) {
            this.meterView.setRemoteStatus(i);
            if (3 == i || 2 == i) {
                DeviceCommander fileNameController = getIcdController();
                DevLog.d("f", "sendGetFileName");
                RemoteEventHandler fileNameSender = fileNameController.tandem;
                FileNameRequestCommand fileNameCommand = new FileNameRequestCommand();
                // Language code the device should use for the file name
                Locale locale = Locale.getDefault();
                // Locale.equals compares the whole locale, so ja_JP gives 8 but a bare ja locale
                // falls through to 1. German and Italian match on language alone, so de_AT gives
                // 3, while fr_BE matches nothing and gives 1. Spanish, Russian and Turkish need
                // the exact strings shown.
                int languageCode;
                if (Locale.JAPAN.equals(locale)) {
                    languageCode = 8;
                } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
                    languageCode = 10;
                } else if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                    languageCode = 9;
                } else if (!Locale.US.equals(locale) && !Locale.UK.equals(locale) && !"en_IN".equals(locale.toString())) {
                    if (Locale.CANADA_FRENCH.equals(locale) || Locale.FRANCE.equals(locale)) {
                        languageCode = 2;
                    } else if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
                        languageCode = 3;
                    } else if (Locale.ITALIAN.getLanguage().equals(locale.getLanguage())) {
                        languageCode = 5;
                    } else if ("es_ES".equals(locale.toString()) || "es_US".equals(locale.toString())) {
                        languageCode = 4;
                    } else if ("ru_RU".equals(locale.toString())) {
                        languageCode = 7;
                    } else if (Locale.KOREA.equals(locale)) {
                        languageCode = 12;
                    } else if ("tr_TR".equals(locale.toString())) {
                        languageCode = 6;
                    } else {
                        languageCode = 1;
                    }
                } else {
                    languageCode = 1;
                }
                fileNameCommand.languageCode = (byte) languageCode;
                fileNameSender.recorderClient.sendCommand(fileNameCommand);
            } else if (1 == i) {
                this.fileName = "";
                ((TextView) findViewById(R.id.file_title)).setText(this.fileName);
            }
        }
        // The input block runs only when the input type actually changes, so repeated statuses
        // with the same input skip the label, the icon and the sensitivity requests.
        if (CapabilityTable.isSupportedExtInputStatus(i10) && this.inputType != i10) {
            this.inputType = i10;
            TextView textView = (TextView) findViewById(R.id.status_input);
            // The input label appears only when mappingEnabled is 1 or 2. Types 1 and 2 pass their
            // string through ResourceRemapper, and types 5 to 8 share one label.
            if (ResourceRemapper.mappingEnabled != 1 && ResourceRemapper.mappingEnabled != 2) {
                textView.setText("");
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                switch (this.inputType) {
                    case 1:
                        textView.setText(ResourceRemapper.remapResId(R.string.soo_rec_status_input_source_mic_1));
                        break;
                    case 2:
                        textView.setText(ResourceRemapper.remapResId(R.string.soo_rec_status_input_source_audio_input_jack));
                        break;
                    case 3:
                        textView.setText(R.string.soo_rec_status_input_source_internal_mic);
                        break;
                    case 4:
                        textView.setText(R.string.soo_rec_status_input_source_internal_mic_1);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        textView.setText(R.string.soo_rec_status_input_source_mic_2);
                        break;
                    default:
                        textView.setText("");
                        textView.setVisibility(View.GONE);
                        break;
                }
            }
            ImageView imageView = (ImageView) findViewById(R.id.status_mic);
            // Input type 3 hides the mic icon and returns without sending any sensitivity request.
            if (i10 == 3) {
                imageView.setVisibility(View.INVISIBLE);
                return;
            }
            // For types 1 and 2, sensitivity counts as supported when the capability list contains
            // "variable" and at least one other entry that isExtInputSupported accepts after
            // parsing as an integer.
            HashMap loadCapabilityMap = CapabilityTable.loadCapabilityMap(getContext());
            boolean sensitivitySupported = false;
            if (i10 == 4) {
                sensitivitySupported = DeviceViewHelper.isSupportedInnerMicSensitivity2(loadCapabilityMap);
            } else if (i10 == 1) {
                String micInKey = CapabilityKeys.capabilityKey2_2;
                if (DeviceViewHelper.hasListValue(loadCapabilityMap, micInKey, "variable")) {
                    for (String value : (List<String>) loadCapabilityMap.get(micInKey)) {
                        if (!"variable".equals(value) && CapabilityTable.isExtInputSupported(Integer.valueOf(value))) {
                            sensitivitySupported = true;
                            break;
                        }
                    }
                }
                DevLog.d("a", "isSupportedMicInSensitivity() :" + sensitivitySupported);
            } else if (i10 == 2) {
                String audioInKey = CapabilityKeys.capabilityKey2_3;
                if (DeviceViewHelper.hasListValue(loadCapabilityMap, audioInKey, "variable")) {
                    for (String value : (List<String>) loadCapabilityMap.get(audioInKey)) {
                        if (!"variable".equals(value) && CapabilityTable.isExtInputSupported(Integer.valueOf(value))) {
                            sensitivitySupported = true;
                            break;
                        }
                    }
                }
                DevLog.d("a", "isSupportedAudioInSensitivity() :" + sensitivitySupported);
            }
            // The chosen request (2/1, 2/2 or 2/3) comes back to setInnerMic, setMicIn or
            // setAudioIn. By then inputType already holds the matching value set above.
            if (sensitivitySupported) {
                if (i10 == 4) {
                    (getIcdController()).requestItemValue((byte) 2, (byte) 1);
                    return;
                }
                if (i10 == 1) {
                    (getIcdController()).requestItemValue((byte) 2, (byte) 2);
                    return;
                }
                if (i10 == 2) {
                    (getIcdController()).requestItemValue((byte) 2, (byte) 3);
                }
            }
        }
    }

    @Override
    public final void onConnectError() {
    }

    @Override
    public final void onProtocolVersionError() {
    }

    /**
     * Reloads the capability map on each call. Without scene select 2, the mark is removed with
     * GONE. With it, 2 shows the mark, 1 hides it and any other value leaves it unchanged.
     */
    public void setSceneEdited(int i) {
        ImageView imageView = (ImageView) findViewById(R.id.icon_scene_edited);
        if (DeviceViewHelper.isSupportedSceneSelect2(CapabilityTable.loadCapabilityMap(getContext()))) {
            if (i == 2) {
                imageView.setVisibility(View.VISIBLE);
                return;
            } else {
                if (i == 1) {
                    imageView.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            }
        }
        imageView.setVisibility(View.GONE);
    }
}

/*
 * Runs one second after it is scheduled, zeroes the level view's shot count and schedules a fresh
 * copy of itself, so the count starts over each second until the chain is cancelled.
 */
package com.draratro.songpal.prirarel.view;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 1秒ごとにショット数をリセットし、自身を再スケジュールするタイマータスク。
 */
public final class BlinkResetTask extends TimerTask {

    /**
     * 対象のレベルビュー。
     */
    public final RecVariousPartsLevelView levelView;

    /**
     * タイマータスクを生成する。
     *
     * @param levelView 対象のレベルビュー。
     */
    public BlinkResetTask(final RecVariousPartsLevelView levelView) {
        this.levelView = levelView;
    }

    @Override
    public void run() {
        if (levelView.blinkTimer != null) {
            levelView.blinkTimer.cancel();
            levelView.blinkTimer = null;
        }
        levelView.shotCount = RecVariousPartsLevelView.ZERO;

        if (levelView.blinkTimer != null) {
            return;
        }
        levelView.blinkTimer = new Timer();
        // The new Timer is stored in blinkTimer so toggleBlinking, setShot and
        // onDetachedFromWindow can cancel the chain through that field.
        levelView.blinkTimer.schedule(new BlinkResetTask(levelView), 1000);
    }

}

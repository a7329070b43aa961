/*
 * Relays incoming connection and data callbacks to the app object reached through
 * cdRecorder.controller. Before relaying, each method writes one debug log line with tag f that
 * lists every argument. onConnected also clears the controller's connectBlocked flag after
 * notifying the app. These methods read only cdRecorder; the other fields, including connected,
 * are not touched here.
 */
package app.remote;

import service.LinkServiceClient;

import app.device.handler.CommandHandler;
import app.device.handler.ControlHandler;
import app.device.handler.MediaHandler;
import app.device.handler.ShotHandler;
import app.device.handler.StatusHandler;

import com.draratro.songpal.prirarel.vim.framework.ICDApplication;

import device.reconnect.InitializeForwarder;

import java.util.ArrayList;

import jp.co.draratro.vim.framework.core.util.DevLog;

public final class RemoteEventHandler {
  public ICDApplication cdApplication;
  public InitializeForwarder cdRecorder;
  public ICDApplication application;
  public MediaHandler tmarkListener;
  public ShotHandler timeInfoListener;
  public CommandHandler itemListener;
  public ControlHandler statusListener;
  public StatusHandler deviceInfo;
  public LinkServiceClient recorderClient;
  public boolean connected;

  /**
   * cdRecorder and its controller must be set before any callback arrives, because each method
   * dereferences them without a null check.
   */
  public final void onConnected() {
    InitializeForwarder forwarder = this.cdRecorder;
    DevLog.d("f", "onConnected");
    var controller = forwarder.controller;
    var app = forwarder.controller.app;
    app.onConnected();
    // The app is notified first and the flag cleared afterwards, so connectBlocked keeps its
    // previous value while app.onConnected runs.
    controller.connectBlocked = false;
  }

  public final void onRecvDisplay(int battery, int scene, int sleepTimer, int preRecording) {
    InitializeForwarder forwarder = this.cdRecorder;
    DevLog.d("f",
        "onRecvDisplay battery: " + battery + "/ scene: " + scene + "/ sleepTimer: " + sleepTimer
            + "/ preRecording: " + preRecording);
    forwarder.controller.app.onRecvDisplay(battery, scene, sleepTimer, preRecording);
  }

  public final void onRecvRemoteStatus(int status, int extInputStatus, int recorderRehearsalStatus) {
    InitializeForwarder forwarder = this.cdRecorder;
    DevLog.d("f",
        "onRecvRemoteStatus status: " + status + "/ extInputStatus: " + extInputStatus
            + "/ recorderRehearsalStatus: " + recorderRehearsalStatus);
    forwarder.controller.app.onRecvRemoteStatus(status, extInputStatus, recorderRehearsalStatus);
  }

  public final void onRecvRetItemValue(byte status, ArrayList<?> itemValueList) {
    InitializeForwarder forwarder = this.cdRecorder;
    DevLog.d("f",
        "onRecvRetItemValue status: " + status + "/ itemValueList: " + itemValueList.toString());
    forwarder.controller.app.onRecvRetItemValue(status, itemValueList);
  }

  /**
   * Byte arguments are concatenated as signed decimals, so a value above 127 logs as negative; for
   * example, (byte) 200 appears as -56.
   */
  public final void onRecvTMark(byte hour, byte minute, byte second, int type, int no,
      String name) {
    InitializeForwarder forwarder = this.cdRecorder;
    DevLog.d(
        "f",
        "onRecvTMark hour: " + hour + "/ minute: " + minute + "/ second: " + second
            + "/ type: " + type + "/ no: " + no + "/ name: " + name);
    forwarder.controller.app.onRecvTMark(hour, minute, second, type, no, name);
  }

  /**
   * hour is an int here while minute and second are bytes, unlike onRecvTMark, where all three are
   * bytes. All values pass to the app unchanged.
   */
  public final void onRecvTimeInfo(byte itemIdH, byte itemIdL, int hour, byte minute,
      byte second) {
    InitializeForwarder forwarder = this.cdRecorder;
    DevLog.d("f",
        "onRecvTimeInfo itemIdH: " + itemIdH + "/ itemIdL: " + itemIdL + "/ hour: " + hour
            + "/ minute: " + minute + "/ second: " + second);
    forwarder.controller.app.onRecvTimeInfo(itemIdH, itemIdL, hour, minute, second);
  }
}

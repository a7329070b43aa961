/*
 * Base for tests that need the remote screen already connected: before each test it installs a
 * fresh recorder and then opens the screen, so subclasses start with both fields set.
 */
package com.draratro.songpal.prirarel.vim.framework;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;
import standin.StandInBluetoothDevice;
import standin.StandInRecorder;

/** Test base: the remote screen open and connected to the stand-in recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInBluetoothDevice.class)
public abstract class RemoteScreenCase {
    protected StandInRecorder recorder;
    protected ICDRemoteBaseActivity remote;

    @Before
    public void connectToRecorder() throws Exception {
        // Must run first: it clears the screen stack and installs the recorder that the screen's
        // socket reaches.
        recorder = Host.prepare();
        remote = RecorderSession.openRemoteScreen();
    }
}

package app.devicepairing;

/**
 * Recorder models told apart by their exact Bluetooth device name.
 */
public enum DeviceModel {
    ICD_SX2000,
    ICD_TX800,
    PCM_A10,
    PCM_D10,
    UNKNOWN_DEVICE
}

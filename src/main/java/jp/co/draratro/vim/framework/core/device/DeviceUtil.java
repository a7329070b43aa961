package jp.co.draratro.vim.framework.core.device;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Get list of uuid from list of devices.
     *
     * @param devices List of Device
     * @return UUID list
     */
    public static List<String> getUuidList(List<Device> devices) {
        // Keeps the input order; a null list throws NullPointerException.
        List<String> uuidList = new ArrayList<>();
        for (Device d : devices) {
            uuidList.add(d.getUuid());
        }
        return uuidList;
    }

    /**
     * Confirm whether two Device lists contains the same devices or not.
     *
     * @param first     Devices list to be confirmed with the second parameter
     * @param second    Devices list to be confirmed with the first parameter
     * @return
     *      true If two list contains same devices
     *      false If two list contains different devices
     */
    public static boolean isSameDeviceList(List<Device> first, List<Device> second) {
        // Two null lists count as equal; exactly one null list does not.
        if (first == null && second == null) {
            return true;
        } else if (first == null || second == null) {
            return false;
        } else if (first.size() != second.size()) {
            return false;
        }

        // Compares by position, so the same devices in another order differ: [A, B] against [B, A]
        // returns false. A null UUID in first throws NullPointerException.
        for (int i = 0; i < second.size(); i++) {
            if (!first.get(i).getUuid().equals(second.get(i).getUuid())) {
                return false;
            }
        }
        return true;
    }
}

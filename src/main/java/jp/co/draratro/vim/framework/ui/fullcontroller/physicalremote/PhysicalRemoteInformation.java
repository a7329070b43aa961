package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

import java.util.List;

/**
 * Represents the layout information of a physical remote.
 */
public class PhysicalRemoteInformation {
    private final List<RemoteComponent> mComponents;

    /**
     * Get list of remote components.
     *
     * @return List of components.
     */
    public List<RemoteComponent> getComponents() {
        return mComponents;
    }

    /**
     * Instantiates a new Physical remote information.
     *
     * @param components The components.
     */
    public PhysicalRemoteInformation(List<RemoteComponent> components) {
        // The list is kept by reference, without a copy or null check. Component order is whatever
        // the adapter supplied.
        mComponents = components;
    }
}

package jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote;

/**
 * The remote component.
 * This class represents the minimum unit of an element that makes up a physical remote control.
 * Examples of an element of a remote control are the power button, bottom button, and cursor pad.
 */
public interface RemoteComponent {
    /**
     * Returns an identifier for this component.
     *
     * @return An identifier.
     */
    String identifier();

    /**
     * Returns a layout information of this component.
     *
     * @return The grid-based layout information of this component.
     */
    GridLayoutInformation layoutInformation();
}

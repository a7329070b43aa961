package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import java.util.List;

import jp.co.draratro.vim.framework.core.device.Device;

/**
 * Interface for create card data.
 */
public interface CardAdapter {

    /**
     * Loads cards.
     * @param devices target devices
     * @return card information
     */
    CardInformation loadCards(List<Device> devices);

    /**
     * Callback for getting rendering model for the CardComponent.
     * @param devices target devices
     * @return show card model
     */
    CardUIModel getCardUIModel(List<Device> devices);
}

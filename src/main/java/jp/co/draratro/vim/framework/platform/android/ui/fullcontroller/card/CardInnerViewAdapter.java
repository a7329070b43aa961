package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

/**
 * Interface for different UI variants that supply the appropriate view for the given component ID
 */
public interface CardInnerViewAdapter {
    /**
     * Load the Card Inner View for the given Component type
     *
     * @param id Component ID for which to retrieve the View
     * @return View that represents the given Component ID
     */
    AbstractCardInnerView loadCardInnerView(String id);
}

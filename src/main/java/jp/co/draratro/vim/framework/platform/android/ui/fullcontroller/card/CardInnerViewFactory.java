/*
 * Static factory that hands inner view creation to an adapter installed through init and tags each
 * view with its component ID; init must run before any load.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.card;

/**
 * Factory class for creating Card Component Views
 *
 * @see CardInnerViewAdapter
 */
public class CardInnerViewFactory {

    private static CardInnerViewAdapter sAdapter;

    public static void init(CardInnerViewAdapter adapter) {
        sAdapter = adapter;
    }

    public static AbstractCardInnerView loadInnerView(final String componentId) {
        AbstractCardInnerView cardInnerView = sAdapter.loadCardInnerView(componentId);
        // Tagging the view here gives it the ID that every request to the card state operator
        // carries.
        cardInnerView.setComponentId(componentId);

        return cardInnerView;
    }
}

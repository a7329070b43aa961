/*
 * Pairs the ordered card components from an adapter with a map from card id to each card's live
 * CardViewState.
 */
package jp.co.draratro.vim.framework.ui.fullcontroller.card;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cards layout information list.
 */
public class CardInformation {
    private final List<CardComponent> mComponents;
    /**
     * Empty until the presenter attaches its own map, which it later reads back to restore states
     * when the layout is unchanged.
     */
    private Map<String, CardViewState> cardViewState = Collections.emptyMap();

    /**
     * Creates a CardInformation with component information.
     * @param components cards information
     */
    public CardInformation(List<CardComponent> components) {
        mComponents = components;
    }

    public Map<String, CardViewState> getCardViewState() {
        return cardViewState;
    }

    public List<CardComponent> getComponents() {
        return mComponents;
    }

    public void setCardViewState(Map<String, CardViewState> cardViewState) {
        this.cardViewState = cardViewState;
    }
}

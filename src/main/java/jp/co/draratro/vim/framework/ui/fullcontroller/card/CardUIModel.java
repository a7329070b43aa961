package jp.co.draratro.vim.framework.ui.fullcontroller.card;

/**
 * The enum for the card UI model.
 */
public enum CardUIModel {
    Scrollable("Scrollable"),
    FitScreen("FitScreen");

    /**
     * Each constant's model type string equals the constant's own name.
     */
    private String mModelType;

    CardUIModel(String modelType) {
        mModelType = modelType;
    }

    public String getModelType() {
        return mModelType;
    }
}

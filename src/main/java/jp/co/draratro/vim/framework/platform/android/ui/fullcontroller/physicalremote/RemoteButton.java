package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * UI要素とそのプレゼンターを持つコンポーネント。
 * @param <Component>   UI要素のクラス
 * @param <Presenter>   イベントを処理するクラス
 */
public interface RemoteButton<Component, Presenter> {
    /**
     * @param presenter このボタンをタップしたときに使用するプレゼンター
     */
    void setPresenter(Presenter presenter);

    /**
     * コンポーネントを登録する。
     * @param component 描画するUI要素
     * @param layoutInformation UI要素の配置を示す情報
     */
    void setLayoutComponent(Component component, ScreenLayoutInformation layoutInformation);
}

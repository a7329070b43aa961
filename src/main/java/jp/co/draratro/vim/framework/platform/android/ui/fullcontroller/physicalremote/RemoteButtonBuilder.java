package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

/**
 * プラットフォーム毎のボタンのビルダーを抽象化する
 * @param <K> ビルダーが生成するボタンの型
 */
public abstract class RemoteButtonBuilder<K> {
    /**
     * Public so build() in subclasses can read them; componentId stays null unless setIdentifier
     * is called.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    public String componentId;
    public ButtonSeparator separator;

    /**
     * @param x ボタンの左端の座標
     * @param y ボタンの上端の座標
     * @param width ボタンの幅
     * @param height ボタンの高さ
     * @param separator ボタン間の境界線の種類
     */
    public RemoteButtonBuilder(int x, int y, int width, int height, ButtonSeparator separator) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.separator = separator;
    }

    /**
     * @param componentId Physical REMOTEのコンポーネント識別子。
     * @return このビルダー
     */
    public RemoteButtonBuilder<K> setIdentifier(String componentId) {
        // The setters return this so calls can be chained before build().
        this.componentId = componentId;
        return this;
    }

    /**
     * @param separator ボタン間の境界線を表示するときに指定する
     * @return このビルダー
     */
    public RemoteButtonBuilder<K> setSeparator(ButtonSeparator separator) {
        this.separator = separator;
        return this;
    }

    /**
     * ビルダーからボタンを生成する。
     * @return ボタン
     */
    public abstract K build();
}

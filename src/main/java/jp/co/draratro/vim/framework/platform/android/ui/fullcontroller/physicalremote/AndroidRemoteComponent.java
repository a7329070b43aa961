/*
 * Declares the contract for remote components that can draw themselves on Android. Given a
 * context, the width-based layout engine and the presenter, an implementation returns a View that
 * the grid layout adds to its container.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;

/**
 * Components that do not implement this interface get no view from the grid layout.
 */
public interface AndroidRemoteComponent extends RemoteComponent {
    /**
     * Context, layout engine, presenterからViewを生成する。
     *
     * @param context       アプリケーションやアクティビティーなどのコンテキスト
     * @param layoutEngine  UI要素のレイアウトに使用するレイアウトエンジン
     * @param presenter     コンポーネント毎のプレゼンター
     * @return ViewGroupに配置するViewオブジェクト
     */
    View getComponentView(Context context,
            PhysicalRemoteLayoutEngine layoutEngine, PhysicalRemoteContract.Presenter presenter);
}

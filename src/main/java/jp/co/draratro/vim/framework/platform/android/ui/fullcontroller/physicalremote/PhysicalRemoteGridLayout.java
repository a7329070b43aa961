/*
 * Places component views into a container and sets its height. Each Android-capable component
 * builds its own view from the shared layout engine and presenter. The container's height then
 * becomes the lowest bottom edge among all components.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * コンポーネントをグリッドレイアウトに配置する。
 */
class PhysicalRemoteGridLayout {
    private final PhysicalRemoteLayoutEngine mLayoutEngine;
    private final ViewGroup mContainerView;

    public PhysicalRemoteGridLayout(ViewGroup containerView, PhysicalRemoteLayoutEngine layoutEngine) {
        mContainerView = containerView;
        mLayoutEngine = layoutEngine;
    }

    /**
     * Takes the largest start Y plus height across all components. For example, one at y 0 with
     * height 120 and one at y 100 with height 80 give 180; an empty list gives 0.
     */
    private int getContentHeight(List<RemoteComponent> components) {
        int contentHeight = 0;
        for (RemoteComponent component : components) {
            final ScreenLayoutInformation layoutInformation =
                    mLayoutEngine.convertRect(component);
            int bottom = layoutInformation.getStartPixelY() + layoutInformation.getHeightPixels();
            contentHeight = Math.max(contentHeight, bottom);
        }
        return contentHeight;
    }

    /**
     * コンポーネントのViewを生成してレイアウトコンテナーに配置する。
     *
     * @param presenter     Viewを生成する際に各コンポーネントに指定するPresenter
     * @param allComponents ビューに配置するコンポーネント
     */
    public void layoutComponents(PhysicalRemoteContract.Presenter presenter,
            List<RemoteComponent> allComponents) {

        final Context context = mContainerView.getContext();
        for (RemoteComponent component : allComponents) {
            // Components of other kinds add no view but still count toward the content height.
            if (component instanceof AndroidRemoteComponent) {
                final AndroidRemoteComponent androidComponent = (AndroidRemoteComponent) component;
                final View componentView = androidComponent.getComponentView(context, mLayoutEngine, presenter);
                mContainerView.addView(componentView);
            }
        }

        // コンテナーの高さをコンテンツの下端に合わせる
        mContainerView.getLayoutParams().height = getContentHeight(allComponents);

    }
}

/*
 * Shows the free-cursor remote tab: a touch pad, a vertical scroll bar and rows of top and bottom
 * buttons, and forwards the user's gestures to the presenter. The host activity hands over the
 * presenter in onAttach through PresenterOwner. onCreateView inflates the layout and wires the pad
 * and scroll bar back to this fragment, and show() later builds the buttons once the root view has
 * a width. Pad moves, taps and scroll bar drags are sent with the command and identifier of the
 * free cursor component stored by layout, so they assume show() has laid the view out first.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.freecursor;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.TabItemViewFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.iconbutton.AndroidIconButtonComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.iconbutton.IconButton;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textbutton.AndroidTextButtonComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textbutton.TextButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.freecursor.FreeCursorContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.freecursor.FreeCursorInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.FreeCursorComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;

public class FreeCursorFragment extends TabItemViewFragment implements FreeCursorContract.View, OnFreeCursorMoveListener, OnScrollBarMoveListener {
    private FreeCursorContract.Presenter mPresenter;

    private View mRootView;
    private boolean mIsOnCreateViewPassed = false;

    private FreeCursorComponent mFreeCursor;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresenterOwner) {
            int tabIndex = getArguments().getInt("fullcontroller.tab.index");
            ((PresenterOwner) context).bindToPresenter(this, tabIndex);
        }
    }

    @Override
    public void setPresenter(FreeCursorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick() {
        mPresenter.onClick(mFreeCursor.getCommand(), mFreeCursor.identifier());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_freecursor_ui, container, false);

        ScrollBarView _scroll = mRootView.findViewById(R.id.scrollBarView);
        _scroll.setListener(this);

        FreePadView _freePad = mRootView.findViewById(R.id.freePadView);
        _freePad.setListener(this);

        // Arms show() so that only the first call after each view creation builds the buttons; a
        // recreated view has fresh empty containers and needs them added again.
        mIsOnCreateViewPassed = true;

        return mRootView;
    }

    @Override
    public void show(final FreeCursorInformation information) {
        if (mIsOnCreateViewPassed) {
            mIsOnCreateViewPassed = false;

            final View view = this.getView();
            // With no view nothing is built and the flag stays cleared, so layout waits until
            // onCreateView runs again.
            if (view != null) {
                final int width = view.getWidth();
                if (width != 0) {
                    layout(information, width);
                } else {
                    // Wait for the first layout pass to know the width
                    final ViewTreeObserver observer = view.getViewTreeObserver();
                    // The listener removes itself after its first callback, because global layout
                    // fires on every later pass and the buttons must be built once.
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            layout(information, view.getWidth());
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Converts each component's rectangle with an engine sized to the given parent width, adds one
     * IconButton or TextButton per top and bottom component, and skips components of any other
     * type. Each button gets the presenter so that its presses go straight to it.
     */
    private void layout(final FreeCursorInformation information, int parentWidth) {
        final PhysicalRemoteLayoutEngine _engine = new PhysicalRemoteLayoutEngine(parentWidth);
        final View _bottomBorder = mRootView.findViewById(R.id.bottom_border);

        // The separator background is set only when bottom buttons exist; otherwise the border
        // keeps its layout default.
        if (information.getBottomButtons().size() > 0) {
            int resId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_separator_bottom);
            _bottomBorder.setBackgroundResource(resId);
        }

        // Kept because the pad and scroll bar callbacks read its command and identifier.
        mFreeCursor = information.getFreeCursor();

        ViewGroup _top_container = mRootView.findViewById(R.id.top_buttons_container_view);
        for (RemoteComponent component : information.getTopButtons()) {
            if (component instanceof AndroidIconButtonComponent) {
                IconButton _btn = new IconButton(getContext());
                _btn.setPresenter(mPresenter);
                _btn.setLayoutComponent((AndroidIconButtonComponent) component, _engine.convertRect(component));
                _top_container.addView(_btn);
            } else if (component instanceof AndroidTextButtonComponent) {
                TextButton _btn = new TextButton(getContext());
                _btn.setPresenter(mPresenter);
                _btn.setLayoutComponent((AndroidTextButtonComponent) component, _engine.convertRect(component));
                _top_container.addView(_btn);
            }
        }

        ViewGroup _bottom_container = mRootView.findViewById(R.id.bottom_buttons_container_view);
        for (RemoteComponent component : information.getBottomButtons()) {
            if (component instanceof AndroidIconButtonComponent) {
                IconButton _btn = new IconButton(getContext());
                _btn.setPresenter(mPresenter);
                _btn.setLayoutComponent((AndroidIconButtonComponent) component, _engine.convertRect(component));
                _bottom_container.addView(_btn);
            } else if (component instanceof AndroidTextButtonComponent) {
                TextButton _btn = new TextButton(getContext());
                _btn.setPresenter(mPresenter);
                _btn.setLayoutComponent((AndroidTextButtonComponent) component, _engine.convertRect(component));
                _bottom_container.addView(_btn);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the presenter each time the fragment comes to the foreground.
        mPresenter.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; the next attach binds a presenter again.
        mPresenter = null;
    }

    @Override
    public void onFreeCursorMove(int start_x, int start_y, int dx, int dy) {
        mPresenter.onCursorMove(mFreeCursor.getCommand(), start_x, start_y, dx, dy, mFreeCursor.identifier());
    }

    @Override
    public void onScrollBarMove(int dy, int old_dy) {
        mPresenter.onScrollbarMove(mFreeCursor.getCommand(), dy, old_dy, mFreeCursor.identifier());
    }

    /**
     * Implemented by the host activity to hand a presenter to this fragment for the given tab
     * index.
     */
    public interface PresenterOwner {
        void bindToPresenter(FreeCursorContract.View view, int num);
    }
}

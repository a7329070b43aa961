package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import androidx.core.content.ContextCompat;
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
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteInformation;

/**
 * This is the simple remote view, one of the tabs of the full controller screen.
 * It shows top and bottom buttons around a dpad area.
 */
public class SimpleRemoteFragment extends TabItemViewFragment implements SimpleRemoteContract.View {

    /**
     * The interface the hosting context implements so that this fragment
     * can be bound to its presenter when it is attached.
     */
    public interface PresenterOwner {
        /**
         * Called by the fragment onAttach() method to bind this view to its presenter.
         *
         * @param view the view to bind
         * @param index the tab index of this view, taken from the fragment arguments
         */
        void bindToPresenter(SimpleRemoteContract.View view, int index);
    }

    // This view presents a remote with top and bottom buttons around a dpad area wrapper
    private SimpleRemoteContract.Presenter mPresenter;
    private DpadAreaWrapperLayout mRootView;
    /**
     * Set by onCreateView and cleared by the first show() that follows, so the data driven layout
     * runs at most once per created view.
     */
    private boolean mIsOnCreateViewPassed = false;

    /**
     * Binds the fragment to its presenter when the context is a {@link PresenterOwner}.
     *
     * @param context the context the fragment is attached to
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // check the context can give us a valid presenter

        if (context instanceof PresenterOwner) {
            // yes, query
            PresenterOwner owner = (PresenterOwner) context;

            // getArguments() must be non-null here when the host is a PresenterOwner, otherwise
            // this throws; the tab index is read under this key.
            int index = getArguments().getInt("fullcontroller.tab.index");

            // onResume calls start() on mPresenter without a null check, so a host that is not a
            // PresenterOwner leaves nothing to start.
            owner.bindToPresenter(this, index);
        }
    }

    /**
     * Returns the default view model creation extras.
     *
     * @return the extras
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Only instantiates the dpad area wrapper: the data driven layout
     * is performed later, when the presenter shows the remote information.
     *
     * @param inflater the inflater to use to render the fragment view
     * @param container the container to use to render the fragment view
     * @param savedInstanceState the saved instance state to restore from
     * @return the view to be displayed in the activity
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new DpadAreaWrapperLayout(getContext());
        mIsOnCreateViewPassed = true;

        return mRootView;
    }

    /**
     * Unbinds the fragment from its presenter.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // unbind from presenter

        mPresenter = null;
    }

    /**
     * Starts the presenter.
     */
    @Override
    public void onResume() {
        super.onResume();

        // start the presenter as soon as the fragment is about to resume

        mPresenter.start();
    }

    /**
     * Lays out the remote once after the view has been created, waiting
     * for the view to be measured if needed.
     */
    @Override
    public void show(final SimpleRemoteInformation info) {
        // Only the first show() after onCreateView lays out. The flag is cleared even when
        // getView() is null, and that info is then dropped.
        if (mIsOnCreateViewPassed) {
            mIsOnCreateViewPassed = false;

            final View view = getView();
            if (view != null) {
                int layoutWidth = view.getWidth();

                // A width of 0 means the view is not measured yet; the engine would otherwise
                // convert every rect against a zero width.
                if (layoutWidth != 0) {
                    // the view is already measured and we can directly layout
                    layout(info, layoutWidth);
                } else {
                    // the view is not yet measured, register a callback and just build the
                    // layout as soon as measured
                    final ViewTreeObserver observer1 = view.getViewTreeObserver();
                    // The width is read again when the callback fires, not when it is registered.
                    final ViewTreeObserver.OnGlobalLayoutListener observer2 = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            layout(info, view.getWidth());
                            // The listener removes itself after the first pass, so later layout
                            // passes do not add the buttons again.
                            observer1.removeOnGlobalLayoutListener(this);
                        }
                    };
                    observer1.addOnGlobalLayoutListener(observer2);
                }
            }
        }
    }

    /**
     * Sets the presenter of this view.
     *
     * @param presenter the presenter
     */
    @Override
    public void setPresenter(SimpleRemoteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Lays out the remote buttons and the dpad area for the given width.
     *
     * @param info the remote information
     * @param layoutWidth the view width as known at this point
     */
    private void layout(SimpleRemoteInformation info, int layoutWidth) {
        // layout engine for the current view width

        PhysicalRemoteLayoutEngine engine = new PhysicalRemoteLayoutEngine(layoutWidth);

        // location of the top buttons on the remote

        ViewGroup topButtons = mRootView.findViewById(R.id.top_buttons_container_view);

        // Only icon and text button components are rendered; any other component type is skipped.
        // Each button gets the presenter and a rect converted for this width.
        for (RemoteComponent component:info.getTopButtons()) {
            if (component instanceof AndroidIconButtonComponent) {
                AndroidIconButtonComponent icon = (AndroidIconButtonComponent) component;
                IconButton iconButton = new IconButton(getContext());

                iconButton.setPresenter(mPresenter);
                iconButton.setLayoutComponent(icon, engine.convertRect(component));

                topButtons.addView(iconButton);
            } else if (component instanceof AndroidTextButtonComponent) {
                AndroidTextButtonComponent text = (AndroidTextButtonComponent) component;
                TextButton textButton = new TextButton(getContext());

                textButton.setPresenter(mPresenter);
                textButton.setLayoutComponent(text, engine.convertRect(component));

                topButtons.addView(textButton);
            }
        }

        // border

        View bottomBorder = mRootView.findViewById(R.id.bottom_border);

        // The separator background is set only when there are bottom buttons; otherwise the border
        // keeps its default background.
        if (info.getBottomButtons().size() > 0) {
            // show the bottom border
            bottomBorder.setBackgroundResource(ResourceUtil.getResourceId(R.attr.bg_remote_btn_separator_bottom));
        }

        // location of the bottom buttons on the remote

        ViewGroup bottomButtons = mRootView.findViewById(R.id.bottom_buttons_container_view);

        // Same rules as the top buttons: only icon and text components are added.
        for (RemoteComponent component:info.getBottomButtons()) {
            if (component instanceof AndroidIconButtonComponent) {
                AndroidIconButtonComponent icon = (AndroidIconButtonComponent) component;
                IconButton iconButton = new IconButton(getContext());

                iconButton.setPresenter(mPresenter);
                iconButton.setLayoutComponent(icon, engine.convertRect(component));

                bottomButtons.addView(iconButton);
            } else if (component instanceof AndroidTextButtonComponent) {
                AndroidTextButtonComponent text = (AndroidTextButtonComponent) component;
                TextButton textButton = new TextButton(getContext());

                textButton.setPresenter(mPresenter);
                textButton.setLayoutComponent(text, engine.convertRect(component));

                bottomButtons.addView(textButton);
            }
        }

        // the dpad area depends on whether there are top or bottom buttons

        mRootView.setLayoutComponent(info.getSimpleRemoteComponent(), !info.getTopButtons().isEmpty(),
                !info.getBottomButtons().isEmpty(), info.isEnableOutSideFlick());
        mRootView.setPresenter(mPresenter);

        // Posted so the size change runs in a later UI-thread message, after the buttons above
        // have been added and the layout component set.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mRootView.onLayoutSizeChanged();
            }
        });

        // set the background.

        mRootView.setBackgroundColor(ContextCompat.getColor(getContext(), ResourceUtil.getResourceId(R.attr.ui_common_bg_color_remote_btn_screen)));
    }
}

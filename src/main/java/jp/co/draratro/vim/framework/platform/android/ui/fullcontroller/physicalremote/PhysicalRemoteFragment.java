/*
 * Hosts the physical remote tab. It binds itself to a presenter through its host, starts the
 * presenter on each resume, and draws the component list the presenter passes to show. show lays
 * out only once per created view, sizes the grid to the view's width (waiting for the first layout
 * pass when the width is still 0), then restores the vertical scroll that onPause saved. On the
 * presenter's request it also opens the list screen, speech recognition or a text input dialog.
 * Recognized speech and entered text go back to the presenter with the device and component that
 * asked.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.TabItemViewFragment;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui.RemoteListActivity;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textinputbutton.TextInputDialogFragment;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteInformation;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;

public class PhysicalRemoteFragment extends TabItemViewFragment implements PhysicalRemoteContract.View {

    private static final String TAG = "[SRT] PhysicalRemoteFragment";

    /**
     * Request code checked in onActivityResult to pick out speech recognition results.
     */
    private static final int REQ_CODE_VOICE_INPUT = 10001;

    private PhysicalRemoteContract.Presenter mPresenter;
    /**
     * Remembered when speech recognition starts and read in onActivityResult, because the result
     * intent carries neither the device nor the component.
     */
    private String mCallerComponentIdOfVoiceCommand;
    private Device mDeviceToReceiveVoiceCommand;

    /**
     * Set by onCreateView and cleared by the first show after it, so only that show adds component
     * views; later calls return early instead of adding a second set to the container.
     */
    private boolean mIsOnCreateViewPassed = false;
    private View mRootView;
    /**
     * Uses the looper of the thread that constructs the fragment; scroll requests are posted to
     * it.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Fragmentをプレゼンターに接続する呼び出し先を示す。
     */
    public interface PresenterOwner {
        /**
         * Presenterに接続する。
         * @param view ライフサイクルにしたがって接続されるView
         * @param tabId タブのインデックス
         */
        void bindToPresenter(PhysicalRemoteContract.View view, int tabId);
    }

    @Override
    public void show(final PhysicalRemoteInformation info, final int positionY) {

        // レイアウトの準備
        if (!mIsOnCreateViewPassed) {
            // Reached before onCreateView has run, or when this view has already been laid out.
            return;
        }
        mIsOnCreateViewPassed = false;

        final View view = getView();
        if (view == null) {
            // The flag is already cleared here, so this info is dropped until a new view is
            // created.
            return;
        }

        // With a known width the layout runs at once; otherwise it waits for the first layout
        // pass below.
        if (0 != view.getWidth()) {
            // ViewにサイズがあればすぐAndroid UIを設定
            layout(info, view.getWidth());
            // Posted so the scroll runs after the current pass, once the added component views are
            // in the hierarchy.
            postScroll(view, positionY);
            return;
        }

        // ViewのサイズGETのためにレイアウト確定を待つ
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout(info, view.getWidth());
                postScroll(view, positionY);
                // Removed after the first callback so later layout passes do not add the
                // components again.
                observer.removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void layout(PhysicalRemoteInformation information, int width) {
        // Built from the width measured in show, which is why show waits for a non-zero width
        // first.
        final PhysicalRemoteLayoutEngine layoutEngine = new PhysicalRemoteLayoutEngine(width);

        final ViewGroup containerView =
                (ViewGroup) mRootView.findViewById(R.id.physicalRemoteContainerView);
        final PhysicalRemoteGridLayout gridLayout =
                new PhysicalRemoteGridLayout(containerView, layoutEngine);
        // Views are appended to the existing container and no earlier children are removed, so
        // this runs once per inflated view.
        gridLayout.layoutComponents(mPresenter, information.getComponents());
    }

    private void postScroll(View view, int positionY) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int scrollX = view.getScrollX();
                // Keeps the current horizontal scroll and moves only vertically, to the position
                // saved by the presenter.
                view.scrollTo(scrollX, positionY);
            }
        });
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras instead of the default ones, so view models created with this
        // fragment as owner get no application or arguments through them.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Binding happens only when the host context implements PresenterOwner, which receives
        // this view and the tab index.
        if (context instanceof PresenterOwner) {
            // The tab index is read from the fragment arguments, so the arguments must be set
            // before the fragment is attached.
            final int tabId = getArguments().getInt("fullcontroller.tab.index");
            ((PresenterOwner) context).bindToPresenter(this, tabId);
        }
    }

    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_physical_remote, container, false);
        // Marks a fresh view so that the next show lays out into it.
        mIsOnCreateViewPassed = true;

        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropped on detach; the next attach binds the fragment to a presenter again.
        mPresenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved on pause so that a later show can scroll back to it; skipped when no view exists.
        if (getView() != null) {
            mPresenter.saveScrollPosition(getView().getScrollY());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume comes after onCreateView in the fragment lifecycle, so a show triggered from
        // here finds the layout flag set.
        mPresenter.start();
    }

    @Override
    public void showListUI(String componentId, List<Device> deviceList) {
        final Intent intent =
                new Intent(getContext(), RemoteListActivity.class);
        intent.putExtra("caller_component_id", componentId);
        final ArrayList<String> list = new ArrayList<>();
        for (Device device : deviceList) {
            // Only device UUIDs are passed, as a string list, together with the calling component
            // ID.
            list.add(device.getUuid());
        }
        intent.putStringArrayListExtra("device_id_list", list);
        startActivity(intent);
    }

    @Override
    public void voiceToTextActivity(Device device, String componentId) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, REQ_CODE_VOICE_INPUT);

            // Stored only after the launch succeeds, so a missing recognizer leaves the previous
            // target unchanged.
            mDeviceToReceiveVoiceCommand = device;
            mCallerComponentIdOfVoiceCommand = componentId;
        } catch (ActivityNotFoundException e) {
            if (getActivity() != null) {
                ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
                // The snackbar is anchored to the first child of the activity's content view.
                View rootView = viewGroup.getChildAt(0);
                if (rootView != null) {
                    SnackBarUtil.makeSnackBarMultiLinesLengthLong(rootView, R.string.STRING_CAUTION_COMMON_CANNOT_OPERATE).show();
                }
            }
        }
    }

    @Override
    public void createTextInputDialog(final String title,
            final String hint, final String message, final Device device, final String componentId) {
        TextInputDialogFragment dialog =
                TextInputDialogFragment.newFragment(title, message, hint, new TextInputDialogFragment.Callback() {

                    @Override
                    public void onClickedPositiveButton(String text) {
                        // Entered text goes to the presenter with the device and component
                        // captured when the dialog was created.
                        mPresenter.sendTextInput(device, text, componentId);
                    }
                });
        // Makes this fragment the dialog's target, with request code 0.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "TEXT_INPUT_DIALOG");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful speech results that carry data are handled; a cancelled recognition
        // sends nothing.
        if (requestCode == REQ_CODE_VOICE_INPUT && resultCode == Activity.RESULT_OK && data != null) {
            final ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first entry of EXTRA_RESULTS is taken as the recognized text.
            DevLog.d(TAG, "Text is " + result.get(0));
            // With no stored device, no voice request was started from this instance, so the
            // result is ignored.
            if (mDeviceToReceiveVoiceCommand != null) {
                mPresenter.sendVoiceInput(mDeviceToReceiveVoiceCommand, result.get(0), mCallerComponentIdOfVoiceCommand);
            }
        }
    }
}

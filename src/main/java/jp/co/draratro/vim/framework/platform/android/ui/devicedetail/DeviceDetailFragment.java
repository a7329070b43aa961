/*
 * Shows a device's details and forwards user actions to the presenter through
 * DeviceDetailContract. On attach it asks the hosting PresenterOwner to bind it, and the presenter
 * reference arrives later through setPresenter. onActivityCreated wires the buttons and calls
 * start; show then fills the views, records whether deletion is offered and invalidates the
 * options menu so onPrepareOptionsMenu applies that flag. Deleting and renaming go through dialogs
 * that target this fragment, whose callbacks call the presenter, and completion sets the activity
 * result and finishes.
 */
package jp.co.draratro.vim.framework.platform.android.ui.devicedetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevice;
import jp.co.draratro.vim.framework.platform.android.ui.NavigationBarType;
import jp.co.draratro.vim.framework.platform.android.ui.SnackBarUtil;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.DeleteDeviceDialogFragment;
import jp.co.draratro.vim.framework.ui.devicedetail.DeviceDetailContract;
import jp.co.draratro.vim.framework.ui.devicedetail.DeviceDetailInformation;

public class DeviceDetailFragment extends Fragment
        implements DeviceDetailContract.View,
        DeleteDeviceDialogFragment.Callback,
        EditTextDialogFragment.Callback {
    /**
     * False until show runs, so the delete menu item stays hidden until device details arrive.
     */
    private boolean mShowDeleteIcon;
    private View mRootView;
    /**
     * Null until setPresenter is called; the button handlers check for null, but the menu and
     * dialog callbacks assume it is set.
     */
    private DeviceDetailContract.Presenter mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // Binding here, before onActivityCreated, gives the presenter a chance to exist by the
        // time start is called.
        if (context instanceof PresenterOwner) {
            ((PresenterOwner) context).bindToPresenter(this);
        }
    }

    @Override
    public void setPresenter(DeviceDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.device_detail_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_detail, container, false);
        mRootView = view;

        // Only on API 35 and up does the root view take system bar and cutout insets as padding;
        // older versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, DeviceDetailFragment::applyWindowInsetsPadding);
        }

        return mRootView;
    }

    /**
     * Pads the view by the combined system bar and cutout insets, e.g. insets 0/63/0/126 give left
     * 0, top 63, right 0, bottom 126. The insets are returned unconsumed so child views still
     * receive them.
     */
    private static WindowInsetsCompat applyWindowInsetsPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        Insets navigationAndDisplayCutout
                = windowInsetsCompat.getInsets(
                        WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(navigationAndDisplayCutout.left,
                navigationAndDisplayCutout.top,
                navigationAndDisplayCutout.right,
                navigationAndDisplayCutout.bottom);
        return windowInsetsCompat;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Button btnDone = mRootView.findViewById(R.id.done_btn);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickedDoneBtn();
                }
            }
        });

        // The rename button and presenter start are handled only when hosted by
        // DeviceDetailActivity; the done button is wired for any host.
        if (getActivity() instanceof DeviceDetailActivity) {
            if (((DeviceDetailActivity) getActivity()).isDeviceNameEditable()) {
                mRootView.findViewById(R.id.device_name_change_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPresenter != null) {
                                    mPresenter.onClickedDeviceNameChangeBtn();
                                }
                            }
                        });
            } else {
                mRootView.findViewById(R.id.device_name_change_btn).setVisibility(View.GONE);
            }

            // start runs only if a presenter was bound, so a host without PresenterOwner shows an
            // empty screen.
            if (mPresenter != null) {
                mPresenter.start();
            }
        }
    }

    /**
     * show device detail information.
     *
     * @param deviceDetailInformation device detail information
     */
    @Override
    public void show(@NonNull DeviceDetailInformation deviceDetailInformation) {
        // Returns when detached, since the factory, action bar and menu all need the activity.
        if (getActivity() == null) {
            return;
        }

        // The host contributes an extra view built from the device, placed into the customer
        // container.
        if (getActivity() instanceof AndroidDeviceDetailCustomerViewFactory) {
            AndroidDeviceDetailCustomerViewFactory factory
                    = (AndroidDeviceDetailCustomerViewFactory) getActivity();
            View customerView = factory.getView(deviceDetailInformation.getDevice());

            FrameLayout contaner = mRootView.findViewById(R.id.customer_view_container);
            contaner.addView(customerView);
        }

        TextView deviceName = mRootView.findViewById(R.id.device_name);
        deviceName.setText(deviceDetailInformation.getDeviceName());

        ImageView deviceImage = mRootView.findViewById(R.id.device_image);
        // The icon is loaded only for AndroidDevice; other Device types leave the image view as
        // inflated.
        if (deviceDetailInformation.getDevice() instanceof AndroidDevice) {
            ((AndroidDevice) deviceDetailInformation.getDevice())
                    .loadDisplayIcon(getContext(), deviceImage);
        }

        mShowDeleteIcon = deviceDetailInformation.isShowDeleteIcon();
        TextView doneButton = mRootView.findViewById(R.id.done_btn);
        // The label follows the same flag as the delete menu item: the OK text when deletion is
        // offered, otherwise STRING_REMOTE_TEXT_REGSTER_COMP_BTN.
        if (mShowDeleteIcon) {
            doneButton.setText(R.string.STRING_TEXT_COMMON_OK);
        } else {
            doneButton.setText(R.string.STRING_REMOTE_TEXT_REGSTER_COMP_BTN);
        }
        // 戻るボタンの表示
        if (getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setDisplayHomeAsUpEnabled(deviceDetailInformation.isShowBackIcon());
        } else if (getActivity().getActionBar() != null) {
            // Fallback to the framework action bar when the host has no support action bar.
            getActivity().getActionBar()
                    .setDisplayHomeAsUpEnabled(deviceDetailInformation.isShowBackIcon());
        }
        // Rebuilds the menu so onPrepareOptionsMenu applies the new mShowDeleteIcon value.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // menu_delete comes from the menu inflated in onCreateOptionsMenu.
        menu.findItem(R.id.menu_delete).setVisible(mShowDeleteIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through the activity's onBackPressed, so the presenter gets the same back
            // notification as the hardware back button.
            getActivity().onBackPressed();
        } else if (id == R.id.menu_delete) {
            mPresenter.onClickedDeleteMenuIcon();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showDeleteDeviceDialog() {
        DeleteDeviceDialogFragment fragment = new DeleteDeviceDialogFragment();
        // This fragment implements DeleteDeviceDialogFragment.Callback, so it is set as the
        // dialog's target.
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), "DELETE_DIALOG");
    }

    @Override
    public void onClickedPositiveButton() {
        // デバイス登録取り消し
        mPresenter.deleteDevice();
    }

    @Override
    public void onClickedNegativeButton() {
    }

    @Override
    public void showDeviceDeleteFailed() {
        if (getActivity() != null) {
            // The snackbar anchors on the first child of the content view and is skipped if the
            // fragment is detached or that child is absent.
            View parentView = ((ViewGroup) getActivity().findViewById(
                    android.R.id.content)).getChildAt(0);
            if (parentView != null) {
                SnackBarUtil.makeSnackBarMultiLines(
                        parentView, R.string.STRING_TEXT_COMMON_CANCEL_REGISTRATION_FAILED)
                        .show();
            }
        }
    }

    @Override
    public void showDeviceDeleteCompleted(boolean isLastDevice) {
        // The result code tells the caller whether any registered device remains.
        if (isLastDevice) {
            getActivity().setResult(DeviceDetailActivity.RESULT_LAST_DEVICE_DELETED);
        } else {
            getActivity().setResult(DeviceDetailActivity.RESULT_NOT_FINISHED_ACTIVITY);
        }
        getActivity().finish();

    }

    @Override
    public void showEditTextDialog(String hint) {
        // The dialog is prefilled with the name currently shown, including a name already changed
        // through updateDeviceAlias.
        TextView deviceName = mRootView.findViewById(R.id.device_name);
        String editDeviceName = deviceName.getText().toString();
        EditTextDialogFragment dialog = EditTextDialogFragment.newFragment(editDeviceName, hint);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "EDIT_DIALOG");
    }

    @Override
    public void onClickedPositiveButton(String deviceName) {
        mPresenter.changeDeviceAlias(deviceName);
    }

    @Override
    public void showDeviceListScreen() {
        if (getActivity() == null) {
            return;
        }

        // Uses the same result code as deleting a device that was not the last one.
        getActivity().setResult(DeviceDetailActivity.RESULT_NOT_FINISHED_ACTIVITY);
        getActivity().finish();
    }

    @Override
    public void showFullControllerScreen(Device device) {
        BaseApplication baseApplication = (BaseApplication) getActivity().getApplication();
        // The full controller is reached by restarting the application through BaseApplication,
        // not by starting an activity here.
        baseApplication.restartApplicationFromDeviceDetail();
    }

    /**
     * update device alias.
     *
     * @param deviceName device alias
     */
    @Override
    public void updateDeviceAlias(@NonNull String deviceName) {
        TextView name = mRootView.findViewById(R.id.device_name);
        name.setText(deviceName);
    }

    /**
     * Implemented by DeviceDetailActivity; onAttach calls it with this fragment as the presenter's
     * view.
     */
    public interface PresenterOwner {
        void bindToPresenter(DeviceDetailContract.View viewForPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatBaseActivity activity = (AppCompatBaseActivity) getActivity();
        // When the navigation bar is not of the NO_TRANSPARENT type, the bottom padding is set to
        // its height so content clears it, keeping start, top and end. The insets listener also
        // sets bottom padding, and whichever runs last wins.
        if (activity.getNavigationBarDisplayedType() != NavigationBarType.NO_TRANSPARENT) {
            View view = getView();
            if (view == null) {
                return;
            }
            mRootView.setPaddingRelative(mRootView.getPaddingStart(), mRootView.getPaddingTop(),
                    mRootView.getPaddingEnd(), activity.getNavigationBarPixelHeight());
        }
    }
}

/*
 * Hosts the device detail screen: it starts from an intent built by newIntent, keeps the device
 * uuid and caller flag across recreation, and adds a DeviceDetailFragment on first creation. When
 * the fragment attaches it calls bindToPresenter, and the activity then builds a
 * DeviceDetailPresenter from repository-backed tasks, analytics and a thread handler. Concrete
 * subclasses, chosen by BaseApplication, supply the customer view through the factory interface
 * and may turn off name editing.
 */
package jp.co.draratro.vim.framework.platform.android.ui.devicedetail;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.draratro.vim.framework.UseCaseHandler;
import jp.co.draratro.vim.framework.core.device.SelectedDeviceManager;
import jp.co.draratro.vim.framework.core.device.source.DevicesRepository;
import jp.co.draratro.vim.framework.platform.android.AppCompatBaseActivity;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.device.AndroidDevicePreference;
import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;
import jp.co.draratro.vim.framework.ui.devicedetail.DeviceDetailContract;
import jp.co.draratro.vim.framework.ui.devicedetail.DeviceDetailPresenter;
import jp.co.draratro.vim.framework.ui.devicedetail.InvokedBy;
import jp.co.draratro.vim.framework.ui.devicedetail.domain.usecase.GetSpecificDeviceTask;
import jp.co.draratro.vim.framework.ui.devicedetail.domain.usecase.SaveSpecificDeviceTask;
import jp.co.draratro.vim.framework.ui.fullcontroller.domain.usecase.DeviceUnregistrationTask;

public abstract class DeviceDetailActivity extends AppCompatBaseActivity
        implements DeviceDetailFragment.PresenterOwner, AndroidDeviceDetailCustomerViewFactory {
    private static final String EXTRA_DEVICE_UUID = "extra_device_uuid";
    private static final String EXTRA_INVOKED_BY = "extra_invoked_by";
    /**
     * Result codes the fragment sets before finishing: 3 when the deleted device was the last one,
     * 1 when another device was deleted or the screen simply returns to the list.
     */
    public static final int RESULT_NOT_FINISHED_ACTIVITY = 1;
    public static final int RESULT_LAST_DEVICE_DELETED = 3;

    private DeviceDetailPresenter mDeviceDetailPresenter;
    private String mUuid;
    private InvokedBy mInvokedBy;

    /**
     * @param application アプリケーション
     * @param uuid        デバイスUUID
     * @param invokedBy   DeviceDetailActivity 起動元判定フラグ
     * @return DeviceDetailActivity 起動用 Intent のインスタンス
     */
    public static Intent newIntent(@NonNull Application application,
                                   @NonNull String uuid,
                                   @NonNull InvokedBy invokedBy) {
        // The concrete subclass to launch is taken from the application, so each app picks its own
        // detail activity.
        Class<?> cls = ((BaseApplication) application).getDeviceDetailActivity();
        Intent intent = new Intent(application, cls);
        intent.putExtra(EXTRA_DEVICE_UUID, uuid);
        intent.putExtra(EXTRA_INVOKED_BY, invokedBy);
        return intent;
    }

    /**
     * Subclasses may return false; the fragment then hides the rename button instead of wiring it.
     */
    public boolean isDeviceNameEditable() {
        return true;
    }

    @Override
    public void bindToPresenter(DeviceDetailContract.View viewForPresenter) {
        // The presenter is built once; later attaches reuse it. Because onCreate reads the uuid
        // and caller before super.onCreate, a fragment restored during super.onCreate still finds
        // both set.
        if (mDeviceDetailPresenter == null && mUuid != null && mInvokedBy != null) {
            DevicesRepository repository = ((BaseApplication) getApplication()).getDevicesRepository();
            mDeviceDetailPresenter = new DeviceDetailPresenter(viewForPresenter,
                    mUuid,
                    mInvokedBy,
                    ((BaseApplication) getApplication()).getAnalyticsWrapper(),
                    UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()),
                    new GetSpecificDeviceTask(repository),
                    new SaveSpecificDeviceTask(repository),
                    new DeviceUnregistrationTask(repository,
                            ((BaseApplication) getApplication()).getDeviceRegistrationClient(),
                            new SelectedDeviceManager(
                                    new AndroidDevicePreference(this),
                                    repository)));
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified before the default back handling runs; the fragment's Up arrow
        // also comes through here.
        mDeviceDetailPresenter.onClickedBackBtn();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the saved state holds the same two keys that onSaveInstanceState writes,
        // so both sources are read the same way.
        Bundle extra = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mUuid = extra.getString(EXTRA_DEVICE_UUID);
        // From API 33 the typed getSerializable is used; older versions use the untyped call with
        // a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mInvokedBy = extra.getSerializable(EXTRA_INVOKED_BY, InvokedBy.class);
        } else {
            mInvokedBy = (InvokedBy) extra.getSerializable(EXTRA_INVOKED_BY);
        }
        // A restored fragment attaches during super.onCreate, so the uuid and caller are read first.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_detail);
        initToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only on first creation; after recreation the FragmentManager restores the fragment, and
        // adding another would stack a second one in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, new DeviceDetailFragment());
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_DEVICE_UUID, mUuid);
        outState.putSerializable(EXTRA_INVOKED_BY, mInvokedBy);
    }
}

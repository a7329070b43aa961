/*
 * Shows the EULA page in a web view, with an agree check box and an accept button. The view only
 * forwards user input: the check box and the button report to the inherited mPresenter. The
 * presenter turns the controls on and off through enableAcceptButton and enableAgreeCheckBox.
 */
package app.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draratro.songpal.prirarel.R;

import jp.co.draratro.vim.framework.BuildInfo;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.platform.android.ui.welcome.WelcomeFragment;

/**
 * The app's welcome screen: the EULA page that AppConfig names, an agree check box and the accept
 * button, all driven by the welcome presenter.
 */
public class EulaFragment extends WelcomeFragment {
    private CheckBox mAgreeCheckBox;
    private Button mAcceptButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eula, container, false);
        // The page is loaded only when the app config names one; otherwise the web view stays
        // empty.
        UrlDocument eula = BuildInfo.getInstance().getAppConfig().getEula();
        if (eula != null) {
            ((WebView) view.findViewById(R.id.eula_webview)).loadUrl(eula.url());
        }
        mAgreeCheckBox = view.findViewById(R.id.eula_agree_checkbox);
        mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change of the check box is passed on as is; the presenter decides whether
                // the accept button becomes enabled.
                mPresenter.onAgreeCheckedChange(isChecked);
            }
        });
        mAcceptButton = view.findViewById(R.id.eula_accept_button);
        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onAcceptButtonClick();
            }
        });
        return view;
    }

    @Override
    public void enableAcceptButton(boolean isEnable) {
        // The field is null until onCreateView runs, so a call before then is ignored.
        if (mAcceptButton != null) {
            mAcceptButton.setEnabled(isEnable);
        }
    }

    @Override
    public void enableAgreeCheckBox(boolean isEnable) {
        // Same null guard as the accept button, for calls made before the view exists.
        if (mAgreeCheckBox != null) {
            mAgreeCheckBox.setEnabled(isEnable);
        }
    }
}

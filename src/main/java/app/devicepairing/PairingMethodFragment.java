/*
 * Builds the add-device screen's list of pairing methods and starts the pairing setup activity for
 * the chosen method. getCustomView inflates the layout, fills in the Bluetooth item, and turns the
 * whole help text into a link to the bundled help page. It then sets up the NFC item or an
 * alternative view. Both items use this fragment as their click listener, and onClick tells them
 * apart by view id.
 */
package app.devicepairing;

import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.option.PaddingInsetsListener;

import com.draratro.songpal.prirarel.vim.activity.ICDPairingSetupActivity;

import jp.co.draratro.vim.framework.platform.android.ui.appsettings.webview.WebViewActivity;
import jp.co.draratro.vim.framework.platform.android.ui.selectdevice.AddDeviceFragment;

public class PairingMethodFragment
  extends AddDeviceFragment
  implements View.OnClickListener
{
  @Override
  public final int getCustomErrorMessage()
  {
    return 2131886488;
  }
  
  @Override
  public final View getCustomView()
  {
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
    View contentView = inflater.inflate(2131493099, null, false);
    View bluetoothItem = contentView.findViewById(2131296866);
    bluetoothItem.setOnClickListener(this);
    ((TextView)bluetoothItem.findViewById(2131296427)).setText(2131886519);
    ((ImageView)bluetoothItem.findViewById(2131296426)).setImageResource(2131230760);
    SpannableString helpText = new SpannableString(getString(2131886278));
    helpText.setSpan(new ClickableSpan()
    {
      @Override
      public final void onClick(View view)
      {
        Fragment fragment = PairingMethodFragment.this;
        fragment.startActivity(WebViewActivity.newIntent(fragment.getContext(), "file:///android_res/raw/prirarel_help.html#t2"));
      }
    }, 0, helpText.length(), 18);
    TextView helpView = (TextView)contentView.findViewById(2131297030);
    helpView.setText(helpText);
    // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
    helpView.setMovementMethod(LinkMovementMethod.getInstance());
    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
    // The NFC pairing option is only offered while NFC is switched on
    if ((nfcAdapter != null) && (nfcAdapter.isEnabled()))
    {
      contentView.findViewById(2131296780).setVisibility(View.VISIBLE);
      View nfcItem = contentView.findViewById(2131296867);
      nfcItem.setOnClickListener(this);
      ((TextView)nfcItem.findViewById(2131296427)).setText(2131886507);
      ((ImageView)nfcItem.findViewById(2131296426)).setImageResource(2131230761);
      nfcItem.setVisibility(View.VISIBLE);
    }
    else
    {
      // When NFC is absent or switched off, a different view is shown instead, and the NFC item
      // keeps the visibility set in the layout.
      contentView.findViewById(2131296779).setVisibility(View.VISIBLE);
    }
    if (Build.VERSION.SDK_INT >= 35) {
      // On API level 35 and above, a PaddingInsetsListener is attached to receive window insets
      // for the content view.
      ViewCompat.setOnApplyWindowInsetsListener(contentView, new PaddingInsetsListener(1));
    }
    return contentView;
  }
  
  @Override
  public final void onClick(View view)
  {
    Intent intent;
    switch (view.getId())
    {
    case 2131296866:
      intent = new Intent(getContext(), ICDPairingSetupActivity.class);
      intent.putExtra("key_pairing_type", ICDPairingSetupActivity.PairingType.BLUETOOTH_SETTING);
      break;
    case 2131296867:
      intent = new Intent(getContext(), ICDPairingSetupActivity.class);
      intent.putExtra("key_pairing_type", ICDPairingSetupActivity.PairingType.NFC);
      break;
    default:
      // A click from any other view leaves the intent null, so no activity is started.
      intent = null;
      break;
    }
    if (intent != null) {
      startActivity(intent);
    }
  }
}

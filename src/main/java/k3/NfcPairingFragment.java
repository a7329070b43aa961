package k3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.prirarel.R;

/**
 * One-touch pairing: tells the user to touch the recorder's NFC mark with the phone. The tag is
 * then handled by the NFC dispatch of the app's activities.
 */
public class NfcPairingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nfc_pairing, container, false);
    }
}

package k3;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.draratro.songpal.prirarel.R;

/**
 * Pairing through the system Bluetooth settings: tells how to pair the recorder and opens the
 * settings screen. A paired recorder is then listed by the add device screen.
 */
public class BluetoothPairingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_pairing, container, false);
        view.findViewById(R.id.open_bluetooth_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        return view;
    }
}

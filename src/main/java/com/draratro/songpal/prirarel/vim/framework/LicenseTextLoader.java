/*
 * Builds the license screen text on a background thread and hands it to the UI thread. Five string
 * resources come first, each followed by a blank line. The last one is followed by four newlines,
 * which end its line and add three empty lines. The raw license file is then appended line by
 * line.
 */
package com.draratro.songpal.prirarel.vim.framework;

import com.draratro.songpal.prirarel.R;
import android.widget.TextView;

import java.util.Scanner;

public final class LicenseTextLoader implements Runnable {
    public final ICDSettingsMenuActivity activity;

    public final TextView textView;

    public LicenseTextLoader(ICDSettingsMenuActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void run() {
        ICDSettingsMenuActivity activity = this.activity;
        StringBuilder licenseBuilder = new StringBuilder();
        licenseBuilder.append(activity.getResources().getString(R.string.InformationToUser_000_4));
        licenseBuilder.append("\n\n");
        licenseBuilder.append(activity.getResources().getString(R.string.InformationToUser_000_5));
        licenseBuilder.append("\n\n");
        licenseBuilder.append(activity.getResources().getString(R.string.InformationToUser_000_6));
        licenseBuilder.append("\n\n");
        licenseBuilder.append(activity.getResources().getString(R.string.InformationToUser_000_7));
        licenseBuilder.append("\n\n");
        licenseBuilder.append(activity.getResources().getString(R.string.InformationToUser_000_8));
        licenseBuilder.append("\n\n\n\n");
        // Scanner decodes the raw resource as UTF-8 and is closed by try-with-resources. Every
        // line, the last one included, gets a trailing newline whatever its original terminator
        // was.
        try (Scanner scanner = new Scanner(activity.getResources().openRawResource(R.raw.prirarel_licence), "utf-8")) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                licenseBuilder.append(line);
                licenseBuilder.append("\n");
            }
        }
        String license = licenseBuilder.toString();
        // setText is posted to the UI thread because this method runs on the thread started in
        // getView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(license);
            }
        });
    }
}

package com.draratro.songpal.prirarel.vim.framework;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.draratro.songpal.prirarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.draratro.vim.framework.platform.android.ui.appsettings.ApplicationSettingsActivity;

/** J13: the app menu's licence text. */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {
    @Test
    public void licenceTextOpensWithTheNoticesAndTheLicenceFile() throws Exception {
        Intent intent = ApplicationSettingsActivity.newIntent(RuntimeEnvironment.getApplication(),
                ApplicationSettingsActivity.Screen.LICENSE);
        ICDSettingsMenuActivity menu = Robolectric.buildActivity(ICDSettingsMenuActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ICDSettingsMenuActivity.class)).setup().get();
        TextView text = menu.findViewById(R.id.license_content_text_view);
        RecorderSession.waitFor(() -> text.getText().toString().contains("Picasso"));
        assertTrue(text.getText().toString().startsWith(menu.getString(R.string.InformationToUser_000_4)));
    }
}

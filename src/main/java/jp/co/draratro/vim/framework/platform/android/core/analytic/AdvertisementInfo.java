package jp.co.draratro.vim.framework.platform.android.core.analytic;

import android.os.AsyncTask;

import com.google.android.gms.ads.c.a;
import com.google.android.gms.common.d;
import com.google.android.gms.common.e;

import java.io.IOException;

import jp.co.draratro.vim.framework.core.util.DevLog;
import jp.co.draratro.vim.framework.platform.android.BaseApplication;

/**
 * This Class handles the getting of advertising Id from Google Play services
 */
public class AdvertisementInfo extends AsyncTask<Void, Void, String> {
    /**
     * TAG for this class
     */
    private static final String TAG = "[SRT] " + AdvertisementInfo.class.getSimpleName();
    /**
     * variable for the baseApplication object
     */
    private BaseApplication baseApplication;

    /**
     * Constructor for initialization of baseApplication object
     * @param baseApplication baseApplication object
     */
    public AdvertisementInfo(BaseApplication baseApplication) {
        this.baseApplication = baseApplication;
    }

    /**
     * Method for getting Advertising Id from Google Play Services
     * @return (String) advertisingId, or an empty string on failure
     */
    private String getAdId() {

        try {
            // Reached only through doInBackground, so the lookup runs on the AsyncTask worker
            // thread and not on the main thread.
            return a.a(baseApplication).a;
        } catch (IOException e) {
            DevLog.d(TAG, "IOException Thrown: " + e.getMessage());
        } catch (d e) {
            DevLog.d(TAG, "Google Play Services are Not Available: " + e.getMessage());
        } catch (e e) {
            DevLog.d(TAG, "Got a Repairable Google Play Services Exception: " + e.getMessage());
        }
        // Each caught failure is only logged, then falls through to here, so the application
        // receives an empty string rather than an exception.
        return "";
    }

    @Override
    protected String doInBackground(Void... voids) {
        return getAdId();
    }

    @Override
    protected void onPostExecute(String result) {
        // AsyncTask runs this on the main thread after doInBackground returns, so the identifier
        // is stored there, including the empty string on failure.
        baseApplication.setAdvertisingId(result);
    }
}

package jp.co.draratro.vim.framework.ui.welcome.domain.usecase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import jp.co.draratro.vim.framework.AppConfig;
import jp.co.draratro.vim.framework.UseCase;
import jp.co.draratro.vim.framework.core.UrlDocument;
import jp.co.draratro.vim.framework.core.network.NetworkState;
import jp.co.draratro.vim.framework.core.thread.WorkerThreadPool;
import jp.co.draratro.vim.framework.core.util.DevLog;

/**
 * Checks that every externally hosted document can be fetched before the user may agree. Each run
 * reports through the callback once: success, NetworkError when offline, or AccessError when any
 * fetch fails or does not finish in time.
 */
public class WelcomeCheckTask extends UseCase<WelcomeCheckTask.RequestValues, WelcomeCheckTask.ResponseValue, WelcomeCheckTask.ErrorValue> {
    private static final String LOG_TAG = "[SRT] WelcomeCheckTask";

    private final NetworkState mNetworkState;

    /**
     * The three flags are reset at the start of each check and are set only by the checking thread.
     */
    private boolean mIsEulaEnabled;

    private boolean mIsPpEnabled;

    private boolean mIsEulaWithPpEnabled;

    public enum ErrorType {
        NetworkError,
        AccessError
    }

    // Holds a reference to HttpsURLConnection; not used otherwise.
    private static final Class<?>[] UNUSUED = {
        HttpsURLConnection.class
    };

    public static final class ErrorValue implements UseCase.ErrorValue {

        private ErrorType mErrorType;

        public ErrorValue(ErrorType errorType) {
            mErrorType = errorType;
        }

        public ErrorType getErrorType() {
            return mErrorType;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final UrlDocument mEula;
        private final UrlDocument mPp;
        private final UrlDocument mEulaWithPp;

        /**
         * Constructor for RequestValues if EULA and PP should be accepted in combined screen.
         *
         * @param eulaWithPp URL Document of combined EULA and PP.
         */
        public RequestValues(UrlDocument eulaWithPp) {
            // The separate slots stay null, and the check treats a null slot as enabled.
            mEula = null;
            mPp = null;

            mEulaWithPp = eulaWithPp;
        }

        /**
         * Constructor for RequestValues if EULA and PP should be accepted in separate screens.
         *
         * @param eula URL Document of EULA.
         * @param pp   URL Document of PP.
         */
        public RequestValues(UrlDocument eula, UrlDocument pp) {
            mEula = eula;
            mPp = pp;

            mEulaWithPp = null;
        }

        /**
         * Gets URL Document of EULA.
         *
         * @return URL Document of EULA.
         */
        public UrlDocument getEula() {
            return mEula;
        }

        /**
         * Gets URL Document of combined EULA and PP.
         *
         * @return URL Document of combined EULA and PP.
         */
        public UrlDocument getEulaWithPp() {
            return mEulaWithPp;
        }

        /**
         * Gets URL Document of PP.
         *
         * @return URL Document of PP.
         */
        public UrlDocument getPp() {
            return mPp;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public WelcomeCheckTask(NetworkState networkState) {
        mNetworkState = networkState;
    }

    private void checkEnabled(final UrlDocument eula, final UrlDocument pp, final UrlDocument eulaWithPp) {
        mIsEulaEnabled = false;
        mIsPpEnabled = false;
        mIsEulaWithPpEnabled = false;

        // There is one count per document slot. Every branch below counts down exactly once,
        // either inline or from its worker, so the latch reaches zero only when all three are
        // settled.
        final CountDownLatch latch = new CountDownLatch(3);
        final AtomicBoolean eulaOk = new AtomicBoolean();
        final AtomicBoolean ppOk = new AtomicBoolean();
        final AtomicBoolean eulaWithPpOk = new AtomicBoolean();

        if (eula == null || !isExternalUrl(eula)) {
            // If eula is absent or an internal asset then consider it as Enabled
            mIsEulaEnabled = true;
            latch.countDown();
        } else {
            WorkerThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Only an HTTP 200 response sets the flag; anything else leaves it false.
                    if (isUrlAccessible(eula.url())) {
                        eulaOk.set(true);
                    }
                    latch.countDown();
                }
            });
        }

        if (pp == null || !isExternalUrl(pp)) {
            // If Pp is absent or an internal asset then consider it as Enabled
            mIsPpEnabled = true;
            latch.countDown();
        } else {
            WorkerThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (isUrlAccessible(pp.url())) {
                        ppOk.set(true);
                    }
                    latch.countDown();
                }
            });
        }

        if (eulaWithPp == null || !isExternalUrl(eulaWithPp)) {
            // If EulaWithPp is absent or an internal asset then consider it as Enabled
            mIsEulaWithPpEnabled = true;
            latch.countDown();
        } else {
            WorkerThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (isUrlAccessible(eulaWithPp.url())) {
                        eulaWithPpOk.set(true);
                    }
                    latch.countDown();
                }
            });
        }

        try {
            // Waits at most 10 seconds and ignores whether the wait timed out. A check still
            // running then leaves its flag false, giving AccessError. An interrupt is logged and
            // handled the same way.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            DevLog.stackTrace(LOG_TAG, e);
        }
        mIsEulaEnabled |= eulaOk.get();
        mIsPpEnabled |= ppOk.get();
        mIsEulaWithPpEnabled |= eulaWithPpOk.get();

        // Since a null slot counts as enabled, the combined constructor is decided by eulaWithPp
        // alone and the separate one by eula and pp.
        if (mIsEulaEnabled && mIsPpEnabled && mIsEulaWithPpEnabled) {
            getUseCaseCallback().onSuccess(new ResponseValue());
        } else {
            getUseCaseCallback().onError(new ErrorValue(ErrorType.AccessError));
        }
    }

    private static boolean isExternalUrl(UrlDocument ppProvider) {
        return AppConfig.UrlLinkType.External.equals(ppProvider.urlLinkType());
    }

    private static boolean isNetworkRequired(final UrlDocument eulaProvider, final UrlDocument ppProvider,
                                             final UrlDocument eulaWithPpProvider) {
        // True if at least one present document has the External link type. Null documents are
        // skipped.
        return (eulaProvider != null && isExternalUrl(eulaProvider)) || (ppProvider != null && isExternalUrl(ppProvider))
            || (eulaWithPpProvider != null && isExternalUrl(eulaWithPpProvider));
    }

    private boolean isUrlAccessible(String url) {
        int code;
        HttpURLConnection urlConnection = null;
        try {
            // Any IOException while opening the connection or reading the response code counts as
            // not accessible.
            urlConnection = (HttpURLConnection) mURLOpener.openConnection(url);
            urlConnection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(10));
            urlConnection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(10));
            code = urlConnection.getResponseCode();
        } catch (IOException ioException) {
            DevLog.stackTrace(LOG_TAG, ioException);
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        DevLog.d(LOG_TAG, "code is " + code);
        return code == 200;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeUseCase(final RequestValues requestValues) {
        // These early returns all succeed without touching the network: no request, no documents,
        // or only internal assets.
        if (requestValues == null) {
            getUseCaseCallback().onSuccess(new ResponseValue());
            return;
        }

        final UrlDocument eula = requestValues.getEula();
        final UrlDocument pp = requestValues.getPp();
        final UrlDocument eulaWithPp = requestValues.getEulaWithPp();

        if (eula == null && pp == null && eulaWithPp == null) {
            getUseCaseCallback().onSuccess(new ResponseValue());
            return;
        }

        if (!isNetworkRequired(eula, pp, eulaWithPp)) {
            // if all documents are internal assets then no need to check for accessibility
            getUseCaseCallback().onSuccess(new ResponseValue());
            return;
        }

        // Connectivity is tested only when some document is external. When offline, this fails
        // with NetworkError before any connection is opened.
        if (!mNetworkState.isNetworkConnected()) {
            getUseCaseCallback().onError(new ErrorValue(ErrorType.NetworkError));
        } else {
            // Blocks the calling thread for up to 10 seconds.
            checkEnabled(eula, pp, eulaWithPp);
        }
    }

    /**
     * Package-visible and non-final; isUrlAccessible opens every connection through it.
     */
    URLOpener mURLOpener = new URLOpener();

    // Opens a connection to the given URL.
    public static class URLOpener {

        public URLConnection openConnection(String url) throws IOException {
            URL hostUrl = new URL(url);
            return hostUrl.openConnection();
        }
    }
}

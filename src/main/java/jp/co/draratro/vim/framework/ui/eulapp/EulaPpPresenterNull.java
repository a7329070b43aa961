package jp.co.draratro.vim.framework.ui.eulapp;

import jp.co.draratro.vim.framework.core.util.DevLog;

/**
 * The pseudo presenter. It is used when neither EULA nor PP needs to be accepted.
 */
class EulaPpPresenterNull implements EulaPpContract.Presenter {

    private static final String TAG = EulaPpPresenterNull.class.getSimpleName();
    private final PostEulaPpAgreedAction mPostAction;

    /**
     * Constructor.
     *
     * @param action the action
     */
    public EulaPpPresenterNull(PostEulaPpAgreedAction action) {
        mPostAction = action;
    }

    @Override
    public void start() {
        // start() shows no screen and runs the post action directly, so the flow continues as if
        // everything were accepted.
        DevLog.e(TAG, "This should not be used !! something is wrong.");
        mPostAction.start();
    }

    /**
     * No page is shown, so the accept and decline calls have nothing to act on.
     */
    @Override
    public void acceptEula() {
        //do nothing
    }

    @Override
    public void declineEula() {
        //do nothing
    }

    @Override
    public void acceptPp() {
        //do nothing
    }

    @Override
    public void declinePp() {
        //do nothing
    }

    @Override
    public void acceptSpecialEulaPpPage(String url) {
        //do nothing
    }

    @Override
    public void declineSpecialEulaPpPage() {
        //do nothing
    }
}

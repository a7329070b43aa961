/*
 * Checks that UseCaseHandler runs a use case off the main thread and delivers its result or error
 * on the main looper. Echo uppercases its text, or reports an error for empty text, and records
 * which thread ran it. run executes Echo through the handler and waits on Echo's latch for the
 * pool thread. It then idles the main looper so that the posted callback fires, and checks which
 * thread delivered it.
 */
package jp.co.draratro.vim.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.vim.framework.platform.android.core.thread.AndroidThreadUtil;

/** The use-case runtime: a task runs on a pool thread and its result reaches the main looper. */
@RunWith(RobolectricTestRunner.class)
public class UseCaseHandlerTest {
    /**
     * One class serves as request, response and error, so a single text field carries all three.
     */
    static final class Values implements UseCase.RequestValues, UseCase.ResponseValue, UseCase.ErrorValue {
        final String text;
        Values(String text) { this.text = text; }
    }

    static final class Echo extends UseCase<Values, Values, Values> {
        /**
         * ranOn keeps the thread that executed the use case; the latch lets run wait for that
         * thread.
         */
        final AtomicReference<Thread> ranOn = new AtomicReference<>();
        final CountDownLatch ran = new CountDownLatch(1);

        @Override
        public void executeUseCase(Values request) {
            ranOn.set(Thread.currentThread());
            // Empty text gives the error "empty"; otherwise the text is uppercased, e.g. "rec"
            // gives "REC".
            if (request.text.isEmpty()) {
                getUseCaseCallback().onError(new Values("empty"));
            } else {
                getUseCaseCallback().onSuccess(new Values(request.text.toUpperCase()));
            }
            // Counted down only after the callback call has returned, so run resumes after the
            // result has been handed on.
            ran.countDown();
        }
    }

    private String run(String text) throws Exception {
        Echo echo = new Echo();
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        UseCaseHandler.getInstance(AndroidThreadUtil.getInstance()).execute(echo, new Values(text),
                new UseCase.UseCaseCallback<Values, Values>() {
                    @Override
                    public void onSuccess(Values response) {
                        deliveredOn.set(Thread.currentThread());
                        result.set("ok:" + response.text);
                    }

                    @Override
                    public void onError(Values error) {
                        deliveredOn.set(Thread.currentThread());
                        result.set("error:" + error.text);
                    }
                });
        echo.ran.await(5, TimeUnit.SECONDS);
        assertNotSame(Looper.getMainLooper().getThread(), echo.ranOn.get());
        // Runs the tasks posted to the main looper, so the delivery callback can fire there before
        // the thread check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get());
        // The result is "ok:" or "error:" followed by the delivered text.
        return result.get();
    }

    @Test
    public void deliversResultOnMainLooper() throws Exception {
        assertEquals("ok:REC", run("rec"));
    }

    @Test
    public void deliversErrorOnMainLooper() throws Exception {
        assertEquals("error:empty", run(""));
    }
}

/*
 * STAND-IN, not the product: a Robolectric shadow of Service that keeps each service the host
 * destroys reachable, as Android's references to its binder keep it after onDestroy, so that a
 * message its threads post late still finds it. It keeps them for the whole run: a thread of an
 * earlier test's link can post its last message after the next test has begun.
 */
package standin;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

@Implements(Service.class)
public class StandInService extends ShadowService {
    private static final List<Service> DESTROYED = new ArrayList<>();

    @RealObject
    private Service service;

    @Implementation
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DESTROYED.add(service);
    }
}

/*
 * Copies every entry of the given holder into this holder's own new extras map and rejects a null
 * argument.
 */
package app.extras;

import kotlin.jvm.internal.Intrinsics;

public final class CopiedExtras extends ExtrasHolder {
    public CopiedExtras(ExtrasHolder extrasHolder) {
        Intrinsics.checkNotNullParameter(extrasHolder, "initialExtras");
        this.extras.putAll(extrasHolder.extras);
    }
}

package app.extras;

import app.util.Checks;

public final class CopiedExtras extends ExtrasHolder {
    public CopiedExtras(ExtrasHolder extrasHolder) {
        Checks.checkNotNull(extrasHolder, "initialExtras");
        // Copies entries once. Later changes to the source map are not seen.
        this.extras.putAll(extrasHolder.extras);
    }
}

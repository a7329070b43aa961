/*
 * Wraps an owner and its view model store in a ViewModelHolder; the owner must also be a
 * ViewModelStoreOwner, or the cast throws.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.k_2;

public abstract class ViewModelFactories {
    public static ViewModelHolder create(k_2 owner) {
        return new ViewModelHolder(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}

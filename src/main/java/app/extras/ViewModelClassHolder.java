package app.extras;

import androidx.lifecycle.B_2;

public final class ViewModelClassHolder<T extends B_2> {
    public final Class<T> viewModelClass;

    /**
     * The raw Class is stored without checking that it extends B_2.
     */
    public ViewModelClassHolder(Class cls) {
        this.viewModelClass = cls;
    }
}

package app.extras;

import androidx.lifecycle.ViewModel;

public final class ViewModelClassHolder<T extends ViewModel> {
    public final Class<T> viewModelClass;

    /**
     * The raw Class is stored without checking that it extends ViewModel.
     */
    public ViewModelClassHolder(Class cls) {
        this.viewModelClass = cls;
    }
}

// Stand-in for android.arch.lifecycle:viewmodel (not served on Maven Central): the part of it that
// the support library 28 calls.
package android.arch.lifecycle;

import java.util.HashMap;

/** Keeps the view models of one owner by key. */
public class ViewModelStore {

    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = mMap.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (ViewModel vm : mMap.values()) {
            vm.onCleared();
        }
        mMap.clear();
    }
}

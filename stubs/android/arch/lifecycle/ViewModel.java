// Stand-in for android.arch.lifecycle:viewmodel (not served on Maven Central): the part of it that
// the support library 28 calls.
package android.arch.lifecycle;

/** Holds data for a screen across configuration changes; cleared when its store is cleared. */
public abstract class ViewModel {

    protected void onCleared() {
    }
}

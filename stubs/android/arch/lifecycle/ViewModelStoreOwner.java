// Stand-in for android.arch.lifecycle:viewmodel (not served on Maven Central): the part of it that
// the support library 28 calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}

// Stand-in for android.arch.lifecycle:livedata-core (not served on Maven Central): the part of it
// that the support library 28 calls.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}

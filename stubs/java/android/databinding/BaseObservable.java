// Stand-in for the data-binding runtime's android.databinding.BaseObservable (the served 1.3.1
// library is left out of the build, see ViewDataBinding): an Observable that keeps its property
// callbacks in baseLibrary's CallbackRegistry.
package android.databinding;

public class BaseObservable implements Observable {

    private transient CallbackRegistry<OnPropertyChangedCallback, Observable, Void> mCallbacks;

    private static final CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void> NOTIFIER =
            new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int fieldId, Void arg) {
                    callback.onPropertyChanged(sender, fieldId);
                }
            };

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new CallbackRegistry<>(NOTIFIER);
            }
        }
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                return;
            }
        }
        mCallbacks.remove(callback);
    }


    /**
     * The library's BaseObservable also offers notifyChange, which reports field id 0 to every
     * callback. This stub has only notifyPropertyChanged.
     */
    public void notifyPropertyChanged(int fieldId) {
        CallbackRegistry<OnPropertyChangedCallback, Observable, Void> callbacks;
        synchronized (this) {
            callbacks = mCallbacks;
        }
        if (callbacks != null) {
            callbacks.notifyCallbacks(this, fieldId, null);
        }
    }
}

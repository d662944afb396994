/*
 * Publishes Resource snapshots, each a fresh object with a status, optional data and optional
 * error, so earlier snapshots are never changed. Each setter hands its new Resource to either
 * setValue or postValue, and that choice is the only difference between setters with the same content, such as setIdle
 * and setIdleLoaded.
 */
package app.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.resource.Resource;
import app.resource.ResourceStatus;

public final class ResourceViewModel<T> extends MutableLiveData<Resource<T>> {
    public ResourceViewModel() {
    }

    /** Attaches an observer for the owner's lifecycle, as observe does. */
    public void subscribe(LifecycleOwner owner, Observer<? super Resource<T>> observer) {
        observe(owner, observer);
    }

    /** Detaches every observer that the owner attached. */
    public void unsubscribe(LifecycleOwner owner) {
        removeObservers(owner);
    }

    /**
     * Same DELETE status as setDeleted but with no data.
     */
    public void setDeletedIdle() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.DELETE;
        resource.data = null;
        resource.error = null;
        setValue(resource);
    }

    public void setDeleted(Object data) {
        Resource resource = new Resource();
        resource.status = ResourceStatus.DELETE;
        resource.data = data;
        resource.error = null;
        setValue(resource);
    }

    /**
     * Data is cleared, so an error snapshot never carries data along with the error.
     */
    public void setError(Throwable error) {
        Resource resource = new Resource();
        resource.status = ResourceStatus.ERROR;
        resource.data = null;
        resource.error = error;
        postValue(resource);
    }

    /**
     * Replaces the held result at once with an empty IDLE one, so an observer attached next does
     * not receive a result left from an earlier request.
     */
    public void reset() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.IDLE;
        resource.data = null;
        resource.error = null;
        setValue(resource);
    }

    public void setIdle() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.IDLE;
        resource.data = null;
        resource.error = null;
        postValue(resource);
    }

    public void setLoading() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.LOADING;
        resource.data = null;
        resource.error = null;
        setValue(resource);
    }

    public void setPatched(Object data) {
        Resource resource = new Resource();
        resource.status = ResourceStatus.PATCH;
        resource.data = data;
        resource.error = null;
        setValue(resource);
    }

    /**
     * setSuccess fills the fields here instead of direct assignment; the result goes to postValue, while
     * setLoadedValue sends the same kind of snapshot to setValue.
     */
    public void setIdleWithValue(Object value) {
        Resource resource = new Resource();
        resource.setSuccess(value);
        postValue(resource);
    }

    /**
     * Same IDLE content as setIdle; only the publishing call differs.
     */
    public void setIdleLoaded() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.IDLE;
        resource.data = null;
        resource.error = null;
        setValue(resource);
    }

    public void setLoadedValue(Object value) {
        Resource resource = new Resource();
        resource.setSuccess(value);
        setValue(resource);
    }

    /** setLoadedValue under the name the view models and observers call. */
    public void setSuccess(Object value) {
        setLoadedValue(value);
    }

    /** A success snapshot handed to postValue, so it may be sent from any thread. */
    public void postSuccess(Object value) {
        setIdleWithValue(value);
    }

    /**
     * A result is awaited from now on (the adding and router steps call it after they attach
     * their observer): a LOADING snapshot replaces the held one, so an earlier result is not
     * taken for the new one.
     */
    public void start() {
        setLoading();
    }

    /** A LOADING snapshot handed to postValue. */
    public void postLoading() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.LOADING;
        postValue(resource);
    }

    /**
     * A one-off message for the screen: a success snapshot whose data is the message's string
     * resource id (the home screen shows it in a snackbar and then marks the snapshot idle).
     */
    public void showMessage(int messageRes) {
        setIdleWithValue(messageRes);
    }

    /** setError already hands its snapshot to postValue. */
    public void postError(Throwable error) {
        setError(error);
    }

    public ResourceViewModel(int i) {
    }
}

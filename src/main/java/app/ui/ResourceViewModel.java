/*
 * Publishes Resource snapshots, each a fresh object with a status, optional data and optional
 * error, so earlier snapshots are never changed. Each setter hands its new Resource to either l or
 * i, and that choice is the only difference between setters with the same content, such as setIdle
 * and setIdleLoaded.
 */
package app.ui;

import androidx.lifecycle.i0_2;

import app.resource.Resource;
import app.resource.ResourceStatus;

public final class ResourceViewModel extends i0_2 {
    public ResourceViewModel() {
    }

    /**
     * Same DELETE status as setDeleted but with no data.
     */
    public void setDeletedIdle() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.DELETE;
        resource.data = null;
        resource.error = null;
        l(resource);
    }

    public void setDeleted(Object data) {
        Resource resource = new Resource();
        resource.status = ResourceStatus.DELETE;
        resource.data = data;
        resource.error = null;
        l(resource);
    }

    /**
     * Data is cleared, so an error snapshot never carries data along with the error.
     */
    public void setError(Throwable error) {
        Resource resource = new Resource();
        resource.status = ResourceStatus.ERROR;
        resource.data = null;
        resource.error = error;
        i(resource);
    }

    public void setIdle() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.IDLE;
        resource.data = null;
        resource.error = null;
        i(resource);
    }

    public void setLoading() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.LOADING;
        resource.data = null;
        resource.error = null;
        l(resource);
    }

    public void setPatched(Object data) {
        Resource resource = new Resource();
        resource.status = ResourceStatus.PATCH;
        resource.data = data;
        resource.error = null;
        l(resource);
    }

    /**
     * setSuccess fills the fields here instead of direct assignment; the result goes to i, while
     * setLoadedValue sends the same kind of snapshot to l.
     */
    public void setIdleWithValue(Object value) {
        Resource resource = new Resource();
        resource.setSuccess(value);
        i(resource);
    }

    /**
     * Same IDLE content as setIdle; only the publishing call differs.
     */
    public void setIdleLoaded() {
        Resource resource = new Resource();
        resource.status = ResourceStatus.IDLE;
        resource.data = null;
        resource.error = null;
        l(resource);
    }

    public void setLoadedValue(Object value) {
        Resource resource = new Resource();
        resource.setSuccess(value);
        l(resource);
    }

    public ResourceViewModel(int i) {
    }
}

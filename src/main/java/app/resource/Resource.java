/*
 * One snapshot of a loaded value: its status, the data when there is any, and the error (or its
 * message) when the load failed. Published through LiveData, a new snapshot is made for each change.
 */
package app.resource;

public final class Resource<T> {
    public ResourceStatus status;
    public T data;
    public Throwable error;
    public String message;

    public void setSuccess(T value) {
        this.status = ResourceStatus.SUCCESS;
        this.data = value;
        this.error = null;
    }

    public boolean isSuccess() {
        return status == ResourceStatus.SUCCESS;
    }

    public boolean isError() {
        return status == ResourceStatus.ERROR;
    }

    public boolean isLoading() {
        return status == ResourceStatus.LOADING;
    }

    /** No data to show and none on the way: a loading snapshot is never empty. */
    public boolean isEmpty() {
        return data == null && status != ResourceStatus.LOADING;
    }
}

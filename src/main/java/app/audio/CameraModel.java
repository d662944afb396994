/*
 * Value type pairing a camera model name with a drawable resource id, compared and hashed by both
 * fields.
 */
package app.audio;

public final class CameraModel {

    public final String name;

    public final int photo;

    public CameraModel(String name, int photo) {
        this.name = name;
        this.photo = photo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraModel)) {
            return false;
        }
        CameraModel cameraModel = (CameraModel) obj;
        // name must not be null, since equals and hashCode call its methods directly.
        return name.equals(cameraModel.name) && photo == cameraModel.photo;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns photo itself, so the hash is name's hash times 31 plus photo.
        return (name.hashCode() * 31) + Integer.hashCode(photo);
    }

    @Override
    public final String toString() {
        return "CameraModel(name=" + name + ", photo=" + photo + ")";
    }
}

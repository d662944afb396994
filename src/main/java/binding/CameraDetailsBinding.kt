/*
 * The camera details screen's binding under the name the camera listeners import: the layout
 * binding CameraDetailsFragment inflates.
 */
package binding

typealias CameraDetailsBinding = org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding

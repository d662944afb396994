/*
 * Supplies, by mode, the host activity's view-model store (0), creation extras (1) or view-model
 * factory (any other value).
 */
package app.camera.quality

/**
 * Возвращает объект активности экрана в зависимости от режима.
 */
class ViewModelGetter(
    val cameraViewModel: VideoQualitySheet,
    val mode: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> cameraViewModel.requireActivity().viewModelStore
            1 -> cameraViewModel.requireActivity().defaultViewModelCreationExtras
            else -> cameraViewModel.requireActivity().defaultViewModelProviderFactory
        }
    }
}

/*
 * Passes one loading result to StoriesViewModel for a single mode, as either a story list or an
 * error, depending on variant.
 */
package stories


internal class ListResultCallback(
    private val presenter: StoriesViewModel,
    private val mode: StoryPreset,
    private val variant: Int
): (Any?) -> Unit {

    // вариант 1 — ошибка загрузки, остальные — загруженный список
    override fun invoke(p1: Any?) {
        when(variant) {
            0 -> presenter.postLoaded(mode, p1 as List<Story>)
            1 -> presenter.postError(mode, p1 as Throwable)
            else -> presenter.postLoaded(mode, p1 as List<Story>)
        }
    }
}

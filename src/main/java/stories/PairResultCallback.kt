/*
 * Passes one result that feeds two modes to StoriesViewModel. On success, the pair's first list
 * goes to stories and its second to internalBanner. On failure, the same Throwable is posted to
 * both, stories first.
 */
package stories


internal class PairResultCallback(
    private val presenter: StoriesViewModel,
    val stories: StoryPreset,
    val internalBanner: StoryPreset,
    private val variant: Int
): (Any?) -> Unit {

    // вариант 0 — пара загруженных списков, остальные — ошибка загрузки
    override fun invoke(p1: Any?) {
        when(variant) {
            0 -> {
                val pairs = p1 as Pair<List<Story>, List<Story>>
                presenter.postLoaded(stories, pairs.first)
                presenter.postLoaded(internalBanner, pairs.second)
            }
            else -> {
                val throwable = p1 as Throwable
                presenter.postError(stories, throwable)
                presenter.postError(internalBanner, throwable)
            }
        }
    }
}

/*
 * Converts dashboard section lists into request bodies and adapter rows, and compares two section
 * lists to decide whether their structure differs.
 */
package sections

import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.dashboards.SectionItemBody

/** [SectionItemUtils.toSectionItemBodies] on a list of SectionItem, as the settings screens call it. */
fun List<*>.toSectionItemBodies(): ArrayList<SectionItemBody> = SectionItemUtils.toSectionItemBodies(map { it as SectionItem })

object SectionItemUtils {

    /**
     * Преобразует список секций в список [SectionItemBody],
     * оставляя в каждой секции только id включённых внутренних элементов.
     */
    @JvmStatic
    fun toSectionItemBodies(sectionItems: List<SectionItem>): ArrayList<SectionItemBody> =
        sectionItems
            .map { SectionItemBody(it.id, it.innerItems.filter { item -> item.isIncluded }.mapTo(ArrayList()) { item -> item.id }) }
            .toCollection(ArrayList())

    /**
     * Вернёт true, если ни для одного [SectionItemBody] не выполняется [SectionItemBody.hasInnerItems].
     */
    @JvmStatic
    fun allBodiesVisible(bodies: ArrayList<SectionItemBody>): Boolean {
        // An empty list counts as all visible; otherwise a single body with inner items is enough
        // to return false.
        if (bodies.isEmpty()) return true
        for (b in bodies) if (b.hasInnerItems()) return false
        return true
    }

    /**
     * Маппит секции на пары «заголовок комнаты» + преобразованные внутренние элементы.
     *
     * @param addToEnd Преобразует каждый внутренний элемент секции в строку списка.
     */
    @JvmStatic
    fun <T : ListRow> List<SectionItem>.mapSections(
        addToEnd: (SectionItem.InnerItem) -> T,
    ): ArrayList<Pair<RoomHeaderRow, List<T>>> {
        // Every inner item is mapped here, included or not, unlike toSectionItemBodies, which
        // keeps only the ids of included items.
        val list = ArrayList<Pair<RoomHeaderRow, List<T>>>(size)
        for (item in this) {
            val section = RoomHeaderRow(
                id = item.id,
                title = item.locationTitle,
            )
            val items = item.innerItems.map(addToEnd)
            list.add(Pair(section, items))
        }
        return list
    }

    /**
     * Вернёт true, если списки секций различаются размером, id, локацией или id внутренних элементов секций.
     */
    @JvmStatic
    fun List<SectionItem>?.sectionsChanged(newValue: List<SectionItem>): Boolean {
        // A null receiver always reports a change because newValue is non-null, and lists of
        // different sizes can never be equal, so this line returns true in both cases.
        if (this == null || size != newValue.size) return this != newValue

        // Pairs are compared position by position, so order matters: inner ids [a, b] against [b,
        // a] return true, while a changed room title alone returns false.
        val list = this.zip(newValue)
        if (list.isNotEmpty()) {
            for ((old, new) in list) {
                if (old.id != new.id || old.location != new.location) return true
                val oldInnerIds = old.innerItems.map { it.id }
                val newInnerIds = new.innerItems.map { it.id }
                if (oldInnerIds != newInnerIds) return true
            }
        }

        return false
    }
}

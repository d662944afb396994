/*
 * A checkable device row of the sections list: SectionsAdapter shows its title, hint and icon and
 * keeps isChecked in step with the row's trailing check.
 */
package sections

interface ListItem : ListRow {
    val id: String
    val title: String
    val hint: String?
    val icon: Int
    var isChecked: Boolean
}

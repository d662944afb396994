/*
 * A row of a sectioned list: a room header or an item under it.
 */
package sections

interface ListRow

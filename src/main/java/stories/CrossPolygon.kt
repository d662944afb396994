/*
 * View holder of one story preview: the preview view, and the story and position it was last
 * bound to; its click reports the holder's current adapter position.
 */
package stories

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CrossPolygon(val view: View) : RecyclerView.ViewHolder(view) {
    lateinit var story: Story
    var storyPosition: Int = 0
}

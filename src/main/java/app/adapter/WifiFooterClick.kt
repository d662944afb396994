/*
 * The footer button of the Wi-Fi list: hands the click to its handler.
 * Written from ClickListener tag 10 (left out), its one creator being here.
 */
package app.adapter

import android.view.View

class WifiFooterClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        (target as ClickHandler).handleClick()
    }
}

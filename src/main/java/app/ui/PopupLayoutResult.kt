/*
 * Holds one computed popup placement as integers: the outer container's rectangle, the content's
 * rectangle and the arrow's rectangle, plus the way the arrow points. Being a data class, it
 * compares, copies and prints by these values.
 */
package app.ui

data class PopupLayoutResult(
    /**
     * 弹窗容器左边
     */
    val popupLeft: Int,
    /**
     * 弹窗容器顶边
     */
    val popupTop: Int,
    /**
     * 弹窗容器宽
     */
    val popupWidth: Int,
    /**
     * 弹窗容器高
     */
    val popupHeight: Int,
    /**
     * 内容容器左边
     */
    val contentLeft: Int,
    /**
     * 内容容器顶边
     */
    val contentTop: Int,
    /**
     * 内容容器宽
     */
    val contentWidth: Int,
    /**
     * 内容容器高
     */
    val contentHeight: Int,
    /**
     * 箭头左边
     */
    val arrowLeft: Int,
    /**
     * 箭头容器顶边
     */
    val arrowTop: Int,
    /**
     * 箭头容器宽
     */
    val arrowWidth: Int,
    /**
     * 箭头容器高
     */
    val arrowHeight: Int,
    /**
     * 箭头指向
     */
    val arrowDirection: Direction
)

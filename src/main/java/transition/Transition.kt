package transition

import imaging.ViewTarget

interface Transition {
    /** Shows o (a Drawable) in the target's view; true if animated. */
    fun showDrawable(o: Any?, imageHolder: ViewTarget): Boolean
}

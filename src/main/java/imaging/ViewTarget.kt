package imaging

import android.view.View

/** The view an image is loaded into. */
class ViewTarget(val view: View?)

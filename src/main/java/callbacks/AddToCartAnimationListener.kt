package callbacks

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/** Kind 2: the add-to-cart animation shows while it plays. */
class AddToCartAnimationListener(private val view: LottieAnimationView, private val kind: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) = onAnimationEnd(animation)

    override fun onAnimationRepeat(animation: Animator) {}
}

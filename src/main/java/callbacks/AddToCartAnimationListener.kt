package callbacks

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/** Kind 2: the add-to-cart animation hides when it ends. */
class AddToCartAnimationListener(private val view: LottieAnimationView, private val kind: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) = onAnimationEnd(animation)

    override fun onAnimationRepeat(animation: Animator) {}
}

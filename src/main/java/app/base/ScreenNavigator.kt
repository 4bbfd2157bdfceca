package app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import uk.co.mirashowers.R
import java.util.Deque

/**
 * Lazily created singleton. The getter never returns null, despite its nullable type.
 */
class ScreenNavigator private constructor() {
    companion object helper {
        private var instance: ScreenNavigator? = null
        val navigator: ScreenNavigator?
            get() {
                if (instance == null) {
                    instance =
                        ScreenNavigator()
                }
                return instance
            }

        /**
         * Add Fragment on top of Existing container
         *
         * @param container - The identifier of the container in which the
         * fragment should be placed.
         * @param fragment - A new Fragment to be added.
         * @param bundle - Fragment Arguments
         */
        fun addFragment(
            fragmentManager: FragmentManager,
            container: Int,
            fragment: Fragment, addToBackStack: Boolean, tag: String?, bundle: Bundle?
        ) {
            // add keeps the fragments already in the container, so the new one is layered on top.
            // commit() runs later, and throws if the activity state has already been saved.
            val ft = fragmentManager.beginTransaction()
            if (null != bundle) {
                fragment.arguments = bundle
            }
            if (null != bundle) {
                fragment.arguments = bundle
            }
            ft.add(container, fragment)
            if (addToBackStack) {
                ft.addToBackStack(tag)
            }
            ft.commit()
        }

        /**
         * Replace Fragment on Latest Last Fragment
         *
         * @param container
         * - The identifier of the container in which the fragment
         * should be placed.
         * @param fragment
         * - A new Fragment to be placed in the activity layout.
         * @param addToBackStack
         * - To Handle Back button
         * @param tag
         * - Unique identification for back button
         * @param bundle
         * - Fragment Arguments
         */
        fun replaceFragment(
            fragmentManager: FragmentManager,
            container: Int,
            fragment: Fragment, addToBackStack: Boolean, tag: String?, bundle: Bundle?
        ) {
            val ft = fragmentManager.beginTransaction()
            if (null != bundle) {
                fragment.arguments = bundle
            }
            // replace removes every fragment currently in the container before adding this one.
            ft.replace(container, fragment)
            if (addToBackStack) {
                ft.addToBackStack(tag)
            }
            ft.commit()
        }

        /**
         * Replace Fragment with left slide animation
         *
         * @param container
         * - The identifier of the container in which the fragment
         * should be placed.
         * @param fragment
         * - A new Fragment to be placed in the activity layout.
         * @param addToBackStack
         * - To Handle Back button
         * @param tag
         * - Unique identification for back button
         * @param bundle
         * - Fragment Arguments
         */
        fun replaceFragmentWithAnimation(
            fragmentManager: FragmentManager,
            container: Int,
            fragment: Fragment, addToBackStack: Boolean, tag: String?, bundle: Bundle?
        ) {
            val ft = fragmentManager.beginTransaction()
            // Order is enter, exit, popEnter, popExit. The new screen comes in from the right, and
            // going back reverses the slide.
            ft.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            if (null != bundle) fragment.arguments = bundle
            ft.replace(container, fragment)
            if (addToBackStack) {
                ft.addToBackStack(tag)
            }
            ft.commit()
        }

        /**
         * Pop all the back stack entries and remove all the fragments
         * of the fragment manager.
         */
        fun popAllBackStack(fragmentManager: FragmentManager) {
            // The count is read once. Each popBackStack() queues one asynchronous pop, so the
            // stack empties after this method returns.
            val backStackCount = fragmentManager.backStackEntryCount
            if (backStackCount > 0) {
                for (i in 0 until backStackCount) {
                    fragmentManager.popBackStack()
                }
            }
            if (fragmentManager.fragments != null && fragmentManager.fragments.size > 0) {
                for (i in 0 until fragmentManager.fragments.size) {
                    val fragment = fragmentManager.fragments[i]
                    if (null != fragment) {
                        // Each fragment is removed in its own transaction, and these also run
                        // asynchronously.
                        fragmentManager.beginTransaction().remove(fragment).commit()
                    }
                }
            }
        }

        fun dpToPx(context: Context, valueInDp: Float): Float {
            val metrics = context.resources.displayMetrics
            // Scales by densityDpi / 160. For example, 16 dp at 480 dpi gives 16 × 3 = 48 px.
            return (valueInDp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
        }

        fun parseDigits(str: String?): Int? {
            // Keeps only the digits, so "v1.2.3" gives 123. Null or empty gives null. Text with no
            // digits, or more digits than an Int holds, throws NumberFormatException.
            return if (str.isNullOrEmpty()) null else str.filter { it.isDigit() }.toInt()
        }
    }

    fun finishAll(stack: Deque<Activity>) {
        for (activity in stack) {
            activity.finish()
        }
        // finish() only requests closing, so the deque is emptied without waiting for the
        // activities to go.
        stack.clear()
    }

    fun startScreen(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        val intent = Intent(current, clazz)

        if (null != extras)
            intent.putExtras(extras)

        current.startActivity(intent)
    }

    fun startScreenAndFinish(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        val intent = Intent(current, clazz)
        if (null != extras) intent.putExtras(extras)
        // The next screen is started before finish(), while this activity is still a valid context
        // for the launch.
        current.startActivity(intent)
        current.finish()
    }
}

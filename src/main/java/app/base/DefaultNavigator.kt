/*
 * Implements Navigator by passing screen changes to the shared ScreenNavigator singleton, which is
 * created on first access. Keyboard hiding goes to KeyboardHelper for the activity given at
 * construction.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.utils.KeyboardHelper
import com.dordalor.miraapp.utils.ApplicationController

internal class DefaultNavigator(private val activity: Activity?) : Navigator {

    override fun hideKeyboard(view: View?) {
        // A null view is ignored, so callers need not check before asking to hide the keyboard.
        if (null != view) {
            KeyboardHelper.hideSoftKeyboard(activity, view)
        }
    }

    override fun clearActivityStack(current: Activity?, clazz: Class<out Activity?>?, extras: Bundle?) {
        val screenNavigator = ScreenNavigator.navigator
        // Finishes each activity held in the application's stack, then empties the stack; no new
        // screen is started here.
        screenNavigator?.finishAll(ApplicationController.getActivityStack())
    }

    override fun startActivity2(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        val screenNavigator = ScreenNavigator.navigator
        screenNavigator?.startScreen(current, clazz, extras)
    }

    override fun startActivityAndFinish(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        val screenNavigator = ScreenNavigator.navigator
        screenNavigator?.startScreenAndFinish(current, clazz, extras)
    }

}

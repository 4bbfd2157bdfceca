package app.base

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * Navigation actions shared by screens. DefaultNavigator forwards them to the ScreenNavigator
 * singleton.
 */
interface Navigator {

    fun hideKeyboard(v: View?)

    /*
	 * Finishes all the activities in the activity stack.
	 */
    fun clearActivityStack(current: Activity?, clazz: Class<out Activity?>?, extras: Bundle?)

    /*
	 * Starts a new activity by keeping the current activity.
	 */
    fun startActivity2(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?)

    /*
	 * Starts a new activity by finishing the current activity.
	 */
    fun startActivityAndFinish(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?)

}

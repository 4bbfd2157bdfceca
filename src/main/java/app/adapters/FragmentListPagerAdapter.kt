/*
 * Feeds a pager with fragments in the order they were added, sharing one ArrayList across
 * addFragment, getItem and getFragment. Only the page on screen is resumed; the other fragments
 * stop at STARTED.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fragmentManager: FragmentManager?) :
    FragmentPagerAdapter(fragmentManager!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * No notifyDataSetChanged is sent, so the pager only sees fragments added before it reads
     * getCount, unless the caller notifies afterwards.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    fun getFragment(position: Int): Fragment? {
        // Returns null for a position at or past the current count instead of throwing.
        return if (fragments.size > position) {
            fragments[position]
        } else null
    }
}

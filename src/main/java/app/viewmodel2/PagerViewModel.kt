/*
 * Drives a four-page ViewPager flow. The listener copies the selected page into pageIndex and
 * shows the back button from page 1. goToNextPage moves pageIndex forward and posts nextEvent, or
 * posts finishEvent on the last page.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import app.adapters.FragmentListPagerAdapter

class PagerViewModel : ViewModel() {
    val finishEvent = MutableLiveData(false)
    val nextEvent = MutableLiveData(false)
    val showBackButton = MutableLiveData(false)
    val pageCount = 4

    val pageIndex = ObservableInt(0)
    val pageItems: ObservableField<FragmentListPagerAdapter> = ObservableField<FragmentListPagerAdapter>()

    val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            pageIndex.set(position)
            // Pages 2 and 3 leave showBackButton as it was, so after moving on from page 1 it
            // stays true.
            when (position) {
                0 -> {
                    showBackButton.value = false
                }

                1 -> {
                    showBackButton.value = true
                }

                else -> {

                }
            }
        }
    }

    fun goToNextPage() {
        // With pageCount 4, lastPage is 3; at index 3 the next tap posts finishEvent instead of
        // moving forward.
        val lastPage = pageCount - 1
        if (pageIndex.get() < lastPage) {
            // pageIndex is raised before nextEvent is posted, so an observer reading pageIndex
            // sees the new page.
            pageIndex.set(pageIndex.get() + 1)
            nextEvent.postValue(true)
        } else {
            finishEvent.postValue(true)
        }
    }

    fun triggerFinish() {
        finishEvent.postValue(true)
    }
}

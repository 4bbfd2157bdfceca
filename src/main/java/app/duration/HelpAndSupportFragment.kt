/*
 * Shows the help and support list: bindLayout creates a HelpViewModel and a ToolbarViewModel,
 * titles the toolbar from the application context and binds both to the inflated layout, then
 * observeLiveData wires their events. When helpViewModel.ready turns true the items are submitted,
 * and each clicked WebsiteLink is routed by id into one of this fragment's LiveData events for
 * whatever observes them. onCreateView relies on bindLayout running before observeLiveData, whose
 * !! dereferences need the view models.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.DeviceRecyclerBinding
import app.model3.WebsiteLink
import app.viewmodel2.HelpViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class HelpAndSupportFragment : BaseFragment() {

    private var binding: DeviceRecyclerBinding? = null
    private var helpViewModel: HelpViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * backPressed starts at false; the other events start with no value, so an observer sees
     * nothing until a click sets one.
     */
    val backPressed: MutableLiveData<Boolean> = MutableLiveData(false)
    val messageEvent: MutableLiveData<WebsiteLink> = MutableLiveData()
    val phoneRequested: MutableLiveData<Boolean> = MutableLiveData()
    val emailRequested: MutableLiveData<Boolean> = MutableLiveData()
    val chatRequested: MutableLiveData<Boolean> = MutableLiveData()
    val productRequested: MutableLiveData<Boolean> = MutableLiveData()
    val manualRequested: MutableLiveData<Boolean> = MutableLiveData()
    val warrantyRequested: MutableLiveData<Boolean> = MutableLiveData()
    val fitterRequested: MutableLiveData<Boolean> = MutableLiveData()


    private fun onHomeClicked(clicked: Boolean?) {
        // Sets backPressed on every doneEvent emission, whatever its value, including false or
        // null.
        backPressed.value = true
    }

    private fun onActionRequested(itemClicked: Boolean?) {
        if (java.lang.Boolean.TRUE == itemClicked) {
            helpViewModel!!.submitItems()
        }
    }

    // Links 1, 3, 6 and 7 are passed on as they are; the others raise their own event
    private fun onHelpItemClicked(websiteLink: WebsiteLink?) {
        websiteLink?.let {
            // A null link is skipped by the let, and ids outside 1 to 11 match no branch; e.g. id
            // 12 raises nothing.
            when (it.id) {
                1, 3, 6, 7 -> messageEvent.value = it
                2 -> phoneRequested.value = true
                4 -> chatRequested.value = true
                5 -> emailRequested.value = true
                8 -> productRequested.value = true
                9 -> manualRequested.value = true
                10 -> warrantyRequested.value = true
                11 -> fitterRequested.value = true
            }
        }
    }

    private fun bindLayout(inflater: LayoutInflater, container: ViewGroup?) {
        helpViewModel = HelpViewModel()
        toolbarViewModel = ToolbarViewModel()
        // getAppContext() is dereferenced with !!, so ApplicationController must hold a context
        // before this fragment builds its view.
        val title = ApplicationController.getAppContext()!!.getString(R.string.help_and_support)
        toolbarViewModel!!.setTitle(title)
        // attachToRoot is false because onCreateView returns this root for the framework to
        // attach.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_help_and_support, container, false)
        binding!!.statusViewModel = toolbarViewModel
        binding!!.deviceListViewModel = helpViewModel
        binding!!.executePendingBindings()
    }

    private fun observeLiveData() {
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on each onCreateView.
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) { onHomeClicked(it) }

        helpViewModel!!.ready.observe(viewLifecycleOwner) { onActionRequested(it) }

        helpViewModel!!.clickEvent.observe(viewLifecycleOwner) { onHelpItemClicked(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindLayout(inflater, container)
        observeLiveData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only viewCache is cleared; the observers are removed through viewLifecycleOwner.
        viewCache.clear()
    }
}

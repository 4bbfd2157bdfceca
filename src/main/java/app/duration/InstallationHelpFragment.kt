/*
 * Shows installation help links with a toolbar and passes the user's choices to the host.
 * Inflation creates and binds the toolbar and support-links view models. The observers then turn
 * the toolbar's done event into loadingState and each selected WebsiteLink into statusState, which
 * the host reads through the getters.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentInstallationHelpBindingBase
import app.model3.WebsiteLink
import app.viewmodel2.SupportLinksViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

/**
 * Installation help screen; forwards the selected link to the host.
 */
class InstallationHelpFragment : BaseFragment() {

    private lateinit var binding: FragmentInstallationHelpBindingBase
    private var viewModel: SupportLinksViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    /**
     * Starts as false, so a host observing it at once gets false rather than no value.
     */
    private val loadingState = MutableLiveData(false)

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    private val statusState = MutableLiveData<WebsiteLink>()

    fun getStatusLive(): MutableLiveData<WebsiteLink> {
        return statusState
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_installation_help, container, false)
        viewModel = SupportLinksViewModel()

        toolbarViewModel = ToolbarViewModel().apply {
            backVisible.set(true)
            setTitle(getString(R.string.installation_help))
        }

        binding.viewModel = toolbarViewModel
        binding.menuItem = viewModel
        binding.executePendingBindings()
    }

    fun observeViewModel() {
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                loadingState.setValue(true)
            }
        }

        // After forwarding, the event is reset to null so the same link is not sent again when a
        // new observer attaches, because LiveData replays its last value. The null write comes
        // back to this observer and is skipped by the null check.
        viewModel!!.linkEvent.observe(viewLifecycleOwner) {
            if (null != it) {
                statusState.setValue(it)
                viewModel!!.linkEvent.setValue(null)
            }
        }
    }

    var viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * inflateView must run first, because observeViewModel uses the view models it creates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflateView(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

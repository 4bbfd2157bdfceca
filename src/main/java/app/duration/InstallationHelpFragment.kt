package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.v_2
import app.base.BaseFragment
import app.databinding.ButtonPanelBinding2
import app.model3.WebsiteLink
import app.viewmodel2.SupportLinksViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

/**
 * Installation help screen; forwards the selected link to the host.
 */
class InstallationHelpFragment : BaseFragment() {

    private lateinit var binding: ButtonPanelBinding2
    private var viewModel: SupportLinksViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    private val loadingState = v_2(false)

    fun getLoadingState(): v_2<Boolean> {
        return loadingState
    }

    private val statusState = v_2<WebsiteLink>()

    fun getStatusLive(): v_2<WebsiteLink> {
        return statusState
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_installation_help, container, false)
        viewModel = SupportLinksViewModel()

        toolbarViewModel = ToolbarViewModel().apply {
            backVisible.h(true)
            // getString works here because inflateView runs from onCreateView, while the fragment
            // is attached.
            title = getString(R.string.installation_help)
        }

        binding.viewModel = toolbarViewModel
        binding.menuItem = viewModel
        binding.r()
    }

    fun observeViewModel() {
        toolbarViewModel!!.doneEvent.f(viewLifecycleOwner) {
            if (true == it) {
                loadingState.j(true)
            }
        }

        viewModel!!.linkEvent.f(viewLifecycleOwner) {
            if (null != it) {
                statusState.j(it)
                // Reset to null after forwarding so the same link is not forwarded a second time;
                // the null check above skips this reset value.
                viewModel!!.linkEvent.j(null)
            }
        }
    }

    var viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // observeViewModel dereferences both view models, so inflateView must run first.
        inflateView(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

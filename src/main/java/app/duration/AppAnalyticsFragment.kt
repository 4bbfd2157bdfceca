/*
 * Builds an analytics settings screen whose layout binds a toolbar view model and an analytics
 * switch view model, both created fresh in onCreateView. Events from the two view models are
 * observed on the view lifecycle and merged into the public updatedLiveData, which the hosting
 * code can observe. Both view models must exist before observeLiveData runs, since it dereferences
 * them with !!.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.LoaderFragment
import app.databinding.SwitchRowBinding
import app.viewmodel2.AnalyticsViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class AppAnalyticsFragment : LoaderFragment() {

    /**
     * Receives true when either the toolbar's done event or an analytics change fires; nothing
     * here ever posts false.
     */
    val updatedLiveData = MutableLiveData<Boolean>()

    private var viewModelAnalytics: AnalyticsViewModel? = null
    private var settingsModel: ToolbarViewModel? = null

    fun observeLiveData() {
        settingsModel!!.doneEvent.observe(viewLifecycleOwner, Observer { enabled ->
            if (enabled) {
                updatedLiveData.postValue(true)
                // After a done event, the toolbar's help event is set back to false.
                settingsModel!!.helpEvent.postValue(false)
            }
        })

        viewModelAnalytics!!.analyticsChanged.observe(viewLifecycleOwner, Observer { updated ->
            if (updated) {
                updatedLiveData.postValue(true)
                // Only a true change shows the toast, and its text is read through the application
                // context rather than the fragment.
                showToast(ApplicationController.context!!.getString(R.string.setting_have_been_updated))
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: SwitchRowBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_app_analytics, container, false)
        viewModelAnalytics = AnalyticsViewModel()
        settingsModel = ToolbarViewModel(false)
        binding.viewModel = settingsModel
        binding.viewModel!!.setTitle(ApplicationController.context!!.getString(R.string.app_analytics))
        binding.switchItem = viewModelAnalytics
        binding.executePendingBindings()
        observeLiveData()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a screen with a toolbar view model and a trigger view model bound to one layout, and turns
 * their events into two public LiveData signals. The toolbar's done event becomes
 * connectedLiveData and the trigger's event flag becomes enabledLiveData, each posted only for
 * true values. inflateBinding has to run before observeLiveData, which dereferences both view
 * models.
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
import app.databinding.CardDetailBinding
import app.viewmodel2.ToolbarViewModel
import app.viewmodel2.TriggerViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class LinkAlexaFragment : LoaderFragment() {

    /**
     * Nothing in this fragment posts false to either field, so observers only see true.
     */
    val connectedLiveData = MutableLiveData<Boolean>()
    val enabledLiveData = MutableLiveData<Boolean>()

    private var binding: CardDetailBinding? = null
    private var triggerViewModel: TriggerViewModel? = null
    private var header: ToolbarViewModel? = null

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_link_alexa, container, false)
        triggerViewModel = TriggerViewModel()
        header = ToolbarViewModel()
        header!!.setTitle(ApplicationController.context!!.getString(R.string.link_alexa))
        binding!!.viewModel = header
        binding!!.cardViewModel = triggerViewModel
        binding!!.executePendingBindings()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and are
     * added again on the next onCreateView.
     */
    fun observeLiveData() {
        header!!.doneEvent.observe(viewLifecycleOwner, Observer { connected ->
            if (connected) {
                connectedLiveData.postValue(true)
            }
        })

        triggerViewModel!!.eventFlag.observe(viewLifecycleOwner, Observer { enabled ->
            if (enabled) {
                enabledLiveData.postValue(true)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflateBinding(inflater, container)
        observeLiveData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

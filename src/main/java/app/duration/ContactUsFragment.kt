/*
 * Shows a get-help screen with a back-enabled toolbar and a support view model, then relays the
 * support view model's link events to five public LiveData fields that a host can observe.
 * inflateBinding creates the view models and binding, and must run before observeLiveData, which
 * dereferences them with !!. Each relay forwards a non-null link and then clears the source, so
 * every link acts as a one-shot event.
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
import app.databinding.ContactUsBinding
import app.model3.WebsiteLink
import app.viewmodel2.SupportViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class ContactUsFragment : LoaderFragment() {
    private var header : ToolbarViewModel? = null
    private var supportViewModel : SupportViewModel? = null
    private var binding: ContactUsBinding? = null
    /**
     * Starts false and only ever receives true, when the toolbar's done event fires.
     */
    val visibleLiveData = MutableLiveData<Boolean>(false)
    val helpLiveData = MutableLiveData<WebsiteLink>()
    val chatLiveData = MutableLiveData<WebsiteLink>()
    val callLiveData = MutableLiveData<WebsiteLink>()
    val emailLiveData = MutableLiveData<WebsiteLink>()
    val webLiveData = MutableLiveData<WebsiteLink>()

    /**
     * Both view models are rebuilt on every call, so their state does not survive recreating the
     * view.
     */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_contact_us, container, false)
        supportViewModel = SupportViewModel()
        header = ToolbarViewModel()
        header!!.backVisible.set(true)
        header!!.setTitle(ApplicationController.context!!.getString(R.string.get_help))
        binding!!.viewModel = header
        binding!!.supportViewModel = supportViewModel
        binding!!.executePendingBindings()
    }

    fun observeLiveData() {
        header!!.doneEvent.observe(viewLifecycleOwner, Observer { visible ->
            if (visible) {
                visibleLiveData.postValue(true)
            }
        })

        // The names do not line up one to one: contactLink feeds emailLiveData, appLink feeds
        // helpLiveData, productResourcesLink feeds callLiveData, bookingLink feeds webLiveData and
        // helpLink feeds chatLiveData.
        supportViewModel!!.contactLink.observe(viewLifecycleOwner, Observer { link ->
            if (link != null) {
                emailLiveData.postValue(link)
                // Posting null clears the link so a later observer, such as one added after the
                // view is recreated, does not receive it again; the null then reaches this
                // observer and is skipped by the check above.
                supportViewModel!!.contactLink.postValue(null)
            }
        })

        supportViewModel!!.appLink.observe(viewLifecycleOwner, Observer { link ->
            if (link != null) {
                helpLiveData.postValue(link)
                supportViewModel!!.appLink.postValue(null)
            }
        })

        supportViewModel!!.productResourcesLink.observe(viewLifecycleOwner, Observer { link ->
            if (link != null) {
                callLiveData.postValue(link)
                supportViewModel!!.productResourcesLink.postValue(null)
            }
        })

        supportViewModel!!.bookingLink.observe(viewLifecycleOwner, Observer { link ->
            if (link != null) {
                webLiveData.postValue(link)
                supportViewModel!!.bookingLink.postValue(null)
            }
        })

        supportViewModel!!.helpLink.observe(viewLifecycleOwner, Observer { link ->
            if (link != null) {
                chatLiveData.postValue(link)
                supportViewModel!!.helpLink.postValue(null)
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

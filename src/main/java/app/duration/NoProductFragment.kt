/*
 * Shows the home screen used when no product is connected: a greeting title, the current
 * temperature with a weather icon, and a forecast dialog on tap. onCreateView builds the binding
 * and three view models, sets the title from the stored user profile, and then registers
 * observers. The observer handlers live in the companion object and take the fragment as a
 * parameter. Most handlers relay a true value from a view model into one of the fragment's own
 * events (connected, dismiss, refresh) and then reset the source to false. The three events are
 * exposed through getters for callers to observe.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import app.network.HostRedirectInterceptor
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import app.account.UserProfile
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.FragmentNoProductConnectedBinding
import app.product.OutletCommands
import app.viewmodel2.HomeViewModel
import app.viewmodel2.NoProductViewModel
import app.viewmodel2.ToolbarViewModel
import app.weather.model.WeatherApiResponse
import kotlin.math.roundToInt
import uk.co.mirashowers.R

class NoProductFragment : BaseFragment() {
    private var userProfile: UserProfile? = null
    private var homeViewModel: HomeViewModel? = null
    private var binding: FragmentNoProductConnectedBinding? = null

    private var connectionViewModel: NoProductViewModel? = null
    private var statusViewModel: ToolbarViewModel? = null

    /**
     * Set to true when the connection view model's loading reports true outside demonstration
     * mode; nothing here ever sets it back to false.
     */
    private val connectedEvent = MutableLiveData<Boolean>()
    private val dismissEvent = MutableLiveData<Boolean>()
    private val refreshEvent = MutableLiveData<Boolean>()


    private fun showWelcomeBack() {
        statusViewModel!!.setTitle(getString(R.string.welcome_back))
    }

    /**
     * Requires userProfile to be non-null, which onCreateView checks before calling this.
     */
    private fun showWelcomeMessage() {
        val status = DbPreferenceStore.getString(
            context,
            "KEY_SIGN_IN_FIRST_TIME", "FALSE"
        )

        // The flag is cleared as soon as it is read, so only the first call after it is set to
        // "TRUE" shows the plain welcome. A missing key reads as "FALSE" and gives the
        // welcome-back title.
        if (status == "TRUE") {
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "KEY_SIGN_IN_FIRST_TIME", "FALSE"
            )
            statusViewModel!!.setTitle(
                getString(R.string.welcome) + ", " + userProfile!!.displayName
            )
        } else {
            statusViewModel!!.setTitle(
                getString(R.string.welcome_back) + ", " + userProfile!!.displayName
            )
        }
    }

    private fun observeViewModels() {
        homeViewModel?.weatherData?.observe(viewLifecycleOwner) { value ->
            onWeatherChanged(
                this,
                value
            )
        }
        homeViewModel?.weatherLoading?.observe(viewLifecycleOwner) { value ->
            onLoadingChanged(
                this,
                value
            )
        }
        statusViewModel?.forecastTapEvent?.observe(viewLifecycleOwner) { value -> onForecastTapped(this, value) }
    }

    /**
     * Each handler sets the fragment's event and then writes false back to the source. That
     * re-delivers false to the same observer, which ignores it, so one true produces one event.
     */
    fun bindObservers() {
        statusViewModel!!.helpEvent.observe(viewLifecycleOwner) { value ->
            onFirstSignInChanged(
                this,
                value
            )
        }
        statusViewModel!!.backEvent.observe(viewLifecycleOwner) { value ->
            onRefreshChanged(
                this,
                value
            )
        }
        connectionViewModel!!.loading.observe(viewLifecycleOwner) { value ->
            onConnectionChanged(
                this,
                value
            )
        }
    }

    fun getConnectedEvent(): MutableLiveData<Boolean> {
        return connectedEvent
    }

    fun getDismissEvent(): MutableLiveData<Boolean> {
        return dismissEvent
    }

    fun getRefreshEvent(): MutableLiveData<Boolean> {
        return refreshEvent
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_no_product_connected, container,
            false
        )
        // The view models must exist before the title code and the observers run, because both
        // dereference them with !!.
        connectionViewModel = NoProductViewModel()
        homeViewModel = HomeViewModel(requireActivity())
        statusViewModel = ToolbarViewModel(true)

        // If the stored JSON yields no profile, the title falls back to a welcome back without a
        // name, since showWelcomeMessage needs the display name.
        val json = DbPreferenceStore.getString(context, "user_info", "")
        userProfile = Gson().fromJson<UserProfile>(json, UserProfile::class.java)
        if (userProfile != null) {
            showWelcomeMessage()
        } else {
            showWelcomeBack()
        }
        homeViewModel!!.initLocationClient()
        binding?.deviceModel = statusViewModel
        binding?.modeModel = connectionViewModel
        binding?.executePendingBindings()
        // Observers are registered last, after the binding and the view models are assigned.
        bindObservers()
        observeViewModels()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private fun onFirstSignInChanged(fragment: NoProductFragment, value: Boolean) {
            if (true == value) {
                fragment.dismissEvent.value = true
                fragment.statusViewModel!!.helpEvent.value = false
            }
        }

        private fun onRefreshChanged(fragment: NoProductFragment, value: Boolean) {
            if (true == value) {
                fragment.refreshEvent.value = true
                fragment.statusViewModel!!.backEvent.value = false
            }
        }

        private fun onConnectionChanged(fragment: NoProductFragment, value: Boolean) {
            // Demonstration mode is compared as the string "FALSE". In any other mode a true
            // loading value is left in place and no connected event fires.
            if (true == value && OutletCommands.getDemonstrationMode() == "FALSE") {
                fragment.connectedEvent.value = true
                fragment.connectionViewModel!!.loading.value = false
            }
        }

        private fun onWeatherChanged(fragment: NoProductFragment, data: WeatherApiResponse?) {
            if (data != null) {
                fragment.statusViewModel?.iconList?.set(data)
                // The temperature is rounded to the nearest whole degree, so a tempC of 17.6 shows
                // as "18°C". A null tempC throws at the !!.
                val temperature = data.current?.tempC!!.toDouble().roundToInt().toString() + "\u00B0C"
                fragment.statusViewModel?.subtitle?.set(temperature)

                val iconUrl = data.current?.condition?.icon

                // The icon value gets the "https:" prefix and goes through
                // HostRedirectInterceptor.redirect before Glide loads it into the footer icon. The
                // weather_not drawable shows while loading and if loading fails.
                Glide.with(fragment.requireActivity())
                    .load(HostRedirectInterceptor.redirect("https:" + iconUrl))
                    .placeholder(R.drawable.weather_not)
                    .error(R.drawable.weather_not)
                    .into(fragment.binding!!.footerInclude.sixthIcon)
            }
        }

        private fun onLoadingChanged(fragment: NoProductFragment, value: Boolean) {
            // The loading flag goes straight to setEnabled, so the toolbar is enabled exactly
            // while weatherLoading is true.
            fragment.statusViewModel?.setEnabled(value)
        }

        private fun onForecastTapped(fragment: NoProductFragment, value: Boolean) {
            if (value) {
                // A tap does nothing until weather data has arrived. With data, the tap is logged
                // before the dialog opens.
                fragment.homeViewModel?.weatherData?.value?.let {
                    AnalyticsLogger.logEvent(
                        fragment.initAnalytics(fragment.requireActivity()),
                        "MIRA_FORECAST_TAP"
                    )
                    DialogHelper.showWeatherInfo(
                        fragment.requireActivity(), fragment.homeViewModel?.weatherData?.value,
                        object : DialogHelper.AlertListener {
                            override fun onNegative(data: String?) {}
                            override fun onPositive(data: String?) {}
                        })
                }
            }
        }
    }
}

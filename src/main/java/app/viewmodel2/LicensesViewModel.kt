/*
 * Builds a fixed list of library names with their links, gives it to a list adapter, and exposes
 * the entry the user picks as LiveData. The view model passes itself to the adapter as its
 * ChangeListener, so a pick in the list arrives in onChange and is published through
 * selectedLibrary.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.OpenSourceListAdapter
import app.callbacks.ChangeListener
import app.model3.License
import com.dordalor.miraapp.utils.ApplicationController
import java.util.ArrayList

class LicensesViewModel : ViewModel(), ChangeListener {

    /**
     * Initialised as a property before init runs, so loadLibraries has an adapter to fill.
     */
    private val licenseAdapter = OpenSourceListAdapter(ApplicationController.getContext(), this)
    private val selectedLibrary: MutableLiveData<License> = MutableLiveData()

    init {
        loadLibraries()
    }

    /**
     * Entries keep the order they are added in, and the list is built once for each view model.
     */
    private fun loadLibraries() {
        val licenseList: ArrayList<License> = ArrayList()
        var license =
            License(
                "Azure",
                "https://docs.microsoft.com/en-us/azure/active-directory/develop/tutorial-v2-android"
            )
        licenseList.add(license)
        license =
            License(
                "Data binding",
                "https://developer.android.com/topic/libraries/data-binding"
            )
        licenseList.add(license)
        license =
            License(
                "Firebase",
                "https://firebase.google.com/?gclid=EAIaIQobChMIkpe3geSg7QIVy4JLBR2lHg62EAAYASAAEgIPvfD_BwE"
            )
        licenseList.add(license)
        license = License("Glide", "https://github.com/bumptech/glide")
        licenseList.add(license)
        license = License("Retrofit", "https://square.github.io/retrofit/")
        licenseList.add(license)
        license =
            License(
                "SQL cipher",
                "https://www.zetetic.net/sqlcipher/sqlcipher-for-android/"
            )
        licenseList.add(license)

        licenseAdapter.setItems(licenseList)
    }

    /**
     * Each pick replaces the previous value, so observers get the latest selection.
     */
    override fun onChange(license: License) {
        selectedLibrary.setValue(license)
    }

    fun getLicenseAdapter(): OpenSourceListAdapter {
        return licenseAdapter
    }

    fun getSelectedLibrary(): MutableLiveData<License> {
        return selectedLibrary
    }
}

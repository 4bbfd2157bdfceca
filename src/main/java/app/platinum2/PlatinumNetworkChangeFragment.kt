/*
 * Shows an image screen for one product and turns its view model's connect and disconnect events
 * into this fragment's public LiveData flags. onCreateView runs a fixed order: it reads the
 * product from arguments, inflates the layout and builds a ProductViewModel around the product,
 * and then observes that view model's events. Each later step relies on fields that the earlier
 * steps set.
 */
package app.platinum2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.ImageActionBinding
import app.product.ValveDevice
import uk.co.mirashowers.R

class PlatinumNetworkChangeFragment : LoaderFragment() {

  private var product: ValveDevice? = null
  private var binding: ImageActionBinding? = null
  private var viewModel: ProductViewModel? = null

  val connectedState = MutableLiveData<Boolean>(false)
  val disconnectedState = MutableLiveData<Boolean>(false)
  private val pendingState = MutableLiveData<Boolean>()

  private fun loadProductArgument() {
    arguments?.let {
      // If the arguments lack "PRODUCT_MODEL", product stays null and product!! in bindLayout
      // throws.
      product = it.getParcelable<ValveDevice>("PRODUCT_MODEL")
    }
  }

  fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
    binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_network_change, container, false)
    // A new view model is built on every call, one per created view, and is then handed to the
    // layout binding.
    viewModel = ProductViewModel(product!!)
    binding!!.itemModel = viewModel
    binding!!.executePendingBindings()
  }

  fun observeViewModel() {
    // Observing with viewLifecycleOwner stops delivery when the view is destroyed. This method
    // must run after bindLayout, because it reads viewModel!!.
    viewModel!!.disconnectedEvent.observe(viewLifecycleOwner, ::notifyDisconnected)
    viewModel!!.connectedEvent.observe(viewLifecycleOwner, ::notifyConnected)
  }

  private fun notifyDisconnected(trigger: Boolean) {
    // Only true sets the flag. A false value, including the initial false that the event LiveData
    // holds when observing starts, leaves it as it is, and nothing here resets it.
    if (trigger) {
      disconnectedState.value = true
    }
  }

  private fun notifyConnected(trigger: Boolean) {
    if (trigger) {
      connectedState.value = true
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    loadProductArgument()
    bindLayout(inflater, container)
    observeViewModel()
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}

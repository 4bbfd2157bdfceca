/*
 * Hosts the tabbed control screen for one paired product. It reads the product from its arguments,
 * builds a toolbar view model whose title comes from that product, and fills a swipe-locked pager
 * whose pages get the product, the shared BLE manager and a list of outlet names. onCreateView
 * must run its steps in order: the binding needs the product for its title, the observers need the
 * toolbar view model that the binding step creates, and the pager needs the outlet names. On each
 * resume the product is reloaded by host address and the title and outlet names are refreshed. The
 * source is the cloud source when the demonstration flag is the string "TRUE" and the local DAO
 * otherwise.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import com.google.android.material.tabs.TabLayout
import app.adapters.ProductFragmentPagerAdapter
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.databinding.TabsBinding
import app.db.PairedProductDao
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ProductIconMapper
import app.product.ShowerProduct
import app.product.ValveDevice
import app.viewmodel2.PlaceholderViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R
import demo.PairedProductCloudSource

class ProductControlPagerFragment : BaseFragment() {
    private var viewModel: ToolbarViewModel? = null
    private var binding: TabsBinding? = null
    private var product: ValveDevice? = null
    private var bleIoManager: BleIOManager? = null
    /**
     * Set to true on every done event from the toolbar, whatever its value; nothing here resets
     * it.
     */
    val pageSwitchEvents = MutableLiveData<Boolean>()
    /**
     * Set to true when the toolbar's help event turns true. The help event is cleared right after,
     * so a later true fires this again.
     */
    val pageChangedEvents = MutableLiveData<Boolean>()
    /**
     * Three placeholder slots. loadOutletNames either replaces the whole list (family 1) or
     * overwrites the first outletIndex entries in place.
     */
    private var outletNames: ArrayList<String> = ArrayList(listOf("Outlet 1", "Outlet 2", "Outlet 3"))

    companion object {
        // Held in the companion, so one value is shared by every instance of this fragment and
        // outlives any single view.
        val updatedTemperature = MutableLiveData<Int?>()
        val updatedFlow = MutableLiveData<Int?>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // readArguments must come first, because inflateBinding uses product for the title and
        // setupViewPager dereferences it with !!. A missing PRODUCT_MODEL argument therefore
        // throws in setupViewPager.
        readArguments()
        inflateBinding(inflater, container)
        observeViewModel()
        setupViewPager()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        loadProductImage()
        loadOutletNames()
    }

    private fun loadProductImage() {
        // Reload the product from the data source selected by the flag, then refresh the title
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            // The stored product is replaced by what the lookup by host address returns, when it
            // finds one.
            product?.let { device ->
                val dbHelper = PairedProductCloudSource(requireContext())
                device.hostAddress?.let { dbHelper.findByAddress(it) }?.let { product = it }
            }
            
            product?.let { device ->
                resolveProductTitle(device)?.let {
                    // viewModel is only assigned in inflateBinding, which runs in onCreateView
                    // before onResume reaches this point.
                    viewModel!!.setTitle(it)
                }
            }
        } else {
            product?.let { device ->
                PairedProductDao(requireContext()).getProductByAddress(device.hostAddress)?.let { product = it }
            }
            
            product?.let { device ->
                resolveProductTitle(device)?.let {
                    viewModel!!.setTitle(it)
                }
            }
        }
    }

    private fun setupViewPager() {
        // Outlet names are loaded before the adapter is built, since the list is passed to the
        // adapter's constructor.
        loadOutletNames()
        val pagerAdapter = ProductFragmentPagerAdapter(
            product!!,
            childFragmentManager,
            bleIoManager,
            outletNames
        )

        binding!!.pager.setAdapter(pagerAdapter)
        // With saving disabled, the pager's own state, such as the current page, is not restored
        // when the view is recreated.
        binding!!.pager.setSaveEnabled(false)
        // Up to two pages on each side stay alive, so with three pages every page stays created.
        binding!!.pager.setOffscreenPageLimit(2)
        binding!!.pager.setSwipeLocked(true)
        // The tabs take their titles from the adapter's page titles.
        binding!!.tabLayout.setupWithViewPager(binding!!.pager)
        binding!!.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
    }

    private fun readArguments() {
        if (arguments != null) {
            // Without arguments, product stays null.
            product = requireArguments().getParcelable<ValveDevice>("PRODUCT_MODEL")
        }
        bleIoManager = BleIOManager.getInstance(requireContext())
    }

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate<TabsBinding>(
            inflater,
            R.layout.fragment_product_control_view_pager,
            container,
            false
        )
        // Created fresh for each view and only handed to the binding.
        val listViewModel = PlaceholderViewModel()
        viewModel = ToolbarViewModel(true)

        product?.let {
            resolveProductTitle(it)?.let { title ->
                viewModel!!.setTitle(title)
            }
        }
        binding!!.setUiState(viewModel)
        binding!!.setListViewModel(listViewModel)
        // Pushes the bound values into the views now rather than on the next frame.
        binding!!.executePendingBindings()
    }

    fun observeViewModel() {
        viewModel!!.helpEvent.observe(viewLifecycleOwner) { current ->
            if (true == current) {
                pageChangedEvents.setValue(true)
                viewModel!!.helpEvent.setValue(false)
            }
        }

        viewModel!!.doneEvent.observe(viewLifecycleOwner) { request ->
            pageSwitchEvents.setValue(true)
        }
    }

    private fun loadOutletNames() {
        // Keeps the mapped product in place of the stored one. This throws if product or its
        // typeValue is null.
        product = ProductIconMapper().applyTypeToProduct(product!!.typeValue!!.productType, product!!)

        // Family 1 takes the outlet names of its type, others use the names stored per outlet
        if (product!!.familyInfo!!.familyValue == 1) {
            // For other families only the first outletIndex entries are overwritten, and the list
            // has three slots, so outletIndex must not exceed 3. A missing stored name (the outlets
            // were not read at pairing on this phone) keeps the "Outlet N" placeholder; index 1
            // reads the key made of the host address followed by "_1".
            outletNames = ShowerProduct.getOutletNames(product!!.typeValue!!.uiTypeId)
        } else {
            (0 until product!!.outletIndex).forEach { index ->
                outletNames[index] = DbPreferenceStore.getString(
                    context,
                    "${product!!.hostAddress}_${index}",
                    outletNames[index]
                )
            }
        }
    }
}

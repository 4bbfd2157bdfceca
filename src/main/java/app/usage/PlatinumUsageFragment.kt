package app.usage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.base.BaseFragment
import app.chart.XAxisLabelRenderer
import app.databinding.WaterUsageBinding
import app.network.proxy.ApiProxy
import app.viewmodel2.ToolbarViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import uk.co.mirashowers.R
import usage.PltUsageData
import usage.PltUsageDetail

/**
 * Water usage of a Wi-Fi product: the volume, hot inlet temperature and blend temperature charts
 * of [UsageViewModel], which fetches one period per chart ("1" volume, "2" hot inlet, "3" blend,
 * "4" all three for the current week) and lists the period's labels and dates.
 */
class PlatinumUsageFragment : BaseFragment() {

    private lateinit var binding: WaterUsageBinding
    private lateinit var viewModel: UsageViewModel
    private lateinit var toolbarViewModel: ToolbarViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_platinum_usage_online, container, false)
        viewModel = UsageViewModel(ApiProxy.instance(requireActivity()), initAnalytics(requireActivity()))
        toolbarViewModel = ToolbarViewModel(false, false)
        toolbarViewModel.setTitle(getString(R.string.usage_dashboard))
        binding.setViewModel(toolbarViewModel)
        binding.setProfileModel(viewModel)
        // The calendars' arrows follow the view model's LiveData only while their bindings have an
        // owner, and the screen's binding does not pass its owner to the bindings it includes.
        listOf(binding, binding.chart.chartHeader, binding.profileBadge.includedLegend, binding.profileBanner.toolbar).forEach { it.lifecycleOwner = viewLifecycleOwner }
        binding.executePendingBindings()
        observeViewModel()
        // The current week of all three charts.
        viewModel.selectWeek("4")
        return binding.root
    }

    private fun observeViewModel() {
        // Each chart is drawn from its own data, over the labels and dates its source filled; the
        // all-charts week ("4") fills only the volume chart's labels, which the others then share.
        viewModel.dayData.observe(viewLifecycleOwner) { data ->
            drawChart(binding.chart.chartView, data, viewModel.weekRangeSelection.get(),
                viewModel.dayOfTheWeek, viewModel.weekDates) { it.volume }
        }
        viewModel.weekData.observe(viewLifecycleOwner) { data ->
            drawChart(binding.profileBadge.chart, data, viewModel.monthRangeSelection.get(),
                viewModel.weekOfTheMonth.ifEmpty { viewModel.dayOfTheWeek },
                viewModel.monthsDates.ifEmpty { viewModel.weekDates }) { it.maximumHotInletTemperature }
        }
        viewModel.monthData.observe(viewLifecycleOwner) { data ->
            drawChart(binding.profileBanner.chart, data, viewModel.yearRangeSelection.get(),
                viewModel.monthsOfTheYears.ifEmpty { viewModel.dayOfTheWeek },
                viewModel.yearsDates.ifEmpty { viewModel.weekDates }) { it.averageBlendTemperature }
        }
        // Each chart's calendar shows the period its source last chose.
        viewModel.dayRange.observe(viewLifecycleOwner) { viewModel.dayOfWeek.set(it) }
        viewModel.weekRange.observe(viewLifecycleOwner) { viewModel.weekOfMonth.set(it) }
        viewModel.monthRange.observe(viewLifecycleOwner) { viewModel.monthOfYear.set(it) }
        viewModel.showTips.observe(viewLifecycleOwner) { show ->
            if (show == true) {
                binding.profileLabelTwo.text = viewModel.tipOneString.get()
                binding.profileLabelFive.text = viewModel.tipTwoString.get()
            }
        }
        viewModel.isLoadingData.observe(viewLifecycleOwner) { loading ->
            if (loading == true) showLoader(getString(R.string.please_wait)) else dismissLoader()
        }
        viewModel.errorMsg.observe(viewLifecycleOwner) { message -> showToast(message) }
        viewModel.noConnection.observe(viewLifecycleOwner) { none ->
            if (none == true) showToast(getString(R.string.please_check_your_internet))
        }
    }

    /**
     * One entry per label: in the year view (selection 3) the month at that position, otherwise the
     * detail whose interval key is the label's date; a period with no detail plots 0.
     */
    private fun drawChart(
        chart: LineChart, data: PltUsageData?, selection: Int, labels: List<String>, dates: List<String>,
        value: (PltUsageDetail) -> Double?
    ) {
        val details = data?.pltUsageDataDetailsList ?: emptyList()
        val entries = labels.indices.map { i ->
            val detail = if (selection == 3) details.getOrNull(i)
            else details.lastOrNull { it.intervalKey != null && it.intervalKey == dates.getOrNull(i) }
            Entry(i.toFloat(), (detail?.let(value) ?: 0.0).toFloat())
        }
        val color = ContextCompat.getColor(requireContext(), R.color.aqua_blue)
        val dataSet = LineDataSet(entries, "")
        dataSet.setColor(color)
        dataSet.setCircleColor(color)
        dataSet.setDrawValues(false)
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)
        val xAxis = chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter(IndexAxisValueFormatter(labels))
        chart.setXAxisRenderer(
            XAxisLabelRenderer(this, chart.getViewPortHandler(), xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
        )
        chart.getDescription().setEnabled(false)
        chart.setData(LineData(dataSet))
        chart.invalidate()
    }
}

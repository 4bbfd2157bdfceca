/*
 * Shows one device's water usage as a line chart with tappable points, a period bar for stepping
 * between periods, and two tip text views. onCreateView calls readArguments, initBinding,
 * observeViewModels and setupObservers in that order: the product must be read before the view
 * model is built from it, and the binding must exist before observers touch views. When the view
 * model reports dataReady, its labels and dates are copied into dayLabels and monthLabels and
 * setupChart rebuilds entries, axes and renderer from them. Chart taps come back through
 * onValueSelected, which places a floating usage label over the point and tells XAxisLabelRenderer
 * which index to mark.
 */
package app.duration

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.LoaderFragment
import app.chart.XAxisLabelRenderer
import app.databinding.DashboardBinding
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import app.viewmodel2.WaterUsageViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import uk.co.mirashowers.R

/**
 * Shows the usage chart for the ValveDevice passed as PRODUCT_MODEL. The fragment is registered
 * with setOnChartValueSelectedListener in setupChart, and its onNothingSelected and
 * onValueSelected overrides below show and
 * hide the usage toast.
 */
class UsageFragment : LoaderFragment(), OnChartValueSelectedListener {

    /**
     * Assigned in initBinding; because it is lateinit, reading it before onCreateView has run
     * throws.
     */
    private lateinit var binding: DashboardBinding
    /**
     * Stays null when the arguments are missing or carry no PRODUCT_MODEL, and then usageViewModel
     * is never built.
     */
    private var product: ValveDevice? = null
    /**
     * Every later use dereferences this with !!, so it must be set by initBinding before any
     * observer or chart code runs.
     */
    private var usageViewModel: WaterUsageViewModel? = null
    private lateinit var headerViewModel : ToolbarViewModel   
    /**
     * setupChart replaces this with a new list on each call, so the new data set does not share
     * entries with the previous one.
     */
    private var chartEntries = arrayListOf<Entry>()

    /**
     * These flags are raised to true by toolbar or view model events in observeViewModels; nothing
     * in this class sets them back to false.
     */
    val firstLoad: MutableLiveData<Boolean?> = MutableLiveData(false)
    val monthlyReady: MutableLiveData<Boolean?> = MutableLiveData(false)
    private val weeklyReady: MutableLiveData<Boolean?> = MutableLiveData(false)
    private val refreshing: MutableLiveData<Boolean?> = MutableLiveData(false)
    val usageReady: MutableLiveData<Boolean?> = MutableLiveData(false)
    /**
     * dayLabels supplies the x-axis label text by index, while monthLabels holds the interval keys
     * that usage records are matched against.
     */
    private var dayLabels: List<String> = arrayListOf()
    private var monthLabels: List<String> = arrayListOf()

    /**
     * Selects week mode and requests the "Day" report before wiring the arrows, so the first data
     * arrives through the dataReady observer. The arrow enabled states follow the view model's
     * hasNext and hasPrevious values as bound below.
     */
    private fun setupObservers() {
        usageViewModel!!.selectWeekMode()
        usageViewModel!!.requestUsageReport("Day")
        usageViewModel!!.hasNext.observe(viewLifecycleOwner) { hasNext ->
            binding.periodBar.ivPrevious.isEnabled = hasNext
        }
        usageViewModel!!.hasPrevious.observe(viewLifecycleOwner) { hasPrevious ->
            binding.periodBar.ivNext.isEnabled = hasPrevious
        }
        binding.periodBar.ivPrevious.setOnClickListener {
            usageViewModel!!.showPreviousPeriod()
        }
        binding.periodBar.ivNext.setOnClickListener {
            usageViewModel!!.showNextPeriod()
        }
    }

    /**
     * If the fragment has no arguments, product is left null.
     */
    private fun readArguments() {
        arguments?.let {
            
                product =
                    it.getParcelable("PRODUCT_MODEL")
            
        }
    }

    /**
     * Clearing the last highlight and setting the selected index to -1 first stops a highlight or
     * marked label from the previous period carrying over to the new data.
     */
    private fun setupChart() {
        binding.usageChart.onTouchListener.setLastHighlighted(null)
        binding.usageChart.highlightValues(null)
        XAxisLabelRenderer.setSelectedIndex(-1)

        chartEntries = arrayListOf()

        // The loop below makes labelSize + 1 entries, one per label plus a trailing one.
        val labelSize = dayLabels.size

        val usageResponse = usageViewModel!!.usageResponse.value

        // A null response or null list sets hasError; an empty list adds no entries and sets no
        // error, and in both cases the chart is still configured with an empty data set.
        if ((usageResponse != null)&&(usageResponse.gcsUsageDataDetailsList != null)){

            if (usageResponse.gcsUsageDataDetailsList!!.isNotEmpty()) {

            // Indexes above scrollUpto keep an amount of 0. With 7 month labels scrollUpto is 6;
            // when viewMode is 3 it becomes 11, so indexes 0 to 11 read the list by position.
            var scrollUpto = monthLabels.size-1

            if (usageViewModel!!.viewMode.get() == 3)
                scrollUpto = 11

                // The range is inclusive, so with 7 labels the entries are x = 0 to 6 with their
                // amounts, then (0, 0) added last.
                for (i in 0..labelSize) {
                    var data = false
                    var amount: Float = 0F
                    if ( i == labelSize) {
                        // Trailing entry at (0, 0)
                        chartEntries.add(Entry(0f, 0f))
                    }else {
                        if (i <= scrollUpto) {
                            // View mode 3 reads the list by position, other modes match interval keys
                            if (usageViewModel!!.viewMode.get() == 3) {
                                data = true
                                amount = if (usageResponse.gcsUsageDataDetailsList!![i].volume == null) 0F else
                                    usageResponse.gcsUsageDataDetailsList!![i].volume!!.toFloat()
                            } else {
                                // The loop does not stop at the first match, so if several records
                                // share an interval key, the last one's volume is used.
                                for (usage in usageResponse.gcsUsageDataDetailsList!!) {
                                    if (monthLabels[i] == usage.intervalKey ) {
                                        data = true
                                        amount = usage.volume!!.toFloat()
                                    }
                                }
                            }
                        }
                        if (!data) amount = 0f
                        chartEntries.add(Entry(i.toFloat(), amount))
                    }
                }
            }
        }else {
            usageViewModel!!.hasError.set(true)
        }

        // Registers this fragment so taps reach onValueSelected and onNothingSelected.
        binding.usageChart.setOnChartValueSelectedListener(this)
        binding.usageChart.setDrawGridBackground(false)
        binding.usageChart.description.isEnabled = false
        binding.usageChart.setScaleEnabled(false)
        binding.usageChart.setHighlightPerDragEnabled(true)
        binding.usageChart.setHighlightPerTapEnabled(true)

        // The empty label has no visible effect because the legend is disabled further down.
        val dataSet =  LineDataSet(chartEntries, "")
        dataSet.setColor(ContextCompat.getColor(ApplicationController.context!!, R.color.aqua_blue))
        dataSet.setLineWidth(1f)
        dataSet.setFillDrawable(ContextCompat.getDrawable(ApplicationController.context!!, R.drawable.graph_gradient))
        dataSet.setCircleColor(ContextCompat.getColor(ApplicationController.context!!, R.color.aqua_blue))
        dataSet.setCircleHoleColor(ContextCompat.getColor(ApplicationController.context!!, R.color.aqua_blue))
        dataSet.setCircleRadius(4.5f)
        dataSet.setHighLightColor(ContextCompat.getColor(ApplicationController.context!!, R.color.aqua_blue))
        dataSet.setHighlightLineWidth(1f)
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(true)
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawFilled(true)
        dataSet.setDrawCircles(true)
        dataSet.setDrawValues(false)
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)

        val legend: Legend = binding.usageChart.legend
        legend.setForm(Legend.LegendForm.LINE)
        legend.setTextSize(11f)
        legend.setTextColor(Color.WHITE)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
        // Both axis setups run before setData; setupXAxis reads dayLabels, which the dataReady
        // observer assigns before calling this method.
        setupXAxis()
        setupYAxes()
        binding.usageChart.setExtraBottomOffset(10f)
        binding.usageChart.legend.isEnabled = false
        // setData followed by invalidate forces the chart to redraw with the new entries.
        val data = LineData(dataSet)
        binding.usageChart.setData(data)
        binding.usageChart.invalidate()
    }

    fun observeViewModels() {
        // Resetting helpEvent to false after handling it means a true value only raises firstLoad
        // once per event.
        headerViewModel.helpEvent.observe(viewLifecycleOwner){ event ->
            if(event!!){
                firstLoad.setValue(true)
                headerViewModel.helpEvent.setValue(false)
            }
        }

        headerViewModel.doneEvent.observe(viewLifecycleOwner){ done ->
            if (done!!) {
                monthlyReady.setValue(true)
            }
        }

        usageViewModel!!.loading.observe(viewLifecycleOwner) { loading ->
            if (loading!!) weeklyReady.setValue(true)
        }

        usageViewModel!!.retryExhausted.observe(viewLifecycleOwner) { exhausted ->
            if (exhausted!!) refreshing.setValue(true)
        }

        // A state of 0 shows the loader and 1 dismisses it; any other value leaves the loader as
        // it is.
        usageViewModel!!.requestState.observe(viewLifecycleOwner){
            when (it) {
                0 -> showLoader( getString(R.string.please_wait))
                1 -> dismissLoader()
                else -> {
                }
            }
        }

        usageViewModel!!.notConnected.observe(viewLifecycleOwner) { notConnected ->
            if (notConnected!!) usageReady.setValue(true)
        }

        // Both tip views are refreshed together whenever modeNgTips becomes true.
        usageViewModel!!.modeNgTips.observe(viewLifecycleOwner) { modeNgTips ->
            if (modeNgTips!!) {
                setTipOneText()
                setTipTwoText()
            }
        }

        usageViewModel!!.periodLabel.observe(viewLifecycleOwner) { text ->
            if (text!!.isNotEmpty()) {
                // The label is parsed as HTML with flags 0, so markup in the view model's text is
                // rendered as styled text.
                binding.periodBar.tvPeriod.setText(Html.fromHtml(text, 0))
            }
        }

        usageViewModel!!.dataReady.observe(viewLifecycleOwner) { dataReady ->
            if (dataReady!!) {
                // The fields must be updated before setupChart, because it sizes its loop and axis
                // formatter from them.
                this.dayLabels = usageViewModel!!.labels
                this.monthLabels = usageViewModel!!.dates
                setupChart()
            }
        }
        usageViewModel!!.periodChanging.observe(viewLifecycleOwner) { changing ->
            if (changing!!) {
                // Hides the usage label while the period changes, so it is not left pointing at
                // data from the old period.
                binding.toastContainer.visibility = View.INVISIBLE
                binding.toastPointer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Builds tip one only when the stored tip number is the default "4", turning part of the text
     * into a link that opens a web page.
     */
    private fun setTipOneText() {
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                startActivity(Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://energysavingtrust.org.uk/simple-ways-to-save-water-at-home/")
                ))
            }

            // Skipping the superclass call means the span does not apply the view's link color, so
            // the aqua ForegroundColorSpan colors the text and this override only adds the
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        // Only tip four carries the link; another tip keeps the text the view model chose.
        if (DbPreferenceStore.getString(ApplicationController.context, "TIP_ONE_STRING_NG_NO", "4") != "4") return
        val sb = SpannableStringBuilder(getString(R.string.mode_ng_tip_four))
        // Both spans cover characters 105 up to 132, end exclusive, of mode_ng_tip_four; setSpan
        // throws IndexOutOfBoundsException if that string is shorter than 132 characters.
        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.aqua_blue)),
            105,
            132,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            clickableSpan,
            105,
            132,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // expandTemplate keeps the spans of its argument, so the padded text keeps both the color
        // and the click target.
        binding.tvTipOne.text = TextUtils.expandTemplate(" ^1 ", sb)
        val typeface = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
        binding.tvTipOne.typeface = typeface
        binding.tvTipOne.setLinkTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        // Without LinkMovementMethod, taps on the ClickableSpan would not be delivered to onClick.
        binding.tvTipOne.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Works like setTipOneText but reads the TIP_TWO_STRING_NG_NO preference and fills tvTipTwo,
     * using the same string and span range.
     */
    private fun setTipTwoText() {
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                startActivity(Intent(
                    Intent.ACTION_VIEW, Uri.parse("https://energysavingtrust.org.uk/simple-ways-to-save-water-at-home/")
                ))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        if (DbPreferenceStore.getString(ApplicationController.context, "TIP_TWO_STRING_NG_NO", "4") != "4") return
        val sb = SpannableStringBuilder(getString(R.string.mode_ng_tip_four))
        sb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.aqua_blue)),
            105,
            132,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            clickableSpan,
            105,
            132,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvTipTwo.text = TextUtils.expandTemplate(" ^1 ", sb)
        val typeface = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
        binding.tvTipTwo.typeface = typeface
        binding.tvTipTwo.setLinkTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        binding.tvTipTwo.movementMethod = LinkMovementMethod.getInstance()
    }
    
    /**
     * IndexAxisValueFormatter maps each x value to dayLabels by index and returns an empty label
     * for indexes outside the list.
     */
    private fun setupXAxis() {
        val xAxis: XAxis =  binding.usageChart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(true)
        xAxis.setGranularity(0F)
        xAxis.setGranularityEnabled(false)
        xAxis.setValueFormatter(IndexAxisValueFormatter(dayLabels))
        xAxis.setDrawLabels(true)
        xAxis.setGridColor(ApplicationController.context!!.getColor( R.color.dark_grey))
        xAxis.setDrawAxisLine(true)
        xAxis.setTextColor(ApplicationController.context!!.getColor( R.color.grey))
        xAxis.setTextSize(9F)
        xAxis.setAxisLineWidth(1F)
        xAxis.mLabelRotatedHeight = 50
        xAxis.setAxisLineColor(ApplicationController.context!!.getColor( R.color.brownish_grey))
        xAxis.setEnabled(true)
        xAxis.setAxisMinimum(0F)
        
        // When viewMode is 3, the x labels use the black font asset; other modes use the roman
        // font. The font file is loaded from assets on every call.
        val typeFace = if (usageViewModel!!.viewMode.get() == 3) {
                Typeface.createFromAsset(
                    ApplicationController.context!!.resources.assets, "avenir_lt_pro_95_black.ttf"
                )
            } else {
                Typeface.createFromAsset(
                    ApplicationController.context!!.resources.assets, "avenir_lt_pro_55_roman.ttf"
                )
            }

        xAxis.setTypeface(typeFace)
        // The custom renderer receives this fragment and the left-axis transformer, and it draws
        // the labels using the selected index set from onValueSelected.
        binding.usageChart.setXAxisRenderer(XAxisLabelRenderer(this,
           binding.usageChart.viewPortHandler, xAxis,  binding.usageChart.getTransformer(YAxis.AxisDependency.LEFT)))
    }

    /**
     * The right axis carries the visible value labels, four of them starting at 0 and formatted by
     * IntegerValueFormatter, while the left axis draws lines and grid but no labels.
     */
    private fun setupYAxes() {

        val rightAxis: YAxis = binding.usageChart.axisRight
        rightAxis.setEnabled(true)
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawGridLines(true)
        rightAxis.setDrawZeroLine(false)
        rightAxis.setGridColor(ApplicationController.context!!.getColor( R.color.dark_grey))
        rightAxis.setValueFormatter(IntegerValueFormatter())
        rightAxis.setDrawLabels(true)
        rightAxis.setTextColor(ApplicationController.context!!.getColor( R.color.grey))
        rightAxis.setTypeface(Typeface.createFromAsset(ApplicationController.context!!.resources.assets,"avenir_lt_pro_95_black.ttf"))
        rightAxis.setGranularityEnabled(true)
        rightAxis.setAxisMinimum(0F)
        rightAxis.setLabelCount(4)

        val leftAxis: YAxis =  binding.usageChart.axisLeft
        leftAxis.setGridColor(ApplicationController.context!!.getColor( R.color.almost_black))
        leftAxis.setDrawLimitLinesBehindData(false)
        leftAxis.setGranularity(1f)
        leftAxis.setAxisLineWidth(1f)
        leftAxis.setAxisLineColor(ApplicationController.context!!.getColor( R.color.brownish_grey))
        leftAxis.setEnabled(true)
        leftAxis.setDrawAxisLine(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawLabels(false)
        leftAxis.setAxisMinimum(0F)
        leftAxis.setGranularityEnabled(true)
    }

    /**
     * Inflating with a null parent is what the lint suppression covers; the view only gets layout
     * params when it is added to toastContainer.
     */
    @SuppressLint("InflateParams")
    private fun showUsageToast(index: Int, x:Int, quantity: Int){
        // A quantity of 12 gives the text "12 litres".
        val text = "$quantity litres"
        val toastInflater = layoutInflater
        val customToastView: View = toastInflater.inflate(R.layout.custom_toast_water_usage, null)
        // The first point pins the label to the left edge; any other point starts 200 px left of
        // the tap position.
        var px = if (index == 0) 0 else x-200
        val tvLiters =
            customToastView.findViewById<View>(R.id.tv_liter_quantity) as? TextView
        if (tvLiters != null) {
            tvLiters.text = Html.fromHtml(text, 0)
        }

        // Removing the old views first keeps only one usage label in the container.
        binding.toastContainer.removeAllViews()
        binding.toastContainer.addView(customToastView)
        binding.toastContainer.visibility = View.VISIBLE
        binding.toastPointer.visibility = View.VISIBLE

        val tipOnePointerParams: ViewGroup.MarginLayoutParams =
            binding.toastPointer.layoutParams as ViewGroup.MarginLayoutParams
        // The pointer's left margin sits 16 px left of the tapped x position.
        tipOnePointerParams.setMargins(x - 16, 0, 0, 30)

        val layoutParams: ViewGroup.MarginLayoutParams =
            binding.toastContainer.layoutParams as ViewGroup.MarginLayoutParams

        // For x = 450 at index 3, px is 250 and becomes 260; for x = 800 it is 600 and is capped
        // at 500; for index 0 it becomes 10.
        px = if (px > 500) 500 else px + 10

        layoutParams.setMargins(px, 52, 0, 0)
    }

    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        // Gets or creates the network proxy for this activity with fixed endpoint arguments, and
        // the usage view model uses it for its requests.
        val apiProxy = ApiProxy.getOrCreate(
            requireActivity(),
            "service.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        )
        // Leaves usageViewModel null when no product was read, which the !! calls elsewhere do not
        // allow for.
        usageViewModel = product?.let {
            WaterUsageViewModel(
                it, null,
                null, apiProxy, initAnalytics(requireActivity())
            )
        }
        headerViewModel = ToolbarViewModel(true )
        headerViewModel.setTitle(ApplicationController.context!!.getString(R.string.usage_dashboard))
        // The inflater is dereferenced with !!, so this method cannot be called with a null
        // inflater.
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_usage_online, container, false)
        binding.dashboardViewModel = usageViewModel
        binding.viewModel = headerViewModel
        // Runs the pending bindings right away, so the views show the view model values before
        // onCreateView returns the root.
        binding.executePendingBindings()
    }

    /**
     * Clears the pending highlight flag in the renderer and hides the usage label and its pointer.
     */
    override fun onNothingSelected() {
        XAxisLabelRenderer.setHighlightPending(false)
        binding.toastContainer.visibility = View.INVISIBLE
        binding.toastPointer.visibility = View.INVISIBLE
    }

    override fun onValueSelected(chartEntry: Entry?, highlight: Highlight?) {
        
        if (chartEntry == null) return
        if (highlight == null) return
        // highlight.x is the entry index on the chart, while xPx is its pixel position, used to
        // place the label.
        val index = highlight.x.toInt()
        val x = highlight.xPx.toInt()
        val y = chartEntry.y

        // Usage amounts built by setupChart are not below 0, so this branch runs for them and a 0
        // still shows "0 litres"; only a value of -1 or below hides the label.
        if (y > -1f) {
            showUsageToast(index, x, y.toInt())
            // Setting the index and the pending flag together makes the custom x-axis renderer
            // mark the label under the tapped point.
            XAxisLabelRenderer.setSelectedIndex(index)
            XAxisLabelRenderer.setHighlightPending(true)
        } else {
            binding.toastContainer.visibility = View.INVISIBLE
            binding.toastPointer.visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        initBinding(inflater, container)
        observeViewModels()
        setupObservers()
        return binding.root
    }

    /**
     * Dismissing the loader before destruction keeps it from staying on screen after the fragment
     * is gone.
     */
    override fun onDestroy() {
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

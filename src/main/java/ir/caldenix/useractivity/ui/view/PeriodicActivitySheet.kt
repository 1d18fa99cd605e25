/*
 * Shows a bottom sheet where the user picks a period from a spinner and steps through periods,
 * with the result drawn in the chart view. The spinner selection and the chart's previous and next
 * callbacks all go through applyPeriod. applyPeriod records the period, creates the calendar on
 * first use and asks ProgressTracker to load data from the calendar's time. Results arrive through
 * the view model's result LiveData, observed in onViewCreated, and only Success updates the chart.
 * The view model is obtained in onCreate, before onCreateView builds the listeners that use it.
 */
package ir.caldenix.useractivity.ui.view

import app.time.Day
import ui.adapter.SpinnerAdapter
import app.calendar.Calendar2
import util.result.Resource2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.useractivity.periodic.Period
import app.useractivity.periodic.ProgressTracker
import app.databinding.PeriodicActivitySheetBinding

class PeriodicActivitySheet : BottomSheetDialogFragment() {
    internal lateinit var binding: PeriodicActivitySheetBinding
    private lateinit var userActivityViewModel: ProgressTracker

    /**
     * This stays null until the first spinner selection, so previous and next do nothing before
     * then.
     */
    private var periodType: Period? = null
    /**
     * This is created the first time applyPeriod runs and kept after that. The previous and next
     * steps move it.
     */
    private var calendar: Calendar2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this fragment, so the same ProgressTracker is returned for its
        // lifetime.
        userActivityViewModel = ViewModelProvider(this)[ProgressTracker::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PeriodicActivitySheetBinding.inflate(inflater, container, false)

        val periodAdapter = SpinnerAdapter(requireContext(), 0, Period.values())
        val spinner = binding.spinner
        spinner.adapter = periodAdapter


        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Positions match Period.values() directly because the adapter was built from the
                // same array.
                val periodSelected = Period.values()[position]
                applyPeriod(periodSelected)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }

        val navigationListener = object : PeriodicActivityChartView.NavigationListener {
            override fun onPrevious() {
                val periodType = this@PeriodicActivitySheet.periodType
                if (periodType != null) {
                    // This is non-null here, because periodType is set only in applyPeriod, which
                    // also creates the calendar.
                    val today = this@PeriodicActivitySheet.calendar!!
                    // Any return value is discarded and applyPeriod reads this same calendar
                    // object. The step therefore takes effect only through changes prev makes to
                    // the calendar itself.
                    periodType.prev(today)
                    applyPeriod(periodType)
                }
            }

            override fun onNext() {
                val periodType = this@PeriodicActivitySheet.periodType
                if (periodType != null) {

                    val today = this@PeriodicActivitySheet.calendar!!
                    periodType.next(today)
                    applyPeriod(periodType)
                }
            }
        }

        binding.chartView.navigationListener = navigationListener
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Observing with viewLifecycleOwner stops updates once the sheet's view is destroyed.
        userActivityViewModel.result.observe(viewLifecycleOwner) {
            when (it) {
                is Resource2.Failure<*> -> {}

                is Resource2.Loading<*> -> {}
                is Resource2.Success -> {
                    val data = it.data
                    binding.chartView.setData(data)
                }

                else -> {}
            }
        }
    }

    private fun applyPeriod(periodType: Period) {
        this.periodType = periodType
        when (periodType) {
            Period.WEEKLY -> {
                // Once set, the calendar is reused when the period changes, so its current time
                // carries over from weekly to monthly and back.
                if (this.calendar == null) {
                    this.calendar = Calendar2.weekOf(Day.DayUtils.today().toDate())
                }
                // The calendar's time is turned into a Day, and that Day is the reference point
                // for the load.
                userActivityViewModel.loadWeeklyDailyActivity(
                    Day.DayUtils.fromDate(this@PeriodicActivitySheet.calendar!!.time)
                )
            }

            Period.MONTHLY -> {
                if (this.calendar == null) {
                    this.calendar = Calendar2.monthOf(Day.DayUtils.today().toDate())
                }
                userActivityViewModel.loadMonthlyDailyActivity(
                    Day.DayUtils.fromDate(this@PeriodicActivitySheet.calendar!!.time)
                )
            }
        }
    }

    companion object {
        const val DEFAULT_PERIOD_INDEX = 0
    }
}

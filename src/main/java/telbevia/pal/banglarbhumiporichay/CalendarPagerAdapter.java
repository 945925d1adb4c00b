package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Pages of CalendaerShow's pager, one a month and unbounded both ways: position 1073741820 is
 * January of this year (CalendaerShow opens at 1073741819 + this month), the next one February,
 * and so on; earlier positions are earlier months.
 */
public class CalendarPagerAdapter extends RecyclerView.Adapter<CalendarPagerAdapter.MonthPage> {
    private static final int JANUARY_THIS_YEAR = 1073741820;
    private final Context context;

    public CalendarPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public MonthPage onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthPage(LayoutInflater.from(context).inflate(R.layout.calendar_page, parent, false));
    }

    @Override
    public void onBindViewHolder(MonthPage page, int position) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.MONTH, Calendar.JANUARY);
        month.add(Calendar.MONTH, position - JANUARY_THIS_YEAR);
        page.monthName.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.getTime()));
    }

    static class MonthPage extends RecyclerView.ViewHolder {
        final TextView monthName;

        MonthPage(View itemView) {
            super(itemView);
            monthName = itemView.findViewById(R.id.month_name);
        }
    }
}

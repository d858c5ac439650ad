/*
 * Shows parking history entries from a local copy of the given list. Each row has a coloured date
 * prefix followed by the time span, then the vehicle name and the parking name. New pages are
 * appended with updateHistory, which notifies only the inserted range. Binding parses the ISO 8601
 * start and stop times and picks one of four string templates, depending on whether the start year
 * is the current one and whether parking ended on the start day. Dates and times are formatted in
 * Utils.MOSCOW_TIME_ZONE by four formatter fields reused across binds, and a tap reports the entry
 * at the row's current adapter position.
 */
package com.jalvario.payparking.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvario.payparking.R;
import com.jalvario.payparking.model.response.ResponseHistoryList.ResponseBriefHistory;
import com.jalvario.payparking.view.Utils;
import com.yandex.money.api.time.DateTime;
import com.yandex.money.api.time.Iso8601Format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterHistory
        extends RecyclerView.Adapter<AdapterHistory.ViewHolder>
{
    /**
     * The start formatters format the start time and the end formatters format the finish time.
     * SimpleDateFormat is not thread-safe, so these are used only from binding.
     */
    final SimpleDateFormat endTimeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    final SimpleDateFormat startTimeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    final SimpleDateFormat endDateFormatter = new SimpleDateFormat("dd MMM", Locale.getDefault());
    final SimpleDateFormat startDateFormatter = new SimpleDateFormat("dd MMM", Locale.getDefault());
    final Context context;
    final List<ResponseBriefHistory> historyList;
    final HistoryClickListener listener;
    /**
     * Colour for the date prefix, read from the theme attribute historyParkingColor in the
     * constructor.
     */
    final int color;


    public AdapterHistory(Context context, List<ResponseBriefHistory> historyList, HistoryClickListener listener) {

        this.context = context;
        // Copied so that updateHistory appends to this adapter's own list, not to the caller's.
        this.historyList = new ArrayList<>(historyList);
        this.listener = listener;

        int attrs[] = {R.attr.historyParkingColor};
        TypedArray ta = context.obtainStyledAttributes(Utils.getCurrentTheme(), attrs);
        // Falls back to black when the theme does not set the attribute; the TypedArray is
        // recycled right after, as the platform requires.
        color = ta.getColor(0, Color.BLACK);
        ta.recycle();
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_item, parent, false));
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        holder.bind(historyList.get(position));
    }



    @Override
    public int getItemCount() {

        return historyList.size();
    }


    public void updateHistory(List<ResponseBriefHistory> historyListUpdate) {

        int oldSize = historyList.size();
        historyList.addAll(historyListUpdate);
        // Inserted rows start right after the old last one: 10 existing entries plus 5 new ones
        // notifies positions 10 to 14.
        notifyItemRangeInserted(oldSize, historyListUpdate.size());
    }


    class ViewHolder  extends RecyclerView.ViewHolder {

        TextView parkingTime;
        TextView car;
        TextView parking;

        ViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int aPos = getAdapterPosition();
                    // NO_POSITION is returned while the row has no valid adapter position, so such
                    // taps are dropped instead of indexing the list with it.
                    if (aPos != RecyclerView.NO_POSITION) {
                        listener.onHistoryClick(historyList.get(aPos));
                    }
                }
            });


            parkingTime = (TextView) itemView.findViewById(R.id.parkingTime);
            car = (TextView) itemView.findViewById(R.id.car);
            parking = (TextView) itemView.findViewById(R.id.parking);
        }



        private Date getDateTime(String dateTime) {

            Date date;
            try {
                date = Iso8601Format.parse(dateTime).getDate();
            } catch (ParseException e) {
                // A time that fails to parse is shown as the current moment instead of failing the
                // bind.
                date = DateTime.now().getDate();
            }
            return date;
        }


        public Spannable formatDuration(Context context, ResponseBriefHistory item) {

            Calendar c = Calendar.getInstance();

            // Get start date
            Calendar parkStart = Calendar.getInstance();
            Date sDate = getDateTime(item.getStartTime());
            parkStart.setTime(sDate);

            // Get end date
            Calendar parkFinish = Calendar.getInstance();
            Date fDate = getDateTime(item.getStopTime());
            parkFinish.setTime(fDate);

            // Set a year only if different from current year
            Integer year = null;
            // Compared with a Calendar in the default zone; year stays null for entries started
            // this year.
            if (c.get(Calendar.YEAR) != parkStart.get(Calendar.YEAR)) {
                year = parkStart.get(Calendar.YEAR);
            }

            // Update date formats with current calendar
            startTimeFormatter.setCalendar(parkStart);
            startDateFormatter.setCalendar(parkStart);

            // Set Moscow TimeZone
            endTimeFormatter.setTimeZone(Utils.MOSCOW_TIME_ZONE);
            startTimeFormatter.setTimeZone(Utils.MOSCOW_TIME_ZONE);
            endDateFormatter.setTimeZone(Utils.MOSCOW_TIME_ZONE);
            startDateFormatter.setTimeZone(Utils.MOSCOW_TIME_ZONE);
            // parkFinish gets the same zone as the formatters, so its DAY_OF_YEAR is compared in
            // the zone the dates are printed in.
            parkFinish.setTimeZone(Utils.MOSCOW_TIME_ZONE);

            // Format dates
            final String startDate  = startDateFormatter.format(parkStart.getTime()).replace(".", "");
            final String endDate = endDateFormatter.format(parkFinish.getTime()).replace(".", "");
            final String startTime = startTimeFormatter.format(parkStart.getTime()).replace(".", "");
            final String endTime = endTimeFormatter.format(parkFinish.getTime()).replace(".", "");

            final String day;
            final String dayDuration;

            // Start year differs from the current year
            if (year != null) {
                // Finish to park on the same day
                if (parkStart.get(Calendar.DAY_OF_YEAR) == parkFinish.get(Calendar.DAY_OF_YEAR)) {
                    day = context.getString(R.string.history_year_single_day, year, startDate);
                    dayDuration = context.getString(R.string.history_year_single_day_format, startTime, endTime);
                }
                // Moved to another day
                else {
                    day = context.getString(R.string.history_year_days);
                    dayDuration = context.getString(R.string.history_year_days_format);
                }
            }
            // Start year is the current year
            else {
                // Finish to park on the same day
                if (parkStart.get(Calendar.DAY_OF_YEAR) == parkFinish.get(Calendar.DAY_OF_YEAR)) {
                    day = context.getString(R.string.history_single_day, startDate);
                    dayDuration = context.getString(R.string.history_single_day_format, startTime, endTime);
                }
                // Moved to another day
                else {
                    // Crossing midnight in the current year shows the start date, then the start
                    // time, end date and end time.
                    day = context.getString(R.string.history_days, startDate);
                    dayDuration = context.getString(R.string.history_days_format, startTime, endDate, endTime);
                }
            }

            Spannable text = new SpannableString(String.format("%s %s", day, dayDuration));
            // Colours only the first day.length() characters, which works because day comes first
            // in the formatted text.
            text.setSpan(new ForegroundColorSpan(color), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return text;
        }


        void bind(ResponseBriefHistory item) {

            // Успешное завершение порковки 06 июля '18 с 14:49 по 15:32
            parkingTime.setText(formatDuration(context, item));

            // Автомобиль Красная ZXC
            car.setText(item.getVehicleName());

            // Парковка Пекин
            parking.setText(context.getString(R.string.history_city_parking, item.getParkingName()));
        }
    }



    public interface HistoryClickListener {
        void onHistoryClick(@NonNull final ResponseBriefHistory historyItem);
    }
}

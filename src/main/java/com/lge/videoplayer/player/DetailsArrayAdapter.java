/*
 * Feeds DetailItem rows into a list of text views that cannot be clicked. Each row shows its text
 * as given. The row whose label before " : " matches the duration string also gets a spoken
 * content description. That description is built from the ContentDetail given to setDetailData and
 * reads hours, minutes and seconds with unit words.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideosDataBase;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class DetailsArrayAdapter extends ArrayAdapter<DetailItem> {

    private static final String TAG = "DetailsArrayAdapter";
    Activity mActivity;

    private Context mCtx;
    private VideosDataBase.ContentDetail detail;

    public DetailsArrayAdapter(Context ctx) {
        super(ctx, 0);
        mCtx = ctx;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables every row, so none can be selected or clicked.
        return false;
    }

    public void addItem(int id, String text) {
        VLog.d("Detail", "id : " + id + ", text : " + text);
        add(new DetailItem(id, text));
    }
    public void setDetailData(VideosDataBase.ContentDetail data){
        this.detail = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailItem item = this.getItem(position);

        TextView tv = (TextView) LayoutInflater.from(mCtx).inflate(
                R.layout.details, parent, false);
        tv.setText(item.mText);
        
        // The label is the text before the first " : " separator, so row texts are expected in
        // "label : value" form.
        String key = tv.getText().toString().split(" : ")[0];
        // setDetailData must have been called before a duration row is drawn, since detail is read
        // here.
        if(key.equals(mCtx.getString(R.string.duration))){
            StringBuffer buffer = setTime(detail.mDuration);
            tv.setContentDescription(buffer);
        }
        return tv;
    }
    /**
     * Splits the length into whole hours, leftover minutes and leftover seconds. For example,
     * 3,725,000 ms gives 1 h, 2 min (62 minus 60) and 5 s (3725 minus 3720). Hours and minutes are
     * skipped when zero, but seconds are always appended, so 5,000 ms reads as the duration label,
     * then 5, then the second word.
     */
    private StringBuffer setTime(long duration) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration);
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS
                .toMinutes(hours));
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES
                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        StringBuffer talkBackStr = new StringBuffer();
        Resources res = mCtx.getResources();
        String hour = res.getString(R.string.dialog_file_info_hour);
        String minute = res.getString(R.string.timer_minute);
        String second = res.getString(R.string.sp_SECOND_NORMAL);
        talkBackStr.append(mCtx.getString(R.string.duration) + " : ");
        if (hours != 0) {
            talkBackStr.append(String.format(Locale.getDefault(), "%d", hours));
            talkBackStr.append(hour);
        }	
        if (minutes != 0) {
            talkBackStr.append(String.format(Locale.getDefault(), "%d", minutes));
            talkBackStr.append(minute);
        }
        talkBackStr.append(String.format(Locale.getDefault(), "%d", seconds));
        talkBackStr.append(second);
        VLog.d(TAG, "update talkback string buffer : " + talkBackStr);
        return talkBackStr;
    }

}

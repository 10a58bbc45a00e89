// Small working replacement for the alert banner library (stubs/), written from the app's calls:
// show() lays a banner with the title and text, in the given colour, over the top of the activity
// for the given time; a tap calls the click listener, and the hide listener runs when it goes.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Alerter {

    private final Activity activity;
    private CharSequence title = "";
    private CharSequence text = "";
    private int backgroundColorRes;
    private long duration = 3000L;
    private View.OnClickListener clickListener;
    private OnHideAlertListener hideListener;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        this.hideListener = listener;
        return this;
    }

    public void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding * 2, padding, padding);
        if (backgroundColorRes != 0) {
            banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        }
        banner.addView(line(title, true));
        banner.addView(line(text, false));
        banner.setOnClickListener(clickListener);
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        }, duration);
    }

    private TextView line(CharSequence value, boolean bold) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(bold ? 18 : 14);
        if (bold) {
            view.setTypeface(null, Typeface.BOLD);
        }
        return view;
    }
}

package com.talrera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.talrera.bean.FloatIconBean;
import com.talrera.util.APPUtils;

/** A floating ad icon: shows the icon of its ad and opens its link on a tap; hidden without an ad. */
public class DisplayAdsView extends AppCompatImageView {

    public DisplayAdsView(Context context) {
        super(context);
    }

    public DisplayAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(FloatIconBean ad) {
        if (ad == null) {
            setVisibility(GONE);
            setOnClickListener(null);
            return;
        }
        setVisibility(VISIBLE);
        Glide.with(this).load(ad.icon).into(this);
        setOnClickListener(v -> APPUtils.dealUrl(getContext(), ad.link));
    }
}

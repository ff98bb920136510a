/*
 * Builds the developer info screen: a header image, a centered logo, a title and a rights line,
 * then buttons for feedback, terms of use, a web site and the privacy policy. Every child is
 * placed from the top with absolute margins scaled by SizeUtils. Nothing is added until draw()
 * runs. The feedback, terms and privacy buttons go through addSecondaryView, which attaches one
 * InfoSecondaryView below the 44-unit header and slides it down. The secondaryView field tracks
 * that overlay until backSecondaryView removes it, and hasSecondaryView reports whether one is
 * showing.
 */
package com.zenravel.client.android.dev.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.dev.activity.DevInfoActivity;
import com.zenravel.client.android.dev.utils.DevUtils;
import com.zenravel.client.android.mobyk.R;
import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

public class InfoView extends RelativeLayout {

    /**
     * Overlay currently attached over the info screen, or null; while it is non-null
     * addSecondaryView ignores new overlays, so at most one is attached.
     */
    protected InfoSecondaryView secondaryView;

    public InfoView(Context context){
        super(context);
    }

    /**
     * Does the same as the Context constructor; either way the view stays empty until draw() is
     * called.
     */
    public InfoView(DevInfoActivity context) {
        super(context);
    }

    /**
     * Adds children without clearing existing ones, so it is meant to be called once per instance.
     */
    public void draw(){
        ImageView header = new ImageView(getContext());
        header.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dev_header));
        // The same 44-unit height is used in addSecondaryView, so overlays start exactly at the
        // header's bottom edge.
        int heightHeader = SizeUtils.getOptimalHeight(getContext(), 44);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), MobyKActivity.BASE_SCREEN_WIDTH),
                heightHeader);
        params.topMargin = 0;
        addView(header, params);

        ImageView logo = new ImageView(getContext());
        logo.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_big));
        int sizeLogo = SizeUtils.getOptimalWidth(getContext(), 105);
        params = new RelativeLayout.LayoutParams(sizeLogo, sizeLogo);
        params.topMargin = SizeUtils.getOptimalHeight(getContext(), 35) + heightHeader;
        // Centers the logo horizontally: for example, a 720-pixel screen and a 210-pixel logo give
        // a left margin of (720 - 210) / 2 = 255.
        params.leftMargin = (SizeUtils.getScreenWidth(getContext()) - sizeLogo) / 2;
        addView(logo, params);

        // Running top offset; each block below is placed at pos and then pushes it down by its own
        // height plus any gap.
        int pos = SizeUtils.getOptimalHeight(getContext(), 187);
        TextView title = new TextView(getContext());
        params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()),
                SizeUtils.getOptimalHeight(getContext(), 55));
        params.topMargin = pos;
        title.setBackgroundColor(0);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(false);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(25f);
        title.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Bold"));
        title.setText(R.string.zenravel_sas);
        addView(title, params);

        pos += params.height;

        TextView desc = new TextView(getContext());
        params = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()) * 2 / 3,
                SizeUtils.getOptimalHeight(getContext(), 45));
        params.topMargin = pos;
        // Together with the two-thirds width this centers the text: a 720-pixel screen gives width
        // 480 at left 120, leaving 120 on each side.
        params.leftMargin = SizeUtils.getScreenWidth(getContext()) * 1 / 6;
        desc.setBackgroundColor(0);
        desc.setTextColor(Color.parseColor("#cbcbcb"));
        desc.setGravity(Gravity.CENTER);
        desc.setSingleLine(false);
        desc.setTextSize(12f);
        desc.setTypeface(FontUtils.getFont(getContext(), "TitilliumText22L-Regular"));
        desc.setText(R.string.all_rights);
        addView(desc, params);

        // Moves past the description and adds a 37-unit gap before the feedback button.
        pos += params.height + SizeUtils.getOptimalHeight(getContext(), 37);

        Button reportABug = DevUtils.getLargeButtonOrange(getContext());
        reportABug.setText(R.string.feedback);
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 246),
                SizeUtils.getOptimalHeight(getContext(), 28));
        params.topMargin = pos;
        params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 37);
        reportABug.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToReportABug();
            }
        });
        addView(reportABug, params);

        // The next row starts 46 units below the feedback button's top, which is its 28-unit
        // height plus an 18-unit gap.
        pos += SizeUtils.getOptimalHeight(getContext(), 46);

        Button termsOfUseButton = DevUtils.getLittleButtonOrange(getContext());
        termsOfUseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTermsOfUse();
            }
        });
        termsOfUseButton.setText(R.string.terms_of_use);
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 115),
                SizeUtils.getOptimalHeight(getContext(), 28));
        params.topMargin = pos;
        params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 37);
        addView(termsOfUseButton, params);

        Button zenravel = DevUtils.getLittleButtonOrange(getContext());
        zenravel.setText("vendor-site.example");
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 115),
                SizeUtils.getOptimalHeight(getContext(), 28));
        params.topMargin = pos;
        // Right-aligns the button: 152 minus its 115 width leaves 37 units on the right, mirroring
        // the 37-unit left margin of the terms button.
        params.leftMargin = SizeUtils.getScreenWidth(getContext())
                - SizeUtils.getOptimalWidth(getContext(), 152);
        zenravel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the URI to whichever app handles ACTION_VIEW; if no activity can,
                // startActivity throws ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor-site.example"));
                getContext().startActivity(browserIntent);
            }
        });
        addView(zenravel, params);

        // The privacy policy has the row under the terms of use.
        Button privacyButton = DevUtils.getLittleButtonOrange(getContext());
        privacyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrivacyPolicy();
            }
        });
        privacyButton.setText(R.string.privacy_policy);
        params = new RelativeLayout.LayoutParams(SizeUtils.getOptimalWidth(getContext(), 115),
                SizeUtils.getOptimalHeight(getContext(), 28));
        // Places the button one row (46 units) below the terms-of-use row, in the same left
        // column.
        params.topMargin = pos + SizeUtils.getOptimalHeight(getContext(), 46);
        params.leftMargin = SizeUtils.getOptimalWidth(getContext(), 37);
        addView(privacyButton, params);
    }

    /**
     * Each goTo method builds a new overlay; if one is already showing, addSecondaryView drops the
     * new one without drawing it.
     */
    protected void goToReportABug(){
        addSecondaryView(new ReportABugView(getContext()));
    }

    protected void goToPrivacyPolicy(){
        addSecondaryView(new PrivacyPolicyView(getContext()));
    }

    protected void goToTermsOfUse(){
        addSecondaryView(new TermOfUseView(getContext()));
    }

    /**
     * Sizes the overlay to the screen height minus the 44-unit header and offsets it by the same
     * amount, so it covers everything below the header. draw() runs before addView, so the
     * overlay's children exist when it is attached and animated.
     */
    private void addSecondaryView(InfoSecondaryView v){
        if(secondaryView == null) {
            this.secondaryView = v;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    SizeUtils.getScreenHeight(getContext()) - SizeUtils.getOptimalHeight(getContext(), 44));
            params.topMargin = SizeUtils.getOptimalHeight(getContext(), 44);

            secondaryView.draw();
            addView(secondaryView, params);
            AnimationUtils.animateTranslateDown(secondaryView, 350, null);
        }
    }

    /**
     * Does nothing when no overlay is shown. Clearing the field is what lets addSecondaryView
     * accept the next overlay.
     */
    public void backSecondaryView(){
        if(secondaryView != null) {
            AnimationUtils.animateBackToDown(secondaryView, 350, null);
            removeView(secondaryView);
            secondaryView = null;
        }
    }

    public boolean hasSecondaryView(){
        return secondaryView != null;
    }
}

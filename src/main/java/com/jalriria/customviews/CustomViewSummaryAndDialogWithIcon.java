/*
 * Builds a settings row like CustomViewSummaryAndDialog, but always with plain TextViews and with
 * the icon before the text. The row is a horizontal container with an optional 45dp icon on the
 * left and a title-over-summary column, followed by a 1dp inset separator. All four constructors
 * build the views through initAttributes from the CustomViewSummaryAndDialogWithIcon styleable; an
 * icon needs only cvIcon, and tinting is opt-in through cvTintIcon. Later getters and setters read
 * and write the two TextViews directly, and a touch listener dims the row while it is pressed.
 */
package com.jalriria.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.hologramclockwidget.R;

import unnamed.AppInstallUtils;

@SuppressWarnings("deprecation")
public class CustomViewSummaryAndDialogWithIcon extends LinearLayout
{
    /**
     * Both views are created in initAttributes for every instance, since this row has no shimmer
     * mode.
     */
    TextView titleText, summaryText;
    LinearLayout textContainer;
    ImageView icon;
    /**
     * Loaded only when cvHasIcon is true; there is no disabled variant and setEnabled is not
     * overridden here.
     */
    Drawable iconDrawable;
    boolean hasIcon;

    public void setTvText(String text)
    {
        titleText.setText(text);
    }


    /**
     * With no attrs, every styleable lookup takes its default, so the row gets no icon and a null
     * title.
     */
    public CustomViewSummaryAndDialogWithIcon(Context context)
    {
        super(context);
        initAttributes(null);
    }

    public CustomViewSummaryAndDialogWithIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomViewSummaryAndDialogWithIcon(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomViewSummaryAndDialogWithIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void init()
    {
        setupTouchFeedback();
        setBackgroundResource(R.drawable.custom_option_appearance);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        hasIcon = false;
    }

    private void initAttributes(AttributeSet attrs)
    {
        setupTouchFeedback();
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setWeightSum(1);
        this.setLayoutParams(lPara);

        // The default background is always applied here; this row has no cvDefaultBackground
        // switch.
        setBackgroundResource(R.drawable.custom_option_appearance);
        LinearLayout optionContainer = new LinearLayout(getContext());
        // The option container matches the parent's height here rather than wrapping its content.
        optionContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        optionContainer.setGravity(Gravity.CENTER_VERTICAL);
        optionContainer.setOrientation(LinearLayout.HORIZONTAL);

        View separator = new View(getContext());
        LayoutParams separatorLayoutParameters = new LayoutParams(LayoutParams.MATCH_PARENT, AppInstallUtils.dpToPx(getContext(),1), 1);
        // The 10dp left inset matches the icon's 10dp left margin, or the text container's 10dp
        // left padding when there is no icon.
        separatorLayoutParameters.leftMargin = AppInstallUtils.dpToPx(getContext(),10);
        separator.setLayoutParams(separatorLayoutParameters);
        separator.setBackgroundColor(getResources().getColor(R.color.theme_settings_background_separator_color));

        // With a weight sum of 1, the option container (first, weight 1) takes any extra height;
        // the 1dp separator keeps its size.
        this.addView(optionContainer);
        this.addView(separator);

        // Every attribute is read from this TypedArray before it is recycled at the end of the
        // method.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomViewSummaryAndDialogWithIcon, 0, 0);

        hasIcon = a.getBoolean(R.styleable.CustomViewSummaryAndDialogWithIcon_cvHasIcon,false);
        // The icon is added to optionContainer before the text container, so it sits at the left
        // end.
        if (hasIcon)
        {
            icon = new ImageView(getContext());
            LayoutParams iconParams = new LayoutParams(AppInstallUtils.dpToPx(getContext(),45), AppInstallUtils.dpToPx(getContext(),45));
            iconParams.bottomMargin = AppInstallUtils.dpToPx(getContext(),7);
            iconParams.topMargin = AppInstallUtils.dpToPx(getContext(), 7);
            // Icon spacing: 7dp above and below, 10dp on the left and 5dp on the right, before the
            // text container's own 10dp left padding.
            iconParams.rightMargin = AppInstallUtils.dpToPx(getContext(), 5);
            iconParams.leftMargin = AppInstallUtils.dpToPx(getContext(),10);
            icon.setLayoutParams(iconParams);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Without cvTintIcon, this drawable is shown with its own colors.
            iconDrawable = a.getDrawable(R.styleable.CustomViewSummaryAndDialogWithIcon_cvIcon);
            // cvTintIcon enables tinting the icon with the cvIconTint color
            if(a.getBoolean(R.styleable.CustomViewSummaryAndDialogWithIcon_cvTintIcon,false))
            {
                // Falls back to culoare3 when cvIconTint is absent.
                int iconColor = a.getColor(R.styleable.CustomViewSummaryAndDialogWithIcon_cvIconTint,getResources().getColor(R.color.culoare3));
                // mutate() keeps the tint on this drawable instead of on others loaded from the
                // same resource.
                iconDrawable.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
            icon.setImageDrawable(iconDrawable);

            optionContainer.addView(icon);
        }

        textContainer = new LinearLayout(getContext());
        LayoutParams textContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);

        textContainer.setLayoutParams(textContainerParams);
        // Top and bottom padding are 8dp, and right padding is 0.
        textContainer.setPadding(AppInstallUtils.dpToPx(getContext(),10),AppInstallUtils.dpToPx(getContext(),8),0, AppInstallUtils.dpToPx(getContext(), 8));

        optionContainer.addView(textContainer);

        textContainer.setOrientation(LinearLayout.VERTICAL);

        String title = a.getString(R.styleable.CustomViewSummaryAndDialogWithIcon_cvTitle);

        textContainer.setGravity(Gravity.CENTER_VERTICAL);

        titleText = new TextView(getContext());
        titleText.setText(title);
        titleText.setTextSize(17);
        titleText.setTextColor(getResources().getColor(R.color.theme_settings_title_color));
        textContainer.addView(titleText);
        // The summary shows the literal text "none" until setSummaryText replaces it.
        addSummaryView("none");

        a.recycle();
    }

    private void addSummaryView(String text)
    {
        this.summaryText = new TextView(getContext());
        this.summaryText.setText(text);
        this.summaryText.setTextSize(12);
        this.summaryText.setTextColor(getResources().getColor(R.color.theme_settings_summary_color));
        this.textContainer.addView(this.summaryText);
    }

    public void setSummaryText(String text)
    {
        // Sets the text as given, with no AppInstallUtils.formatText pass, unlike
        // CustomViewSummaryAndDialog.setSummaryText.
        summaryText.setText(text);
    }

    private void setupTouchFeedback()
    {
        // Returns false so touches still reach click handling; only alpha changes, dropping to 0.5
        // on DOWN and returning to 1 on UP or CANCEL.
        this.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    CustomViewSummaryAndDialogWithIcon.this.setAlpha(0.5f);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    CustomViewSummaryAndDialogWithIcon.this.setAlpha(1f);
                }
                else if(event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    CustomViewSummaryAndDialogWithIcon.this.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public String getTitle()
    {
        return titleText.getText().toString();
    }

    public String getSummary()
    {
        // Returns "none" until a summary has been set.
        return summaryText.getText().toString();
    }
}

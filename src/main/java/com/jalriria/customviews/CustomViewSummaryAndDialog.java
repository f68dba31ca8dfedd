/*
 * Builds a two-line settings row in code: a horizontal container holding a vertical text column
 * (title over summary) and, when cvHasIcon is set, an icon, with a 1dp inset separator below. All
 * four constructors go through initAttributes, which reads the styleable once and uses cvShimmer
 * to decide whether plain TextViews or ShimmerTextViews are created. The summary setters, the
 * getters and setEnabled branch on that same shimmerEnabled flag to reach the views that exist.
 * setEnabled recolors those views and swaps the two icon drawables loaded at construction, and a
 * touch listener dims the whole row while it is pressed.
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
import com.lormenix.hologramclockwidget.SWApplication;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import unnamed.AppInstallUtils;
import unnamed.TypefaceLoader;

/**
 * A settings row with a title, a summary line and an optional icon, with a separator below.
 * The cvShimmer attribute picks plain TextViews or ShimmerTextViews for both lines, and the
 * choice holds for the life of the view.
 */
@SuppressWarnings("deprecation")
public class CustomViewSummaryAndDialog extends LinearLayout
{
    /**
     * Only one pair exists per instance: titleText/summaryText when cvShimmer is false,
     * shimmerTitleText/shimmerSummaryText when it is true; the other pair stays null.
     */
    TextView titleText, summaryText;
    ShimmerTextView shimmerTitleText, shimmerSummaryText;
    LinearLayout textContainer;
    ImageView icon;
    /**
     * Both drawables are loaded and tinted only when cvHasIcon is true; setEnabled switches the
     * icon between them.
     */
    Drawable iconDrawable, disabledIconDrawable;
    boolean hasIcon;
    /**
     * Set once in initAttributes from cvShimmer; the summary setters, getters and setEnabled read
     * it to pick the view pair that was created.
     */
    boolean shimmerEnabled;
    /**
     * Created and started only in shimmer mode, so this getter and getShimmerSummaryAnimation
     * return null for a plain row; this one drives the title and the other drives the summary.
     */
    Shimmer shimmerAnimation;
    private Shimmer shimmerSummaryAnimation;

    public Shimmer getShimmerAnimation() {
        return shimmerAnimation;
    }

    public Shimmer getShimmerSummaryAnimation() {
        return shimmerSummaryAnimation;
    }

    /**
     * Writes to the plain title view directly and does not branch on shimmerEnabled, unlike the
     * summary setters.
     */
    public void setTvText(String text)
    {
        titleText.setText(text);
    }


    /**
     * Builds the row with the attribute defaults: no title, plain text views and no icon.
     */
    public CustomViewSummaryAndDialog(Context context)
    {
        super(context);
        initAttributes(null);
    }

    /**
     * Used on inflation from XML; attrs supplies cvTitle, cvShimmer, cvHasIcon,
     * cvDefaultBackground and the two icon attributes.
     */
    public CustomViewSummaryAndDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CustomViewSummaryAndDialog(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomViewSummaryAndDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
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

    /**
     * Builds the views from the CustomViewSummaryAndDialog styleable.
     */
    private void initAttributes(AttributeSet attrs)
    {
        setupTouchFeedback();
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With a weight sum of 1, the option container (first, weight 1) takes any extra height;
        // the 1dp separator keeps its size.
        this.setWeightSum(1);
        this.setLayoutParams(lPara);

        // Child order matters: optionContainer is added before the separator, so the separator is
        // drawn below it.
        LinearLayout optionContainer = new LinearLayout(getContext());
        optionContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        optionContainer.setGravity(Gravity.CENTER_VERTICAL);
        optionContainer.setOrientation(LinearLayout.HORIZONTAL);

        View separator = new View(getContext());
        LayoutParams separatorLayoutParameters = new LayoutParams(LayoutParams.MATCH_PARENT, AppInstallUtils.dpToPx(getContext(),1), 1);
        // The 10dp left inset lines the separator up with the text container's 10dp left padding.
        separatorLayoutParameters.leftMargin = AppInstallUtils.dpToPx(getContext(),10);
        separator.setLayoutParams(separatorLayoutParameters);
        separator.setBackgroundColor(getResources().getColor(R.color.theme_settings_background_separator_color));

        this.addView(optionContainer);
        this.addView(separator);

        textContainer = new LinearLayout(getContext());
        LayoutParams textContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);

        textContainer.setLayoutParams(textContainerParams);
        // Padding is 10dp on the left, top and bottom but only 3dp on the right, so the icon's own
        // 10dp right margin sets the spacing at the row's end.
        textContainer.setPadding(AppInstallUtils.dpToPx(getContext(),10),AppInstallUtils.dpToPx(getContext(),10),AppInstallUtils.dpToPx(getContext(),3),AppInstallUtils.dpToPx(getContext(),10));

        // Every attribute is read from this TypedArray before it is recycled at the end of the
        // method.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomViewSummaryAndDialog, 0, 0);

        // Whether to use the default background drawable
        if(a.getBoolean(R.styleable.CustomViewSummaryAndDialog_cvDefaultBackground,true))
        {
            setBackgroundResource(R.drawable.custom_option_appearance);
        }

        // The text container is added before any icon, so an icon ends up at the right end of the
        // row.
        optionContainer.addView(textContainer);

        textContainer.setOrientation(LinearLayout.VERTICAL);

        String title = a.getString(R.styleable.CustomViewSummaryAndDialog_cvTitle);

        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Defaults to false, which gives plain TextViews.
        shimmerEnabled = a.getBoolean(R.styleable.CustomViewSummaryAndDialog_cvShimmer,false);

        if(!shimmerEnabled)
        {
            titleText = new TextView(getContext());
            titleText.setText(title);
            // Plain title text is 17sp; the shimmer title uses 19sp.
            titleText.setTextSize(17);
            titleText.setTextColor(getResources().getColor(R.color.theme_settings_title_color));
            textContainer.addView(titleText);
            // The summary starts as the literal text "none" until setSummaryText or
            // setFormattedSummary replaces it.
            addSummaryView("none");
        }
        else
        {
            shimmerTitleText = new ShimmerTextView(getContext());
            shimmerTitleText.setText(title);
            shimmerTitleText.setTextSize(19);
            shimmerTitleText.setTextColor(getResources().getColor(R.color.theme_settings_title_color));
            shimmerTitleText.setReflectionColor(getResources().getColor(R.color.theme_done_button_color));
            textContainer.addView(shimmerTitleText);
            addShimmerSummaryView("none");
            // Each Shimmer sweeps over 1500 ms after a 300 ms start delay; title and summary get
            // separate instances, which are exposed through the two getters.
            shimmerAnimation = new Shimmer();
            shimmerAnimation.setDuration(1500L);
            shimmerAnimation.setStartDelay(300L);
            shimmerAnimation.start(shimmerTitleText);

            shimmerSummaryAnimation = new Shimmer();
            shimmerSummaryAnimation.setDuration(1500L);
            shimmerSummaryAnimation.setStartDelay(300L);
            // The summary view must already exist here, which is why addShimmerSummaryView runs
            // before the animations are set up.
            shimmerSummaryAnimation.start(shimmerSummaryText);
        }

        // When set, cvIcon and cvDisabledIcon are both read and tinted, so a row with an icon
        // needs both drawables.
        hasIcon = a.getBoolean(R.styleable.CustomViewSummaryAndDialog_cvHasIcon, false);
        if (hasIcon)
        {
            icon = new ImageView(getContext());
            LayoutParams iconParams = new LayoutParams(AppInstallUtils.dpToPx(getContext(),34), AppInstallUtils.dpToPx(getContext(),34));
            iconParams.bottomMargin = AppInstallUtils.dpToPx(getContext(),3);
            iconParams.topMargin = AppInstallUtils.dpToPx(getContext(), 3);
            iconParams.rightMargin = AppInstallUtils.dpToPx(getContext(), 10);
            icon.setLayoutParams(iconParams);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconDrawable = a.getDrawable(R.styleable.CustomViewSummaryAndDialog_cvIcon);
            // mutate() gives this drawable its own state, so the SRC_ATOP tint, which colors only
            // its opaque pixels, does not reach other drawables loaded from the same resource.
            iconDrawable.mutate().setColorFilter(getResources().getColor(R.color.theme_settings_title_color),PorterDuff.Mode.SRC_ATOP);
            icon.setImageDrawable(iconDrawable);
            // Tinted culoare11, the same color setEnabled(false) gives the text, but it is only
            // shown once the row is disabled.
            disabledIconDrawable = a.getDrawable(R.styleable.CustomViewSummaryAndDialog_cvDisabledIcon);
            disabledIconDrawable.mutate().setColorFilter(getResources().getColor(R.color.culoare11),PorterDuff.Mode.SRC_ATOP);
            // Added after the text container, so the icon sits to its right.
            optionContainer.addView(icon);
        }
        a.recycle();
    }


    /**
     * Creates and adds a new summary view each time it is called.
     */
    private void addSummaryView(String text)
    {

        // Reassigns summaryText, so the field always refers to the most recent view; the
        // construction path calls this once.
        this.summaryText = new TextView(getContext());
        this.summaryText.setText(text);
        this.summaryText.setTextSize(12);
        this.summaryText.setTextColor(getResources().getColor(R.color.theme_settings_summary_color));
        this.textContainer.addView(this.summaryText);
    }

    private void addShimmerSummaryView(String text)
    {
        // Shimmer counterpart of addSummaryView, with the same 12sp size and summary color plus
        // the reflection color the title uses.
        this.shimmerSummaryText = new ShimmerTextView(getContext());
        this.shimmerSummaryText.setText(text);
        this.shimmerSummaryText.setTextSize(12);
        this.shimmerSummaryText.setTextColor(getResources().getColor(R.color.theme_settings_summary_color));
        this.shimmerSummaryText.setReflectionColor(getResources().getColor(R.color.theme_done_button_color));
        this.textContainer.addView(this.shimmerSummaryText);
    }

    public void setSummaryText(String text)
    {
        setFormattedSummary(text,null);
    }

    /**
     * Routes the text to whichever summary view was created; a null font is passed to
     * AppInstallUtils.formatText as is.
     */
    public void setFormattedSummary(String text, String fontName)
    {
        if(!shimmerEnabled)
        {
            summaryText.setText(AppInstallUtils.formatText(text, fontName));
        }
        else
        {
            shimmerSummaryText.setText(AppInstallUtils.formatText(text, fontName));
        }
    }

    /**
     * Loads the typeface from the given path through TypefaceLoader with the application context
     * and applies it only to the summary view that exists; the title keeps its typeface.
     */
    public void setSummaryTypeface(String typeFacePath)
    {
        (shimmerEnabled ? shimmerSummaryText : summaryText).setTypeface(TypefaceLoader.loadTypeface(typeFacePath,SWApplication.appContext));
    }

    /**
     * Swaps title and summary colors and the icon drawable between the theme color and culoare11,
     * on the plain or the shimmer text views, whichever the row has.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The framework enabled state is updated first; the color and icon changes below are
        // purely visual.
        super.setEnabled(enabled);
        TextView title = shimmerEnabled ? shimmerTitleText : titleText;
        TextView summary = shimmerEnabled ? shimmerSummaryText : summaryText;

        if(enabled)
        {
            title.setTextColor(getResources().getColor(R.color.theme_settings_title_color));
            summary.setTextColor(getResources().getColor(R.color.theme_settings_summary_color));
            if(hasIcon)
            {
                icon.setImageDrawable(iconDrawable);
                // SRC_IN keeps the icon's shape and paints all of it in the title color.
                icon.setColorFilter(getResources().getColor(R.color.theme_settings_title_color), PorterDuff.Mode.SRC_IN);
            }
        }
        else
        {
            title.setTextColor(getResources().getColor(R.color.culoare11));
            summary.setTextColor(getResources().getColor(R.color.culoare11));
            if(hasIcon)
            {
                // Shows the drawable loaded from cvDisabledIcon, tinted at construction.
                icon.setImageDrawable(disabledIconDrawable);
                icon.setColorFilter(getResources().getColor(R.color.culoare11), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void setupTouchFeedback()
    {
        // The listener returns false, so touches still reach the row's normal click handling; it
        // only changes alpha.
        this.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Dims to half opacity while pressed; both UP and CANCEL restore full opacity,
                    // so a cancelled gesture does not leave the row dimmed, and move events are
                    // ignored.
                    CustomViewSummaryAndDialog.this.setAlpha(0.5f);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    CustomViewSummaryAndDialog.this.setAlpha(1f);
                }
                else if(event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    CustomViewSummaryAndDialog.this.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public String getTitle()
    {
        // Reads whichever title view was created in initAttributes.
        return shimmerEnabled ? shimmerTitleText.getText().toString() : titleText.getText().toString();
    }

    public String getSummary()
    {
        // Returns "none" until a summary has been set.
        return shimmerEnabled ? shimmerSummaryText.getText().toString() : summaryText.getText().toString();
    }
}

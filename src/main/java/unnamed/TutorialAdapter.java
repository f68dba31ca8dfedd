/*
 * Builds numbered tutorial steps once, in the constructor, from string and drawable resources
 * chosen by an integer variant, and binds them into rows of one layout. buildSteps always finishes
 * the list with a mail step. getItemViewType classifies rows only by their distance from the end
 * of the list: the next-to-last row is see-more and the last is mail. onBindViewHolder sets
 * number, text and icon for every row, then shows or hides the action text and, for those two
 * rows, attaches a click handler that launches an intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormenix.hologramclockwidget.R;

import java.util.ArrayList;

/**
 * Tutorial steps whose images depend on variant; variants 0-2 end with a more-by entry, and every
 * variant ends with a mail entry.
 */
public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.StepViewHolder> {

    /**
     * Used both for resource lookups while building and binding, and to start activities from the
     * click handlers.
     */
    private Context context;
    private ArrayList<IconEntry> steps;
    /**
     * Chooses the text and image set in buildSteps; only 0, 1 and 2 add entries before the mail
     * step.
     */
    private int variant;

    public TutorialAdapter(Context context, int variant) {
        this.variant = variant;
        this.context = context;
        // steps must exist before the adapter is attached, because getItemCount reads it without a
        // null check.
        buildSteps();
    }

    /**
     * Variants 0 and 1 differ only in the images of their second and third entries. Variant 2 uses
     * tutorial_step2 for its second entry and its own images for the third and fourth. In all
     * three variants, the third and fifth entries format the app name into their strings.
     */
    private void buildSteps() {
        steps = new ArrayList<>();
        // Any other variant adds nothing here, which leaves a one-entry list holding just the mail
        // step.
        switch (variant) {
            case 0:
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step1), context.getResources().getDrawable(R.drawable.step1)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step3), context.getResources().getDrawable(R.drawable.step3_general)));
                steps.add(new IconEntry(String.format(context.getResources().getString(R.string.tutorial_step4), context.getResources().getString(R.string.app_name)), context.getResources().getDrawable(R.drawable.step4_general)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step5), context.getResources().getDrawable(R.drawable.step5)));
                steps.add(new IconEntry(String.format(context.getResources().getString(R.string.tutorial_step6), context.getResources().getString(R.string.app_name)), context.getResources().getDrawable(R.drawable.step6)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step7), context.getResources().getDrawable(R.drawable.step7)));
                break;
            case 1:
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step1), context.getResources().getDrawable(R.drawable.step1)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step3), context.getResources().getDrawable(R.drawable.step3_nexus)));
                steps.add(new IconEntry(String.format(context.getResources().getString(R.string.tutorial_step4), context.getResources().getString(R.string.app_name)), context.getResources().getDrawable(R.drawable.step4_nexus)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step5), context.getResources().getDrawable(R.drawable.step5)));
                steps.add(new IconEntry(String.format(context.getResources().getString(R.string.tutorial_step6), context.getResources().getString(R.string.app_name)), context.getResources().getDrawable(R.drawable.step6)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step7), context.getResources().getDrawable(R.drawable.step7)));
                break;
            case 2:
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step1), context.getResources().getDrawable(R.drawable.step1)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step2), context.getResources().getDrawable(R.drawable.step2)));
                steps.add(new IconEntry(String.format(context.getResources().getString(R.string.tutorial_step4), context.getResources().getString(R.string.app_name)), context.getResources().getDrawable(R.drawable.step3_go)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step5), context.getResources().getDrawable(R.drawable.step5_go)));
                steps.add(new IconEntry(String.format(context.getResources().getString(R.string.tutorial_step6), context.getResources().getString(R.string.app_name)), context.getResources().getDrawable(R.drawable.step6)));
                steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step7), context.getResources().getDrawable(R.drawable.step7)));
                break;
        }
        // This is added for every variant, so the last row is always the mail entry that
        // getItemViewType expects. With variants 0 to 2 the list has seven entries: index 5
        // becomes the see-more row and index 6 the mail row.
        steps.add(new IconEntry(context.getResources().getString(R.string.tutorial_step8), context.getResources().getDrawable(R.drawable.ic_mail_icon)));
    }

    private final int TYPE_START = 0;
    private final int TYPE_ALT = 1;
    private final int TYPE_STEP = 2;
    private final int TYPE_SEE_MORE = 3;
    private final int TYPE_OTHER = 4;
    private final int TYPE_MAIL = 5;

    /**
     * Caches the four row views once per inflated layout so binding does not search the view tree
     * again.
     */
    class StepViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView number;
        protected TextView description;
        protected TextView action;

        public StepViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.iv_step);
            number = (TextView) v.findViewById(R.id.tv_step_number);
            description = (TextView) v.findViewById(R.id.tv_step_description);
            action = (TextView) v.findViewById(R.id.tv_step_action);
        }
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout and viewType is ignored; the types only change
        // what onBindViewHolder sets.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_tutorial_left_item, parent, false);
        return new StepViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final StepViewHolder holder, final int position) {
        // Numbers are one-based, so position 0 shows 1.
        holder.number.setText("" + (position + 1));
        // Step strings are parsed as HTML, so they may carry markup.
        holder.description.setText(Html.fromHtml(steps.get(position).title));
        holder.icon.setImageDrawable(steps.get(position).icon);

        // Text and visibility are set for every type, because a recycled holder may previously
        // have shown a row of another type.
        switch (getItemViewType(position)) {
            case TYPE_SEE_MORE:
                holder.action.setText(Html.fromHtml(context.getResources().getString(R.string.tutorial_see_more)));
                holder.action.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            case TYPE_MAIL:
                holder.action.setText(context.getResources().getString(R.string.send_mail).toUpperCase());
                holder.action.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                break;
            // Ordinary steps are given the more-info text but keep the action hidden and the icon
            // shown.
            default:
                holder.action.setText(context.getResources().getString(R.string.tutorial_more_info).toUpperCase());
                holder.action.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
        }

        // Listeners are attached only for see-more and mail rows. A recycled holder that was one
        // of those keeps its old action listener, but ordinary steps hide the action view.
        if (getItemViewType(position) == TYPE_SEE_MORE) {
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap, then opens developer_link; if no activity handles that URI, it
                    // retries with developer_link_browser.
                    AnalyticsTracker.trackEvent("TutorialAct", "MoreClocks", context.getResources().getString(R.string.more_by));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(context.getResources().getString(R.string.developer_link)));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.developer_link_browser))));
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_MAIL) {
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap along with install info from AppInstallUtils, then offers a
                    // chooser for a message/rfc822 intent addressed to our_email, with the help
                    // subject followed by the app name.
                    AnalyticsTracker.trackEvent("TutorialAct", "SendHelpMail", AppInstallUtils.getInfo(context));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.our_email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.help_mail_subject) + " " + context.getResources().getString(R.string.app_name));
                    try {
                        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.send_mail)));
                    } catch (ActivityNotFoundException ex) {
                        // If no app can handle the send intent, a short toast says there is no
                        // mail client.
                        Toast.makeText(context, context.getResources().getString(R.string.no_mail_clients), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The see-more check runs first. With seven entries, position 5 is see-more and position 6
        // is mail. With one entry, getItemCount() - 2 is -1, so position 0 falls through to the
        // mail check.
        if (position == getItemCount() - 2) {
            return TYPE_SEE_MORE;
        }
        if (position == getItemCount() - 1) {
            return TYPE_MAIL;
        }
        // All other positions are plain steps.
        return TYPE_STEP;
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

}

/*
 * Shows ThemeInfo options as CustomRadioButton rows and keeps the selection in each item's enabled
 * flag, not in the views. A bind copies title, label, id, checked state and font from the item
 * into the button. A tap on an unchecked row sets that item's flag, clears the flag on every item
 * with a different id, and rebinds all rows so the buttons follow the flags. getSelected reads the
 * choice back from the flags.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalriria.customviews.CustomRadioButton;

import java.util.ArrayList;

/**
 * Lists options as radio buttons where at most one item is kept enabled after a tap.
 */
public class RadioOptionsAdapter extends RecyclerView.Adapter<RadioOptionsAdapter.RadioViewHolder> {

    /**
     * The list from the constructor is used directly, so enabled changes made here are visible to
     * whoever passed it in.
     */
    private ArrayList<ThemeInfo> items;

    public RadioOptionsAdapter(ArrayList<ThemeInfo> options) {
        items = options;
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {

        public CustomRadioButton button;
        public RadioViewHolder(CustomRadioButton button) {
            super(button);
            this.button = button;
        }
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomRadioButton radioButton = new CustomRadioButton(parent.getContext());
        return new RadioViewHolder(radioButton);
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, final int position) {
        holder.button.setRadioLabel(items.get(position).title, items.get(position).label);
        // The item id also becomes the button's view id and is what uncheckOthers compares, so two
        // items sharing an id would both stay enabled after a tap.
        holder.button.setId(items.get(position).id);
        holder.button.radioButton.setChecked(items.get(position).enabled);
        holder.button.setFont(items.get(position).text);

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row that is already checked changes nothing, so a tap can never leave
                // zero rows selected.
                if (!((CustomRadioButton)v).radioButton.isChecked()) {
                    items.get(position).enabled = true;
                    uncheckOthers(items.get(position).id);
                }
            }
        });
    }

    /**
     * Clears every item whose id differs from the given one, then rebinds all rows, because more
     * than one button may have been showing as checked.
     */
    private void uncheckOthers(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id != id) {
                items.get(i).enabled = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first enabled item in list order, or null when no item is enabled, for example
     * when none starts enabled and nothing has been tapped.
     */
    public ThemeInfo getSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).enabled) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

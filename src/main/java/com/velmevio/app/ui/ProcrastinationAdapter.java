/*
 * Shows each reminder item as a card in a RecyclerView, with its character emoji, title, repeat
 * interval and a done or resume state. The adapter keeps its own copy of the list. Clicks on
 * delete, edit and done go straight to the listeners given to the constructor, which carry out the
 * actual changes. After a change, callers pass a new list through setItems and refresh the view
 * themselves.
 */
package com.velmevio.app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevio.app.R;
import com.velmevio.app.model.CharacterOption;
import com.velmevio.app.model.ProcrastinationItem;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class ProcrastinationAdapter extends RecyclerView.Adapter<ProcrastinationAdapter.VH> {

    private List<ProcrastinationItem> items;
    private final OnDeleteListener onDelete;
    private final OnEditListener onEdit;
    private final OnToggleDoneListener onToggleDone;
    private final Runnable onDataChange;

    public interface OnDeleteListener { void onDelete(ProcrastinationItem item); }
    public interface OnEditListener { void onEdit(ProcrastinationItem item); }
    public interface OnToggleDoneListener { void onToggleDone(ProcrastinationItem item); }

    public ProcrastinationAdapter(List<ProcrastinationItem> items, OnDeleteListener onDelete,
                                  OnEditListener onEdit, OnToggleDoneListener onToggleDone, Runnable onDataChange) {
        // The adapter copies the list, so later changes to the caller's list do not alter the rows
        // until setItems is called.
        this.items = new ArrayList<>(items);
        this.onDelete = onDelete;
        this.onEdit = onEdit;
        this.onToggleDone = onToggleDone;
        this.onDataChange = onDataChange;
    }

    /**
     * Only swaps the backing list and does not notify the RecyclerView. The caller must call a
     * notify method afterwards, or the rows and item count stay out of date.
     */
    public void setItems(List<ProcrastinationItem> newItems) {
        this.items = new ArrayList<>(newItems);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procrastination, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        ProcrastinationItem item = items.get(position);
        String emoji = "";
        // Looks up the character by a linear scan on id. The emoji stays empty when no option
        // matches.
        for (CharacterOption opt : CharacterOption.getAll()) {
            if (opt.id == item.getCharacterId()) { emoji = opt.emoji; break; }
        }
        h.emoji.setText(emoji);
        h.title.setText(item.getTitle());
        // Any schedule type other than "hours" is shown in minutes. The text reads "every N hours"
        // or "every N minutes" in Hebrew, so an interval of 3 hours gives "כל 3 שעות".
        String schedule = "hours".equals(item.getScheduleType())
                ? "כל " + item.getIntervalHours() + " שעות"
                : "כל " + item.getIntervalMinutes() + " דקות";
        h.schedule.setText(schedule);

        boolean enabled = item.isEnabled();
        // A disabled item counts as done: its card is drawn at 65% opacity, the done label is
        // shown and the button reads resume.
        h.itemCard.setAlpha(enabled ? 1f : 0.65f);
        h.statusDone.setVisibility(enabled ? View.GONE : View.VISIBLE);
        h.btnDone.setText(enabled ? h.itemView.getContext().getString(R.string.done) : h.itemView.getContext().getString(R.string.resume));

        // Listeners are set again on every bind because holders are recycled, and each one
        // captures the item bound at that moment.
        h.btnDelete.setOnClickListener(v -> onDelete.onDelete(item));
        h.btnEdit.setOnClickListener(v -> onEdit.onEdit(item));
        h.btnDone.setOnClickListener(v -> onToggleDone.onToggleDone(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds each child view once per inflated row, so binding does not search the layout again.
     */
    static class VH extends RecyclerView.ViewHolder {
        MaterialCardView itemCard;
        TextView emoji;
        TextView title;
        TextView schedule;
        TextView statusDone;
        MaterialButton btnDone;
        ImageButton btnEdit;
        ImageButton btnDelete;

        VH(View itemView) {
            super(itemView);
            itemCard = itemView.findViewById(R.id.itemCard);
            emoji = itemView.findViewById(R.id.itemEmoji);
            title = itemView.findViewById(R.id.itemTitle);
            schedule = itemView.findViewById(R.id.itemSchedule);
            statusDone = itemView.findViewById(R.id.itemStatusDone);
            btnDone = itemView.findViewById(R.id.btnDone);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}

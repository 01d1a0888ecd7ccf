/*
 * Shows a card's limits in a RecyclerView, one row per CardLimit, with its name, used value,
 * progress bar, limit value or inactive label, and a changeability indicator. setItems replaces
 * the backing list and sends range notifications sized from the old and new counts. Amount limits
 * are formatted as compact money in the limit's currency, and count limits as plain integers. Only
 * changeable limits pass clicks to the listener set through setOnItemClickListener.
 */
package ru.garvefen.module.cards.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.Drawables;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;

public class LimitsAdapter extends RecyclerView.Adapter<LimitsAdapter.LimitHolder> {

    /**
     * The listener is read at bind time and wrapped into each row's ClickAction, so a listener set
     * later reaches only rows bound afterwards.
     */
    private ClickListener<CardLimit> onItemClickListener;
    private final List<CardLimit> limits = new LinkedList<>();

    private static CharSequence formatAmount(Context context, BigDecimal amount, String currency) {
        return MoneyFormatter.formatMoneyCompact(context, amount, currency,
                AmountFormat.primary, AmountFormat.secondary);
    }

    private static String getUsedText(Context context, CardLimit limit) {
        if (limit.getType() == CardLimit.TYPE_AMOUNT) {
            return formatAmount(context, limit.getUsedAmount(), limit.getCurrency()).toString();
        } else {
            return Integer.toString(limit.getUsedOpCount());
        }
    }

    private static CharSequence getLimitText(Context context, CardLimit limit) {
        if (limit.getType() == CardLimit.TYPE_AMOUNT) {
            return formatAmount(context, limit.getAmount(), limit.getCurrency()).toString();
        } else {
            return Integer.toString(limit.getOpCount());
        }
    }

    private static int getProgressPercent(CardLimit limit) {
        float progress = 0;
        try {
            if (limit.getType() == CardLimit.TYPE_AMOUNT) {
                // The percentage is rounded up. For example, used 1 of 3 gives 100 / 3 = 33.3,
                // rounded up to 34.
                if (limit.isActive()) {
                    progress = limit.getUsedAmount()
                            .multiply(new BigDecimal(100))
                            .divide(limit.getAmount(), 0, RoundingMode.CEILING)
                            .intValue();
                }
            } else {
                // Count limits are computed in both states and replaced below when inactive; for
                // example, 5 of 8 operations gives ceil(62.5) = 63.
                progress = (int) Math.ceil(
                        limit.getUsedOpCount() * 100.0 / limit.getOpCount());
            }

            if (!limit.isActive()) {
                // inactive limits: progress is scaled from the used value alone
                if (limit.getType() == CardLimit.TYPE_AMOUNT) {
                    // Used values below the threshold scale linearly and larger ones
                    // logarithmically. An amount of 30000 gives 10 and one of 1000000 gives 6 / 10
                    // * 100 = 60. A count of 30 gives 10 and a count of 100 gives 2 / 5 * 100 =
                    // 40.
                    if (limit.getUsedAmount().floatValue() < 100_000) {
                        progress = limit.getUsedAmount().floatValue() / 300_000f * 100;
                    } else {
                        progress = (float) Math.log10(limit.getUsedAmount().floatValue()) / 10f * 100;
                    }
                } else if (limit.getType() == CardLimit.TYPE_COUNT) {
                    if (limit.getUsedOpCount() < 100) {
                        progress = limit.getUsedOpCount() / 300f * 100;
                    } else {
                        progress = (float) Math.log10(limit.getUsedOpCount()) / 5f * 100;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a BigDecimal division by a zero limit amount or a null value,
            // shows as 0 progress.
            progress = 0;
        }

        // The cast truncates, so an inactive value of 33.9 shows as 33.
        return (int) progress;
    }

    @Override
    public void onBindViewHolder(LimitHolder holder, int position) {
        CardLimit limit = limits.get(position);
        Context context = holder.itemView.getContext();

        holder.titleText.setText(limit.getName());

        // Single-operation limits hide both the usage text and the bar. Other limits use a max of
        // 100, so the percent maps directly onto the bar.
        if (limit.isForOneOperation()) {
            holder.usageContainer.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.usageContainer.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);


            holder.usageText.setText(getUsedText(context, limit));
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(getProgressPercent(limit));
        }

        // Inactive limits show the inactive string resource instead of a limit value.
        if (limit.isActive()) {
            holder.amountText.setText(getLimitText(context, limit));
        } else {
            holder.amountText.setText(Strings.limitInactive);
        }

        // Non-changeable rows clear the listener explicitly, because a recycled holder may still
        // carry a ClickAction from a changeable limit.
        if (limit.getChangeable() == CardLimit.LIMIT_CHANGEABLE) {
            holder.itemView.setOnClickListener(new ClickAction<>(onItemClickListener, limit));
        } else {
            holder.itemView.setOnClickListener(null);
        }
        holder.indicatorIcon.setBackgroundResource(limit.getChangeable() == CardLimit.LIMIT_CHANGEABLE
                ? Drawables.changeableIndicator : Drawables.fixedIndicator);
    }

    @Override
    public LimitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.limitItem, parent, false);

        return new LimitHolder(view);
    }

    /**
     * Null is treated as an empty list. The notify calls cover growth and shrink. For example,
     * going from 3 to 5 items notifies changed(0, 3), then inserted(3, 2).
     */
    public void setItems(List<CardLimit> items) {
        int oldSize = limits.size();
        limits.clear();
        int newSize = 0;
        if (items != null) {
            limits.addAll(items);
            newSize = limits.size();
        }

        // An empty old list needs only an insert and an empty new list only a remove; for example,
        // going from 4 to 0 items notifies removed(0, 4).
        if (oldSize == 0) {
            notifyItemRangeInserted(0, newSize);
        } else if (newSize == 0) {
            notifyItemRangeRemoved(0, oldSize);
        } else {
            notifyItemRangeChanged(0, Math.min(newSize, oldSize));
            if (oldSize > newSize) {
                notifyItemRangeRemoved(newSize, oldSize - newSize);
            } else if (oldSize < newSize){
                notifyItemRangeInserted(oldSize, newSize - oldSize);
            }
        }
    }

    public void setOnItemClickListener(ClickListener<CardLimit> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return limits.size();
    }

    /**
     * Looks up the row's views once per created holder; they are reused on every bind.
     */
    public class LimitHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ProgressBar progressBar;
        TextView amountText;
        View usageContainer;
        TextView usageText;
        ImageView indicatorIcon;

        LimitHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(ViewIds.limitName);
            progressBar = (ProgressBar) itemView.findViewById(ViewIds.limitProgress);
            amountText = (TextView) itemView.findViewById(ViewIds.limitAmount);
            usageContainer = itemView.findViewById(ViewIds.usageContainer);
            usageText = (TextView) itemView.findViewById(ViewIds.usedAmount);
            indicatorIcon = (ImageView) itemView.findViewById(ViewIds.indicator);
        }
    }
}

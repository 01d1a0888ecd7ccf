/*
 * Shows payment providers as icon-and-name rows, with the whole data set replaced through
 * setProviders. Each row view is inflated once, and its text and image views are cached in a
 * ProviderViewHolder stored as the view tag. Recycled views reuse that holder on later getView
 * calls.
 */
package ru.garvefen.module.components.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import module.payment.res.ids.LayoutIds;
import module.payment.res.ids.ViewIds;
import ru.garvefen.mobilebanksdk.model.PaymentProvider;
import ru.garvefen.mobilebanksdk.helpers.ImageLoader;
import ru.garvefen.mobilebanksdk.helpers.ImageLoaderFactory;

public class ProviderAdapter extends ArrayAdapter<PaymentProvider> {

  private static final int layoutRes = LayoutIds.item_provider;
  private ImageLoader imageLoader = ImageLoaderFactory.create();

  public ProviderAdapter(Context context) {
    // The resource is the same one getView inflates, so the superclass and this adapter use the
    // same row layout.
    super(context, layoutRes);
  }

  public void setProviders(List<PaymentProvider> providers) {
    // Clearing first makes the adapter show exactly the new list rather than adding it to the old
    // one.
    clear();
    addAll(providers);
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PaymentProvider item = getItem(position);
    ProviderViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
      viewHolder = new ProviderViewHolder();
      viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.title);
      viewHolder.imageView = (ImageView) convertView.findViewById(ViewIds.icon);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ProviderViewHolder) convertView.getTag();
    }
    viewHolder.nameView.setText(item.getName());
    // The loader is called on every bind, so a recycled row gets the new provider's icon instead
    // of keeping the previous one.
    imageLoader.loadImageSimple(viewHolder.imageView, item.getImage(), true);
    return convertView;
  }

  static class ProviderViewHolder {
    TextView nameView;
    ImageView imageView;
  }
}

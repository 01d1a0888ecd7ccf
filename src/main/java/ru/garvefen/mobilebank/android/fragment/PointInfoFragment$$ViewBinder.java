/*
 * Butter Knife view binder for the point details fragment. bind looks up the name, address,
 * description, distance and status texts, the status dot, the show-map icon, the map view and the
 * pin image by id. It casts each where needed and assigns it to the target's fields before
 * returning the unbinder. All nine views are required, so the layout must contain every one of
 * these ids or the bind throws.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.maps.MapView;

import ru.garvefen.mobilebank.halkbank3.R;

public class PointInfoFragment$$ViewBinder<T extends ru.garvefen.mobilebank.android.fragment.PointInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    TargetUnbinder<T> unbinder = createUnbinder(target);
    target.pointName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.point_name, "field 'pointName'"), R.id.point_name, "field 'pointName'");
    target.pointAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.point_address, "field 'pointAddress'"), R.id.point_address, "field 'pointAddress'");
    target.pointDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.point_description, "field 'pointDescription'"), R.id.point_description, "field 'pointDescription'");
    target.point_dist = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.point_dist, "field 'point_dist'"), R.id.point_dist, "field 'point_dist'");
    target.pointStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.point_status, "field 'pointStatus'"), R.id.point_status, "field 'pointStatus'");
    // dot_status and showMapIcon are kept as plain View, so they skip castView and any view type
    // under these ids is accepted.
    target.dot_status = (View) finder.findRequiredView(source, R.id.dot_status, "field 'dot_status'");
    target.showMapIcon = (View) finder.findRequiredView(source, R.id.show_map_icon, "field 'showMapIcon'");
    // The MapView is only bound here; the fragment forwards the lifecycle calls to it.
    target.mapView = (MapView) finder.castView((View) finder.findRequiredView(source, R.id.mapView, "field 'mapView'"), R.id.mapView, "field 'mapView'");
    target.pinImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.pinImage, "field 'pinImage'"), R.id.pinImage, "field 'pinImage'");
    return unbinder;
  }

  protected TargetUnbinder<T> createUnbinder(T target) {
    return new TargetUnbinder<T>(target);
  }

  protected static class TargetUnbinder<T extends ru.garvefen.mobilebank.android.fragment.PointInfoFragment> implements Unbinder {
    private T target;

    protected TargetUnbinder(T target) {
      this.target = target;
    }
    /**
     * Unbinding leaves the fields and the stored target as they are.
     */
    @Override public void unbind() {}
  }
}

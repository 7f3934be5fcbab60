/*
 * Fills the seven Lorvivik-specific view fields of LorvivikFragmentAlarme by resource id. The
 * constructor first calls FragmentAlarm_ViewBinding, so the parent's fields are bound before
 * these. unbind clears these fields first and then calls the parent's unbind. Each field is
 * assigned the view that matches its @BindView id in the fragment.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import fr.lorvivik.homemotion.R;

public class LorvivikFragmentAlarme_ViewBinding extends FragmentAlarm_ViewBinding {
  private LorvivikFragmentAlarme target;

  @UiThread
  public LorvivikFragmentAlarme_ViewBinding(LorvivikFragmentAlarme target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup finds the view by id in source, casts it to the given class, and passes the
    // field name for the error message if the view cannot be bound.
    target.mButtonZoneA = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button_zoneA, "field 'mButtonZoneA'", TextView.class);
    target.mButtonZoneB = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button_zoneB, "field 'mButtonZoneB'", TextView.class);
    target.mButtonZoneC = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button_zoneC, "field 'mButtonZoneC'", TextView.class);
    target.mImageViewBackgroundZoneA = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageview_zone_a, "field 'mImageViewBackgroundZoneA'", ImageView.class);
    target.mImageViewBackgroundZoneB = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageview_zone_b, "field 'mImageViewBackgroundZoneB'", ImageView.class);
    target.mImageViewBackgroundZoneC = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageview_zone_c, "field 'mImageViewBackgroundZoneC'", ImageView.class);
    target.mImageViewCarresHome = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageview_carres_home, "field 'mImageViewCarresHome'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Fields are cleared here before super.unbind() clears the parent's fields; a second call throws.
    LorvivikFragmentAlarme target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields so that a repeated unbind hits the check
    // above.
    this.target = null;

    target.mButtonZoneA = null;
    target.mButtonZoneB = null;
    target.mButtonZoneC = null;
    target.mImageViewBackgroundZoneA = null;
    target.mImageViewBackgroundZoneB = null;
    target.mImageViewBackgroundZoneC = null;
    target.mImageViewCarresHome = null;

    super.unbind();
  }
}

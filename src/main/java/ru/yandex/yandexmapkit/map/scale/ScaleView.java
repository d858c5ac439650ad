/*
 * Shows a map scale label for the distance covered by the width of the scale-bar image at the
 * current zoom. attachToMap registers the view as a map listener and computes a first label. After
 * that, the listed map events recompute it. When the formatted text changes, a ScaleTextUpdater
 * built with this view is posted to the map view, and scaleText holds the new text at that point.
 * attachToMap must precede any event, because refreshText uses mapController.
 */
package ru.yandex.yandexmapkit.map.scale;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.yandex.ScaleTextUpdater;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.R;
import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.utils.CoordConversion;

public class ScaleView extends TextView implements OnMapListener {
  private MapController mapController;
  public StringBuilder scaleText = new StringBuilder(8);
  private Context context;
  private int imageWidth;

  public ScaleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    Resources res = context.getResources();
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ymk_scale);
    Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ymk_scale, null);

    Bitmap newImg = (bmp.getConfig() != null && bmp.getConfig() == Bitmap.Config.ARGB_8888 ? bmp : bmp.copy(Bitmap.Config.ARGB_8888,
        false));

    // Only the width of the decoded image is kept; the label measures across that many pixels.
    imageWidth = newImg.getWidth();
  }

  private void refreshText() {
    // The cast truncates the power for fractional zooms. Example: width 100 at zoom 17 gives 100 ×
    // 2^6 = 6400.
    long dist = (long) imageWidth * (long) Math.pow(2, 23.0F - mapController.getZoomCurrent());
    double val = CoordConversion.getDistanceXY(dist, mapController.getMapModel().getY());
    if (Tile.isHighResolution()) {
      // On high-resolution tiles the same image covers half the distance.
      val /= 2;
    }
    scaleText.setLength(0);
    // Examples: 734 → "730" + meters; 2345 → "2,3" km; 45678 → "45" km; 234567 → "23" + "0" =
    // "230" km.
    if (val < 1000) {
      scaleText.append((int) (val / 10) * 10).append(context.getString(R.string.ymk_meters_short));
    } else if (val < 10000) {
      scaleText.append((int) (val / 1000)).append(',').append((int) ((val % 1000) / 100))
          .append(context.getString(R.string.ymk_kilometers_short));
    } else if (val < 100000) {
      scaleText.append((int) (val / 1000)).append(context.getString(R.string.ymk_kilometers_short));
    } else {
      scaleText.append((long) (val / 10000)).append("0").append(context.getString(R.string.ymk_kilometers_short));
    }
    String txtOld = getText().toString();
    String txtNew = scaleText.toString();
    // Posting only on change avoids redundant UI updates during repeated zoom or move events.
    if (!txtNew.equals(txtOld)) {
      mapController.getMapView().post(new ScaleTextUpdater(this));
    }
  }

  public void attachToMap(MapController m) {
    mapController = m;
    mapController.addMapListener(this);
    refreshText();
  }

  @Override
  public void onMapActionEvent(MapEvent mapActionEvent) {
    // events after which the visible scale may have changed
    switch (mapActionEvent.getMsg()) {
    case 1:
    case 2:
    case 4:
    case 5:
    case MapEvent.MSG_ZOOM_END:
    case MapEvent.MSG_ZOOM:
    case 8:
    case 9:
      refreshText();
      break;
    // Any other event leaves the label as it is.
    default:
      break;
    }
  }

}

package soni.live.face.snapface.photo.utils.Filters;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;

// Builds an fx filter from an asset such as {"filters":[{"name":"contrast","value":1.4}]}: the listed
// filters in order, each one of contrast, box_blur, gaussian_blur or opacity with its value.
public class FilterFromJson {
    private final Context context;
    private final String assetPath;

    public FilterFromJson(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * Never returns null. A missing or broken asset leaves only the filters added before the
     * failure, possibly none.
     */
    public GPUImageFilterGroup createFiltreFromJson() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        try (InputStream in = context.getAssets().open(assetPath)) {
            // "\\A" matches only at the start of input, so next() reads the whole asset as one
            // string. An empty asset makes next() throw NoSuchElementException out of this method.
            JSONArray filters = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("filters");
            for (int i = 0; i < filters.length(); i++) {
                JSONObject filter = filters.getJSONObject(i);
                String name = filter.getString("name");
                // A missing or non-numeric value throws JSONException, which drops this filter and
                // every later one.
                float value = (float) filter.getDouble("value");
                switch (name) {
                    case "contrast":
                        group.addFilter(new GPUImageContrastFilter(value));
                        break;
                    case "box_blur":
                        group.addFilter(new GPUImageBoxBlurFilter(value));
                        break;
                    case "gaussian_blur":
                        group.addFilter(new GPUImageGaussianBlurFilter(value));
                        break;
                    case "opacity":
                        GPUImageOpacityFilter opacity = new GPUImageOpacityFilter();
                        opacity.setOpacity(value);
                        group.addFilter(opacity);
                        break;
                    default:
                        // An unknown name is logged and skipped, and later filters still apply.
                        Log.w("FilterFromJson", "Unknown filter " + name + " in " + assetPath);
                }
            }
        } catch (IOException | JSONException e) {
            Log.e("FilterFromJson", "Can not read " + assetPath, e);
        }
        return group;
    }
}

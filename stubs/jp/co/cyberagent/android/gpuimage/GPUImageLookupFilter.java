// Stand-in for GPUImage's lookup-table filter: the project only declares a field of this type.
package jp.co.cyberagent.android.gpuimage;

/**
 * Leaves pixels unchanged in this stub; the library maps colours through a lookup bitmap.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
}

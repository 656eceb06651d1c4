// Stand-in for the test host, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36
// class in its method signatures, which the SDK 35 android-all jar lacks, so WallpaperManager could not load.
// Only the shadow's SDK 36 paths would use it; under SDK 35 it is never created.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}

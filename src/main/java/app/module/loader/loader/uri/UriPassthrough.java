package app.module.loader.loader.uri;

import android.net.Uri;
import source.UriSource;

public final class UriPassthrough {

    // Returns the given uri unchanged; the source is not consulted.
    public static Uri passThrough(
            UriSource source, Uri loadedUri) {
        // A null uri is returned as null, and source may be null.
        return loadedUri;
    }

}

/*
 * Declares one loading call that takes a LoadRequest, which must not be null, and returns an
 * ImageLoader that callers must treat as possibly null.
 */
package app.lib.core.meta.model.refs.api;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import app.lib.core.meta.model.requests.LoadRequest;
import app.core.module.graph.node.type.api.ImageLoader;

public interface RootRefD {

    @Nullable ImageLoader load(@NotNull LoadRequest request);
}

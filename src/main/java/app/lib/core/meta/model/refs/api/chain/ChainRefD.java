/*
 * Joins ChainRefC, BaseRefA and BaseRefB and declares four getters; getRootRef is the only one
 * annotated as able to return null, so callers must check its result.
 */
package app.lib.core.meta.model.refs.api.chain;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.lib.core.meta.model.markers.Marker;
import app.lib.core.meta.model.base.BaseRefA;
import app.core.module.graph.node.type.api.ChainRefC;
import app.device.ValueCallback;

public interface ChainRefD extends ChainRefC,
        BaseRefA, BaseRefB {
    @Nullable
    TitledRef getRootRef();

    @NotNull
    ValueCallback getPicker();

    /**
     * The return type is written fully qualified because no import brings ModelRef into scope.
     */
    @NotNull
    app.lib.core.meta.model.keys.members.ModelRef getBaseRefC();

    @NotNull
    Marker getMarker();
}

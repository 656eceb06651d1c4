/*
 * One abstract method reporting whether two KeyRefA values, both annotated NotNull, match, so a
 * lambda can implement it.
 */
package app.core.module.graph.node.type.api;

import org.jetbrains.annotations.NotNull;

public interface PairMatcher
{
    boolean matches(@NotNull KeyRefA from, @NotNull KeyRefA to);
}

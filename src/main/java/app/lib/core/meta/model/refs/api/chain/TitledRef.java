/*
 * Extends BaseTitle with a single title method whose String result is annotated as never null.
 */
package app.lib.core.meta.model.refs.api.chain;

import org.jetbrains.annotations.NotNull;

import app.lib.core.meta.model.base.BaseTitle;

public interface TitledRef extends BaseTitle {
    @NotNull
    String title();
}

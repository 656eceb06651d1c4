/*
 * Empty interface that only adds BaseRefA as a supertype and declares nothing else.
 */
package app.lib.core.meta.model.refs.api.chain;

import app.lib.core.meta.model.base.BaseRefA;

public interface BaseRefB extends BaseRefA {
}

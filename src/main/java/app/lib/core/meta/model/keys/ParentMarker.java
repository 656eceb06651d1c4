/*
 * Empty interface that only adds KeyBase as a supertype and declares nothing else.
 */
package app.lib.core.meta.model.keys;

import app.lib.core.meta.model.markers.KeyBase;

public interface ParentMarker extends KeyBase {
}

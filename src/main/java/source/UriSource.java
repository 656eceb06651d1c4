/*
 * Empty interface that adds a common type without any methods.
 */
package source;

public interface UriSource {
}

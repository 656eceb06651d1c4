/*
 * Defines a public class with no declared members, so instances carry no state.
 */
package app.stub;

public class PlaceholderStub {
}

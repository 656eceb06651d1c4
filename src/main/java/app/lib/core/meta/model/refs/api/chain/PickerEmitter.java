/*
 * Empty interface joining Kotlin reflection's CallableMemberDescriptor with ChainRefD; it adds no
 * members of its own.
 */
package app.lib.core.meta.model.refs.api.chain;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public interface PickerEmitter extends CallableMemberDescriptor, ChainRefD {
}

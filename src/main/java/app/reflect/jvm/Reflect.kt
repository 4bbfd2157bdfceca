/*
 * Rebuilds a KFunction for a lambda or function object from the Kotlin metadata annotation on its
 * class, deserializing the function proto with kotlin-reflect internals and wrapping the
 * descriptor in KFunctionImpl. It returns null when the class has no metadata, no proto data or no
 * function descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.reflect.jvm

import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.EmptyContainerForLocal
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.deserializeToDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

@Suppress("UNCHECKED_CAST")
fun <R> Function<R>.reflectFunction(): KFunction<R>? {
    val metadata = javaClass.getAnnotation(Metadata::class.java) ?: return null
    // Empty data1 means the metadata holds no serialized function, so null is returned.
    val packageProto = metadata.data1.takeIf { it.isNotEmpty() } ?: return null
    val (nameResolver, proto) = JvmProtoBufUtil.readFunctionDataFrom(packageProto, metadata.data2)
    val flagsHolder = MetadataVersion(metadata.metadataVersion, (metadata.extraInt and 0x8) != 0)
    val klass = javaClass
    val function = deserializeToDescriptor(
        klass, proto, nameResolver, TypeTable(proto.typeTable), flagsHolder, MemberDeserializer::loadFunction
    ) ?: return null

    // The descriptor is wrapped with the empty local container.
    return KFunctionImpl(EmptyContainerForLocal, function) as KFunction<R>
}

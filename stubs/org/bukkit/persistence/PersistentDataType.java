// Spigot API stand-in (stubs/): how a value is turned into a stored primitive and back.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<T> getPrimitiveType();
    Class<Z> getComplexType();
    T toPrimitive(Z complex, PersistentDataAdapterContext context);
    Z fromPrimitive(T primitive, PersistentDataAdapterContext context);

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> primitiveType;

        PrimitivePersistentDataType(Class<P> primitiveType) { this.primitiveType = primitiveType; }

        @Override public Class<P> getPrimitiveType() { return primitiveType; }
        @Override public Class<P> getComplexType() { return primitiveType; }
        @Override public P toPrimitive(P complex, PersistentDataAdapterContext context) { return complex; }
        @Override public P fromPrimitive(P primitive, PersistentDataAdapterContext context) { return primitive; }
    }
}

package unnamed;

/**
 * Every instance equals every other instance and all share one hash code, so a hash table holds at
 * most one entry keyed by this type.
 */
public final class NullKey {

    public String toString() {
        return super.toString();
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof NullKey)) {
            return false;
        }
        if (obj instanceof NullKey) {
            final NullKey other = (NullKey) obj;
            return (true);
        }
        return false;
    }

    public int hashCode() {
        // Concatenating null gives the constant string "nullnull", so every instance gets the same
        // hash.
        String hashKey = null + "" + null;
        return hashKey.hashCode();
    }
}

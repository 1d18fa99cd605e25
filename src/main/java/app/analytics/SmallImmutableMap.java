/*
 * Implements a read-only hash map whose keys and values alternate in one array, with a separate
 * open-addressing index table that maps hash slots to key positions. The index table is a byte,
 * short or int array. get picks its probe loop by that table's runtime type and treats an all-ones
 * entry as an empty slot. Each lookup smears the key's hash, masks it to the table size and probes
 * linearly until it hits the key or an empty slot.
 */
package app.analytics;

import androidx.viewbinding.ViewBindings;

public final class SmallImmutableMap extends ImmutableMap {
    /**
     * Each slot holds the valueTable index of a key; probing stops only at an empty slot, so the
     * table must keep at least one.
     */
    public final transient Object keyTable;
    public final transient Object[] valueTable;


    public SmallImmutableMap(Object keyTable, Object[] valueTable) {
        this.keyTable = keyTable;
        this.valueTable = valueTable;
    }

    public Object get(Object key) {
        Object value;
        if (key != null) {
            Object[] valueTable = this.valueTable;
            Object keyTable= this.keyTable;
            if (keyTable instanceof byte[]) {
                byte[] keyTable2 = (byte[]) keyTable;
                int length = keyTable2.length - 1;
                int hash = ViewFinder.smear(key.hashCode());
                while (true) {
                    // Masking with length minus 1 wraps the probe; in a 16-slot table, hash & 15
                    // means that slot 0 follows slot 15.
                    hash &= length;
                    // The byte is read unsigned, so 255, a stored -1, marks an empty slot and key
                    // indexes up to 254 fit.
                    int b = keyTable2[hash] & 255;
                    if (b == 255) {
                        value = null;
                        break;
                    } else if (key.equals(valueTable[b])) {
                        // Keys and values alternate; the value follows its key.
                        value = valueTable[b ^ 1];
                        break;
                    } else {
                        hash++;
                    }
                }
            } else if (keyTable instanceof short[]) {
                short[] keyTable3 = (short[]) keyTable;
                int length2 = keyTable3.length - 1;
                int hash2 = ViewFinder.smear(key.hashCode());
                while (true) {
                    hash2 &= length2;
                    // The cast to char reads the short unsigned, so 65535 marks an empty slot.
                    char c = (char) keyTable3[hash2];
                    if (c == 65535) {
                        value = null;
                        break;
                    } else if (key.equals(valueTable[c])) {
                        value = valueTable[c ^ 1];
                        break;
                    } else {
                        hash2++;
                    }
                }
            } else {
                int[] keyTable4 = (int[]) keyTable;
                int length3 = keyTable4.length - 1;
                int hash3 = ViewFinder.smear(key.hashCode());
                while (true) {
                    hash3 &= length3;
                    int i = keyTable4[hash3];
                    // In the int table, -1 marks an empty slot.
                    if (i == -1) {
                        value = null;
                        break;
                    } else if (key.equals(valueTable[i])) {
                        value = valueTable[i ^ 1];
                        break;
                    } else {
                        hash3++;
                    }
                }
            }
        } else {
            // A null key is never found.
            value = null;
        }
        return value == null ? null : value;
    }

    @Override
    public int size() {
        // Keys sit at even indexes of valueTable; count those present.
        int count = 0;
        // For example, [k1, v1, null, null, k2, v2] counts 2.
        for (int i = 0; i < valueTable.length; i += 2) {
            if (valueTable[i] != null) {
                count++;
            }
        }
        return count;
    }
}

/*
 * Holds the sixteen AES keys AesCipher uses, each stored under the char code of one hex character,
 * plus helpers that map an index 0..15 to that character. An index selects hexChars[index], and
 * that char is both the lookup key here and the marker byte AesCipher appends to ciphertext.
 */
package crypto;

import android.util.SparseArray;

import java.util.Random;

/**
 * 内容加密表
 */
public class KeyTable {
    /**
     * The order fixes the index-to-character mapping: index 0 is 'a' and index 6 is '0', so
     * reordering changes which key an index selects.
     */
    public static final char[] hexChars = {
            'a', 'b', 'c', 'd', 'e', 'f', '0', '1',
            '2', '3', '4', '5', '6', '7', '8', '9'
    };

    public static SparseArray<String> keyTable = new SparseArray<>(16);

    public static String getKey(int index) {
        // Compares against the table size, 16, so an index of 16 or more returns null instead of
        // throwing.
        if (index < keyTable.size()) {
            return keyTable.get(hexChars[index]);
        }
        return null;
    }

    public static char hexCharAt(int index) {
        if (index >= hexChars.length)
            throw new IllegalArgumentException("ContentPrivateKey: out of index");

        return hexChars[index];
    }

    public static int randomIndex() {
        return new Random(System.currentTimeMillis()).nextInt(16);
    }

    public static SparseArray<String> getKeyTable() {
        return keyTable;
    }

    static {
        keyTable.put('a', "rz18efAXUbdiaO7k");
        keyTable.put('b', "rz18efAXUbdiaE7k");
        keyTable.put('c', "rz28efAXUbdiaO7k");
        keyTable.put('d', "rz38efAXUbdiaE7k");
        keyTable.put('e', "rU18efAXUbdiaE7k");
        keyTable.put('f', "Rz18efAXybdiaE7k");

        keyTable.put('0', "Rz18efBXUbdia07k");
        keyTable.put('1', "Rz18efBXUbdiaE7k");
        keyTable.put('2', "Rz18efBXUbdiaE8k");
        keyTable.put('3', "Rz18efBXGbdiaE8k");
        keyTable.put('4', "Rz19efBXGbdiaE8k");
        keyTable.put('5', "Rz16efBXGbdiaE8k");
        keyTable.put('6', "Rz12efBXGbdiaE8k");
        keyTable.put('7', "Rz16efBXGEdiaE8k");
        keyTable.put('8', "Rz16efBXGEdiaE9k");
        keyTable.put('9', "Rz16efBXGEdiaZ9k");
    }
}

/*
 * Checks that each public int field of the two id tables carries 0x7F00 combined with the table's
 * type in its upper 16 bits, and that the ids rise strictly in name order.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class ResourceIdsTest {

    /** Each id keeps package 0x7F and the class's type byte, and rises with its name. */
    private static void assertPackedAndRising(Class<?> table, int type) throws Exception {
        Field[] fields = table.getFields();
        // Sorting first is needed because getFields returns fields in no particular order.
        Arrays.sort(fields, Comparator.comparing(Field::getName));
        int previous = 0;
        for (Field field : fields) {
            int id = field.getInt(null);
            // For type 0x07, an id such as 0x7F070003 shifts down to 0x7F07, which matches 0x7F00
            // | 0x07.
            assertEquals(field.getName(), 0x7F00 | type, id >>> 16);
            assertTrue(field.getName(), id > previous);
            previous = id;
        }
    }

    @Test
    public void dimensionAndDrawableIdsKeepTheirPackageAndTypeAndRiseWithTheirNames() throws Exception {
        assertPackedAndRising(DimenRes.class, 0x07);
        assertPackedAndRising(DrawableRes.class, 0x08);
    }
}

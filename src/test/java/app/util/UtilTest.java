/*
 * Robolectric tests of IsoDateParser and two enums. One instant is written in four spellings:
 * +0000, Z, +0200 with the clock two hours ahead, and +02:00 with a colon. Each must give the same
 * epoch second.
 */
package app.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test public void parsesIsoDatesWithANumericOffset() {
        assertEquals(1704164645L, IsoDateParser.INSTANCE.parseIsoDate("2024-01-02T03:04:05+0000").toEpochSecond());
        assertEquals(1704164645L, IsoDateParser.INSTANCE.parseIsoDate("2024-01-02T05:04:05+0200").toEpochSecond());
        assertEquals(1704164645L, IsoDateParser.INSTANCE.parseIsoDate("2024-01-02T03:04:05Z").toEpochSecond());
        assertEquals(1704164645L, IsoDateParser.INSTANCE.parseIsoDate("2024-01-02T05:04:05+02:00").toEpochSecond());
    }

    @Test public void metricDirectionPrintsItsWireNameAndValueKindKeepsItsOrder() {
        // toString gives the wire name in upper snake case, while valueOf still takes the
        // constant's own name.
        assertEquals("LOWER_IS_BETTER", MetricDirection.LowerIsBetter.toString());
        assertEquals(MetricDirection.HigherIsBetter, MetricDirection.valueOf("HigherIsBetter"));
        // Enum order is declaration order, so NUMERIC must be declared before TIME.
        assertTrue(ValueKind.NUMERIC.compareTo(ValueKind.TIME) < 0);
    }
}

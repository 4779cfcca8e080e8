/*
 * Checks that level n starts at 10·n² points (1 at 10, 2 at 40, 0 below 10), that 99,999 points
 * caps at 20, and that level 20's next threshold is -1.
 */
package cn.ralrotix.companion.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IntimacyLevelsTest {
    @Test
    void levelsStartAtTenTimesTheSquareAndStopAtTwenty() {
        assertEquals(0, IntimacyLevels.levelFor(9));
        assertEquals(1, IntimacyLevels.levelFor(10));
        assertEquals(2, IntimacyLevels.levelFor(40));
        assertEquals(20, IntimacyLevels.levelFor(99_999));
        assertEquals(-1, IntimacyLevels.nextThreshold(20));
    }
}

/*
 * Feeds paired accelerometer and magnetometer events into the tracker's listener and checks the
 * EXIF orientation code it settles on. The tracker keeps its last code, so the order of the calls
 * matters.
 */
package app.camera.helpers;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The EXIF orientation code that the tracker makes from gravity and the magnetic field. */
@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {
    private final OrientationTracker tracker = new OrientationTracker();

    /**
     * The field reading is fixed at (0, 0, -40) and only gravity changes. The code is read after
     * the second event of the pair.
     */
    private int hold(float x, float y, float z) {
        tracker.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, z}).build());
        tracker.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD), new float[] {0f, 0f, -40f}).build());
        return tracker.orientationMode;
    }

    @Test
    public void orientationCodeFollowsHowThePhoneIsHeld() {
        // upright (pitch -90) and upside down (pitch 90)
        assertEquals(6, hold(0f, 9.81f, 0f));
        // In EXIF terms, 6 and 8 ask for quarter turns, 1 for none and 3 for a half turn.
        assertEquals(8, hold(0f, -9.81f, 0f));
        // on its left side (roll -90) and on its right side (roll 90)
        assertEquals(1, hold(9.81f, 0f, 0f));
        assertEquals(3, hold(-9.81f, 0f, 0f));
        // This returns to portrait first, so the lean below starts from a portrait code.
        assertEquals(6, hold(0f, 9.81f, 0f));
        // leaning back (pitch -20, roll 0): a portrait code stays portrait, a landscape code stays landscape
        assertEquals(6, hold(0f, 3.36f, 9.22f));
        hold(9.81f, 0f, 0f);
        assertEquals(1, hold(0f, 3.36f, 9.22f));
    }
}
